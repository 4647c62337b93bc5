/*
 * Wraps a picture message for the chat list. It is built either around a received TIMMessage or
 * from a local file path, and it keeps the picture in the message's first element. bindView draws
 * a 120 dp square thumbnail in the bubble and opens a large view on a tap. share sends the picture
 * file to another app. getPath picks the source for all of these.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/** A picture message: shown small in the bubble, large on a tap. */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** isOri: send the original picture rather than the compressed one. */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 sends the original picture, level 1 the compressed one, following isOri.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    /**
     * Prefers the local file path, which a message built on this device has. Otherwise it takes
     * the URL of the Large image from the element's image list, and if there is none it falls back
     * to the path again, which may then be null or empty.
     */
    private String getPath() {
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        if (elem.getPath() != null && !elem.getPath().isEmpty()) return elem.getPath();
        for (TIMImage image : elem.getImageList()) {
            if (image.getType() == TIMImageType.Large) return image.getUrl();
        }
        return elem.getPath();
    }

    @Override
    public void bindView(ChatAdapter.ChatViewHolder viewHolder, final Context context) {
        // A revoked message shows only its notice, so nothing else is drawn.
        if (checkRevoke(viewHolder)) return;
        // Rows are recycled, so the views and click listener of an earlier message must leave the
        // bubble first.
        clearView(viewHolder);
        // Converts 120 dp to pixels; at density 3 the thumbnail is 360 by 360 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        AppUtils.loadImage(context, R.drawable.img_place_1_1, getPath(), imageView);
        getBubbleView(viewHolder).addView(imageView);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPath is read again at tap time rather than reusing the value taken when the
                // row was bound.
                AppUtils.showImageDialog(context, getPath(), R.drawable.img_place_1_1);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokeSummary();
        return revoked != null ? revoked : "[图片]";
    }

    /** Hands the picture to another app. */
    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(MApplication.getInstance(), new File(getPath())));
        // Lets the receiving app read the content URI that getFileUri returns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(intent);
    }
}
