/*
 * Wraps PayResultDialog in a dialog fragment that opens a given URL. It cannot be closed by
 * touching outside, and showing it replaces any fragment already registered under the same tag.
 */
package com.zenteno.sdk.union.ui2;

import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;

import com.zenteno.sdk.union.ui.BaseDialogFragment;
import com.zenteno.sdk.union.ui.BaseFragment;

public class WebDialog extends BaseDialogFragment {

    public static WebDialog newInstance(String webUrl) {
        WebDialog webFragment = new WebDialog();
        Bundle args = new Bundle();
        args.putString("EXTRA_WEB_URL", webUrl);
        webFragment.setArguments(args);
        return webFragment;
    }

    @Override
    protected BaseFragment createChildFragment() {
        // Passes its own arguments, including the URL under "EXTRA_WEB_URL", straight to the
        // child.
        return PayResultDialog.newInstance(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Removes a previous fragment with this tag first. The commit allows state loss, so it
        // does not throw after the activity's state is saved.
        if(fragmentManager != null && fragmentManager.findFragmentByTag(tag) != null) {
            fragmentManager.beginTransaction().remove(fragmentManager.findFragmentByTag(tag)).commitAllowingStateLoss();
        }
        super.show(fragmentManager, tag);
    }
}
