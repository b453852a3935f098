// Stand-in for the OAID SDK's loader (com.bun.miitmdid, not served by any registry): there is
// no native part to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
