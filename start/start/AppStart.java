package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.egret.android_template.MainActivity;
import org.egret.android_template.R;
import org.egret.android_template.SplashActivity;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app under Robolectric with the shipped assets. The host creates XwApplication from
 * the manifest and launches SplashActivity, with the SDK server stand-in on 127.0.0.1. It prints
 * what a user would see, with the input fields and the views that can be pressed by their resource
 * names, and reads the input: y or n for the consent dialog on a first run, then one JSON message
 * per line as the game's JS sends it to native. At any time "name=text" fills an input field and
 * "name" presses a view. End of input closes the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String EOF = "\u0000";
    private final LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<Activity> activities = new ArrayList<>();
    private int toasts;
    private ActivityController<MainActivity> game;

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() {
        String url = SdkServer.start();
        System.setProperty("yy.api.url", url);
        System.setProperty("xw.api.url", url);
    }

    @Test
    public void run() throws Exception {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) input.put(line);
            } catch (Exception ignored) {
            }
            input.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        activities.add(splash);
        System.out.println("[activity] SplashActivity" + describe(splash.getWindow().getDecorView()));
        show(300);
        while (game == null && !splash.isFinishing()) {
            System.out.println("Agree to the user agreement and privacy policy? [y/n]");
            String answer = next();
            Dialog consent = ShadowDialog.getLatestDialog();
            if (answer == null) return;
            if (!operate(answer) && consent != null && consent.isShowing()) {
                consent.findViewById(answer.trim().startsWith("y") ? R.id.but_ok : R.id.but_return).performClick();
            }
            show(300);
        }
        if (game == null) {
            System.out.println("[activity] SplashActivity finished: the game was not started");
            return;
        }
        System.out.println("Type one JSON message per line as the game's JS sends it, e.g. {\"evtName\":\"login\"},"
                + " name=text to fill a field or name to press a view; end of input closes the game.");
        for (String line; (line = next()) != null; ) {
            if (!line.trim().startsWith("{")) {
                if (!line.trim().isEmpty() && !operate(line)) System.out.println("[start] no field or view to press named " + line);
            } else if (!EgretNativeAndroid.sendToNative("sendToNative", line)) {
                System.out.println("[egret] no game is running");
            }
            show(1500);
            if (game.get().isFinishing()) break;
        }
        show(3000);
        if (!game.get().isDestroyed()) {
            game.pause().stop().destroy();
            System.out.println("[activity] MainActivity closed");
        }
    }

    /** The next input line, running the app while it waits; null at the end of input. */
    private String next() throws InterruptedException {
        while (true) {
            String line = input.poll(50, TimeUnit.MILLISECONDS);
            if (line != null) return EOF.equals(line) ? null : line;
            show(0);
        }
    }

    /** Runs the main looper for about ms milliseconds and prints what appeared meanwhile. */
    private void show(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialogs.contains(dialog) && dialog.isShowing()) {
                    dialogs.add(dialog);
                    System.out.println("[dialog]" + describe(dialog.getWindow().getDecorView()));
                }
            }
            for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                start(intent);
            }
            if (ms > 0) Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** An activity of the app is launched; any other intent is printed as the system would open it. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("[system] opens " + intent.getAction() + " " + intent.getData());
            return;
        }
        String name = intent.getComponent().getClassName();
        try {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
            activities.add(controller.get());
            System.out.println("[activity] " + name.substring(name.lastIndexOf('.') + 1)
                    + describe(controller.get().getWindow().getDecorView()));
            if (controller.get() instanceof MainActivity) {
                game = (ActivityController<MainActivity>) controller;
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[activity] not found: " + name);
        }
    }

    /**
     * "name=text" fills the input field of that resource name, "name" presses the view of that name:
     * in the newest showing dialog first, then the app's activities.
     *
     * @return false when no field or view that can be pressed has the name
     */
    private boolean operate(String line) {
        int eq = line.indexOf('=');
        String name = (eq < 0 ? line : line.substring(0, eq)).trim();
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) return false;
        List<View> windows = new ArrayList<>();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) windows.add(dialogs.get(i).getWindow().getDecorView());
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) windows.add(activities.get(i).getWindow().getDecorView());
        }
        for (View window : windows) {
            View view = window.findViewById(id);
            if (view == null || !view.isShown()) continue;
            if (eq >= 0 && view instanceof EditText) {
                ((EditText) view).setText(line.substring(eq + 1));
                return true;
            }
            if (eq < 0 && pressable(view)) return view.performClick();
        }
        return false;
    }

    private static boolean pressable(View view) {
        return view.hasOnClickListeners() && view.isEnabled() && !(view instanceof EditText);
    }

    /** The texts shown in a window, then its input fields and the views that can be pressed by resource name. */
    private static String describe(View window) {
        StringBuilder texts = new StringBuilder(), fields = new StringBuilder(), press = new StringBuilder();
        walk(window, texts, fields, press);
        return texts + (fields.length() > 0 ? " | fields:" + fields : "") + (press.length() > 0 ? " | press:" + press : "");
    }

    private static void walk(View view, StringBuilder texts, StringBuilder fields, StringBuilder press) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        // a resource id: neither NO_ID nor one made by View.generateViewId()
        if (view.getId() > 0x00FFFFFF && (view instanceof EditText || pressable(view))) {
            String name = view.getResources().getResourceEntryName(view.getId());
            (view instanceof EditText ? fields : press).append(' ').append(name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), texts, fields, press);
            }
        }
    }
}
