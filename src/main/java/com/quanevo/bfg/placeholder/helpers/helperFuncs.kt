/*
 * Builds app-store links for a package and opens them. openInMarket chooses the store through
 * isGooglePlay, tries the short app-scheme link first, and on ActivityNotFoundException retries
 * with the matching web link.
 */
package com.quanevo.bfg.placeholder.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.quanevo.bfg.placeholder.App

class helperFuncs {
    /**
     * Split store links by distribution type.
     */
    companion object staticFields {
        /**
         * Selects the link builders that openInMarket uses; as written it returns true.
         */
        fun isGooglePlay(): Boolean {
            return true
        }

        @JvmStatic fun getAppPkg(): String {
            return App.getApp().packageName
        }

        fun getGPLinkByPkg(pkgId: String, shortLink: Boolean): String {
            val linkPrefix: String = if (shortLink) "market://details?id=" else "https://play.google.com/store/apps/details?id="
            return (linkPrefix + pkgId)
        }

        fun getAmazonLinkByPkg(pkgId: String, shortLink: Boolean): String {
            val linkPrefix: String = if (shortLink) "amzn://apps/android?p=" else "https://www.amazon.com/gp/mas/dl/android?p="
            return linkPrefix + pkgId
        }

        @JvmStatic fun openInMarket(activity: Activity, pkgId: String) {
            val isGP = isGooglePlay()
            var link: String = if (isGP)   getGPLinkByPkg(pkgId, true) else getAmazonLinkByPkg(pkgId, true)
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (anfe: ActivityNotFoundException) {
                // The web link is used when no installed app handles the market scheme; this
                // second startActivity is not caught, so a failure here propagates to the caller.
                link = if (isGP) getGPLinkByPkg(pkgId, false) else getAmazonLinkByPkg(pkgId, false)
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }
    }
}
