// Stand-in for the ad service that Admod fronts (interstitial and banner ads). No ad network is
// reached from this build: both calls let the app's code run and show nothing.
package com.priberio.fakemessenger

import android.widget.FrameLayout

class Admod {
    fun loadInterialAds() {
    }

    fun loadAdmodBanner(frameLayout: FrameLayout) {
    }
}
