// Stand-in for com.qq.gdt.action.ChannelType of Tencent's GDT marketing action SDK (not on Maven
// Central): the channel an app package was published through.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_OTHERS,
    CHANNEL_TENCENT,
    CHANNEL_KUAISHOU,
    CHANNEL_BYTEDANCE,
    CHANNEL_BAIDU
}
