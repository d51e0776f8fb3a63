// Stands in for the StartApp SDK's reflection helper: reads and writes fields by name, private or inherited.
package com.startapp.android.publish.util;

import android.util.Log;

import java.lang.reflect.Field;

public class FieldUtils {

    public static boolean isFieldTrue(Object target, String name) {
        try {
            Field field = find(target.getClass(), name);
            return field != null && Boolean.TRUE.equals(field.get(target));
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public static void setField(Object target, String name, Object value) {
        try {
            Field field = find(target.getClass(), name);
            if (field != null) {
                field.set(target, value);
            }
        } catch (IllegalAccessException e) {
            Logger.log("FieldUtils", Log.WARN, "cannot set " + name + ": " + e);
        }
    }

    private static Field find(Class<?> type, String name) {
        for (; type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
