package com.ixvizo.questionfeedback.common;

import android.content.Context;

import com.ixvizo.questionfeedback.utils.AppUtils;
import com.renvinix.znlib.common.ApiConstants;

/**
 * Limits of the feedback form and the addresses of the feedback service.
 */
public class Constants {
    public static final int NUM8 = 8;
    public static final int NUM500 = 500;
    public static final int NUMMAX = 100;
    public static final String ANDROID = "Android";
    public static final String HARMONY = "HarmonyOS";
    /** Suffix of the uploaded archive of logs and pictures (after the date). */
    public static final String LOGIMAGEFILENAME = "_logimage.zip";

    private static String base(Context context) {
        return AppUtils.isReleaseEnv(context) ? ApiConstants.URL_BASE_PRODUCT : ApiConstants.URL_BASE_QA;
    }

    /** Question categories and jobs (GET, lang). */
    public static String getDataUrl(Context context) {
        return base(context) + "user/app/service/feedback/question/data";
    }

    /** Sends one question with the archive (multipart POST). */
    public static String getUpdatequestioUrl(Context context) {
        return base(context) + "user/app/service/feedback/question/add";
    }
}
