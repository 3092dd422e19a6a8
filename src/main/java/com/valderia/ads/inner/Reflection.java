package com.valderia.ads.inner;

import java.lang.reflect.Constructor;

/**
 * Creates the mediation configurations and ad adapters that AdClassMapping names.
 */
public class Reflection {

    /**
     * Loads className, checks that it is a superclass type, and calls its no-argument constructor
     * (even a non-public one). Throws when the name is blank, the class is absent or of another type.
     */
    public static <T> T instantiateClassWithEmptyConstructor(String className, Class<? extends T> superclass) throws Exception {
        if (className == null || className.trim().isEmpty()) {
            throw new ClassNotFoundException("no class name for " + superclass.getName());
        }
        Class<? extends T> clazz = Class.forName(className).asSubclass(superclass);
        Constructor<? extends T> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
