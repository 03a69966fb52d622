package yy.android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Permission check that works on every API level.
 */
public class ContextCompat {
    /**
     * @return PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process
     */
    public static int checkSelfPermission(Context context, String permission) {
        // Passing this process's own pid and uid makes this a self check that works on any API
        // level.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
