// Stand-in for the label printer SDK's view-layer start-up (com.dothantech.view.c_2.a(), called
// before a printer is used). The SDK's own views (settings/progress screens) are not part of the
// stand-in, so there is nothing to set up.
package com.dothantech.view;

public final class c_2 {
    private c_2() {
    }

    public static void a() {
    }
}
