/*
 * Hosts SDK pages inside a retained dialog fragment: onCreateDialog builds a GuardedDialog sized
 * to the screen, onCreateView inflates a container layout on a white rounded background, and
 * onViewCreated places the first page from createChildFragment into that container. Child pages
 * that attach are collected in a list, which onDestroy empties. The canDismiss flag is set from
 * isDismissable at construction and is shared by the dialog's show guard and by onDismiss;
 * forceDismiss sets it so that a dismissal goes through. Back key releases are decided by the page
 * on top of PageStack. show re-shows the existing dialog when this instance is already added under
 * the tag, and otherwise adds the fragment after resetting DialogFragment's dismissal state by
 * reflection.
 */
package com.zenteno.sdk.union.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenteno.sdk.union.stack.PageStack;
import com.zenteno.sdk.union.fragment.Page;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.DrawableUtils;
import com.zenteno.sdk.union.util.ResourceIds;

import java.lang.reflect.Field;
import java.util.LinkedList;

import yy.android.support.annotation.NonNull;
import yy.android.support.annotation.Nullable;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Pages attached through the child fragment manager, in attach order; getChildFragments hands
     * out this same list, not a copy.
     */
    private final LinkedList<Page> attachedFragments = new LinkedList<Page>();

    /**
     * When false, the dialog's show guard lets only the first show through and onDismiss skips the
     * framework dismissal, so the fragment stays added; within this class only forceDismiss turns
     * it on after construction.
     */
    private boolean canDismiss;

    /**
     * Set in onViewCreated; stays null when createChildFragment returns null or a child already
     * occupies the container.
     */
    BaseFragment childFragment;

    public BaseDialogFragment() {
        super();
        // isDismissable runs from the constructor, so a subclass override runs before that
        // subclass's own fields are initialized and must not depend on them.
        canDismiss = isDismissable();
    }

    /**
     * Hook for the page placed in the container; the default null means onViewCreated adds
     * nothing.
     */
    protected BaseFragment createChildFragment() {
        return null;
    }

    protected int getContainerId() {
        return ResourceIds.ViewIds.fragmentContainer;
    }

    public LinkedList<Page> getChildFragments() {
        return attachedFragments;
    }

    protected int getLayoutId() {
        return ResourceIds.LayoutIds.fragmentContainerBaseLayout;
    }

    protected boolean isPortrait() {
        // Reads the system resources' configuration rather than the activity's; isPortraitContext
        // falls back to this when it gets no context.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Used by show when this instance is already added; showNow bypasses the canShow guard, so a
     * dialog that is not dismissable can still be re-shown this way.
     */
    void showDialog() {
        if (getDialog() instanceof GuardedDialog) {
            ((GuardedDialog) getDialog()).showNow();
            return;
        }

        // A dialog that is not a GuardedDialog gets a plain show; with no dialog yet, nothing
        // happens.
        if (getDialog() != null)
            getDialog().show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // A retained child attaches again after a configuration change; it is listed once.
        if (childFragment instanceof Page && !attachedFragments.contains(childFragment))
            attachedFragments.add((Page) childFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the child list, canDismiss and the child page across
        // configuration changes; onDestroyView depends on this to detach the old dialog's dismiss
        // message.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The anonymous dialog's canShow reads canDismiss each time, so a later forceDismiss
        // changes how later shows behave.
        Dialog dialog = new GuardedDialog(getActivity(), getTheme()) {
            @Override
            protected boolean canShow() {
                return canDismiss;
            }

            @Override
            public void setContentView(View view) {
                final Window window = getWindow();
                // requestFeature must run before content is added, which is why it sits here ahead
                // of super.setContentView.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                // The dialog window becomes full screen only when the host activity's window
                // already has FLAG_FULLSCREEN set.
                if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                super.setContentView(view);

                // The default isCustomSized returns false; a subclass returning true keeps the
                // window size and gravity from the theme.
                final boolean dialogCustomWidth = isCustomSized(this);
                if (dialogCustomWidth == false) {
                    // Portrait fills the screen; landscape docks at the end with 56% of the width.

                    final WindowManager.LayoutParams attribs = window
                            .getAttributes();
                    DisplayMetrics displayMetrics = getContext().getResources()
                            .getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;

                    // Example: a 1080x1920 display is portrait and fills the screen; 1920x1080
                    // gives width (int)(1920 * .56) = 1075 px at full height with END gravity. A
                    // square display takes the landscape branch.
                    if (width < height) {
                        attribs.width = WindowManager.LayoutParams.MATCH_PARENT;
                        attribs.height = WindowManager.LayoutParams.MATCH_PARENT;
                        attribs.gravity = Gravity.CENTER;
                    } else {
                        attribs.width = (int) (width * .56);
                        attribs.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        attribs.gravity = Gravity.END;
                    }

                    window.setAttributes(attribs);
                }
                // Dim and window background are cleared on both paths, custom-sized or not, so
                // only the rounded view background from onCreateView shows.
                window.setDimAmount(0);
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        };

        // Dealing with back key presses when dialog is shown.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the release so the dialog's own back handling does not
                // run; ACTION_DOWN and other keys return false and pass through.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    boolean handled = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // With an empty PageStack, or a top page whose isBackAllowed is false,
                        // back is not consumed and the dialog handles it as usual.
                        Page page = PageStack.getInstance().peek();
                        if (page != null) {
                            handled = page.isBackAllowed();
                        }
                    }
                    return handled;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        // Corner radius of 10 dp, converted with the application context rather than the view's.
        int roundValue = DeviceUtils.dipToPx(SdkGlobals.getAppContext(), 10.0F);
        float[] roundRadius;
        // Portrait puts the radius on the first four values and landscape on the first two and
        // last two; the orientation comes from the view's context, while the window layout in
        // onCreateDialog compares raw display width and height.
        if (isPortraitContext(view.getContext())) {
            roundRadius = new float[]{roundValue, roundValue, roundValue,
                    roundValue, 0, 0, 0, 0};
        } else {
            roundRadius = new float[]{roundValue, roundValue, 0, 0, 0, 0,
                    roundValue, roundValue};
        }

        view.setBackground(DrawableUtils.createRoundedDrawable(getResources().getColor(ResourceIds.ColorIds.whiteColor), roundRadius));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Because the instance is retained, this runs only when the fragment is really destroyed,
        // not on rotation.
        attachedFragments.clear();
    }

    @Override
    public void onDestroyView() {
        // The retained fragment outlives its old dialog, whose dismiss message would otherwise
        // remove it once the activity has been recreated.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Skipping the framework dismissal keeps the fragment added, so a later show finds it
        // under its tag and re-shows the dialog through showDialog.
        if (canDismiss) {
            super.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A child is only added when the layout contains the container view and holds no child
        // yet (one restored after a configuration change stays). Overrides of getLayoutId without
        // it get no child.
        if (view.findViewById(getContainerId()) != null
                && getChildFragmentManager().findFragmentById(getContainerId()) == null) {
            childFragment = createChildFragment();
            if (childFragment != null)
                getChildFragmentManager()
                        .beginTransaction()
                        .add(getContainerId(), childFragment)
                        .commitAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Allow the same dialog to be show twice by the same activity.
        if (manager != null && manager.findFragmentByTag(tag) == this) {
            // findFragmentByTag returns this instance only while it is still added under the tag,
            // which onDismiss ensures when canDismiss is false.
            showDialog();
        } else {
            showFragment(manager, tag);
        }
    }

    protected boolean isPortraitContext(Context context) {
        // With a null context, the system configuration decides.
        return context != null ? context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT : isPortrait();
    }

    public void forceDismiss() {
        // The flag is set first so that the onDismiss triggered by the dismissal removes the
        // fragment; the state-loss variant also works after the activity saved its state.
        canDismiss = true;

        dismissAllowingStateLoss();
    }

    /**
     * Changes the behaviour of the dialog so that it can be shown twice by the same activity.
     *
     * @param manager FragmentManager to finish the transaction
     * @param tag     Tag to track the dialog
     */
    void showFragment(FragmentManager manager, String tag) {

        // The search starts at the runtime subclass and stops at android.app.DialogFragment,
        // because getDeclaredField only finds private fields on the class that declares them.
        Class<?> dialogFragmentClass = findAncestor(getClass(), "android.app.DialogFragment");
        if (dialogFragmentClass != null) {
            try {
                // Force clean mDismissed.
                Field mDismissedField = dialogFragmentClass.getDeclaredField("mDismissed");
                mDismissedField.setAccessible(true);
                // Clearing mDismissed lets an instance dismissed earlier be added and shown again.
                mDismissedField.set(this, false);

                // Mark the dialog as shown by this fragment.
                Field mShownByMeField = dialogFragmentClass.getDeclaredField("mShownByMe");
                mShownByMeField.setAccessible(true);
                // With mShownByMe set, a later dismissal of this dialog goes through
                // DialogFragment's own removal path.
                mShownByMeField.set(this, true);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A missing field or failed access is only printed; the transaction below still
                // runs.
                e.printStackTrace();
            }
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Committing with state loss lets show work after the activity saved state, at the cost of
        // the add not being in that saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Recursive walk up getSuperclass; returns null once Object is passed without a match.
     * Example: for a subclass X of BaseDialogFragment, X then BaseDialogFragment then
     * DialogFragment, which matches.
     */
    Class<?> findAncestor(Class<?> inputFragmentClass, String ancestorName) {
        return (inputFragmentClass.getName().equals(ancestorName))
                ? inputFragmentClass
                : (inputFragmentClass.getSuperclass() != null)
                ? findAncestor(inputFragmentClass.getSuperclass(), ancestorName)
                : null;
    }

    /**
     * Subclasses return true to keep the theme's window size; the dialog being laid out is passed
     * in.
     */
    public boolean isCustomSized(Dialog dialog) {
        return false;
    }

    /**
     * Default true: every show goes through and a dismissal removes the fragment.
     */
    protected boolean isDismissable() {
        return true;
    }

    abstract static class GuardedDialog extends Dialog {


        /**
         * Lets the first show through even when canShow returns false.
         */
        private boolean firstShow = true;

        public GuardedDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void hide() {
            //NO-OP
        }

        protected abstract boolean canShow();

        /**
         * Skips canShow and firstShow; showDialog uses it to re-show an added fragment's dialog.
         */
        public void showNow() {
            super.show();
        }

        @Override
        public void show() {
            // Example: with canShow false, the first call shows and clears firstShow, and any
            // later call, such as the fragment's onStart showing the dialog again, does nothing.
            if (canShow() || firstShow) {
                firstShow = false;
                super.show();
            }
        }

    }
}
