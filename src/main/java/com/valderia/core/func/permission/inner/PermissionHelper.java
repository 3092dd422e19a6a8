package com.valderia.core.func.permission.inner;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.info.PermissionBean;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * mobile_sdk权限中心
 */
public class PermissionHelper {


    /**
     * Preference file that holds the per-permission refused flags and the isHasRefused flag.
     * Renaming it loses the stored values.
     */
    public static String sfXmlName = "sdk_game_info";

    public static String isHasRefused = "isHasRefused";

    public static String cancel = "cancel";

    public static String retry = "retry";

    public static String setting = "setting";

    /**
     * Null until setPermissionBean is called.
     */
    public static PermissionBean sPermissionBean;

    /**
     * 数组转字符串
     *
     * @param arr 数组
     * @return 字符串
     */
    public static String array2String(String[] arr) {
        // Null or empty input gives "". Otherwise the items are joined with no separator, e.g.
        // {"a","b"} gives "ab".
        if (arr == null || arr.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            builder.append(arr[i]);
        }
        return builder.toString();
    }

    /**
     * 检查所有申请的权限是否在清单文件中声明了
     */
    public static void checkPermissionInManifest(Context context, PermissionPurposeBean[] permissionBeans) {
        // Throws IllegalStateException at the first bean whose permission is not in the manifest.
        // An unknown package name is only logged.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            List<String> requestedList = Arrays.asList(requestedPermissions);
            LogUtil.i("declare permission name:" + requestedList);

            for (PermissionPurposeBean permissionBean : permissionBeans) {
                if (!requestedList.contains(permissionBean.getPermissionName())) {
                    throw new IllegalStateException("Please declare <uses-permission android:name=\""
                            + permissionBean + "\"/> in AndroidManifest.xml");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 修复xibanya
     *
     * @param context 上下文
     * @param dialog  对话框
     */
    public static void fixXibanya(Context context, Dialog dialog) {
        try {
            // Uses reflection on the AlertDialog's private controller so the title and message can
            // wrap over several lines. Any missing field or null view is caught and printed, and
            // the dialog is left unchanged.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);

            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setSingleLine(false);
            //-------------------------------------------
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            mTitleView.setSingleLine(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取弹窗申请权限的内容
     *
     * @param context 上下文
     * @param beans   所有你申请的权限
     * @return 权限信息
     */
    public static String getContent(Context context, PermissionPurposeBean[] beans) {
        // Produces the title line followed by the purpose titles joined by commas, e.g.
        // "T\r\nA,B". With an empty array, the character removed below is the title's trailing
        // "\n".
        String strTitle = ResourceUtil.getResourceString(context, "mobile_permission_for") + "\r\n";
        StringBuilder builder = new StringBuilder(strTitle);
        for (PermissionPurposeBean purposeBean : beans) {
            String component = purposeBean.getPurposeTitle();
            builder.append(component).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }


    /**
     * 获取权限配置
     */
    public static PermissionBean getPermissionBean() {
        return sPermissionBean;
    }

    public static void setPermissionBean(PermissionBean permissionBean) {
        PermissionHelper.sPermissionBean = permissionBean;
    }

    /**
     * 获取弹窗申请权限的标题
     *
     * @param context 上下文
     * @param beans   所有你申请的权限
     * @return 权限信息
     */
    public static String getTitle(Context context, PermissionPurposeBean[] beans) {
        StringBuilder builder = new StringBuilder();
        for (PermissionPurposeBean purposeBean : beans) {
            String component;
            // Permissions without a case here fall to the generic unknown label. A new permission
            // needs its own case to get a specific name.
            switch (purposeBean.getPermissionName()) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    component = context.getResources().getString(R.string.mobile_permission_access_fine_location);
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    component = context.getResources().getString(R.string.mobile_permission_access_coarse_location);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    component = context.getResources().getString(R.string.mobile_permission_phone_status);
                    break;
                case Manifest.permission.CAMERA:
                    component = context.getResources().getString(R.string.mobile_permission_camera);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    component = context.getResources().getString(R.string.mobile_permission_write_storage);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    component = context.getResources().getString(R.string.mobile_permission_read_storage);
                    break;
                case Manifest.permission.GET_ACCOUNTS:
                    component = context.getResources().getString(R.string.mobile_permission_get_accounts);
                    break;
                case Manifest.permission.BODY_SENSORS:
                    component = context.getResources().getString(R.string.mobile_permission_body_sensors);
                    break;
                case Manifest.permission.CALL_PHONE:
                    component = context.getResources().getString(R.string.mobile_permission_call_phone);
                    break;
                case Manifest.permission.READ_CONTACTS:
                    component = context.getResources().getString(R.string.mobile_permission_read_contacts);
                    break;
                case Manifest.permission.WRITE_CONTACTS:
                    component = context.getResources().getString(R.string.mobile_permission_write_contacts);
                    break;
                case Manifest.permission.READ_CALENDAR:
                    component = context.getResources().getString(R.string.mobile_permission_read_calendar);
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                    component = context.getResources().getString(R.string.mobile_permission_write_calendar);
                    break;
                case Manifest.permission.SEND_SMS:
                    component = context.getResources().getString(R.string.mobile_permission_send_sms);
                    break;
                case Manifest.permission.RECEIVE_SMS:
                    component = context.getResources().getString(R.string.mobile_permission_receive_sms);
                    break;
                case Manifest.permission.READ_SMS:
                    component = context.getResources().getString(R.string.mobile_permission_read_sms);
                    break;
                default:
                    component = context.getResources().getString(R.string.mobile_permission_unknown);
                    break;
            }
            builder.append(component).append(",");
        }
        // Needs at least one bean: with an empty builder, deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException.
        builder.deleteCharAt(builder.length() - 1);

        // The joined labels are the format argument of mobile_permission_title.
        return context.getResources().getString(R.string.mobile_permission_title, builder.toString());
    }

    /**
     * 是否有全部权限
     *
     * @param purposeBeans 申请权限列表
     * @return true有全部权限，否则缺少权限
     */
    public static boolean hasAllPermission(Context context, PermissionPurposeBean[] purposeBeans) {
        // Returns true without checking when isneedCheck is false. An empty array also gives true.
        // Only PERMISSION_DENIED counts as missing.
        boolean result = true;
        if (isneedCheck(context)) {
            for (PermissionPurposeBean bean : purposeBeans) {
                if (ContextCompat.checkSelfPermission(context, bean.getPermissionName()) == PackageManager.PERMISSION_DENIED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean setPermissionRefused(Context activity, String permission, boolean isRefused) {
        // The key is the permission name itself. Each call overwrites the previous outcome.
        return PreferencesUtil.putBoolean(activity, sfXmlName, permission, isRefused);
    }

    public static boolean isPermissionRefused(Context activity, String permission) {
        return PreferencesUtil.getBoolean(activity, sfXmlName, permission, false);
    }

    public static boolean isUiCanShow(Context context, PermissionPurposeBean[] purposeBeans) {
        // Returns false as soon as any requested permission was last recorded as refused. An empty
        // array gives true.
        boolean isUiShow = true;
        for (PermissionPurposeBean bean : purposeBeans) {
            if (isPermissionRefused(context, bean.getPermissionName())) {
                isUiShow = false;
                break;
            }
        }
        return isUiShow;
    }

    /**
     * 是否需要判断
     */
    public static boolean isneedCheck(Context context) {
        // Both the target SDK and the device must be at API 23 or above for runtime checks to
        // apply.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否显示两次设置界面
     */
    public static boolean isWithTwoWindow(Context context) {
        // Constant, whatever the context.
        return false;
    }

    /**
     * 是否强制申请权限
     */
    public static boolean isForce(Context context) {
        // Constant, whatever the context.
        return true;
    }

    /**
     * 是否拒绝过
     */
    public static boolean isHasRefused(Context activity) {
        return PreferencesUtil.getBoolean(activity, sfXmlName, isHasRefused, false);
    }

    /**
     * Only ever set to true here; nothing in this class clears it.
     */
    public static void setHasRefused(Context activity) {
        PreferencesUtil.putBoolean(activity, sfXmlName, isHasRefused, true);
    }
}
