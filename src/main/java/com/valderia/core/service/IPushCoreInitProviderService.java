/*
 * Declares push-module initialisation with two keys and an update of the alias.
 */
package com.valderia.core.service;

import android.content.Context;

public interface IPushCoreInitProviderService {
    void initPush(Context context, String xinge_key1, String xinge_key2);

    void updateAlias(String alias);
}
