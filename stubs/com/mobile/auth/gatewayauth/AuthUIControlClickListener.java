// Stand-in for Aliyun's number-auth SDK (com.mobile.auth.gatewayauth, served by no registry).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
