package com.zenteno.sdk.union.entity;

import java.io.Serializable;

/**
 * 推送消息 (cmd 1001): type "1" text, "2" app recommendation, "3" update. showTime 2 shows the
 * message every time; forceFlag 1 makes it one the player cannot skip.
 */
public class NoticeEntity implements Serializable {
    /**
     * Kept fixed, so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String type;
    public String msgId;
    public int showTime;
    public String title;
    public String content;
    public int forceFlag;
    public String packageName;
    public String downloadUrl;
}
