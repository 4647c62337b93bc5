/*
 * Runs a portrait QR-scanning screen that decodes either live camera frames or an image picked
 * from the gallery and returns the decoded text to the caller. Opening the preview surface opens
 * the camera and requests one frame. Each frame is cropped to the on-screen scan window and handed
 * to a new DecodeThread. Decode callbacks either finish with the text or request the next frame,
 * so camera scanning runs as a one-frame-at-a-time loop. A self-repeating 10-second task shows a
 * toast while nothing has been decoded, and surface and activity teardown stop the camera and that
 * task.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.camera.CameraManager;
import com.hyphenate.menchuangmaster.camera.FrameCallback;
import com.hyphenate.menchuangmaster.camera.Size;
import com.hyphenate.menchuangmaster.decode.CroppedImageSource;
import com.hyphenate.menchuangmaster.decode.DecodeCallback;
import com.hyphenate.menchuangmaster.decode.DecodeThread;
import com.hyphenate.menchuangmaster.decode.GrayscaleImageSource;
import com.hyphenate.menchuangmaster.decode.ImageSource;
import com.hyphenate.menchuangmaster.utils.ImageUtils;
import com.hyphenate.menchuangmaster.widget.CaptureView;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
        FrameCallback, CompoundButton.OnCheckedChangeListener, View.OnClickListener, DecodeCallback {
    private SurfaceView surfaceView;
    private CaptureView captureView;
    private CheckBox checkBox;
    private ImageButton backButton;
    private CameraManager cameraManager;
    private DecodeThread decodeThread;
    private Button albumButton;
    /**
     * Scan window in camera-image coordinates. It stays null until the first frame arrives, then
     * is computed once from the CaptureView and reused for every later frame.
     */
    private android.graphics.Rect framingRect = null;
    /**
     * True from the moment a decode starts until a decode callback clears it. surfaceCreated reads
     * it so it does not request a frame while a decode is still pending.
     */
    private boolean isDecoding = false;
    /**
     * Set only by onTextDecoded and cleared by onSourceDecoded. The timeout task reads it to
     * decide whether to warn.
     */
    private boolean decodeSucceeded = false;
    /**
     * Created with the activity, so the delayed timeout task runs on the UI thread and can show
     * toasts.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the startActivityForResult call in onClick. The data is null when
        // the picker returns without a selection.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = null;
            // Below KitKat the bitmap stays null, so the whole branch does nothing. The album
            // button is also hidden there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                bitmap = ImageUtils.loadBitmap(ImageUtils.getImagePath(this, data.getData()));
            }
            if (bitmap != null) {
                // Cancels any running camera-frame decode so that the picked image replaces it
                // rather than racing it.
                if (decodeThread != null) {
                    decodeThread.cancel();
                }

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // One ARGB int per pixel, so a 1000×800 image allocates 800,000 ints, about 3.2
                // MB, on top of the bitmap.
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                // The whole picture is decoded with no crop, unlike camera frames, which are cut
                // down to framingRect.
                ImageSource imageSource =
                        new GrayscaleImageSource(pixels, new Size(width, height));

                decodeThread = new DecodeThread(imageSource, this);
                isDecoding = true;
                decodeThread.execute();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            cameraManager.turnOnFlash();
        } else {
            cameraManager.turnOffFlash();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.album_button:
                Intent intent;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                }
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        // Lock the activity to portrait mode.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        surfaceView = findViewById(R.id.capture);
        captureView = findViewById(R.id.capture_view);
        checkBox = findViewById(R.id.flash_checkbox);
        checkBox.setOnCheckedChangeListener(this);
        // Stays disabled until surfaceCreated confirms that the opened camera supports flash, so
        // the toggle cannot reach cameraManager first.
        checkBox.setEnabled(false);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        albumButton = findViewById(R.id.album_button);
        albumButton.setOnClickListener(this);
        // Hidden for the same SDK range in which onActivityResult would not load the picked image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            albumButton.setVisibility(View.GONE);
        }

        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);

        cameraManager = new CameraManager(this);
        cameraManager.setFrameCallback(this);
        // Starts the repeating 10-second warning cycle; onDestroy is the only place that stops it.
        handler.postDelayed(timeoutTask, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the self-reposting timeout task would keep running and keep a reference to
        // the finished activity.
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // No setResult is called here, so the caller receives Activity's default
                // RESULT_CANCELED.
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        cameraManager.openCamera(holder);
        // openCamera reports failure only through isCameraOpened, so the activity closes before
        // touching the preview or flash.
        if (!cameraManager.isCameraOpened()) {
            Toast.makeText(this, R.string.device_not_support_camera, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (cameraManager.isFlashSupported()) {
            checkBox.setEnabled(true);
        }
        cameraManager.startPreview();
        // If a gallery decode is still pending, no frame is requested here. The frame loop resumes
        // from onSourceDecoded once that decode ends.
        if (!isDecoding) {
            cameraManager.requestFrame();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is stopped and the decode cancelled before the camera is closed, so no frame
        // or decode outlives the camera.
        cameraManager.stopPreview();
        if (decodeThread != null) {
            decodeThread.cancel();
        }
        cameraManager.closeCamera();
    }

    @Override
    public void onFrame(byte[] data, Size imageSize) {
        // Only one DecodeThread is kept, so the previous one is cancelled before its reference is
        // overwritten.
        if (decodeThread != null) {
            decodeThread.cancel();
        }
        if (framingRect == null) {
            framingRect = cameraManager.toCameraRect(captureView.getFrameRect());
        }
        // Crops the raw preview bytes to the scan window, so only the region inside the on-screen
        // frame is decoded.
        ImageSource imageSource = new CroppedImageSource(data, imageSize, framingRect);
        decodeThread = new DecodeThread(imageSource, this);

        isDecoding = true;
        decodeThread.execute();
    }

    @Override
    public void onTextDecoded(String text, ImageSource imageSource, Bitmap originBitmap) {
        Vibrator vibrator = (Vibrator) getSystemService(android.content.Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms on every call, including calls with empty text.
        vibrator.vibrate(200);
        isDecoding = false;
        decodeSucceeded = true;
        // Non-empty text is returned to the caller under the "result" extra with RESULT_OK. Empty
        // text re-runs the same decode thread instead of finishing.
        if (!text.isEmpty()){
            Intent intent = new Intent();
            intent.putExtra("result", text);
            setResult(Activity.RESULT_OK, intent);

            finish();
        }else {
            decodeThread.cancel();
            decodeThread.execute();
        }

    }

    @Override
    public void onSourceDecoded(ImageSource imageSource) {
        // Only gallery images produce a toast. Camera frames end silently and the loop simply
        // moves on to the next frame.
        if (imageSource instanceof GrayscaleImageSource) {
            Toast.makeText(this, R.string.cannot_decode_qrcode, Toast.LENGTH_SHORT).show();
        }
        isDecoding = false;
        decodeSucceeded = false;
        // Requesting another frame here closes the loop: requestFrame leads to onFrame, which
        // decodes and comes back to a callback.
        cameraManager.requestFrame();
    }
    /**
     * Fires 10 s after onCreate and then every 10 s. Each time it shows a toast if no text has
     * been decoded, and it reposts itself unconditionally.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.d("Handler Log", "10秒延时结束");
            if (!decodeSucceeded) {
                Toast.makeText(CaptureActivity.this,"没有扫描到有正确的码",Toast.LENGTH_SHORT).show();
            }
            //延时继续执行任务
            handler.postDelayed(this, 10000);
        }
    };
}
