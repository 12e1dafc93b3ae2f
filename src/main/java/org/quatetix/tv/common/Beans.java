/*
 * Reflection helpers for reading and writing bean members with type checks. The field and method
 * forms of setValue first ask isSafeValue whether the value fits the target type, treating boxed
 * values as fitting their primitive types. They then force accessibility and assign, and
 * exceptions are logged and reported as false or null instead of propagating.
 */
package org.quatetix.tv.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Beans {
    private final static String TAG = "【Beans】";

    public static String name(Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName();
    }

    public static <T> T as(Object bean, Class<T> clazz) {
        if (bean != null && clazz != null) {
            // Returns bean only when it is an instance of clazz or a subtype; a mismatch gives
            // null rather than a ClassCastException.
            return clazz.isAssignableFrom(bean.getClass()) ? (T) bean : null;
        }
        return null;
    }

    public static <T> T newInstance(Class<T> clazz) {
        T t = null;
        try {
            if (clazz != null) {
                // Class.newInstance needs an accessible no-argument constructor; any failure is
                // logged and null is returned.
                t = clazz.newInstance();
            }
        } catch (Throwable ex) {
            Logs.error(ex, TAG, "newInstance");
        }
        return t;
    }

    /**
     * 设置字段的值
     */
    public static boolean setValue(Field field, Object target, Object value) {
        try {
            // A value of the wrong type, or null for a primitive field, is refused here and the
            // method returns false without touching the field.
            if (isSafeValue(value, field.getType())) {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                field.set(target, value);
                return true;
            }
        } catch (Exception e) {
            Logs.error(e, TAG, "setValue");
        }
        return false;
    }

    /**
     * 设置字段的值
     */
    public static boolean setValue(Method method, Object target, Object value) {
        try {
            // Only methods with exactly one parameter qualify, so setter-style methods work while
            // zero- or multi-argument methods return false.
            if (method.getParameterTypes().length == 1 && isSafeValue(value, method.getParameterTypes()[0])) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(target, value);
                return true;
            }
        } catch (Exception e) {
            Logs.error(e, TAG, "setValue(Method,Object,Object)");
        }
        return false;
    }

    /**
     * 获取属性的值
     */
    public static <V> V getValue(Field field, Object bean) {
        try {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // A null bean gives null, so static fields are never read through this path.
            if (bean != null) {
                return (V)field.get(bean);
            }
        } catch (Exception e) {
            Logs.error(e, TAG, "getValue(Field,Object)");
        }
        return null;
    }

    /**
     * 判断值的类型是否安全
     */
    public static boolean isSafeValue(Object value, Class<?> clazz) {
        if (value == null) {
            // 非原生数据允许为null
            return !clazz.isPrimitive();
        } else {
            Class<?> c = value.getClass();
            // Example: for clazz int.class and value Integer 5, int.class is not assignable from
            // Integer.class, so the primitive branch below matches Integer.class and returns true.
            if (clazz.isAssignableFrom(c)) {
                return true;
            } else if (clazz.isPrimitive()) {
                // 进行原生数据类型判断
                if (clazz == Boolean.TYPE) { // boolean
                    return c == Boolean.TYPE || c == Boolean.class;
                } else if (clazz == Byte.TYPE) { // byte
                    return c == Byte.TYPE || c == Byte.class;
                } else if (clazz == Character.TYPE) { // char
                    return c == Character.TYPE || c == Character.class;
                } else if (clazz == Short.TYPE) { // short
                    return c == Short.TYPE || c == Short.class;
                } else if (clazz == Integer.TYPE) { // int
                    return c == Integer.TYPE || c == Integer.class;
                } else if (clazz == Long.TYPE) { // long
                    return c == Long.TYPE || c == Long.class;
                } else if (clazz == Float.TYPE) { // float
                    return c == Float.TYPE || c == Float.class;
                } else if (clazz == Double.TYPE) { // double
                    return c == Double.TYPE || c == Double.class;
                }
            }
        }
        // Reached when clazz is a reference type that the value's class does not extend or
        // implement, e.g. a String value for a List parameter.
        return false;
    }

    public static <T> T convert(Class<T> clazz, Object bean) {
        if (clazz.isPrimitive()) {
            if (bean instanceof String) {
            } else {
                return null;
            }
        } else {
            if (bean == null) {
                return null;
            } else {
                // Reference types pass through unchanged only when bean is already an instance of
                // clazz; no conversion is attempted.
                return clazz.isAssignableFrom(bean.getClass()) ? (T) bean : null;
            }
        }
        return null;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
