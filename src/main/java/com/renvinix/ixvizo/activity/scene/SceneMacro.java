/*
 * Holds the default scene icon name as a mutable static string.
 */
package com.renvinix.ixvizo.activity.scene;

public class SceneMacro {

    public static String defaultImg = "scene_icon_default";
}
