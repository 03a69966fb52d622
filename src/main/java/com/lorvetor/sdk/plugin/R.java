package com.lorvetor.sdk.plugin;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int black = 0x7F010000;
        public static final int purple_200 = 0x7F010001;
        public static final int purple_500 = 0x7F010002;
        public static final int purple_700 = 0x7F010003;
        public static final int teal_200 = 0x7F010004;
        public static final int teal_700 = 0x7F010005;
        public static final int white = 0x7F010006;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_launcher = 0x7F020000;
    }

    public static final class id {

        private id() {
        }

        public static final int xw_btn_confirm = 0x7F030000;
        public static final int xw_layout_content = 0x7F030001;
        public static final int xw_tv_content = 0x7F030002;
        public static final int xw_tv_title = 0x7F030003;
    }

    public static final class layout {

        private layout() {
        }

        public static final int xw_plugin_dialog_message_container = 0x7F040000;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 0x7F050000;
    }

    public static final class style {

        private style() {
        }

        public static final int Theme_XwSDK_Plugin_ZenteNoUnion_AS = 0x7F060000;
    }
}
