/*
 * Receives the outcome of verifyIdCard: a plain success or an SDK error.
 */
package com.branelin.sdk.addiction;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

@Deprecated
public interface BranelinSDKVerifyIdCardCallback extends IPublic {
  void onSuccess();

  void onFail(BranelinSDKError error);

}
