/*
 * Drives the back camera for code scanning through the old Camera API. openCamera must run first:
 * it records the surface size, picks a preview size, sets continuous focus where offered, turns
 * the display 90 degrees and attaches the surface. startPreview then shows the preview. Each
 * requestFrame installs a one-shot callback, so the caller must ask again for every further frame,
 * and stopPreview cancels a pending request. toCameraRect uses the preview and surface sizes saved
 * at opening. closeCamera releases the device and lets openCamera run again.
 */
package com.hyphenate.menchuangmaster.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * The back camera for code scanning: a portrait preview on the given surface, one preview frame
 * (NV21, in the camera's landscape orientation) per requestFrame, and the torch.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private static final String TAG = "CameraManager";
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private Camera camera;
    private FrameCallback frameCallback;
    private Size previewSize;
    private Size surfaceSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void openCamera(SurfaceHolder holder) {
        // While a camera is held, opening again does nothing.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open gives null on a device without a back-facing camera, and nothing is set
            // then.
            if (camera == null) {
                return;
            }
            Rect frame = holder.getSurfaceFrame();
            // Before the surface is laid out its frame can be empty. The display size is used
            // instead, so choosePreviewSize still has an aspect to match.
            if (frame == null || frame.isEmpty()) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                surfaceSize = new Size(metrics.widthPixels, metrics.heightPixels);
            } else {
                surfaceSize = new Size(frame.width(), frame.height());
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = choosePreviewSize(parameters);
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Reads back the size the camera reports after setParameters. When no supported size
            // fit, this is the camera's default size.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Size(size.width, size.height);
            // the activity is portrait, the camera sensor landscape
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.e(TAG, "openCamera", e);
            // Any failure releases the camera, so isCameraOpened reports false. Camera.open
            // throwing because another app holds the camera is one such failure.
            closeCamera();
        }
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public boolean isFlashSupported() {
        if (camera == null) {
            return false;
        }
        List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            // Clears a pending one-shot callback so that no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Delivers the next preview frame to the FrameCallback, on the thread that opened the camera.
     */
    public void requestFrame() {
        if (camera == null) {
            return;
        }
        // The callback is dropped after one frame.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // frameCallback is read when the frame arrives, so a callback set or cleared after
                // the request still applies.
                if (frameCallback != null && data != null) {
                    frameCallback.onFrame(data, new Size(previewSize));
                }
            }
        });
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Maps a rectangle of the portrait preview surface to the landscape camera frame. The preview
     * is the frame turned 90 degrees clockwise, so a screen point (x, y) shows the frame pixel
     * (y * frameWidth / surfaceHeight, frameHeight - x * frameHeight / surfaceWidth).
     */
    public Rect toCameraRect(Rect screenRect) {
        // Gives null when no camera was ever opened (so no sizes were recorded) or when no rect is
        // given.
        if (previewSize == null || surfaceSize == null || screenRect == null) {
            return null;
        }
        int frameWidth = previewSize.width;
        int frameHeight = previewSize.height;
        // Example: a 1080x1920 surface and a 1920x1080 frame. The screen rect (240, 660, 840,
        // 1260) gives left 660*1920/1920 = 660, top 1080 - 840*1080/1080 = 240, right 1260 and
        // bottom 1080 - 240 = 840. Each term uses integer division.
        Rect rect = new Rect(
                screenRect.top * frameWidth / surfaceSize.height,
                frameHeight - screenRect.right * frameHeight / surfaceSize.width,
                screenRect.bottom * frameWidth / surfaceSize.height,
                frameHeight - screenRect.left * frameHeight / surfaceSize.width);
        // intersect clips the rect to the frame in place. A rect lying wholly outside the frame
        // becomes the whole frame.
        if (!rect.intersect(0, 0, frameWidth, frameHeight)) {
            rect.set(0, 0, frameWidth, frameHeight);
        }
        return rect;
    }

    private void setFlashMode(String mode) {
        // Without torch support this returns early, so turnOffFlash also does nothing on such
        // cameras.
        if (camera == null || !isFlashSupported()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    /**
     * The supported preview size whose landscape aspect is closest to the surface's, preferring
     * the larger one, up to 1920x1080 pixels.
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // The wanted aspect is the long side over the short side, to match the landscape sizes;
        // 1080x1920 gives 1.777. Math.max(1, ...) avoids dividing by zero for a zero-sized
        // surface.
        float wanted = (float) Math.max(surfaceSize.width, surfaceSize.height) / Math.max(1, Math.min(surfaceSize.width, surfaceSize.height));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Sizes over 1920x1080 pixels are skipped. If every size is skipped the method returns
            // null and the default size stays.
            if (size.width * size.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - wanted);
            // A size wins if its aspect gap is more than 0.01 below the best gap, or within 0.01
            // of it with more pixels. With a wanted aspect of 1.777, 1920x1080 replaces 1280x720
            // (both have a gap of 0). 1440x1080, with a gap of 0.444, never wins.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
