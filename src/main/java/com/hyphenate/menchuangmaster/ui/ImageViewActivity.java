/*
 * Shows one image file full screen, downsampled to about half the display and turned upright by
 * its EXIF orientation, and tapping the root layout closes the screen. The file name comes from
 * the "filename" extra and FileUtil turns it into a path before any decoding.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.utils.FileUtil;
import com.hyphenate.menchuangmaster.widget.PinchImageView;

import java.io.IOException;

public class ImageViewActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_image_view);
    ((RelativeLayout)findViewById(R.id.root)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    String filename=getIntent().getStringExtra("filename");
    AppCompatImageView imageView = (PinchImageView) findViewById(R.id.image);
    // When loading fails the image view is simply left without a picture.
    Bitmap bitmap = loadScaledBitmap(FileUtil.getFilePath(filename));
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    }
  }

  private Bitmap loadScaledBitmap(String imagePath) {
    int screenWidth;
    int screenHeight;
    int divide=2;
    Bitmap bitmap = null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This first pass reads only the width and height, without decoding pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imagePath, options);
    int bmpWidth = options.outWidth;
    int bmpHeight = options.outHeight;
    // The longer image side is fitted to half of the matching screen side, and the other side
    // keeps the image's aspect ratio; for example, a 4000x3000 image on a 1080-wide screen gives a
    // 540x405 target.
    if (bmpWidth > bmpHeight) {
      screenWidth = getWindowManager().getDefaultDisplay().getWidth() / divide;
      screenHeight = bmpHeight * screenWidth / bmpWidth;
    } else {
      screenHeight = getWindowManager().getDefaultDisplay().getHeight() / divide;
      screenWidth = bmpWidth * screenHeight / bmpHeight;
    }
    int scaledFactor = 1;
    if (bmpHeight > screenHeight || bmpWidth > screenWidth) {
      // Continuing that example, the halved sizes 2000x1500 push the factor to 2 and then 4, and
      // it stops at 4 because 1500/4=375 is not above 405, so the decode comes out at 1000x750.
      int heightF = bmpHeight / divide;
      int widthF = bmpWidth / divide;
      // double the sample size while both halved dimensions still exceed the target
      while ((heightF / scaledFactor > screenHeight)
        && (widthF / scaledFactor > screenWidth)) {
        scaledFactor *= 2;
      }
    }
    try {
      options.inSampleSize = scaledFactor;
      // The same options object is reused, so bounds-only mode has to be switched off or no pixels
      // would be decoded.
      options.inJustDecodeBounds = false;
      Matrix matrix = new Matrix();
      bitmap = BitmapFactory.decodeFile(imagePath, options);
      if (bitmap == null) {
        Toast.makeText(ImageViewActivity.this,getString(R.string.read_image_failed),Toast.LENGTH_SHORT).show();
        return null;
      }
      ExifInterface exif = new ExifInterface(imagePath);
      int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
      // Only the 180, 90 and 270 cases rotate; any other orientation keeps the identity matrix and is
      // shown as decoded.
      switch(attribute) {
        case ExifInterface.ORIENTATION_ROTATE_180:
          matrix.postRotate(180);
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          matrix.postRotate(270);
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          matrix.postRotate(90);
          break;
      }
      // Applies the rotation with filtering on; for the 90 and 270 cases the width and height
      // swap.
      bitmap=  Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
    } catch (IOException e) {
      bitmap = null;
    }
    return bitmap;
  }
}
