package unnamed;

import android.content.Context;

/**
 * Stand-in for the outside ad service's full-screen ad. There is no ad server here: a load never
 * succeeds, so the ad is never loaded nor loading, and a listener hears that it failed to load.
 */
public class FullScreenAd {
    private AdEventListener listener;

    public FullScreenAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdLoadRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(3); // no fill: no ad could be had
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }
}
