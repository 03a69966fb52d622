package com.lorvetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.util.StringEncoder;

import java.util.Hashtable;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** Shared by the aggregator's tests: the SDK server stand-in and waiting for background work. */
public final class XwTestSupport {
  private XwTestSupport() {
  }

  /** Starts the server stand-in and points both SDKs at it; call from @BeforeClass. */
  public static void startServer() {
    String url = SdkServer.start();
    // Both properties get the same URL, so the aggregator and the union SDK talk to one server.
    System.setProperty("xw.api.url", url);
    System.setProperty("yy.api.url", url);
  }

  /** Runs the main looper until the condition holds; requests answer on it from their threads. */
  public static void await(BooleanSupplier condition) {
    // The ten-second cap makes a callback that never arrives fail the test instead of hanging it.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      // Posted callbacks run only when the looper is idled. Without this the condition would never
      // turn true.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Registers an account on the server stand-in (cmd 104; refused when it is there already); call
   * once the app has started.
   */
  public static void register(String userName, String password) throws Exception {
    Hashtable<String, Object> params = new Hashtable<>();
    params.put("cmd", 104);
    params.put("username", userName);
    params.put("password", StringEncoder.encode(password));
    AbsSDKPlugin.httpRequest(params);
  }
}
