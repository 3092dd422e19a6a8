/*
 * Manages push for the game through one shared instance: it stores one init callback, hands it the
 * first push init result, checks local notifications, and sends pushes to friends. onPushInit
 * reads the stored callback and a one-shot flag, so the callback must be set before the result
 * arrives or that result is dropped. friendPush hands the work to CmdFriendPush and, for each
 * result, logs an analytics event before passing the result on to the caller's callback.
 * AccountType gives each account kind a fixed numeric code.
 */
package com.branelin.sdk.push;

import android.content.Context;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdFriendPush;
import com.ralradex.push.core.JodoPushError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 推送管理类
 */
public class BranelinSDKPushManager implements IPublic {

    /**
     * Holds only the latest callback set by setOnPushInitCallback; it is cleared by
     * removeOnPushInitCallback and read by onPushInit.
     */
    private OnPushInitCallback callback;

    /**
     * Becomes true once a callback has received a push init result, and nothing in this class sets
     * it back to false. Later results are ignored even after the callback is removed and set
     * again.
     */
    private boolean hadInitCallback;

    public interface OnPushInitCallback extends IPublic{

        void onSuccess(String token);

        void onFail(BranelinSDKError error);

    }

    public interface OnBindAccountsCallback extends IPublic{

        void onSuccess();

        void onFail(BranelinSDKError error);

    }


    /**
     * The instance is built when the nested Instance class is first loaded, which happens on the
     * first call here.
     */
    public static BranelinSDKPushManager getInstance() {
        return BranelinSDKPushManager.Instance.pushManager;
    }

    private static class Instance{
        static BranelinSDKPushManager pushManager = new BranelinSDKPushManager();
    }

    private BranelinSDKPushManager() {
    }


    /**
     * Replaces any earlier callback, so only the latest one hears the init result.
     */
    public void setOnPushInitCallback(Context context, OnPushInitCallback callback){
        this.callback = callback;
    }

    /**
     * 移除推送接口回调
     */
    public void removeOnPushInitCallback(){
        this.callback = null;
    }

    /**
     * Push init's answer after login (JodoPushClient.init): the game's callback hears the first
     * one, the push device id or the push error.
     */
    public void onPushInit(String deviceId, JodoPushError error) {
        // A null callback returns before the flag is set, so a result that arrives with no
        // callback set does not use up the single delivery, and a later result can still reach a
        // callback set afterwards.
        if (callback == null || hadInitCallback) {
            return;
        }
        hadInitCallback = true;
        if (error == null) {
            callback.onSuccess(deviceId);
        } else {
            // Passes on the push error's code and message, placed in the SDK client error domain.
            callback.onFail(BranelinSDKError.newBuilder(error.getCode()).setClientMessage(error.getMsg())
                    .setErrorDomain(BranelinSDKError.BranelinSDKErrorDomain.BranelinSDKErrorDomainSDKClient).build());
        }
    }


    /**
     * 推送绑定用户账号：当前不执行任何操作
     */
    public void bindAccounts(Context context, Map<AccountType, String> accounts, final OnBindAccountsCallback callback){

    }

    /**
     * 校验本地推送消息，并将小时、分钟限制在有效范围内；消息有效时返回 true
     */
    public boolean addLocalNotification(Context context, BranelinSDKLocalMsg localMsg){

        // Title, date, hour and minute must all be non-blank, or the method returns false.
        // Out-of-range numbers are clamped rather than rejected: hour "25" becomes "23", minute
        // "-4" becomes "00", and hour "7" stays "7" because it is not zero-padded.
        if (!StringUtil.isBlank(localMsg.getTitle()) && !StringUtil.isBlank(localMsg.getDate())
                && !StringUtil.isBlank(localMsg.getHour()) && !StringUtil.isBlank(localMsg.getMin())){
            try {
                int hour = Integer.valueOf(localMsg.getHour());
                if (hour < 0){
                    localMsg.setHour("00");
                }else  if (hour > 23){
                    localMsg.setHour("23");
                }

                // If the hour was already clamped and the minute then fails to parse, the changed
                // hour stays on localMsg even though the method returns false.
                int min = Integer.valueOf(localMsg.getMin());
                if (min < 0){
                    localMsg.setMin("00");
                }else  if (min > 59){
                    localMsg.setMin("59");
                }
            }catch (NumberFormatException e){
                return false;
            }
            return true;
        }
        return false;
    }


    public void friendPush(List<String> friendUid, String title, String content, final BranelinCoreCallback<String> callback){

        // Each outcome is first logged as a custom event with the friend ids, title and content,
        // plus either the error code and message or the push id. Only then is it passed on to the
        // caller's callback.
        new CmdFriendPush().friendPush(friendUid, title, content, new BranelinCoreCallback<String>() {
            @Override
            public void failure(BranelinCoreError error) {
                BranelinSDKEventsInternal.logCustomEvent("push_friend_failed", new HashMap<String, Object>(){
                    {
                        put("friendUid", friendUid);
                        put("title", title);
                        put("content", content);
                        put("error_code", error.getDomainCode());
                        put("error_msg", error.getDomainMessage());
                    }
                });
                callback.failure(error);
            }

            @Override
            public void success(String pushID) {
                BranelinSDKEventsInternal.logCustomEvent("push_friend_succ", new HashMap<String, Object>(){
                    {
                        put("friendUid", friendUid);
                        put("title", title);
                        put("content", content);
                        put("pushId", pushID);
                    }
                });
                callback.success(pushID);
            }
        });

    }


    /**
     * getValue returns the numeric code given to each constant, for example 0 for UNKNOWN and 1012
     * for GOOGLE.
     */
    public enum AccountType implements IPublic {
        /**
         * 未知
         */
        UNKNOWN(0),
        /**
         * 自定义
         */
        CUSTOM(1),
        TAID(989),
        QIMEI(990),
        QQ(991),
        QQMD5(992),
        IDFA(993),
        IDFMD5(994),
        MAC(995),
        MACMDS(996),
        OAID(997),
        OAIDMD5(998),
        UNIONID(999),
        IMEI(1000),
        IMEIMD5(1001),
        PHONE_NUMBER(1002),
        WX_OPEN_ID(1003),
        QQ_OPEN_ID(1004),
        EMAIL(1005),
        SINA_WEIBO(1006),
        ALIPAY(1007),
        TAOBAO(1008),
        DOUBAN(1009),
        FACEBOOK(1010),
        TWITTER(1011),
        GOOGLE(1012),
        BAIDU(1013),
        JINGDONG(1014),
        LINKEDIN(1015);


        private AccountType(int value){
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

}
