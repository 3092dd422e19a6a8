package com.valderia.core.network;

/**
 * desc   : R文件
 */
public final class R
{

    private R() {
    }
}
