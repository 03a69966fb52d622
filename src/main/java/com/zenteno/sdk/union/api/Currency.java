/*
 * Single-value currency enum; value gives the constant's name, CNY.
 */
package com.zenteno.sdk.union.api;

/**
 * 货币单位.
 */
public enum Currency {
    CNY;

    public String value() {
        return name();
    }
}
