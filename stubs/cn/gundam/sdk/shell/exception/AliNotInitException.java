// Stand-in for the UC game SDK (cn.gundam.sdk.shell): thrown when a call comes before a successful initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException() {
        super("sdk not initialized");
    }
}
