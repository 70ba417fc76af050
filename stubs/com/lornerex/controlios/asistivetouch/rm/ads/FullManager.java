// Stand-in for the ads module's full-screen (interstitial) ad manager. A load succeeds at once and
// a show is a blank ad: onShowed, then onCloseAds, both at once.
package com.lornerex.controlios.asistivetouch.rm.ads;

import android.app.Activity;

import com.lornerex.controlios.asistivetouch.rm.itf.LoadAdsListen;
import com.lornerex.controlios.asistivetouch.rm.itf.ShowAdsListen;

public class FullManager {
    private static FullManager instance;

    public static FullManager getInstance() {
        if (instance == null) {
            instance = new FullManager();
        }
        return instance;
    }

    // Callers that only preload pass a null listener.
    public void loadAds(Activity activity, LoadAdsListen loadAdsListen) {
        if (loadAdsListen != null) {
            loadAdsListen.onLoaded();
        }
    }

    public void showAds(Activity activity, ShowAdsListen showAdsListen) {
        showAdsListen.onShowed();
        showAdsListen.onCloseAds();
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
