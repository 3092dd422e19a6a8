/*
 * Keeps a static map from an interface type to its implementing instance, so modules can find each
 * other's services by Class. register replaces any earlier entry for the same class. getService
 * logs an error and returns null when nothing is registered.
 */
package com.valderia.core.service;

import com.IPublic;
import com.valderia.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 服务管理器，管理模块间服务引用
 */
public class ServiceManager implements IPublic {
    private static final String TAG = "ServiceManager";

    /**
     * Static, so clear and unregister affect every holder of the singleton, and entries outlive
     * any one instance.
     */
    private static final Map<Class<?>, Object> services = new HashMap<>();

    private static ServiceManager instance;

    private ServiceManager() {
        // do nothing
    }

    /**
     * Lazy creation; the instance holds no state of its own because services is static.
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public void clear() {
        services.clear();
    }

    public boolean isRegistered(Class<?> clazz) {
        return services.containsKey(clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        T result = null;

        if (isRegistered(clazz)) {
            result = (T) services.get(clazz);
        } else {
            LogUtil.e(TAG, "Service not registered: " + clazz.getName());
        }

        return result;
    }

    /**
     * The Class<T> key ties the instance to T at compile time, and that is what lets the unchecked
     * cast in getService hold.
     */
    public <T> void register(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public void unregister(Class<?> clazz) {
        services.remove(clazz);
    }
}
