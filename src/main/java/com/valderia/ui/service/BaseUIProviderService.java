/*
 * Android side of the SDK's UI service: each method takes an event or activity from the core SDK
 * and turns it into a screen, popup, toast or loading view. Most methods first check that the host
 * Activity is alive. They then ask the BranelinSDKUIManagerInternal singleton for the BaseView
 * bound to that Activity and delegate to it; with no BaseView the request is dropped. A few popups
 * are built here directly, and update dialogs go through one lazily created AnnouncementUIManager.
 * Where a caller passed a dismiss listener, two paths call it even when nothing is shown.
 */
package com.valderia.ui.service;

import android.app.Activity;
import android.content.Context;

import com.valderia.announcement.event_bus.ShowUIV1Info;
import com.valderia.announcement.event_bus.ShowUIV2Info;
import com.valderia.announcement.inner.BaseAnnouncementUI;
import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.ui.BaseView;
import com.valderia.ui.BranelinSDKUIManagerInternal;
import com.valderia.ui.ViewControl;
import com.valderia.ui.chn.AnnouncementUIHelper;
import com.valderia.ui.chn.AnnouncementUIManager;
import com.valderia.ui.chn.ChargeTipPopup;
import com.valderia.ui.chn.LoginAccountCenterUIV2;
import com.valderia.ui.chn.WechatBarcodePayActivity;
import com.valderia.ui.pay.PaymentCommonHintPopup;
import com.valderia.ui.pay.ReminderPopup;
import com.branelin.sdk.event_bus.ShowChargeTipInfo;
import com.branelin.sdk.event_bus.ShowPayMethodListUIInfo;
import com.branelin.sdk.event_bus.ShowPaymentGuidUIInfo;
import com.branelin.sdk.event_bus.ShowSDKErrorUIInfo;
import com.branelin.sdk.event_bus.WechatBarCodePayInfo;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.tencent_survey.TencentSurveyManager;

import java.util.Map;

public class BaseUIProviderService implements IBaseUIProviderService {

    /**
     * Created on first use by getAnnouncementUIManager, then reused for every V1 and V2 update
     * dialog of this service instance.
     */
    private AnnouncementUIManager announcementUIManager;

    /**
     * 获取版本更新UI管理器
     *
     * @return AnnouncementUIManager
     */
    private AnnouncementUIManager getAnnouncementUIManager() {
        if (announcementUIManager == null) {
            announcementUIManager = new AnnouncementUIManager();
        }
        return announcementUIManager;
    }

    /**
     * Guard used before window work. It returns false for a null Activity or one that is finishing
     * or already destroyed, so nothing is attached to an Activity that is going away.
     */
    private boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void addLoadingView(SDKServiceActivity activity) {
        Activity context = activity.getActivity();
        if (!isActivityAlive(context)) {
            return;
        }
        // getBaseView(context) is null for games without the CN UI; they get no loading view.
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(context);
        if (baseView != null) {
            baseView.addLoadingView(context);
        }
    }

    @Override
    public void onAccountLoginSuccess() {
        // Uses the no-argument lookup rather than an Activity. When a BaseView exists, its
        // LoginAccountCenterUIV2 service drops the login record view; the survey manager is told
        // of the login either way.
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView();
        if (baseView != null) {
            baseView.getUIMapService(LoginAccountCenterUIV2.class).removeMLoginRecordView();
        }
        TencentSurveyManager.getInstance().handleAccountLoginSuccess();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BranelinSDKUIManagerInternal.getInstance().onActivityDestroyed(activity);
    }

    @Override
    public void onFrontDeleteAccountSuccess() {
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView();
        if (baseView != null) {
            baseView.notifyDeleteAccountSuccess();
        }
    }

    @Override
    public void removeLoadingView(SDKServiceActivity activity) {
        Activity context = activity.getActivity();
        if (!isActivityAlive(context)) {
            return;
        }
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(context);
        if (baseView != null) {
            baseView.removeLoadingView(context);
        }
    }

    @Override
    public void resumeUpdateUIV1(Context context) {

        // The V1 resume hook goes to the static AnnouncementUIHelper and does not create
        // announcementUIManager.
        AnnouncementUIHelper.onActivityResume(context);
    }

    @Override
    public void resumeUpdateUIV2(Context context) {
        BaseAnnouncementUI.onActivityResume(context);
    }

    @Override
    public void showApkUpdateUIV1(ShowUIV1Info event) {
        getAnnouncementUIManager().showUIV1Dialog(event);
    }

    @Override
    public void showApkUpdateUIV2(ShowUIV2Info event) {
        getAnnouncementUIManager().showUIV2Dialog(event);

    }

    @Override
    public void showBaseMaskActivityUI(SDKServiceActivity activity) {
        if (!isActivityAlive(activity.getActivity())) {
            return;
        }
        // Only the liveness check happens here; ViewControl receives the whole event.
        ViewControl.showActivityUI(activity);
    }

    @Override
    public void showChargeTipPopup(ShowChargeTipInfo activity) {
        Activity context = activity.getActivity();
        if (!isActivityAlive(context)) {
            return;
        }
        // The listener is read before the popup is built and captured by the anonymous class.
        // Confirming does nothing here, and only dismissal notifies the listener, passing an empty
        // string where the other methods here pass null.
        SDKUIDismissListener dismissListener = activity.getDismissListener();
        ChargeTipPopup chargeTipPopup = new ChargeTipPopup(context, activity.getObject(), new BasePopup.OnConfirmListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss("");
                }
            }
        });
        chargeTipPopup.show();
    }

    @Override
    public void showLoginNotice(SDKServiceActivity event) {
        Activity activity = event.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // With no BaseView the notice is skipped, but the dismiss listener still fires with null,
        // so the caller's dismissal path runs. A dead Activity returns without calling the
        // listener.
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(activity);
        if (baseView != null) {
            baseView.showLoginNotice(event.getDismissListener());
        } else if (event.getDismissListener() != null) {
            event.getDismissListener().onDismiss(null);
        }
    }

    @Override
    public void showPayFinishGuidUI(ShowPaymentGuidUIInfo event) {
        Activity activity = event.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Same fallback as showLoginNotice: with no BaseView the listener gets null at once.
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(activity);
        if (baseView != null) {
            baseView.showPayFinishGuidUI(event);
        } else if (event.getDismissListener() != null) {
            event.getDismissListener().onDismiss(null);
        }
    }

    @Override
    public void showPayMethodListUI(ShowPayMethodListUIInfo event) {
        Activity activity = event.getActivity();
        if (!isActivityAlive(activity)) {
            return;
        }
        // Unlike the two methods above, no dismiss listener is called when there is no BaseView.
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(activity);
        if (baseView != null) {
            baseView.showPayMethodListUI(event);
        }
    }

    @Override
    public void showPayNetworkError(SDKServiceActivity event) {
        if (!isActivityAlive(event.getActivity())) {
            return;
        }
        // The event's object is cast to a raw Map for the popup's content. Dismissing the popup
        // calls the event's listener with null.
        PaymentCommonHintPopup paymentCommonHintPopup = new PaymentCommonHintPopup(event.getActivity(), (Map) event.getObject(), new BasePopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (event.getDismissListener() != null) {
                    event.getDismissListener().onDismiss(null);
                }
            }
        });
        paymentCommonHintPopup.show();

    }

    @Override
    public void showPayWebFinishUI(SDKServiceActivity event) {
        Activity activity = event.getActivity();
        if (!isActivityAlive(activity)) {
            return;
        }
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(activity);
        if (baseView != null) {
            baseView.showPayWebFinishUI(event);
        }
    }

    @Override
    public void showReminderPopup(SDKServiceActivity activity) {
        Activity context = activity.getActivity();
        if (!isActivityAlive(context)) {
            return;
        }
        // Built with only the Activity and null as its second argument, then shown.
        ReminderPopup reminderPopup = new ReminderPopup(context, null);
        reminderPopup.show();
    }

    @Override
    public void showSDKErrorToast(ShowSDKErrorUIInfo event) {
        Activity activity = event.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(activity);
        if (baseView != null) {
            baseView.SDKErrorToast(event.getError());
        }
    }


    @Override
    public void showToast(Map<String, Object> event) {

        // No liveness check here. The Activity and the text come from the map keys activity and
        // toast; values of other types make the casts throw ClassCastException.
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView((Activity) event.get("activity"));
        if (baseView != null) {
            baseView.showToastViewWithView((String) event.get("toast"));
        }
    }

    @Override
    public void showTopupUI(SDKServiceActivity activity) {
        Activity context = activity.getActivity();
        if (!isActivityAlive(context)) {
            return;
        }
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView(context);
        if (baseView != null) {
            // Top-up requests are served by showing the float button UI of the Activity's
            // BaseView.
            baseView.showFloatButtonUI();
        }
    }

    @Override
    public void showWechatBarcodePayUI(WechatBarCodePayInfo activity) {
        Activity context = activity.getActivity();
        if (!isActivityAlive(activity.getActivity())) {
            return;
        }
        // Starts a separate Activity from the caller's and hands it the whole event.
        WechatBarcodePayActivity.startActivity(context, activity);
    }

    @Override
    public void showYueNanOnlineView(String url) {
        // The URL goes to whichever BaseView the no-argument lookup returns, and no Activity is
        // checked.
        BaseView baseView = BranelinSDKUIManagerInternal.getInstance().getBaseView();
        if (baseView != null) {
            baseView.showYueNanOnlineView(url);
        }
    }
}
