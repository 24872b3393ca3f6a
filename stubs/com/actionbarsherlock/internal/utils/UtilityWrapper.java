// Stand-in for ActionBarSherlock's com.actionbarsherlock.internal.utils.UtilityWrapper
// (not in the served 4.4.0 jar): the two reflection helpers DigitsEditText calls.
package com.actionbarsherlock.internal.utils;

import java.lang.reflect.Method;

public final class UtilityWrapper {

    private UtilityWrapper() {
    }

    /** The first method named so with these parameters declared by cls or a superclass, or null. */
    public static Method safelyGetSuperclassMethod(Class<?> cls, String name, Class<?>... params) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, params);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | RuntimeException e) {
                // look further up
            }
        }
        return null;
    }

    /** Invokes the method; null when it is null or the call fails. */
    public static Object safelyInvokeMethod(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            return null;
        }
    }
}
