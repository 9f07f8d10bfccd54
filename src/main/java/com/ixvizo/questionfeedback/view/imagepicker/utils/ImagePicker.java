/*
 * Collects picker options as extras in a private Intent and starts ImagePickerActivity with a copy
 * of it; the activity reads the same extras back through the static getters, which supply the
 * defaults. The setters return this so they chain, and since start copies config, one configured
 * instance can start the picker more than once.
 */
package com.ixvizo.questionfeedback.view.imagepicker.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixvizo.questionfeedback.view.imagepicker.ImagePickerActivity;

import java.util.ArrayList;

/**
 * Sets up and starts the picture picker; the picked paths come back in onActivityResult as the
 * String list extra "selectItems".
 */
public class ImagePicker {
    /**
     * Used in both directions: the preselected paths going in and the picked paths coming back.
     */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";
    static final String TITLE = "title";
    static final String SHOW_CAMERA = "showCamera";
    static final String SHOW_IMAGE = "showImage";
    static final String SHOW_VIDEO = "showVideo";
    static final String FILTER_GIF = "filterGif";
    static final String MAX_COUNT = "maxCount";
    static final String SINGLE_TYPE = "singleType";

    /**
     * Holds only extras; start copies it and sets the target class on the copy.
     */
    private final Intent config = new Intent();

    public static ImagePicker getInstance() {
        return new ImagePicker();
    }

    public ImagePicker setTitle(String title) {
        config.putExtra(TITLE, title);
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        config.putExtra(SHOW_CAMERA, show);
        return this;
    }

    public ImagePicker showImage(boolean show) {
        config.putExtra(SHOW_IMAGE, show);
        return this;
    }

    public ImagePicker showVideo(boolean show) {
        config.putExtra(SHOW_VIDEO, show);
        return this;
    }

    public ImagePicker filterGif(boolean filter) {
        config.putExtra(FILTER_GIF, filter);
        return this;
    }

    public ImagePicker setMaxCount(int max) {
        config.putExtra(MAX_COUNT, max);
        return this;
    }

    /** true: pictures and videos are not picked together. */
    public ImagePicker setSingleType(boolean single) {
        config.putExtra(SINGLE_TYPE, single);
        return this;
    }

    public ImagePicker setImagePaths(ArrayList<String> paths) {
        config.putStringArrayListExtra(EXTRA_SELECT_IMAGES, paths);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(config).setClass(activity, ImagePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Has no default: without setTitle this returns null.
     */
    public static String title(Intent i) {
        return i.getStringExtra(TITLE);
    }

    /**
     * When an extra is absent these getters fall back to defaults: camera row and images shown,
     * videos hidden, GIFs kept, and at most one item.
     */
    public static boolean showCamera(Intent i) {
        return i.getBooleanExtra(SHOW_CAMERA, true);
    }

    public static boolean showImage(Intent i) {
        return i.getBooleanExtra(SHOW_IMAGE, true);
    }

    public static boolean showVideo(Intent i) {
        return i.getBooleanExtra(SHOW_VIDEO, false);
    }

    public static boolean filterGif(Intent i) {
        return i.getBooleanExtra(FILTER_GIF, false);
    }

    public static int maxCount(Intent i) {
        return i.getIntExtra(MAX_COUNT, 1);
    }

    public static boolean singleType(Intent i) {
        return i.getBooleanExtra(SINGLE_TYPE, false);
    }
}
