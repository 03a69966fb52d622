/*
 * Resolves resource IDs by name and type at runtime through Resources.getIdentifier, searching the
 * registered package names in order and yielding 0 when none matches. init must run before any
 * nested class is first used, because each nested class does its lookups in its static
 * initialization, top to bottom, and those lookups read appContext and packageNames. An exception
 * there fails the class initializer, and the class stays unusable for the rest of the process. IDs
 * are captured once per class load and are not refreshed. Some static blocks perform lookups and
 * discard the result.
 */
package com.zenteno.sdk.union.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * 根据名称获取资源ID<br>
 * 在已登记的包名中依次查找资源，返回第一个找到的ID，找不到时返回0。<br>
 * 内部类中只调用、不保存结果的查找，仅做一次资源查找。
 */

//类名和内部类首字母大写，静态/非静态字段名首字母小写
public final class ResourceIds {

    //应用程序自身的上下文
    private static Context appContext;
    //包含了所有的可用的包名，若从包列表中发现索引第一个，就优先返回；
    private static ArrayList<String> packageNames;

    /**
     * Returns the first nonzero ID in package order; with an empty package list, or no match in
     * any package, it returns 0.
     */
    private static int findResourceId(String name, String type){
        int retId = 0;
        for (String packageName: packageNames){
            retId = appContext.getResources().getIdentifier(name, type, packageName);
            if (retId != 0){
                return retId;
            }
        }
        return retId;
    }

    /**
     * Keeps the application context rather than the caller's. The package list is created only on
     * the first call, so later calls replace appContext but add no packages.
     */
    public static void init(Context context){
        appContext = context.getApplicationContext();
        if (packageNames == null) {
            packageNames = new ArrayList<>();
            packageNames.add(context.getPackageName());
        }
    }

    /**
     * Class initialization, and so this lookup, happens on first access to loadingAnim.
     */
    public final static class AnimIds { //类名首字母大写，变量名首字母小写
        public static int loadingAnim = findResourceId("yy_loading", "anim");
    }

    /**
     * Static blocks and field initializers run together in source order; the bare calls look a
     * name up and keep nothing.
     */
    public final static class ColorIds {
        static {
            findResourceId("yy_color_00C0FF", "color");
            findResourceId("yy_color_333333", "color");
        }

        public static int grayColor = findResourceId("yy_color_666666", "color");

        static {
            findResourceId("yy_color_DDDDDD", "color");
        }

        public static int yellowColor = findResourceId("yy_color_FDBD00", "color");
        public static int orangeColor = findResourceId("yy_color_FF8500", "color");
        public static int lightOrangeColor = findResourceId("yy_color_FF8B01", "color");

        static {
            findResourceId("yy_color_transparent", "color");
        }

        public static int whiteColor = findResourceId("yy_color_white", "color");

        static {
            findResourceId("yy_common_black", "color");
            findResourceId("yy_title_color", "color");
        }
    }

    /**
     * Each field holds a layout ID, or 0 when the layout is missing from every registered package.
     */
    public final static class LayoutIds {
        public static int debugPayLayout = findResourceId("yy_activity_debug_pay", "layout");
        public static int commonDialogLayout = findResourceId("yy_common_dialog", "layout");
        public static int commonDialogTextLayout = findResourceId("yy_common_dialog_text", "layout");

        static {
            findResourceId("yy_common_title_bar", "layout");
        }

        public static int debugLoginLayout = findResourceId("yy_dialog_debug_login", "layout");
        public static int debugRegisterLayout = findResourceId("yy_dialog_debug_register", "layout");
        public static int paySelectLayout = findResourceId("yy_dialog_pay_select", "layout");
        public static int fragmentContainerBaseLayout = findResourceId("yy_fragment_container_base", "layout");
        public static int fragmentPrivacyContainerLayout = findResourceId("yy_fragment_privacy_container", "layout");
        public static int fragmentWebLayout = findResourceId("yy_fragment_web", "layout");
        public static int titleBarContainerLayout = findResourceId("yy_layout_title_bar_container", "layout");

        static {
            findResourceId("yy_view_load_empty", "layout");
            findResourceId("yy_view_load_error", "layout");
        }

        public static int loadingLayout = findResourceId("yy_view_loading", "layout");
    }

    /**
     * View IDs to pass to findViewById; a value of 0 means the name was not found.
     */
    public final static class ViewIds {
        public static int payButton = findResourceId("yy_btn_pay", "id");

        static {
            findResourceId("yy_btn_tips", "id");
        }

        public static int commonDialogBottomBar = findResourceId("yy_common_dialog_bottom_bar", "id");
        public static int commonDialogCancelButton = findResourceId("yy_common_dialog_btn_cancel", "id");
        public static int commonDialogBtnDivider = findResourceId("yy_common_dialog_btn_divider", "id");
        public static int commonDialogOkButton = findResourceId("yy_common_dialog_btn_ok", "id");
        public static int commonDialogContent = findResourceId("yy_common_dialog_content", "id");
        public static int commonDialogTitleBar = findResourceId("yy_common_dialog_title_bar", "id");
        public static int commonDialogTitleText = findResourceId("yy_common_dialog_title_text", "id");

        static {
            findResourceId("yy_common_title_bar", "id");
        }

        public static int passwordInput = findResourceId("yy_et_password", "id");
        public static int usernameInput = findResourceId("yy_et_username", "id");
        public static int fragmentContainer = findResourceId("yy_fragment_container", "id");

        public static int backIcon = findResourceId("yy_iv_back", "id");

        static {
            findResourceId("yy_iv_empty_icon", "id");
        }

        public static int layerBackImage = findResourceId("yy_layer_back_image", "id");
        public static int layerTitleText = findResourceId("yy_layer_title_text", "id");

        static {
            findResourceId("yy_layout_service", "id");
            findResourceId("yy_ll_bottom", "id");
            findResourceId("yy_pb_loading", "id");
        }

        public static int progress = findResourceId("yy_progress", "id");

        public static int rlContent = findResourceId("yy_rl_content", "id");
        public static int agreeText = findResourceId("yy_tv_agree", "id");
        public static int alipayText = findResourceId("yy_tv_alipay", "id");

        static {
            findResourceId("yy_tv_contact", "id");
        }

        public static int contentText = findResourceId("yy_tv_content", "id");
        public static int dialogMessageText = findResourceId("yy_tv_dialog_message", "id");
        public static int disagreeText = findResourceId("yy_tv_disagree", "id");

        static {
            findResourceId("yy_tv_empty_tips", "id");
        }

        public static int gotoLoginText = findResourceId("yy_tv_goto_login", "id");
        public static int gotoRegisterText = findResourceId("yy_tv_goto_register", "id");
        public static int payIntroText = findResourceId("yy_tv_pay_intro", "id");
        public static int payMoneyText = findResourceId("yy_tv_pay_money", "id");
        public static int tipsText = findResourceId("yy_tv_tips", "id");
        public static int titleText = findResourceId("yy_tv_title", "id");
        public static int useTestAccountText = findResourceId("yy_tv_use_test_account", "id");
        public static int wechatText = findResourceId("yy_tv_wechat", "id");
        public static int statusBarView = findResourceId("yy_v_status_bar", "id");
        public static int webView = findResourceId("yy_webView", "id");
    }

    /**
     * Only dialogStyle keeps its result; the other style lookups are discarded.
     */
    public final static class StyleIds {
        static {
            findResourceId("YySDKUnion", "style");
        }

        public static int dialogStyle = findResourceId("YySDKUnionDialog", "style");

        static {
            findResourceId("YySDKUnion.Divider", "style");
            findResourceId("YySDKUnion.Divider.Horizontal", "style");
            findResourceId("YySDKUnion.Divider.Vertical", "style");
            findResourceId("YySDKUnion.Permission", "style");
            findResourceId("YySDKUnion.TranslucentStatus", "style");
        }
    }
}
