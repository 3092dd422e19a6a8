/*
 * Fronts the SDK's social features. Invite-bonus fetching and acceptance each run a fresh command
 * object, and its result is relayed to the caller's callback. Share data and share launches are
 * handed to the AppShareManager singleton. The QQ-group and WhatsApp chat URLs are kept on the one
 * shared instance and must be stored through their setters before the matching open method can
 * succeed. The douyin URL is instead read on every call from the online SDK params. jumpSocialApp
 * picks one of these paths by JumpType and reports the outcome through a core callback.
 */
package com.branelin.sdk.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valderia.core.config.info.BranelinCoreCallback;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.io.ReflectUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.core.info.BranelinSDKInviteBonusData;
import com.branelin.core.info.BranelinSDKInviteShareActivityBean;
import com.branelin.core.info.BranelinSDKQQShareData;
import com.branelin.core.info.BranelinSDKWeChatShareData;
import com.branelin.sdk.commond.task.CmdAcceptInviteBonus;
import com.branelin.sdk.commond.task.CmdFetchInviteBonusList;
import com.branelin.sdk.social.share.AppShareManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialManager {

    /**
     * Created lazily by getInstance and then reused, so the URL fields below live as long as the
     * process holds this class.
     */
    private static SocialManager manager;
    /**
     * QQ group URL. It is null until setAddChatGroupUrl runs, and while it is blank
     * openJoinChatGroup returns false.
     */
    private String addChatGroupUrl;
    /**
     * WhatsApp chat URL. While it is null or blank, openJoinWhatsappChatting fails and logs the
     * "not configured" reason.
     */
    private String whatsAppChatUrl;

    private SocialManager (){}

    /**
     * The first call creates the instance and later calls return the same one, so URLs stored
     * through the setters are seen by later jump calls.
     */
    public static SocialManager getInstance (){
        if (manager == null) {
            manager = new SocialManager();
        }

        return manager;
    }

    /**
     * Each call builds a new CmdFetchInviteBonusList. The list or the error is passed on
     * unchanged, and with a null callback the request still runs but its result is dropped.
     */
    public void fetchInviteBonusList (final BranelinSDKCallback<List<BranelinSDKInviteBonusData>> callback) {
        new CmdFetchInviteBonusList().fetch(new CmdFetchInviteBonusList.InviteBonusListCallback() {
            @Override
            public void onSuccess(List<BranelinSDKInviteBonusData> BranelinSDKInviteBonusData) {
                if (callback != null) {
                    callback.success(BranelinSDKInviteBonusData);
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * The command reports success with no payload, so the caller receives the fixed string
     * "success". Errors pass through untouched, and a null callback is tolerated on both paths.
     */
    public void acceptInviteBonus (String inviteCode, String senderExternalUserId, final BranelinSDKCallback<String> callback) {
        new CmdAcceptInviteBonus().accept(inviteCode, senderExternalUserId, new CmdAcceptInviteBonus.AcceptInviteBonusCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.success("success");
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    /**
     * The share-activity lookup lives entirely in AppShareManager; this only forwards the type.
     */
    public BranelinSDKInviteShareActivityBean getInviteShareActivity (BranelinSDKInviteShareActivityBean.ActivityType type) {
        return AppShareManager.getInstance().getInviteShareActivity(type);
    }

    /**
     * Context, activity id, share data and callback go to AppShareManager as given; any null
     * handling happens there.
     */
    public void openShareChat (Context context, String activityId, BranelinSDKWeChatShareData data,
                               final BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareChat(context, activityId, data, callback);
    }

    /**
     * Same forwarding as openShareChat, but for the QQ share data type.
     */
    public void openShareQQ (Context context, String activityId, BranelinSDKQQShareData data,
                             final BranelinSDKCallback<String> callback) {
        AppShareManager.getInstance().openShareQQ(context, activityId, data, callback);
    }

    /**
     * 后台配置的支持跳转群定义
     */
    public enum JumpType {
        DOUYIN ("douyin"),
        whatsApp ("whatsApp"),
        QQ ("qq_group")
        ;

        private String type;

        JumpType (String type) {
            this.type = type;
        }

        public String getType () {
            return type;
        }

        /**
         * Matches exactly and is case-sensitive against each constant's type string: "qq_group"
         * gives QQ, but "QQ_GROUP", unknown strings or null give null.
         */
        public static JumpType parseInfo (String tipyType) {
            JumpType type = null;
            if (tipyType == null) {
                return null;
            }
            switch (tipyType) {
                case "douyin" :
                    type = DOUYIN;
                    break;
                case "whatsApp" :
                    type = whatsApp;
                    break;
                case "qq_group" :
                    type = QQ;
                    break;
            }

            return type;
        }
    }


    /**
     * 跳转官方群
     * @param jumpType 跳转类型
     * @param activity 当前 activity
     * @param callback 跳转结果回调
     */
    public void jumpSocialApp (JumpType jumpType, Activity activity, BranelinCoreCallback<String> callback) {
        // Recursing once with a non-null no-op callback lets every branch below call callback
        // without null checks. The second call cannot recurse again because its callback is not
        // null.
        if (callback == null) {
            // The engine plugins pass no callback: the jump still happens, its result is dropped.
            jumpSocialApp(jumpType, activity, new BranelinCoreCallback<String>() {
                @Override
                public void success(String s) {
                }

                @Override
                public void failure(BranelinCoreError error) {
                }
            });
            return;
        }
        // For QQ and whatsApp the result comes from the open method's boolean, and a false result
        // becomes a client-domain error with code -1. The open method has already shown its own
        // toast for QQ, but no toast for whatsApp.
        if (jumpType == JumpType.QQ) {
            if (openJoinChatGroup(activity)) {
                callback.success("");
            } else {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(-1)
                        .setDomainMessage("请检查在线参数配置")
                        .build());
            }
        } else if (jumpType == JumpType.whatsApp) {
            if (openJoinWhatsappChatting(activity)) {
                callback.success("");
            } else {
                callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                        .setDomainCode(-1)
                        .setDomainMessage("请检查在线参数配置")
                        .build());
            }
        } else {
            // 抖音
            JSONObject jsonObject = OnlineParams.getInstance().getSdkParamsJson();

            // Starting empty means that a missing "social" key, or a blank value, falls through to
            // the server-domain failure at the end.
            String url = "";
            if (jsonObject.has("social")) {
                try {
                    JSONArray socials = jsonObject.getJSONArray("social");
                    JSONObject social = socials.getJSONObject(0);

                    // Only the DOUYIN key is read here, because QQ and whatsApp were handled
                    // above.
                    switch (jumpType) {
                        case DOUYIN:
                            url = social.getString(JumpType.DOUYIN.getType());
                            break;
                    }

                    // 抖音跳转
                    if (!StringUtil.isBlank(url)) {
                        // The URL opens inside the SDK's own web view activity rather than an
                        // external app. The toast and success follow, and the return skips the
                        // failure path below.
                        MyWebViewActivity.startActivityWithTitle(activity, url);

                        ReflectUtil.getBaseViewShowToast(activity, "跳转成功");

                        callback.success("");
                        return;
                    }

                } catch (JSONException e) {
                    // A malformed "social" value lands here as a client-domain error carrying the
                    // exception text, which the toast also shows.
                    e.printStackTrace();
                    ReflectUtil.getBaseViewShowToast(activity, "跳转失败:" + e);
                    callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainClient")
                            .setDomainCode(-1)
                            .setDomainMessage(e.toString())
                            .build());
                    return;
                }
            }

            // Reached when there is no "social" key or the url is blank. This path uses the server
            // domain, unlike the client-domain errors above.
            ReflectUtil.getBaseViewShowToast(activity, "跳转失败:请检查在线参数配置");
            callback.failure(BranelinCoreError.newBuilder("BranelinErrorDomainServer")
                    .setDomainCode(-1)
                    .setDomainMessage("请检查在线参数配置")
                    .build());
        }
    }

    /**
     * 分享的入口。根据分享的情况刷新分享数据
     * @param app_share_info
     */
    public void parseAppSharedData (JSONObject app_share_info) throws JSONException {
        // AppShareManager does the parsing, and a JSONException from it propagates to the caller.
        AppShareManager.getInstance().parseAppSharedData(app_share_info);
    }

    /**
     * 设置加qq群地址，远程配置拿出来的
     *
     * @param url string like http://qm.qq.com/
     */
    public void setAddChatGroupUrl(String url) {
        LogUtil.i("SocialManager---setAddChatGroupUrl:" + url);
        this.addChatGroupUrl = url;
    }

    /**
     * Whatsapp群聊
     *
     * @param url string like https://chat.whatsapp.com/...
     */
    public void setWhatsAppChatUrl(String url) {
        LogUtil.i("SocialManager---setWhatsAppChatUrl:" + url);
        this.whatsAppChatUrl = url;
    }


    /**
     * 加入群聊
     *
     * @pre          {@link #setAddChatGroupUrl(String)} has be called
     */
    public boolean openJoinChatGroup(Context context) {
        // Assigned on every branch, so the returned value always matches the toast shown.
        boolean opened;


        if (!StringUtil.isBlank(addChatGroupUrl)) {
            Uri uri = Uri.parse(addChatGroupUrl);
            // No target package is set, so the system resolves whichever app handles this URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // startActivity can throw, for example when no app handles the URI. The catch
                // turns that into false instead of crashing the caller.
                context.startActivity(intent);
                opened = true;

                // The toast helper takes an Activity, so with a plain Context the result is only
                // returned and not shown.
                if(context instanceof Activity) {
                    ReflectUtil.getBaseViewShowToast((Activity)context, "跳转成功");
                }
            } catch (Exception e) {
                opened = false;

                if(context instanceof Activity) {
                    ReflectUtil.getBaseViewShowToast((Activity)context, "跳转失败");
                }
            }
        }
        else
        {
            opened = false;

            if(context instanceof Activity) {
                ReflectUtil.getBaseViewShowToast((Activity)context, "跳转失败");
            }
        }

        return opened;
    }

    /**
     * WhatsApp 加群聊天
     */
    public boolean openJoinWhatsappChatting(Context context) {
        // Stays false unless startActivity returns normally; each failure path sets a reason for
        // the event log.
        boolean opened = false;

        String reason = null;

        if (!StringUtil.isBlank(whatsAppChatUrl)) {
            Uri uri = Uri.parse(whatsAppChatUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the intent to the com.whatsapp package makes startActivity throw when that
            // app is absent, and that is recorded as the not-installed reason.
            intent.setPackage("com.whatsapp");
            try {
                context.startActivity(intent);
                opened = true;
            } catch (Exception e) {
                reason = "未安装whats app";
            }
        } else {
            reason = "后台未配置whats app信息";
        }

        // Each attempt logs exactly one custom event: success with no parameters, or failure with
        // its reason. No toast is shown on either outcome.
        if (opened) {
            BranelinSDKEventsInternal.logCustomEvent("OpenWhatsappSuccess", null);
        } else {
            // reason is assigned on several paths, so the anonymous map initializer needs this
            // effectively-final copy.
            final String finalReason = reason;
            BranelinSDKEventsInternal.logCustomEvent("OpenWhatsappFailed", new HashMap<String, String>() {{
                put("reason", finalReason);
            }});
        }
        return opened;
    }
}
