package com.zenteno.sdk.union.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;
import com.zenteno.sdk.union.dialog.InnerLoginDialog;
import com.zenteno.sdk.union.dialog.InnerPayActivity;
import com.zenteno.sdk.union.util.ToastUtils;

/**
 * SDK插件-Debug: PluginsManager's fallback when no channel plugin is configured. It logs in and
 * pays through the SDK's own debug screens against the SDK server.
 */
public class DebugPlugin extends AbsSDKPlugin {

    public DebugPlugin(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity) {
        new InnerLoginDialog(activity, this).show();
    }

    @Override
    public void logout(Activity activity) {
        // The listener gets null for the logout, and its getter is called a second time for the
        // call itself.
        if (getOnSdkLogoutListener() != null) {
            getOnSdkLogoutListener().onLogout(null);
        }
    }

    /**
     * InnerPayActivity reads the PayInfo from the extra "payParams".
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        Intent intent = new Intent(activity, InnerPayActivity.class);
        // InnerPayActivity looks for this exact key.
        intent.putExtra("payParams", payInfo);
        activity.startActivity(intent);
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        ToastUtils.showShortToast("角色上报：roleInfo->" + roleInfo);
    }

    @Override
    public boolean isDeleteAccountSupport(Activity activity) {
        // Always true, so the account-delete path can be exercised in debug builds.
        return true;
    }

    @Override
    public void deleteAccount(Activity activity) {
        if (getOnAccountDeleteListener() != null) {
            // Reports success at once, passing null and making no server call.
            getOnAccountDeleteListener().onSuccess(null);
        }
    }
}
