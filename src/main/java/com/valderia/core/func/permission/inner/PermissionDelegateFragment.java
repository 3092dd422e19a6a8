package com.valderia.core.func.permission.inner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 请求权限统一入口
 */
public class PermissionDelegateFragment extends Fragment {

    //权限请求码
    private static final int PERMISSION_REQUEST_CODE = 10001;
    //被拒绝的权限
    private final List<String> deniedList = new ArrayList<>();
    //记录当前处理的权限是第几个
    private int curIndex = 0;
    private TextView tvPurposeContent;
    private PermissionPurposeBean[] permissionPurposeBeans;

    private List<Runnable> mRunnables;

    private String callbackKey;

    private boolean hasAttached;

    private HashMap<String, PermissionCallBack> callBacks;

    /**
     * Asks for exactly one permission per call. The answer arrives in onRequestPermissionsResult
     * under PERMISSION_REQUEST_CODE. Below API 23 nothing is requested, so no callback follows.
     */
    private void showGrantView(PermissionPurposeBean purposeBean) {

        String contentStr = getResources().getString(R.string.mobile_permission_hint_for) + purposeBean.getPurposeTitle();
        tvPurposeContent.setText(contentStr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{purposeBean.getPermissionName()}, PERMISSION_REQUEST_CODE);
        } else {
            LogUtil.e("permission", "The permissions module does not support this system version");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("permission", "PermissionDelegateFragment---onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mobile_permission_hint_view, container, false);
        tvPurposeContent = view.findViewById(R.id.tv_hint_content);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = getActivity();
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result arrives when the request is interrupted. In that case curIndex stays
            // put and no callback runs.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(permissions[i]);
                    }
                    // Stores each permission's latest outcome, so a later grant clears the refused
                    // flag that isUiCanShow reads.
                    PermissionHelper.setPermissionRefused(activity, permissions[i], grantResults[i] != PackageManager.PERMISSION_GRANTED);
                }
                int size = permissionPurposeBeans.length;
                // Moves one step per answered request. The callback runs only once curIndex
                // reaches permissionPurposeBeans.length.
                curIndex++;
                if (curIndex < size) {
                    PermissionPurposeBean permissionPurposeBean = permissionPurposeBeans[curIndex];
                    showGrantView(permissionPurposeBean);
                } else {
                    PermissionCallBack callBack = callBacks.get(callbackKey);
                    if (callBack != null) {
                        if (deniedList.size() > 0) {
                            // The global refused flag is written before onDenied, so the callback
                            // already sees it.
                            PermissionHelper.setHasRefused(activity);
                            callBack.onDenied(deniedList);
                        } else {
                            callBack.onGranted();
                        }
                    }
                }
            } else {
                LogUtil.e("permission", "onRequestPermissionsResult---grant result size is 0");
            }
        }
    }

    //界面创建后执行之前挂起的权限请求
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d("permission", "PermissionDelegateFragment---onViewCreated");
        // Set before draining the queue, so requests that arrive afterwards run at once instead of
        // being queued.
        hasAttached = true;
        // Queued requests run in insertion order. An exception stops the remaining ones and is
        // only printed.
        try {
            if (mRunnables != null && !mRunnables.isEmpty()) {
                for (int i = 0; i < mRunnables.size(); i++) {
                    mRunnables.get(i).run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求权限
     *
     * @param purposeBeans 权限列表{@linkplain  PermissionPurposeBean}
     * @param callBack     {@linkplain  PermissionCallBack}
     */
    public void requestPermission(final Context context, final PermissionCallBack callBack, final PermissionPurposeBean[] purposeBeans) {
        // This instance is reused through its tag, so the step counter is reset for each new
        // request.
        curIndex = 0;
        deniedList.clear();
        this.permissionPurposeBeans = purposeBeans;
        if (mRunnables == null) {
            mRunnables = new ArrayList<>();
        }
        if (callBacks == null) {
            callBacks = new HashMap<>();
        }
        // Grant state is checked when the runnable runs, not when the request is made.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<PermissionPurposeBean> needRequest = new ArrayList<>();
                String[] callbackKeys = new String[purposeBeans.length];
                for (int i = 0; i < purposeBeans.length; i++) {
                    callbackKeys[i] = purposeBeans[i].getPermissionName();
                    int checkPermission = ContextCompat.checkSelfPermission(context, purposeBeans[i].getPermissionName());
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        needRequest.add(purposeBeans[i]);
                    }
                }
                if (needRequest.size() > 0) {
                    // Permission names are joined without a separator. For example, CAMERA then
                    // READ_SMS gives "android.permission.CAMERAandroid.permission.READ_SMS".
                    callbackKey = PermissionHelper.array2String(callbackKeys);
                    callBacks.put(callbackKey, callBack);
                    permissionPurposeBeans = needRequest.toArray(new PermissionPurposeBean[0]);
                    showGrantView(needRequest.get(curIndex));
                } else {
                    // Everything is already granted, so the callback runs directly and nothing is
                    // stored in callBacks.
                    callBack.onGranted();
                }
            }
        };
        // tvPurposeContent is only set in onCreateView, so showGrantView must wait until the view
        // exists.
        if (hasAttached) {
            runnable.run();
        } else {
            mRunnables.add(runnable);
        }
    }
}
