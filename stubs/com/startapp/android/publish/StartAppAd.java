// Stand-in for the StartApp ad SDK's StartAppAd, which is not rebuilt here: it shows and loads nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void showAd() {
    }

    public void loadAd() {
    }
}
