package unnamed;

import android.content.Context;

/**
 * Stand-in for the outside ad service's SDK: there is no ad server here, so it connects to
 * nothing and no ad ever loads.
 */
public class AdsSdk {
    public static void initialize(Context context, String appId) {
    }
}
