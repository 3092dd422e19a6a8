/*
 * Receives the outcome of fetchIdCardInfo: parsed card data on success, an SDK error otherwise.
 */
package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

@Deprecated
public interface BranelinSDKFetchIdCardInfoCallback extends IPublic {
  void onSuccess(BranelinSDKIdCardInfo idCardInfo);

  void onFail(BranelinSDKError error);

}
