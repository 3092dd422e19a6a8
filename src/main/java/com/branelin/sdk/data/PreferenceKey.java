package com.branelin.sdk.data;

public interface PreferenceKey {
    String PAYMENT_ID_LIST = "payment_id_list";// 存储所有支付方式的唯一id
    String ALI_PAYMENT_INFO_LIST = "ali_payment_id_list";// 存储支付宝支付的信息
    String WECHAT_PAYMENT_INFO_LIST = "wechat_payment_id_list";// 存储微信支付的信息
    String OTHER_PAYMENT_INFO_LIST = "other_payment_info_list";// 存储 客户端自定义 支付的信息
    String DELETE_LOGIN_RECORD_LIST = "delete_login_record_list";// 删除登录信息记录列表

    String BUOY_NOTICE_LIST = "buoy_notice_list";// 浮标公告列表缓存

    String TENCENT_SURVEY_CACHE_TIME = "tencent_survey_cache_time"; // 腾讯问卷接口缓存时间
    String TENCENT_SURVEY_COMPLETE_LIST = "complete_survey_complete_list"; // 曾经完成过的腾讯问卷 id 列表


    String TAPTAP_BIND_PHONE_INFO = "taptap_bind_phone_info";//Taptap 绑定手机号码信息
}
