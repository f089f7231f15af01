// Stand-in for Firebase Installations: there is no installations server here, so a token is never had.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class InstallationTokenResult(val token: String)

class FirebaseInstallations private constructor() {
    fun getToken(forceRefresh: Boolean): Task<InstallationTokenResult> {
        // Always fails, where Firebase returns a token.
        return Tasks.forException(IOException("installations server unreachable"))
    }

    companion object {
        @JvmStatic fun getInstance(): FirebaseInstallations {
            return FirebaseInstallations()
        }
    }
}
