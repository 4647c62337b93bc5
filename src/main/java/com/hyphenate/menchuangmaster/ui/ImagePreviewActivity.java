/*
 * Previews the image file named by the "path" extra, scaled to fit the screen and rotated
 * according to its EXIF orientation, and shows the file size on the isOri checkbox. initView reads
 * the path and initData wires the title's right text, then calls loadImage. That action returns
 * the path and the checkbox state with RESULT_OK and closes the screen. An empty path shows
 * nothing; a missing or undecodable file closes the screen at once.
 */
package com.hyphenate.menchuangmaster.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.image)
    ImageView imageView;
    @BindView(R.id.isOri)
    CheckBox isOri;
    private String imagePath;
    @BindView(R.id.title)
    LightTitleBar title;

    private void loadImage() {
        if (imagePath.equals("")) return;
        File imgFile = new File(imagePath);
        if (!imgFile.exists()) {
            finish();
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; zero or
        // negative sizes mean the file is not a decodable image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            finish();
            return;
        }
        // When the file length reads as 0, the displayed size is estimated as width × height / 3.
        long size = imgFile.length() == 0 ? (opts.outWidth * opts.outHeight) / 3
                : imgFile.length();
        // 如果图片尺寸超出屏幕, 则压缩图片
        int width;
        int height;
        // The longer side is fitted to the screen. For a 4000×3000 image on a 1080-wide screen,
        // width is 1080 and height is 1080 × 3000 / 4000 = 810.
        if (opts.outWidth > opts.outHeight) {
            width = getWindowManager().getDefaultDisplay().getWidth();
            height = width * opts.outHeight / opts.outWidth;
        } else {
            height = getWindowManager().getDefaultDisplay().getHeight();
            width = height * opts.outWidth / opts.outHeight;
        }
        int scale = 1;
        // scale doubles while half the image divided by scale is still larger than the target in
        // both directions. For 4000×3000 to 1080×810: at scale 1, 2000 > 1080 and 1500 > 810, so
        // scale becomes 2; at scale 2, 1000 > 1080 fails, so scale stays 2.
        while ((opts.outWidth / 2) / scale > width && (opts.outHeight / 2) / scale > height) {
            scale *= 2;
        }
        isOri.setText(getString(R.string.alread) + "(" + formatSize(size) + ")");
        try {
            opts.inSampleSize = scale;
            opts.inJustDecodeBounds = false;
            // The matrix resizes the subsampled bitmap to the target. With scale 2, the width
            // factor is 1080 / (4000 / 2) = 0.54.
            float scaleWidth = (float) width / (opts.outWidth / scale);
            float scaleHeight = (float) height / (opts.outHeight / scale);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
            // 如果有旋转
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orc = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // postRotate is applied after postScale, so the bitmap is scaled first and then
            // rotated.
            if (orc != 0) {
                // Only 90, 180 and 270 add a rotation; other orientation values leave the matrix
                // unrotated.
                switch (orc) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }
            }
            // Builds the final bitmap from the decoded one through the scale and rotation matrix,
            // with filtering on.
            Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bm);
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.toast_cannot_load_picture),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        imagePath = getIntent().getStringExtra("path");
    }

    @Override
    public void initData() {

        title.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("path", imagePath);
                intent.putExtra("isOri", isOri.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadImage();
    }

    /**
     * Integer division truncates: 1536 gives "1K" and 3,500,000 gives "3M".
     */
    private String formatSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < 1024) {
            sb.append(size);
            sb.append("B");
        } else if (1024 <= size && size < 1024 * 1024) {
            sb.append(size / 1024);
            sb.append("K");
        } else {
            sb.append(size / 1024 / 1024);
            sb.append("M");
        }
        return sb.toString();
    }

}
