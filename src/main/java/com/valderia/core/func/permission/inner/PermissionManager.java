package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.func.permission.jump.IntentUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 权限中心
 */
public class PermissionManager {

    /**
     * Existing delegates are looked up by this tag, so repeated requests reuse one fragment.
     */
    private static final String DELEGATE_FRAGMENT_TAG = "delegateFragment";

    public static AtomicInteger sStepAtomicInteger = new AtomicInteger(0);

    /**
     * Shared by every goToSetting call and reset at its start. It stops the resume listener from
     * finishing more than once.
     */
    private static boolean isCallBackHasRunned = false;

    /**
     * 请求权限
     *
     * @param activity 界面
     * @param callBack {@linkplain  PermissionCallBack}
     * @param beans    权限列表{@linkplain  PermissionPurposeBean}
     */
    public static void requestPermission(Activity activity, PermissionCallBack callBack, PermissionPurposeBean[] beans) {
        // No fragment is added when everything is granted or runtime checks do not apply.
        if (PermissionHelper.hasAllPermission(activity, beans)) {
            callBack.onGranted();
            return;
        }
        // A null or finishing activity gives no delegate, so the request is dropped without any
        // callback.
        PermissionDelegateFragment delegate = findDelegate(activity);
        if (delegate != null) {
            //回调后移除代理Fragment
            delegate.requestPermission(activity, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    callBack.onGranted();
                    removePermissionDelegate(activity, delegate);
                }

                @Override
                public void onDenied(List<String> deniedList) {
                    callBack.onDenied(deniedList);
                    removePermissionDelegate(activity, delegate);
                }
            }, beans);
        }
    }

    /**
     * 请求权限
     *
     * @param fragment 界面
     * @param callBack {@linkplain  PermissionCallBack}
     * @param beans    权限列表{@linkplain  PermissionPurposeBean}
     */
    public static void requestPermission(Fragment fragment, PermissionCallBack callBack, PermissionPurposeBean[] beans) {
        // A detached fragment yields a null activity, which ends in the same silent drop.
        requestPermission(fragment.getActivity(), callBack, beans);
    }

    private static PermissionDelegateFragment findDelegate(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        PermissionDelegateFragment delegate = null;
        FragmentManager fm = activity.getFragmentManager();
        Fragment tempFragment = fm.findFragmentByTag(DELEGATE_FRAGMENT_TAG);
        if (tempFragment == null) {
            delegate = new PermissionDelegateFragment();
            // The add is committed asynchronously, so the delegate is not attached yet when
            // requestPermission is called and queues its work. commitAllowingStateLoss avoids an
            // exception after the state has been saved.
            fm.beginTransaction().add(android.R.id.content, delegate, DELEGATE_FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            delegate = (PermissionDelegateFragment) tempFragment;
        }
        return delegate;
    }

    private static void removePermissionDelegate(Activity activity, PermissionDelegateFragment fragment) {
        if (activity != null) {
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }


    /**
     * 弹窗引导用户去设置界面开启权限
     */
    public static void goToSetting(final Context context, BasePermissionMutual permissionMutual, final IPermRequestCallBack callBack) {
        isCallBackHasRunned = false;
        final PermissionPurposeBean[] beans = permissionMutual.getPurposeBeans();
        final String strContent = PermissionHelper.getContent(context, beans)
                + "\r\n"
                + ResourceUtil.getResourceString(context, "mobile_permission_setting_content");
        final String strTitle = PermissionHelper.getTitle(context, beans);
        String strCancel = ResourceUtil.getResourceString(context, "mobile_permission_setting_deauthorize");
        String strJumpSetting = ResourceUtil.getResourceString(context, "mobile_permission_setting_cancel");

        // Uses the Material light alert theme on API 21 and above, Holo otherwise.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, (Build.VERSION.SDK_INT >= 21) ? android.R.style.Theme_Material_Light_Dialog_Alert : android.R.style.Theme_Holo_Dialog);

        builder.setTitle(strTitle)
                .setMessage(strContent)
                .setPositiveButton(strCancel, null)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //按下返回键或者其他什么键也不会取消弹窗
                        return true;
                    }
                })
                .setCancelable(false);

        builder.setNegativeButton(strJumpSetting, null);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Raises the dialog's decor view above its siblings.
        dialog.getWindow().getDecorView().bringToFront();
        PermissionHelper.fixXibanya(context, dialog);
        final Application.ActivityLifecycleCallbacks listenter = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(final Activity activity) {
                //回调已经执行过则不再处理
                if (isCallBackHasRunned) {
                    return;
                }
                // Fires on the resume of any activity in the application, typically when the user
                // returns from settings. The dialog stays open until every permission is granted.
                if (PermissionHelper.hasAllPermission(context, beans)) {
                    //隐藏弹窗
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                    //延迟一秒移除生命周期回调
                    final Application.ActivityLifecycleCallbacks inner = this;
                    // Unregistration happens 1000 ms later, and isCallBackHasRunned keeps resumes
                    // within that delay from finishing again.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(inner);
                        }
                    }, 1000);
                    isCallBackHasRunned = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Listeners are replaced after show(), because getButton returns null before then. A
        // listener set this way does not dismiss the dialog, so it stays open while the user is in
        // settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //来的时候是否获得，如果获得直接执行回调
                //如果没有，后面交给`ActivityLifecycleCallbacks`，看看有没有授权，然后执行回调，关闭弹框
                if (PermissionHelper.hasAllPermission(context, beans)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                } else {
                    //注册activity生命周期回调，然后跳转到权限设置界面
                    ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(listenter);
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(listenter);
                    // Registered before leaving, so the return from settings is observed.
                    IntentUtils.gotoPermissionSetting(context);
                }

            }
        });

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain IPermRequestCallBack callers get the same onFinishPermissionAsk as on
                // success and cannot tell cancel apart. Only IPermRequestCallBackExt receives
                // onCancel.
                dialog.dismiss();
                if (callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt) callBack).onCancel();
                } else {
                    callBack.onFinishPermissionAsk();
                }
                //取消后注销生命周期回调
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(listenter);
            }
        });
    }


}
