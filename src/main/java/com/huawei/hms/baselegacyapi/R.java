package com.huawei.hms.baselegacyapi;

/**
 * Class R
 */
public final class R {
    private R() {
    }

    /**
     * Class R.color
     */
    public static final class color {
        public static final int emui_color_gray_1 = 0x7f060068;

        public static final int emui_color_gray_10 = 0x7f060069;

        public static final int emui_color_gray_7 = 0x7f06006a;

        private color() {
        }
    }

    /**
     * Class R.id
     */
    public static final class id {
        public static final int enable_service_text = 0x7f0900de;

        private id() {
        }
    }

    /**
     * Class R.layout
     */
    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c0020;

        private layout() {
        }
    }

    /**
     * Class R.string
     */
    public static final class string {
        public static final int hms_apk_not_installed_hints = 0x7f1200a3;

        public static final int hms_bindfaildlg_message = 0x7f1200a4;

        public static final int hms_bindfaildlg_title = 0x7f1200a5;

        public static final int hms_confirm = 0x7f1200a6;

        public static final int hms_is_spoof = 0x7f1200a7;

        public static final int hms_spoof_hints = 0x7f1200a9;

        private string() {
        }
    }

    /**
     * Class R.style
     */
    public static final class style {
        public static final int Base_Translucent = 0x7f130127;

        private style() {
        }
    }
}
