/*
 * Serializable holder for four strings, key, value, extra and secret, each with a plain getter and
 * setter and no checks, so any of them is null until its setter is called.
 */
package com.lorvetor.sdk.model;

import java.io.Serializable;

public class CredentialBean implements Serializable {
    private String key;
    private String value;
    private String extra;
    private String secret;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getSecret() {
        return secret;
    }

    public String getExtra() {
        return extra;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
