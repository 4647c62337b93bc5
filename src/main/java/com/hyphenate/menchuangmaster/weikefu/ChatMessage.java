/*
 * Mutable holder for one chat message: ten String fields, each with a plain getter and setter,
 * with no constructor logic and no validation, so every field reads as null until it is set.
 * MessageAdapter reads it to fill a list row, showing the content, time, image URL text, receiver
 * and type.
 */
package com.hyphenate.menchuangmaster.weikefu;

public class ChatMessage {
    private String messageId;
    private String state;
    private String time;
    private String sender;
    private String receiver;
    /**
     * MessageAdapter passes this text through EmojiParser, so emoji codes in it turn into inline
     * images in the row.
     */
    private String imageUrl;
    private String voiceUrl;
    /**
     * MessageAdapter calls equals on this to decide whether to show a marker for "1", so a message
     * shown by that adapter needs a non-null type.
     */
    private String type;
    private String content;
    private String extra;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getState() {
        return state;
    }

    public String getExtra() {
        return extra;
    }

    public String getType(){
        return type;
    }

    public String getVoiceUrl(){
        return voiceUrl;
    }

    public String getMessageId(){
        return messageId;
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public void setReceiver(String receiver) {
    this.receiver = receiver;
}

    public void setState(String state) {
        this.state = state;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }


}
