// Stand-in for Huawei HMS IAP's IapClient (Huawei's own repository, not on Maven Central).
// No HMS core is reachable here, so nothing is owned: consuming a purchase fails.
package com.huawei.hms.iap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;

public class IapClient {

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return Task.failed(new IllegalStateException("HMS IAP is not available: no owned purchase " + req.getPurchaseToken()));
    }
}
