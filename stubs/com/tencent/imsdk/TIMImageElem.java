// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import java.io.File;

/** A picture sent from a local file; level 0 is the original, 1 the compressed one. */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level = 1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    boolean prepareForSend() {
        return new File(path).isFile();
    }
}
