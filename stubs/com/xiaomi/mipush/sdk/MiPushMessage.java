// Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk.MiPushMessage): what the push
// service hands the app's PushMessageReceiver for a pass-through or notification message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Only these eight fields are kept; the SDK's MiPushMessage also carries more, such as its extra
 * map, category and message type, which this stub has no getters for.
 */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String content;
    private String alias;
    private String topic;
    private String title;
    private String description;
    private int notifyId;
    private int passThrough;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    /** 1 for a pass-through message, 0 for one shown as a notification. */
    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", passThrough=" + passThrough + ", alias=" + alias
                + ", topic=" + topic + ", title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
