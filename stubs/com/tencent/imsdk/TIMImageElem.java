// Stand-in for the cloud chat SDK (com.tencent.imsdk), which cannot be had: part of a small in-process chat
// service (one per JVM, static state in TIMManager) with only the members the app and its presentation layer use.
package com.tencent.imsdk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    /** The service's copies of the picture. This in-process service hands the receiver the sent file
     *  itself (getPath), so it keeps no copies of its own. */
    public List<TIMImage> getImageList() {
        return new ArrayList<TIMImage>();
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
