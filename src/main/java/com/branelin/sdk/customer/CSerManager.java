/*
 * Runs the customer-service web page inside a host activity. The constructor sets up the WebView,
 * exposes this object to the page as the JS bridge "customer", and handles the page's file-upload
 * requests. That upload flow keeps the page's ValueCallback, shows a source dialog, starts a pick
 * or capture activity, and answers the callback once when the host activity forwards
 * onActivityResult. The static half checks the enable flags, verifies or obtains a session, then
 * starts the orientation-specific web activity with the page URL as an extra. The email and custom
 * map are kept in static fields and replaced on every launch.
 */
package com.branelin.sdk.customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.valderia.core.R;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEventsInternal;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.network.SdkUrlManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSerManager implements CSerInternalCallback {

    private static final String PAGE_TYPE_KEY = "transit_page_type";
    private static final String SHOW_PAGE_KEY = "show_transit_page";
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. The capture
     * codes (0x01, 0x04) take their result from fileUri, while the pick codes (0x02, 0x03) take it
     * from the returned intent's data.
     */
    private static final int TYPE_GALLERY = 0x02;
    private static final int TYPE_IMAGE_CAPTURE = 0x01;
    private static final int TYPE_VIDEO = 0x03;
    private static final int TYPE_VIDEO_CAPTURE = 0x04;
    /**
     * Intent extra carrying the page URL; CSerWebActivity.loadData reads it.
     */
    public static final String CUSTOMER_URL = "customer_url";
    /**
     * Only openDeleteAccountPage sets this extra to true; CSerWebActivity then leaves the loop
     * listener alone.
     */
    public static final String IS_DELETE_ACCOUNT = "is_delete_account";
    /**
     * 是否启用客服系统
     */
    private static boolean enableCustomer;
    /**
     * Notified one by one on "backToSignIn". setCallback swaps the whole list reference.
     */
    private static List<BranelinSDKCustomerUnreadMessageCallback> callback = new ArrayList<>();

    /**
     * 外网网页对应的url
     */
    private static String customerUrl;

    /**
     * Static, so every instance shares it; each openWebViewActivity call overwrites it, possibly
     * with null.
     */
    static String email;
    //自定义信息
    static Map<String, String> customMap = new HashMap<>();
    /**
     * Resolved when the class loads and may still be null then. launchCustomerWithTransitPage
     * looks it up again, and sendClientMessage skips the account deletion when it is null.
     */
    private static ISDKLoginProviderService sdkLoginProviderService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);

    private Activity activity;
    /**
     * Destination of the current camera or video capture. It is set just before the capture intent
     * starts and read back in onActivityCallBack, because capture results return no Uri of their
     * own.
     */
    private Uri fileUri;
    /**
     * Pending answer for the page's file input. Every completed path calls onReceiveValue once,
     * with the Uri or with null, and then clears this field.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * 转场页面类型
     */
    private String transitPageType;
    /**
     * 是否显示转场页面
     */
    private boolean showTransitPage;
    /**
     * Blocks repeated launches while a session check is in flight. It goes false on an accepted
     * launch, and every success and failure callback sets it back to true.
     */
    static boolean enableClick = true;
    private WebView webView;

    /**
     * Needs an activity that was started by openWebViewActivity or openDeleteAccountPage, because
     * it reads that activity's intent extras. When the extras are absent it falls back to false
     * and null.
     */
    CSerManager(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Both values are passed back to the page later, in notifyGetSDKInfo.
        showTransitPage = activity.getIntent().getBooleanExtra(SHOW_PAGE_KEY, false);
        transitPageType = activity.getIntent().getStringExtra(PAGE_TYPE_KEY);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);//允许访问文件
        //设置手势缩放控件显示与否
        webSettings.setSupportZoom(true);//允许缩放
        webSettings.setDisplayZoomControls(true);//显示或隐藏
        //向 JS 暴露 customer 接口
        webView.addJavascriptInterface(new CSerJSToAndroid(this), "customer");
        // Load errors are only logged, in both the newer and older overloads; the page is left as
        // it is.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.e("CSerManager----onReceivedError---" + error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("CSerManager----onReceivedError---" + description);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Passing true, false allows the location request for this origin without
                // remembering the choice.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
                // Stored before any permission prompt or dialog, so the asynchronous results that
                // follow can still answer it.
                mUploadCallbackAboveL = filePathCallback;
                // The storage permission is requested only on API 23 through 29. Outside that
                // range the source dialog opens directly.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)) {
                    PermissionPurposeBean[] reqPermsA = new PermissionPurposeBean[]{
                            new PermissionPurposeBean(
                                    activity.getResources().
                                            getString(R.string.branelin_permission_for_kefu_send_pic),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    };
                    PermissionFactory.create(activity, reqPermsA).askPermission(activity, new IPermRequestCallBackExt() {
                        @Override
                        public void onCancel() {
                            // Answering null releases the page's file input when permission is
                            // refused.
                            filePathCallback.onReceiveValue(null);
                            LogUtil.e("CSerManager---权限未获取");
                        }

                        @Override
                        public void onFinishPermissionAsk() {
                            LogUtil.e("CSerManager---权限已获取");
                            showOptions();
                        }
                    });
                } else {
                    showOptions();
                }
                // Returning true tells WebView that the app will answer filePathCallback itself.
                return true;
            }
        });
    }

    private Uri getOutputMediaFileUri(String fileType) {
        int versionCode = Build.VERSION.SDK_INT;
        if (versionCode < 24) {
            return Uri.fromFile(FileManager.getFileUri(fileType));
        } else {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".CustomerProvider",
                    FileManager.getFileUri(fileType));
        }
    }

    public static boolean isEnableCustomer() {
        return enableCustomer;
    }

    /**
     * Takes the email from the account's linked entries of type "EMAIL". If several exist, the
     * last one wins; with no account or no such entry the email is null. No transit page or custom
     * map is passed.
     */
    static void launchCustomer(final Context context, final int orientation) {
        CommonAccount acct = BranelinSDKCustomerManagerInternal.getCommonAccount();
        // EMAIL类型账号
        final String email;
        if (acct != null) {
            String mail = null;
            for (int i = 0; i < acct.linkAccountInfos.size(); i++) {
                if ("EMAIL".equals(acct.linkAccountInfos.get(i).getType().getName())) {
                    mail = acct.linkAccountInfos.get(i).getId();
                }
            }
            email = mail;
        } else {
            email = null;
        }
        launchCustomerWithTransitPage(context, null, email, null, orientation);
    }

    /**
     * Does nothing but log unless customer service is enabled and no launch is pending. With a
     * current token it verifies the session first; without one it logs in through
     * loginWithCustomSVC. Either success opens the page with the given arguments.
     */
    static void launchCustomerWithTransitPage(final Context context, final String transitPageType,
                                              final String email, final Map<String, String> map, final int orientation) {
        if (enableCustomer && enableClick) {
            // Cleared before the asynchronous call, so taps made while waiting are ignored.
            enableClick = false;
            if (sdkLoginProviderService == null) {
                sdkLoginProviderService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
            }
            BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
            if (token != null) {
                sdkLoginProviderService.verifySessionToken(context, token.getSessionToken(), new BranelinSDKCallback<String>() {
                    @Override
                    public void success(String s) {
                        openWebViewActivity(map, context, orientation, transitPageType, email);
                        // The flag is reset only after startActivity, so a second tap cannot start
                        // a second page during this success.
                        enableClick = true;
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        enableClick = true;
                        if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
                            int code = error.getDomainCode();
                            // For server-domain codes 1003 and 5006 the stored login is cleared
                            // and no toast is shown. Any other error shows a toast.
                            if (code == 1003 || code == 5006) {
                                sdkLoginProviderService.clearLoginInfo(context);
                                return;
                            }
                        }
                        BranelinSDKError.showErrorToast(error, context);
                    }
                });
            } else {
                sdkLoginProviderService.loginWithCustomSVC(context, new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult branelinSDKLoginResult) {
                        openWebViewActivity(map, context, orientation, transitPageType, email);
                        enableClick = true;
                    }

                    @Override
                    public void failure(BranelinSDKError transError) {
                        BranelinSDKError.showErrorToast(transError, context);
                        enableClick = true;
                    }
                });
            }

            // Logged once per accepted launch, right after the session call starts and whatever
            // its outcome.
            BranelinSDKEventsInternal.logCustomEvent("sdk_customer", null);
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    /**
     * For capture results the Uri argument is replaced by fileUri. The callback gets a one-element
     * array and is then cleared, so it is answered at most once.
     */
    private void onActivityCallBack(boolean isFileUri, Uri uri) {
        if (isFileUri) {
            uri = fileUri;//如果是type是录像或者拍照,uri就是fileUri
        }
        LogUtil.d("CSerManager---fileUri=" + uri);
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
            mUploadCallbackAboveL = null;
        } else {
            LogUtil.e("CSerManager---callback is null");
        }
    }

    /**
     * Opens the account-revoke page directly, without the enable flags or a session check. The URL
     * is customerUrl plus "/agreement/account-revoke", or the SDK customer host plus the same path
     * when customerUrl is null or empty.
     */
    static void openDeleteAccountPage(final Context context, final int orientation) {
        Intent intent = new Intent(context, CSerWebActivity.class);
        // Landscape picks HorizontalCSerWebActivity and portrait picks VerticalCSerWebActivity.
        // Any other value, such as ORIENTATION_UNDEFINED, keeps the base CSerWebActivity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.setClass(context, HorizontalCSerWebActivity.class);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            intent.setClass(context, VerticalCSerWebActivity.class);
        }
        // Built before the check below; when customerUrl is null it would begin with "null", but
        // the ternary then uses the host instead.
        String accountDeleteUrl = customerUrl + "/agreement/account-revoke";
        intent.putExtra(CUSTOMER_URL, TextUtils.isEmpty(customerUrl) ? (SdkUrlManager.getCustomerHost() + "/agreement/account-revoke") : accountDeleteUrl);
        intent.putExtra(IS_DELETE_ACCOUNT, true);
        context.startActivity(intent);
    }

    /**
     * The map may be null, and launchCustomer passes null. Because email and the map are stored
     * statically, the latest launch replaces the values from earlier ones.
     */
    static void openWebViewActivity(Map<String, String> map, Context context, int orientation, String transitPageType, String email) {
        CSerManager.email = email;
        customMap = map;
        Intent intent = new Intent(context, CSerWebActivity.class);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            intent.setClass(context, HorizontalCSerWebActivity.class);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            intent.setClass(context, VerticalCSerWebActivity.class);
        }
        // The transit extras are added only for a non-null type; the constructor reads them back.
        if (transitPageType != null) {
            intent.putExtra(SHOW_PAGE_KEY, true);
            intent.putExtra(PAGE_TYPE_KEY, transitPageType);
        }
        // An empty or null customerUrl falls back to the host supplied by SdkUrlManager.
        intent.putExtra(CUSTOMER_URL, TextUtils.isEmpty(customerUrl) ? SdkUrlManager.getCustomerHost() : customerUrl);
        context.startActivity(intent);
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    static void setCallback(List<BranelinSDKCustomerUnreadMessageCallback> callback) {
        CSerManager.callback = callback;
    }

    public static void setCustomerUrl(String customerUrl) {
        CSerManager.customerUrl = customerUrl;
    }

    public static void setEnableCustomer(boolean enableCustomer) {
        CSerManager.enableCustomer = enableCustomer;
    }

    /**
     * Item 0 picks a video and item 1 picks an image. Items 2 and 3 capture a photo or a video
     * after a camera permission check on API 23 and later. The item labels come from
     * R.array.options, so their order must match these indexes.
     */
    private void showOptions() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        // Back or an outside tap cancels the dialog; answering null keeps the page from waiting
        // forever.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
        dialog.setTitle(R.string.branelin_play_dialog_choose_file_title);
        dialog.setItems(R.array.options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {//视频
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, TYPE_VIDEO);
                } else if (which == 1) {//相册
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, TYPE_GALLERY);
                } else {

                    // The chosen index is captured by the permission callback and checked again
                    // once the camera permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionPurposeBean[] reqPermsA = new PermissionPurposeBean[]{
                                new PermissionPurposeBean(
                                        activity.getResources().
                                                getString(R.string.branelin_permission_for_kefu_send_pic),
                                        Manifest.permission.CAMERA)
                        };
                        PermissionFactory.create(activity, reqPermsA).askPermission(activity, new IPermRequestCallBackExt() {
                            @Override
                            public void onCancel() {
                                // A refused camera permission answers the page with null.
                                if (mUploadCallbackAboveL != null) {
                                    mUploadCallbackAboveL.onReceiveValue(null);
                                    mUploadCallbackAboveL = null;
                                }
                                LogUtil.e("CSerManager---权限未获取");
                            }

                            @Override
                            public void onFinishPermissionAsk() {
                                LogUtil.e("CSerManager---权限已获取");
                                if (which == 2) {
                                    Intent intent = new Intent(
                                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                    //此便捷方法用于获取保存图片的路径
                                    fileUri = getOutputMediaFileUri(".jpg");
                                    //将拍照结果保存至fileUri中
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                                    // fileUri has to be assigned before this start, because the
                                    // result comes back through onActivityCallBack(true, null).
                                    activity.startActivityForResult(intent, TYPE_IMAGE_CAPTURE);
                                } else if (which == 3) {

                                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                                    // The ".mp4" suffix gives the video file its extension, in the
                                    // same way ".jpg" does for photos.
                                    fileUri = getOutputMediaFileUri(".mp4");

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                                    activity.startActivityForResult(intent, TYPE_VIDEO_CAPTURE);
                                }
                            }
                        });
                    } else {
                        // Below API 23 there is no runtime prompt, so the capture starts at once.
                        if (which == 2) {
                            Intent intent = new Intent(
                                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            //此便捷方法用于获取保存图片的路径
                            fileUri = getOutputMediaFileUri(".jpg");
                            //将拍照结果保存至fileUri中
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            activity.startActivityForResult(intent, TYPE_IMAGE_CAPTURE);
                        } else if (which == 3) {

                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                            fileUri = getOutputMediaFileUri(".mp4");

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                            activity.startActivityForResult(intent, TYPE_VIDEO_CAPTURE);
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Finishes the host activity. Both the page and sendClientMessage use this.
     */
    @Override
    public void notifyCloseView() {
        LogUtil.i("CSerManager----notifyCloseView");
        activity.finish();
    }

    /**
     * Builds the SDK info JSON, including the transit flags read in the constructor, and calls the
     * page function sendSDKInfo with it. evaluateJavascript is used from KitKat on; older versions
     * fall back to a javascript: URL.
     */
    @Override
    public void notifyGetSDKInfo() {
        LogUtil.i("CSerManager----notifyGetSDKInfo");
        JSONObject sdkInfo = CSerDataModel.createSDKInfoByJSON(activity, showTransitPage, transitPageType);
        LogUtil.i("CSerManager---SDKInfo---" + sdkInfo.toString());

        // The JSON text goes in unquoted, so the page receives an object literal, for example
        // sendSDKInfo({"k":"v"}).
        String eval = String.format("sendSDKInfo(%s)", sdkInfo.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(eval, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    //此处为 js 返回的结果
                    LogUtil.d("CSerManager---onReceiveValue:" + s);
                }
            });
        } else {
            webView.loadUrl("javascript:" + eval);
        }
    }

    /**
     * Parsing and logging of the event are handed to CSerDataModel.
     */
    @Override
    public void notifyLogCustomEvents(String eventName, String eventParams) {
        LogUtil.i("CSerManager----notifyLogCustomEvents---eventName:" + eventName + "---eventParams:" + eventParams);
        CSerDataModel.parseAndLogSDKEvents(eventName, eventParams);
    }

    /**
     * The host activity must forward its results here. A result that is not OK answers the pending
     * callback with null. An OK result with an unknown request code does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_IMAGE_CAPTURE || requestCode == TYPE_VIDEO_CAPTURE) {//拍照或者录像
                onActivityCallBack(true, null);
            } else if (requestCode == TYPE_GALLERY || requestCode == TYPE_VIDEO) {//相册或视频
                // Pick results carry the chosen item in the intent data. A missing intent or a
                // missing Uri answers null instead.
                Uri uri = null != intent ? intent.getData() : null;
                if (null != uri) {
                    onActivityCallBack(false, uri);
                } else {
                    LogUtil.e("CSerManager---uri is null");
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                }
            }
        } else {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Dispatches on the message type sent by the page; unknown types are ignored.
     */
    @Override
    public void sendClientMessage(String msgType, String msgContent) {
        switch (msgType) {
            case "deleteAccount":
                if (sdkLoginProviderService != null) {
                    sdkLoginProviderService.deleteAccount(activity, new BranelinSDKCallback<LogUnlinkInfo>() {
                        @Override
                        public void success(LogUnlinkInfo s) {
                            LogUtil.e("CSerManager----deleteAccount success");
                            JSONObject sdkInfo = new JSONObject();
                            try {
                                sdkInfo.put("success", "true");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Here the JSON is wrapped in single quotes, so the page gets a
                            // string, for example
                            // sendClientMessage('deleteAccount','{"success":"true"}').
                            String eval = String.format("sendClientMessage('deleteAccount','%s')", sdkInfo.toString());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.evaluateJavascript(eval, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        //此处为 js 返回的结果
                                        LogUtil.d("CSerManager---onReceiveValue:" + s);
                                    }
                                });
                            } else {
                                webView.loadUrl("javascript:" + eval);
                            }
                        }

                        @Override
                        public void failure(BranelinSDKError error) {
                            LogUtil.e("CSerManager----deleteAccount error:" + error);
                            JSONObject sdkInfo = new JSONObject();
                            try {
                                sdkInfo.put("success", "false");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Same reply shape as on success, with "false" as the value.
                            String eval = String.format("sendClientMessage('deleteAccount','%s')", sdkInfo.toString());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.evaluateJavascript(eval, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        //此处为 js 返回的结果
                                        LogUtil.d("CSerManager---onReceiveValue:" + s);
                                    }
                                });
                            } else {
                                webView.loadUrl("javascript:" + eval);
                            }
                        }
                    });
                }
                break;
            // The view closes first, and then the base UI service, if registered, is told that the
            // deletion succeeded.
            case "deleteAccountSuccess":
                notifyCloseView();
                IBaseUIProviderService service = ServiceManager.getInstance().getService(IBaseUIProviderService.class);
                if (service != null) {
                    service.onFrontDeleteAccountSuccess();
                }
                break;
            // After closing, every registered unread-message callback receives
            // deleteAccountSuccess.
            case "backToSignIn":
                LogUtil.i("CSerManager----backToSignIn");
                notifyCloseView();
                for (BranelinSDKCustomerUnreadMessageCallback sdkCustomerUnreadMessageCallback : callback) {
                    sdkCustomerUnreadMessageCallback.deleteAccountSuccess();
                }
                break;
            default:
                break;
        }
    }
}
