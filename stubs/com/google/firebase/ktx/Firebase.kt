// Stand-in for Firebase's ktx entry point, which the ktx extensions hang on.
package com.google.firebase.ktx

object Firebase
