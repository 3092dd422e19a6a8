// Stand-in for Tencent GDT (com.qq.e, served only by Tencent's own repository): the global
// settings; keeps the conversion-optimisation switches it is given.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {

    private static final Map<String, Boolean> convOptimizeInfo = new HashMap<>();

    public static synchronized void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo.clear();
        if (info != null) {
            convOptimizeInfo.putAll(info);
        }
    }
}
