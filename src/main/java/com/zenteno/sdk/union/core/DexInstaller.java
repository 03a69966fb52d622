package com.zenteno.sdk.union.core;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Adds dex files to an app class loader, so classes in them can be loaded by name. Uses the
 * platform's DexPathList.addDexPath (Android 8.0 and later).
 */
public class DexInstaller {
    public static void install(ClassLoader loader, File optimizedDir, List<File> dexFiles) throws Exception {
        // pathList is declared on a superclass of the app loader, so the search walks up the
        // hierarchy.
        Field pathListField = findField(loader.getClass(), "pathList");
        pathListField.setAccessible(true);
        Object pathList = pathListField.get(loader);
        // Before Android 8.0 this method is absent and NoSuchMethodException is thrown.
        Method addDexPath = pathList.getClass().getDeclaredMethod("addDexPath", String.class, File.class);
        addDexPath.setAccessible(true);
        for (File dex : dexFiles) {
            // Files are added one at a time in list order. A failure part-way leaves the earlier
            // ones added.
            addDexPath.invoke(pathList, dex.getAbsolutePath(), optimizedDir);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignore) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
