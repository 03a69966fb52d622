/*
 * Callback that reports whether one chained step succeeded, with a message.
 */
package com.zenteno.sdk.union.plugin;

public interface OnEventChainListener{
    public void onExecute(boolean success,String message);
}
