/*
 * Stand-in for the camera cloud SDK (not served by any registry), written from this app's callers:
 * the screen sizes and sound setting the live view keeps while the app runs.
 */
package com.videogo.util;

public class LocalInfo {

    private static LocalInfo instance;

    private int screenWidth;
    private int screenHeight;
    private int navigationBarHeight;
    private boolean soundOpen = true;

    private LocalInfo() {
    }

    public static synchronized LocalInfo getInstance() {
        if (instance == null) instance = new LocalInfo();
        return instance;
    }

    public void setScreenWidthHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public boolean isSoundOpen() {
        return soundOpen;
    }

    public void setSoundOpen(boolean open) {
        soundOpen = open;
    }
}
