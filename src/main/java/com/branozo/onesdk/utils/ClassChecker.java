package com.branozo.onesdk.utils;

/**
 * Tells whether a channel SDK's class is on the class path. The three names are used by different callers.
 */
public class ClassChecker {

    public static boolean classExists(String className) {
        try {
            Class.forName(className, false, ClassChecker.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static boolean isClassPresent(String className) {
        return classExists(className);
    }

    public static boolean isClassAvailable(String className) {
        return classExists(className);
    }
}
