// Stand-in for the market-group channel SDK's OnCommonListener (served by no registry).
package com.ralradex.market_group_sdk.listener;

import com.ralradex.market_group_sdk.bean.SDKErrorInfo;

public interface OnCommonListener {
    void onSuccess(String result);

    void onFailed(SDKErrorInfo errorInfo);
}
