/*
 * Registers the UI module's provider service with the shared service manager, then publishes the
 * module's version name as a global module parameter.
 */
package com.valderia.ui;

import com.IPublic;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.service.IBaseUIProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.ui.service.BaseUIProviderService;

import java.util.HashMap;

public class BaseUIProvider implements IPublic {
    /**
     * 初始化 UI 模块服务
     */
    public static void initService() {

        // 注册 BaseUIProvider 服务
        ServiceManager.getInstance().register(IBaseUIProviderService.class, new BaseUIProviderService());

        // 设置模块数据
        ModuleAnalysis.setGlobalParams(new HashMap<String, Object>() {{
            // The double-brace map is an anonymous HashMap subclass holding this single entry.
            put("uiCore_VersionName", "1.0.39");
        }});
    }
}
