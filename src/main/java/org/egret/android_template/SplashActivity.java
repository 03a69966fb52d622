/*
 * Launch screen that overlays a full-screen image, then either shows a privacy consent dialog on
 * first run or forwards to MainActivity. onCreate draws the splash first and then calls
 * isFirstStart, where a boolean under "XNH5_USER_PRIVACY", true by default, picks the branch;
 * accepting writes false so later launches skip the dialog. The activity finishes itself whenever
 * it hands off to MainActivity or the user declines, and the activity ignores the back key.
 */
package org.egret.android_template;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetor.sdk.api.XwSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashActivity extends Activity {

    private static final int REQUEST_CODE_PERMISSIONS = 1001;
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
    };
    private ActionBar.LayoutParams params;
    /**
     * Assigned in isFirstStart and read later by click handlers, so showPermission depends on
     * isFirstStart having run first.
     */
    SharedPreferences preferences;
    private ImageView image;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startSplash();
        isFirstStart();
    }


    public void startSplash()
    {
        // MATCH_PARENT in both directions with centre gravity makes the splash image fill the
        // window.
        params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.luanch);

        // No setContentView is called, so the image is added directly to the window's content
        // frame.
        addContentView(image, params);
    }

    public void stopSplash()
    {
        // Hides rather than removes the image; image is only set by startSplash, which must have
        // run first.
        image.setVisibility(View.GONE);
    }

    public void isFirstStart() {
        preferences = getSharedPreferences("XNH5_USER_PRIVACY", MODE_PRIVATE);
        //取得相應的值，如果没有该值，说明还未写入，用true作為默认值
        boolean isFirstRun = preferences.getBoolean("XNH5_USER_PRIVACY", true);

        if (isFirstRun) {
            AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this, R.style.TransparentDialogTheme);
            LayoutInflater inflater = LayoutInflater.from(this);
            final View customView = inflater.inflate(R.layout.dialog_privacy_show, null);
            customizeDialog.setView(customView);
            // Not cancelable, so back and outside touches cannot close it; the user has to pick a
            // button.
            customizeDialog.setCancelable(false);
            customizeDialog.create();

            // show() builds and displays the dialog; the returned instance is captured so the
            // button handlers can dismiss it.
            final AlertDialog dialog = customizeDialog.show();
            TextView btn_ok = customView
                    .findViewById(R.id.but_ok);
            TextView btn_return = customView
                    .findViewById(R.id.but_return);
            TextView YongHu = customView
                    .findViewById(R.id.YongHu);
            // setFlags replaces all paint flags with the underline flag alone, which is why
            // anti-aliasing is re-enabled on the next line.
            YongHu.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            YongHu.getPaint().setAntiAlias(true);// 抗锯齿
            TextView YinSi = customView
                    .findViewById(R.id.YinSi);
            YinSi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
            YinSi.getPaint().setAntiAlias(true);// 抗锯齿

            // Order: tell the SDK consent was given, persist false, then close the dialog and hand
            // off to MainActivity.
            btn_ok.setOnClickListener(v -> {
                // 用户已经接受隐私协议，通知SDK
                XwSDK.agreePrivacy();
                // 存一个状态位
                preferences.edit().putBoolean("XNH5_USER_PRIVACY", false).apply();
                dialog.dismiss();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            });

            // Declining stores nothing, so the consent dialog appears again on the next launch.
            btn_return.setOnClickListener(v -> {
                dialog.dismiss();
                finish();
            });

            YongHu.setOnClickListener(v -> {
                // 0 selects the user agreement; any other index opens the privacy policy.
                showDetail(0);
            });

            YinSi.setOnClickListener(v -> {
                showDetail(1);
            });

        } else {
            //非首次启动：直接进入主界面
            preferences.edit().putBoolean("XNH5_USER_PRIVACY", false).apply();
            // Defers the hand-off to a later message-loop pass instead of starting MainActivity
            // inside onCreate.
            new Handler().postDelayed(() -> {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }, 1);
        }
    }

    /**
     * Reads only the first line of the chosen raw resource as the URL and passes it to
     * Utils.openUrl; an empty resource gives a null URL.
     */
    public void showDetail(int index) {
        String urlString;
        try {
            InputStream in;
            if (index == 0) {
                // 用户协议
                in = getResources().openRawResource(R.raw.userargeement_url);
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isr);
                urlString = br.readLine();
            } else {
                // 隐私协议
                in = getResources().openRawResource(R.raw.privacypolicy_url);
                InputStreamReader isr = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isr);
                urlString = br.readLine();
            }
            // Closing the underlying raw stream releases the resource; the readers wrapping it are
            // not closed separately.
            in.close();
            Utils.openUrl(this, urlString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same non-cancelable dialog pattern as the consent dialog; its OK button marks consent as
     * done and moves on to MainActivity.
     */
    public void showPermission() {
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this, R.style.TransparentDialogTheme);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View customView = inflater.inflate(R.layout.dialog_permission, null);
        customizeDialog.setView(customView);
        customizeDialog.setCancelable(false);
        customizeDialog.create();

        final AlertDialog dialog = customizeDialog.show();
        TextView btn_ok = customView
                .findViewById(R.id.but_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the preferences field, which is null unless isFirstStart has already run.
                preferences.edit().putBoolean("XNH5_USER_PRIVACY", false).apply();
                dialog.dismiss();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode ) {
            // Consuming the back key keeps it from reaching the default handling, which would
            // finish the activity.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the text at a URL on a background thread and shows it as HTML in the content
     * TextView on the main thread.
     */
    private class DownloadFileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                try {
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isr = new InputStreamReader(in);
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Line breaks are kept as "\n" and turned into <br> later, so "a\nb"
                        // arrives as "a\nb\n" and renders as "a<br>b<br>".
                        result.append(line).append("\n");
                    }
                    return result.toString();
                } finally {
                    // Disconnects in finally so the connection is released even if reading throws.
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a malformed URL or an HTTP error status raised by
                // getInputStream, becomes null, which onPostExecute turns into a fallback message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // 将换行符转换为 <br> 标签
                String content = result.replaceAll("\n", "<br>");
                // 将结果显示在 TextView 中
                SplashActivity.this.content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                SplashActivity.this.content.setText("无法加载文件");
            }
        }
    }
}
