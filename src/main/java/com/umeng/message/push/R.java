package com.umeng.message.push;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f0a0061;
    }

    public static final class layout {
        public static final int upush_bar_image_notification = 0x7f040166;
        public static final int upush_notification_banner = 0x7f040167;
    }

    public static final class id {
        public static final int notification_bar_image = 0x7f0f04f7;
        public static final int u_push_notification_banner_image = 0x7f0f04e9;
        public static final int u_push_notification_content = 0x7f0f04e8;
        public static final int u_push_notification_icon = 0x7f0f04e6;
        public static final int u_push_notification_title = 0x7f0f04e7;
        public static final int u_push_notification_top = 0x7f0f04e5;
    }
}
