/*
 * Groups shared string constants: the MarketSDKType names for two ad SDK types, a fixed
 * SYSTEM_CONFIG_KEY, and the OCEAN_FIRST_INIT_TIME and hm_ name strings for the states their
 * comments describe.
 */
package com.branelin.addition_event.data;

public class ConstData {

    public interface MarketSDKType {
        String OCEAN = "ocean";
        String GDT = "gdt";//广点通
    }

    public static final String SYSTEM_CONFIG_KEY = "2ab5173a41e0866246959c1dd008868d";
    public static final String OCEAN_FIRST_INIT_TIME = "ocean_first_init_time";
    public static final String hm_install = "hm_install";//是否安装过应用
    public static final String hm_hasReachReduceRule = "hm_hasReachReduceRule";//是否达到减半规则
    public static final String hm_reduceRuleDuration = "hm_reduceRuleDuration";//达到减半规则的时间
    public static final String hm_payTimes = "hm_payTimes";//支付次数
    public static final String hm_active = "hm_active";//是否是激活日
}
