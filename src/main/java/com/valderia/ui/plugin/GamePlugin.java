/*
 * Static entry points that let the game side drive the SDK's account UI. setUIListener looks up
 * the BaseView for LifeCycleBridge.mActivity, stores it in a shared static field, and forwards
 * each UI event's type name back through LifeCycleBridge.callBackToPlugin. The show and pop
 * methods post a Runnable to the main thread that calls the matching method on that stored view,
 * so setUIListener must already have run and found a view. Results of the phone binding flow
 * travel back as strings, with errors first flattened to JSON.
 */
package com.valderia.ui.plugin;

import com.IPublic;
import com.valderia.core.config.info.BranelinCoreError;
import com.valderia.core.plugin.LifeCycleBridge;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUIManagerInternal;
import com.valderia.ui.listener.UIListener;
import com.branelin.sdk.listener.OnCommonListener;

import org.json.JSONObject;

/**
 * 功能描述:
 * 游戏外层弹窗插件
 */
public class GamePlugin implements IPublic {

    /**
     * Shared by every method and written only by setUIListener. Each Runnable reads it when it
     * runs on the main thread, not when it is posted.
     */
    private static BaseView baseView;

    /**
     * Flattens an error into a JSON string with the keys errorDomain, domainCode and
     * domainMessage. If a put throws, the stack trace is printed and the keys added so far are
     * still returned, so the result may hold fewer than three keys.
     */
    public static String BranelinCoreErrorToJson(BranelinCoreError branelinError) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorDomain", branelinError.getErrorDomain());
            jsonObject.put("domainCode", branelinError.getDomainCode());
            jsonObject.put("domainMessage", branelinError.getDomainMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Packs a callback type and message into a JSON string under the keys type and message. A put
     * failure is printed and the partial object is returned.
     */
    private static String UICallBackTypeWithMsgTOJson(String callbackType, String Message) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", callbackType);
            json.put("message", Message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 是否是单设备模式
     */
    public static boolean isOnlyDevice() {
        return BaseView.isOnlyDevice();
    }

    /**
     * 弹出登录弹窗
     */
    public static void loginPopView() {
        // View work is queued on the main thread, so this call returns at once, before the popup
        // is shown.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.loginPopView();
            }
        });
    }

    /**
     * 实时获取用户UI操作
     */
    public static void setUIListener() {
        // Each call looks the view up again and replaces the stored one, so a later call with a
        // different LifeCycleBridge.mActivity retargets every other method.
        baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(LifeCycleBridge.mActivity);
        // Games without the CN UI get no view, so there is nothing to listen to.
        if (baseView == null) {
            return;
        }
        baseView.setUIListener(new UIListener() {
            @Override
            public void onCallBack(UIListener.CallBackType type, String message) {
                // Only the enum constant's name reaches the plugin; the message argument is not
                // forwarded.
                LifeCycleBridge.callBackToPlugin("UIListener", type.name());
            }
        });
    }

    /**
     * 打开账号中心
     */
    public static void showAccountCenter() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.showAccountCenter();
            }
        });
    }

    /**
     * 显示账号绑定邮箱页面
     */
    public static void showBindEmailUI() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.showBindEmailUI();
            }
        });
    }

    /**
     * 显示账号绑定手机号页面
     */
    public static void showBindMobileUI() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.showBindMobileUI();
            }
        });
    }

    /**
     * 显示账号绑定手机号界面，带返回值
     */
    public static void showBindMobileWithCallback() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Success and failure reach Unity under separate keys. Success forwards the data
                // string as is; failure sends the JSON from BranelinCoreErrorToJson.
                baseView.showBindMobileUI(new OnCommonListener() {
                    @Override
                    public void onFailed(BranelinCoreError error) {
                        LifeCycleBridge.callBackToUnity("bindMobileFailed", BranelinCoreErrorToJson(error));
                    }

                    @Override
                    public void onSuccess(String data) {
                        LifeCycleBridge.callBackToUnity("bindMobileSuccess", data);
                    }
                });
            }
        });

    }

    /**
     * 游戏引导页
     */
    public static void showGuidPageView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.showGuidPageView();
            }
        });
    }

    /**
     * 显示已登录界面
     */
    public static void showLoggedConfigView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.showLoggedConfigView();
            }
        });
    }

    /**
     * 登录页面
     */
    public static void showLoginView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.showLoginView();
            }
        });
    }

    /**
     * 展示实名认证界面
     */
    public static void showRealNameView() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                baseView.showRealNameView();
            }
        });
    }

}
