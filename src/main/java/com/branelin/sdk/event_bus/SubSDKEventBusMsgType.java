package com.branelin.sdk.event_bus;

import com.valderia.core.event_bus.EventBusHelper;
import com.valderia.core.event_bus.SDKEventBusMsgType;

public interface SubSDKEventBusMsgType extends SDKEventBusMsgType {

    int SDK_BASE_MSG_TYPE = EventBusHelper.getBaseMsgType("sdk");//EventBus 的起始id

    //支付
    int SHOW_PAY_METHOD_LIST = SDK_BASE_MSG_TYPE;//展示支付方式
    int SHOW_PAY_BIND_FACEBOOK_EMAIL_UI = SHOW_PAY_METHOD_LIST + 1;//展示facebook绑定界面
    int SHOW_PAY_FINISH_GUID_UI = SHOW_PAY_METHOD_LIST + 2;//展示完成支付后的引导界面
    int SDKERRORTOAST = SHOW_PAY_METHOD_LIST + 3;//弹出错误提示
    int SHOW_WECHAT_BARCODE_PAY_UI = SHOW_PAY_METHOD_LIST + 4;//展示微信条形码支付界面
    int LOGIN_NOTICE = SHOW_PAY_METHOD_LIST + 5;//登录通知
    int SHOW_TOPUP_UI = SHOW_PAY_METHOD_LIST + 6;//展示充值界面

    //更新
    int CHECK_UPDATE = SHOW_PAY_METHOD_LIST + 7;//更新检测
    int RESUME_UPDATE_UI_V1 = SHOW_PAY_METHOD_LIST + 8;// 恢复展示更新界面 1.0版本更新
    int RESUME_UPDATE_UI_V2 = SHOW_PAY_METHOD_LIST + 9;// 恢复展示更新界面 2.0版本更新
    int SHOW_APK_UPDATE_UI_V1 = SHOW_PAY_METHOD_LIST + 10;// 展示更新界面 1.0版本更新
    int SHOW_APK_UPDATE_UI_V2 = SHOW_PAY_METHOD_LIST + 11;// 展示更新界面 2.0版本更新
    int CHECK_UPDATE_FOR_GAME = SHOW_PAY_METHOD_LIST + 12;//更新检测
    int UPDATE_ON_RESUME = SHOW_PAY_METHOD_LIST + 13;//更新生命周期
    int UPDATE_EXECUTE_INSTALL_APK = SHOW_PAY_METHOD_LIST + 14;//更新执行安装apk
    int UPDATE_CHECK_EXTRA_APK = SHOW_PAY_METHOD_LIST + 15;//检查额外的apk
    int PAY_NETWORKERROR = SHOW_PAY_METHOD_LIST + 16;//支付网络异常提示
    int PAY_WEB_FINISH = SHOW_PAY_METHOD_LIST + 17;//支付网页结束提示

    // 打开灰色主题页面
    int BASE_MASK_ACTIVITY_UI = SHOW_PAY_METHOD_LIST + 18;//打开灰色主题页面

    int PAY_LIMIT_JAPAN = SHOW_PAY_METHOD_LIST + 19;//用户支付受限

    // 开屏提醒消息
    int ReminderPopup = SHOW_PAY_METHOD_LIST + 20;//开屏提醒消息

    int CLOSE_APK_UPDATE_UI_V2 = SHOW_PAY_METHOD_LIST + 21;//关闭展示更新界面 2.0版本更新

    int FRONT_DELETE_ACCOUNT_SUCCESS = SHOW_PAY_METHOD_LIST + 23;//前台用户注销成功

    int SHOW_CHARGE_TIP_POPUP = SHOW_PAY_METHOD_LIST + 24;// 充值提示

    int NOTIFY_PRE_GOOGLE_REGISTER_USER = SHOW_PAY_METHOD_LIST + 25;//通知 Google 预注册用户

    int REPORT_PAY_INFO = SHOW_PAY_METHOD_LIST + 26;//提交支付信息
}
