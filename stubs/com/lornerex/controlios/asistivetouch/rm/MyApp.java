// Stand-in for the app's Application from the ads module, which owns the open (app-start) ad of
// an ad network that is not rebuilt here. The stand-in ad loads at once and shows as a blank ad.
package com.lornerex.controlios.asistivetouch.rm;

import android.app.Activity;
import android.app.Application;

import com.lornerex.controlios.asistivetouch.rm.itf.LoadAdsListen;
import com.lornerex.controlios.asistivetouch.rm.itf.ShowAdsListen;

public class MyApp extends Application {

    public void loadOpenAds(Activity activity, LoadAdsListen loadAdsListen) {
        loadAdsListen.onLoaded();
    }

    public void showOpenAds(Activity activity, ShowAdsListen showAdsListen) {
        showAdsListen.onShowed();
        showAdsListen.onCloseAds();
    }
}
