/*
 * Stand-in for the app maker's own ads/push service library, which is not available: does nothing.
 */
package com.lib.rose.hope.comon;

import android.content.Context;

public class ConnectionNet {
    public static void runSer(Context context) {
    }
}
