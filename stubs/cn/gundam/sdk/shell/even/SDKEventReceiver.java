// Stand-in for the UC game SDK (cn.gundam.sdk.shell): a receiver whose @Subscribe methods get the
// SDK's events once it is registered with UCGameSdk.registerSDKEventReceiver.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
