/*
 * isHaveClass loads without initializing, so a probe runs no static code, and catching Throwable
 * makes linkage errors count as absent. create needs a no-argument constructor and passes its
 * exceptions on.
 */
package com.belnevex.mtsdk.core.base;

/**
 * Reflection helpers for optional plug-ins.
 */
public class ObjFactory {

    public static boolean isHaveClass(String className) {
        try {
            Class.forName(className, false, ObjFactory.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static Object create(Class<?> clazz) throws Exception {
        return clazz.getDeclaredConstructor().newInstance();
    }
}
