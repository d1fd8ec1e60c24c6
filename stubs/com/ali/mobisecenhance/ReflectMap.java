/*
 * Stand-in for the maker's security helper of the same name, which maps class names it has
 * obfuscated back to readable ones. Classes here keep their names, so the simple name is enough.
 */
package com.ali.mobisecenhance;

public final class ReflectMap {

    private ReflectMap() {
    }

    public static String getSimpleName(Class<?> clazz) {
        return clazz.getSimpleName();
    }
}
