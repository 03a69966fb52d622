// Stand-in for the UC game SDK (cn.gundam.sdk.shell): named parameters handed to UCGameSdk calls.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
