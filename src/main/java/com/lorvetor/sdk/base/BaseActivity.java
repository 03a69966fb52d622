package com.lorvetor.sdk.base;

import android.app.Activity;

/**
 * Root of the SDK's own activities; BaseWorkerActivity adds its worker thread on top.
 */
public class BaseActivity extends Activity {
}
