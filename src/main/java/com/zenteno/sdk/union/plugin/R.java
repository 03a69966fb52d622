package com.zenteno.sdk.union.plugin;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f010000;
        public static final int purple_200 = 0x7f010001;
        public static final int purple_500 = 0x7f010002;
        public static final int purple_700 = 0x7f010003;
        public static final int teal_200 = 0x7f010004;
        public static final int teal_700 = 0x7f010005;
        public static final int white = 0x7f010006;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_loading_view = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int sdk_init_loading = 0x7f020002;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_icon = 0x7f030000;
        public static final int ll_content = 0x7f030001;
        public static final int tv_text = 0x7f030002;

        private id() {
        }
    }

    public static final class layout {
        public static final int loading_view = 0x7f040000;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f050000;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_YySDK_Plugin_JiuYou_AS = 0x7f060000;

        private style() {
        }
    }

    public static final class xml {
        public static final int sdk_file_paths = 0x7f070000;

        private xml() {
        }
    }
}
