/*
 * Finds resource ids by reflection on generated R inner classes. It either searches two fixed
 * packages in order or reads a field of a class the caller passes. Failures are printed and
 * reported as -1.
 */
package com.ui.helper;

import java.lang.reflect.Field;

public class IdentifierUtil {

    /**
     * 从工程和合作工程的R文件中获取资源文件变量值
     * @param variableName 资源变量名
     * @param className 块名
     * @return 资源id，找不到时返回-1
     */
    public static int getResId(String variableName, String className) {
        // 依次从两个工程的R文件中查找
        String[] packs = new String[]{"com.talritra.ixvizo", "com.ui.commonui"};
        for (int i = 0; i < packs.length; i++) {
            try {
                // For className "string" this loads <package>.R$string; if the class is missing,
                // the loop moves on to the next package.
                Class<?> rClass = Class.forName(packs[i] + ".R$" + className);
                try {
                    Field field = rClass.getDeclaredField(variableName);
                    // For a static field the object given to getInt is ignored. A missing or
                    // unreadable field is printed, and the search goes on to the next package.
                    return field.getInt(field);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    public static int getResId(String variableName, Class<?> c) {
        int resId = -1;
        try {
            Field field = c.getDeclaredField(variableName);
            resId = field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
}
