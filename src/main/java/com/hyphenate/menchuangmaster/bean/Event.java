/*
 * Groups small event payload classes, each a static nested class wrapping a single value: a
 * message string, a File or a data string. Being static, each can be created without an Event
 * instance, for example new Event.NotifyEvent(msg). Their distinct types let receivers tell the
 * events apart even though most carry the same kind of String field.
 */
package com.hyphenate.menchuangmaster.bean;

import java.io.File;

public class Event {
    public static class NotifyEvent {
        /**
         * Msg is package-private, so code in this package can read it directly as well as through
         * getMsg; no null handling is applied on either path.
         */
        String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public NotifyEvent(String msg) {
            this.Msg = msg;
        }
    }

    public static class ChangeAvatar {
        String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public ChangeAvatar(String msg) {
            this.Msg = msg;
        }
    }

    public static class ChangeNick {
        String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public ChangeNick(String msg) {
            this.Msg = msg;
        }
    }

    public static class Remark {
        String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public Remark(String msg) {
            this.Msg = msg;
        }
    }

    public static class AddFriend {
        String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public AddFriend(String msg) {
            this.Msg = msg;
        }
    }

    public static class DelFriend {
        String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public DelFriend(String msg) {
            this.Msg = msg;
        }
    }

    public static class DelGroup {
        String Msg;

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public DelGroup(String msg) {
            this.Msg = msg;
        }
    }

    /**
     * The only payload holding a File rather than text; the constructor and setter store the
     * reference passed in.
     */
    public static class InstallEvent {
        File mFile;

        public File getFile() {
            return mFile;
        }

        public void setFile(File file) {
            this.mFile = file;
        }

        public InstallEvent(File file) {
            this.mFile = file;
        }
    }

    /**
     * Keeps its value in a field named data behind getData and setData, so code handling it cannot
     * use the getMsg accessor that the message events share.
     */
    public static class DataEvent {
        String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public DataEvent(String data) {
            this.data = data;
        }
    }
}
