/*
 * Connects the init-provider interface to the common login manager, player-info logging and
 * purchase reporting. One caller listener is kept in finishListener, and the three listener
 * methods each overwrite it. addLoginFinishListener registers an internal adapter with
 * CommonLoginManager; when login finishes, the adapter unregisters itself and then notifies the
 * stored listener. logPlayerInfo unpacks a map of character fields into a player-info event, and
 * reportPayInfo turns a ReportPayInfo into a purchase report.
 */
package com.branelin.sdk.base.service;

import com.valderia.core.service.ISDKInitProviderService;
import com.valderia.core.utils.LogUtil;
import com.branelin.addition_event.MarketManager;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.sdk.bean.PaymentInfo;
import com.branelin.sdk.bean.ReportPayInfo;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import java.util.Map;

/**
 * 处理登录 订单上传 信息上传
 */
public class SDKInitService implements ISDKInitProviderService {
    private  final static String TAG = "SDKInitService";
    /**
     * A single slot, so only the most recent listener is notified; the adapter reads it at the
     * moment login finishes.
     */
    ISDKInitProviderService.CommonLoginFinishListener finishListener;

    /**
     * One adapter per service instance, so add and remove always refer to the same object
     * registered with CommonLoginManager.
     */
    private final CommonLoginManager.OnLoginFinishedListener loginFinishedListener = new CommonLoginManager.OnLoginFinishedListener() {
        @Override
        public void loginFinished() {
            // Removing itself first makes the adapter one-shot: a later login is only forwarded
            // after addLoginFinishListener is called again.
            CommonLoginManager.getInstance().removeLoginFinishListener(this);
            finishListener.onLoginFinished();
        }
    };

    @Override
    public  void addLoginFinishListener(ISDKInitProviderService.CommonLoginFinishListener loginFinishedListener){
        this.finishListener = loginFinishedListener;
        CommonLoginManager.getInstance().addLoginFinishListener(this.loginFinishedListener);
    }

    @Override
    public void logPlayerInfo(Map<String, Object> out) {
        if (out != null) {
            String characterID = (String)out.get("characterID");
            String characterName = (String)out.get("characterName");
            String characterLevel = (String)out.get("characterLevel");
            String serverID = (String)out.get("serverID");
            String serverName = (String)out.get("serverName");
            Map extraData = (Map)out.get("extraData");
            // characterLevel must be a decimal integer string, for example "12" becomes 12;
            // Integer.parseInt throws NumberFormatException for null or non-numeric text.
            int inLevel = Integer.parseInt(characterLevel);
            BranelinSDKEventsInternal.logPlayerInfo(characterID, characterName, inLevel, serverName, serverID, extraData);
        }
    }

    @Override
    public void loginFinished(ISDKInitProviderService.CommonLoginFinishListener loginFinishedListener) {
        this.finishListener = loginFinishedListener;
        // Runs the adapter directly, so the given listener is notified at once and the adapter is
        // also detached from CommonLoginManager.
        this.loginFinishedListener.loginFinished();
    }

    @Override
    public void removeLoginFinishListener(ISDKInitProviderService.CommonLoginFinishListener loginFinishedListener){
        this.finishListener = loginFinishedListener;
        CommonLoginManager.getInstance().removeLoginFinishListener(this.loginFinishedListener);
    }


    @Override
    public void reportPayInfo(ReportPayInfo reportPayInfo) {
        LogUtil.d(TAG,"收到支付上报信息");
        if(reportPayInfo!=null){
            PaymentInfo info = reportPayInfo.getPaymentInfo();
            // Only reportPayInfo itself is null-checked; getPaymentInfo() and getDetails() must
            // both be non-null here.
            BranelinSDKPaymentItemDetails itemDetails = info.getDetails();
            // Arguments in order: payment id, fixed "consume", item name, item id, quantity 1,
            // payment type, fixed "¥" currency, success flag, price.
            MarketManager.reportPurchase(info.getPaymentId(),
                    "consume",
                    itemDetails.getDisplayName(),
                    itemDetails.getItemID(),
                    1,
                    info.getPaymentType(),
                    "¥",
                    reportPayInfo.isPaySuccess(),
                    itemDetails.getPrice());
        }
    }


}
