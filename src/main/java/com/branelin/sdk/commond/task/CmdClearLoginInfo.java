/*
 * Logs the current user out locally on the main thread: it stops the background loops and
 * preventions, drops the session headers, clears the current and saved accounts, resets analytics
 * identity and then reports completion. Payment recycling is skipped when the "disable_purchase"
 * config is true.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.service.IAdditionProviderService;
import com.valderia.core.service.IBranelinSDKPaymentManagerService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.customer.CSerLoopManager;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.serveState.ServeStateManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdClearLoginInfo extends BaseTask<BaseTaskStartInfo, String> {
    @Override
    protected void onStart(final BaseTaskStartInfo startInfo, final BaseTask<BaseTaskStartInfo, String>.CallbackHelper callbackHelper) {
        // All teardown runs in a single main-thread Runnable, so the managers are stopped in the
        // order written and onFinish is only reached after every step.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Defaults to false, so unless purchases are explicitly disabled, the payment
                // service is asked to recycle.
                boolean isJudgePurchaseLock = SubSDKConfigManager.getInstance().getBooleanConfig("disable_purchase",false,startInfo.getContext());
                /** 未禁用购买时回收支付服务 */
                if(!isJudgePurchaseLock){
                    IBranelinSDKPaymentManagerService paymentManagerService = ServiceManager.getInstance().getService(IBranelinSDKPaymentManagerService.class);
                    if (paymentManagerService != null) {
                        paymentManagerService.waitToRecycle();
                    }
                }
                CSerLoopManager.getInstance().stopListen();
                BranelinSDKAddictionPreventionManager.getInstance().closePrevention();
                BranelinSDKRealNameManager.getInstance().closePrevention();
                ServeStateManager.getInstance(startInfo.getContext()).stopLoop();
                // Once these headers are removed, later requests built from HeaderManager no
                // longer carry the old session.
                HeaderManager.getInstance().removeHeader("session-token");
                HeaderManager.getInstance().removeHeader("game-account-id");

                // The current account is set to null before the saved history is cleared; null is
                // passed to getInstance, which relies on an instance already existing.
                CommonAccountManager.getInstance(null).setCurrentAccount(null,false);
                CommonAccountManager.getInstance(null).cleanHistroyAccount();

                IAdditionProviderService additionProviderService = ServiceManager.getInstance().getService(IAdditionProviderService.class);
                if (additionProviderService != null) {
                    // The market user id is reset with null and -1 before the analytics logout.
                    additionProviderService.marketSetUserUniqueID(null, -1);
                    additionProviderService.thinkingLogout();
                }
                // This task never reports an error; completion is signalled only after every step
                // above has run.
                callbackHelper.onFinish("clear loginInfo successful");
            }
        });
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
