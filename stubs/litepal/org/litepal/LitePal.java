/*
 * Stand-in for the LitePal library (not served by the registry): the members this app calls, on
 * Android's own SQLite.
 */
package org.litepal;

import android.content.Context;

public class LitePal {
    static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }
}
