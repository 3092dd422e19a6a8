/*
 * Declares the two entry points of an ads module: initialisation with app credentials plus extra
 * string settings, and an upload of user info.
 */
package com.valderia.core.service;

import android.content.Context;

import java.util.Map;

public interface IAdsCoreInitProviderService {
    void initAds(Context context, String appId, String appKey, Map<String, String> map);

    void uploadUserInfo(final Context context);
}
