// Stand-in for the label printer SDK's receipt-handler type, which the app's data channels import
// as com.dothantech.common.ProgressDialogHelper.ProgressDialogCallback: it takes the packets and
// texts a printer sent back (see com.dothantech.data.PacketHandler.dispatch).
package com.dothantech.common;

import com.dothantech.data.DataPacket;

public class ProgressDialogHelper {
    private ProgressDialogHelper() {
    }

    public interface ProgressDialogCallback {
        void onPacket(DataPacket packet);

        void onText(String text);
    }
}
