// Stand-in for the Shumeng (shuzilm) device-id SDK, a vendor AAR that no Maven registry serves.
// Its ids come from the vendor's native library and servers, which are not here, so it answers an
// empty id.
package cn.shuzilm.core;

import android.content.Context;

public class Main {
    /** The vendor's native library is not here: nothing to set up. */
    public static void init(Context context, String key, boolean debug) {
    }

    /** Answers at once with an empty id: no id is available without the vendor's library. */
    public static void getOpenAnmsID(Context context, Listener listener) {
        if (listener != null) {
            listener.handler("");
        }
    }
}
