package unnamed;

/** Stand-in for the outside ad service's listener of a full-screen ad's events. */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
