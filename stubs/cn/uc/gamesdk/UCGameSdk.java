// Stand-in for the UC game SDK (cn.uc.gamesdk.UCGameSdk), a sign-in and billing service: no UI and no
// network. It delivers each result as an event to the registered receivers' @Subscribe(event = N)
// methods on the main thread: 1 init ok, 2 init failed, 4 login ok (sid), 5 login failed,
// 7 order created, 8 user left pay, 13 logout ok, 14 logout failed, 15 exit, 23 account switch.
// Pay answers unpaid (event 8) unless a test's own call to setPaid(true) lets it pay.
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final List<SDKParams> submittedRoleData = new ArrayList<>();
    private boolean initialized;
    private String sid;
    private boolean paid;
    private String initError;
    private String loginError;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object gameParams = params != null ? params.get("gameParams") : null;
        int gameId = gameParams instanceof ParamInfo ? ((ParamInfo) gameParams).getGameId() : 0;
        String error = gameId <= 0 ? "invalid gameId " + gameId : initError;
        initialized = error == null;
        if (initialized) {
            send(1);
        } else {
            send(2, error);
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (loginError != null) {
            send(5, loginError);
            return;
        }
        sid = newSid();
        System.out.println("[UC] signed in, sid " + sid);
        send(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        if (sid == null) {
            send(14);
            return;
        }
        sid = null;
        System.out.println("[UC] signed out");
        send(13);
    }

    /** The user switches account from the SDK's own menu. */
    public void switchAccount() {
        if (initialized && sid != null) {
            sid = newSid();
            send(23, sid);
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        String cpOrderId = String.valueOf(params.get("cpOrderId"));
        String amount = String.valueOf(params.get("amount"));
        if (new BigDecimal(amount).signum() <= 0 || cpOrderId.isEmpty()) {
            throw new IllegalArgumentException("bad order: amount " + amount + ", cpOrderId " + cpOrderId);
        }
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString(), cpOrderId, amount);
        System.out.println("[UC] pay " + amount + " for order " + cpOrderId + (paid ? ": paid" : ": not paid"));
        send(paid ? 7 : 8, order);
    }

    public void submitRoleData(Context context, SDKParams params) throws AliNotInitException, AliLackActivityException {
        if (!initialized) {
            throw new AliNotInitException();
        }
        if (context == null) {
            throw new AliLackActivityException();
        }
        synchronized (submittedRoleData) {
            submittedRoleData.add(params);
        }
        System.out.println("[UC] role data " + params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        System.out.println("[UC] exit confirmed");
        send(15, "exit");
    }

    /** A test's own call: pay succeeds (event 7) instead of the default unpaid answer. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A test's own call: init answers event 2 with this message (null: init works). */
    public void setInitError(String message) {
        initError = message;
    }

    /** A test's own call: login answers event 5 with this message (null: login works). */
    public void setLoginError(String message) {
        loginError = message;
    }

    public List<SDKParams> getSubmittedRoleData() {
        synchronized (submittedRoleData) {
            return new ArrayList<>(submittedRoleData);
        }
    }

    private void requireReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialized) {
            throw new AliNotInitException();
        }
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private static String newSid() {
        return "uc-" + UUID.randomUUID().toString().replace("-", "");
    }

    private void send(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : receivers) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    Object[] given = new Object[method.getParameterCount()];
                    System.arraycopy(args, 0, given, 0, Math.min(args.length, given.length));
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, given);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("event " + event + " to " + method, e);
                    }
                }
            }
        });
    }
}
