package com.lib.rose.hope.comon;

import android.content.Context;

public class ConnectionNet {
    public static void runSer(Context context) {
    }
}
