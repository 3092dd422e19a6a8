// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the console settings of a custom ad network (none are read here).
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {
}
