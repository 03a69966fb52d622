// Stand-in for the UC game SDK (cn.gundam.sdk.shell): thrown when a call needs an activity and gets none.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException() {
        super("activity is null");
    }
}
