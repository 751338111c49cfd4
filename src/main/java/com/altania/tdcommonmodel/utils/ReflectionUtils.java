/*
 * Wraps java.lang.reflect lookups: finding a class by name, fetching a declared method and making
 * it accessible, and invoking it with failures turned into a logged null. findMethod's result is
 * meant to be handed to invokeMethod.
 */
package com.altania.tdcommonmodel.utils;

import com.altania.tdcommonmodel.log.LocalLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 功能描述: 反射工具
 **/
public class ReflectionUtils {
    private static final String TAG = "ReflectionUtils";

    private ReflectionUtils() {
    }

    public static Class<?> findClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method findMethod(Class<?> cls, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        // getDeclaredMethod searches only this class, not its superclasses, and matches parameter
        // types exactly; setAccessible lets private methods be called.
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    /**
     * 功能描述:调用方法, 失败时返回null
     *
     * @param method 方法
     * @param target 对象, 静态方法为null
     * @param args 参数
     * @return 返回值
     */
    public static Object invokeMethod(Method method, Object target, Object... args) {
        try {
            // A null result is ambiguous: it can mean failure, a method that returned null, or a
            // void method.
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            LocalLog.e(TAG, "invokeMethod " + method.getName() + " ex=" + e);
            return null;
        }
    }
}
