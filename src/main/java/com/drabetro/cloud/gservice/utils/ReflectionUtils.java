package com.drabetro.cloud.gservice.utils;

import java.lang.reflect.Field;

public class ReflectionUtils {
    /** The value of the named field of the object, declared in its class or a superclass. */
    public static Object getFieldValue(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // The search walks up to Object. The nearest class declaring the name wins, so a subclass
        // field hides a superclass field of the same name.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // This lets private and protected fields be read.
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
