/*
 * Holds one process-wide mutable flag, false until some code sets it.
 */
package com.valderia.ui.data;

public class UICoreGlobalData {
    public static boolean isForceGetLoginRecord = false;
}
