// Stand-in for Tencent's GDT marketing action SDK (com.qq.gdt.action, not on Maven Central): without
// that SDK in the app no GDT ad click was recorded, so there is no click id.
package com.qq.gdt.action;

import android.content.Context;

public class GDTAction {

    /** The click id of the GDT ad that brought this install; "" when none. */
    public static String getClickID(Context context) {
        return "";
    }
}
