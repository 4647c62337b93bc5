/*
 * Scans QR codes either from the live camera preview or from a picture picked in the gallery, then
 * acts on the decoded text. Camera frames are decoded one at a time. A failed frame asks the
 * camera for the next one, so scanning keeps looping until something decodes. Gallery pictures are
 * decoded off the main thread as a GrayscaleImageSource. Their outcome comes back through the
 * main-thread handler, which also closes the progress dialog. Both paths end in handleResult,
 * which routes on the text's prefix.
 */
package com.hyphenate.menchuangmaster.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.base.BaseActivity;
import com.hyphenate.menchuangmaster.base.OnSingleClickListener;
import com.hyphenate.menchuangmaster.camera.CameraManager;
import com.hyphenate.menchuangmaster.camera.FrameCallback;
import com.hyphenate.menchuangmaster.camera.Size;
import com.hyphenate.menchuangmaster.decode.CroppedImageSource;
import com.hyphenate.menchuangmaster.decode.DecodeCallback;
import com.hyphenate.menchuangmaster.decode.DecodeThread;
import com.hyphenate.menchuangmaster.decode.GrayscaleImageSource;
import com.hyphenate.menchuangmaster.decode.ImageSource;
import com.hyphenate.menchuangmaster.utils.ImageUtils;
import com.hyphenate.menchuangmaster.widget.LightTitleBar;

import java.io.IOException;

import org.json.JSONObject;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, FrameCallback, DecodeCallback {

    @BindView(R.id.surface)
    SurfaceView mPreviewView;
    @BindView(R.id.titleBar)
    LightTitleBar mTitleBar;

    private ProgressDialog progressDialog;
    private Bitmap scanBitmap;
    /**
     * Set once the preview surface exists. It keeps the camera from being opened twice, once from
     * onResume and once from surfaceCreated.
     */
    private boolean hasSurface;//是否有视图
    /**
     * False when the ringer is silent or vibrate, in which case no beep player is prepared.
     */
    private boolean playBeep;//是否开启音效  
    private MediaPlayer mediaPlayer;//多媒体播放  
    private Handler handler;
    /**
     * Path of the chosen gallery picture, or null when the media query returned no row.
     */
    private String photoPath;
    private final CameraManager cameraManager = new CameraManager(this);

    @Override
    public void initView() {
        hasSurface = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used for the gallery pick started by the title bar's right
        // text.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
            photoPath = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Reads the file path from the media store's DATA column of the first row. If
                    // the cursor is empty, photoPath stays null.
                    photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                cursor.close();
            }
            // Not cancelable, so it stays up until the handler dismisses it on success or failure.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在扫描...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null path or an unloadable file both end up here as a null bitmap, and
                    // report the cannot-decode message.
                    scanBitmap = photoPath == null ? null : ImageUtils.loadBitmap(photoPath);
                    if (scanBitmap == null) {
                        handler.obtainMessage(303, getString(R.string.cannot_decode_qrcode)).sendToTarget();
                        return;
                    }
                    // The array holds one packed colour per pixel. For example, a 640×480 picture
                    // gives 307200 entries, read row by row with a stride equal to the width.
                    int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
                    scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
                    // Wrapping the pixels as a GrayscaleImageSource is what later tells
                    // onTextDecoded and onSourceDecoded that this result came from the gallery.
                    new DecodeThread(new GrayscaleImageSource(pixels, new Size(scanBitmap.getWidth(), scanBitmap.getHeight())), ScanActivity.this).execute();
                }
            }).start();
        }
    }


    /**
     * The handler is created in the constructor with no Looper argument, so it binds to the thread
     * that builds the activity. Messages posted from the decode thread are therefore handled
     * there.
     */
    public ScanActivity() {
        // 处理扫描结果消息的 Handler
        handler = new Handler() {
            @Override
            public void handleMessage(Message m) {
                super.handleMessage(m);
                // Both message codes come only from the gallery path, which is the path that shows
                // progressDialog.
                progressDialog.dismiss();
                switch (m.what) {
                    // Code 300 carries decoded text in obj. It is paired with scanBitmap from the
                    // gallery picture.
                    case 300:
                        handleResult((String) m.obj, scanBitmap);
                        break;
                    // Code 303 carries a message to show as a long toast.
                    case 303:
                        Toast.makeText(ScanActivity.this, (String) m.obj, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void initData() {
        //设置标题栏点击效果
        mTitleBar.setLeftListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
        mTitleBar.setRightTextListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The picked image comes back in onActivityResult under request code 100.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.surface);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause with the surface still alive, surfaceCreated will not fire again, so the
        // camera is opened here. Otherwise opening waits for the callback.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, meaning silent or vibrate, turns the beep off for
        // this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
    }

    /**
     * Registers this activity for frames before opening, then starts the preview and asks for a
     * single frame. Later frames are requested only after a failed decode.
     */
    void initCamera(SurfaceHolder surfaceHolder) {
        cameraManager.setFrameCallback(this);
        cameraManager.openCamera(surfaceHolder);
        cameraManager.startPreview();
        cameraManager.requestFrame();
    }

    @Override
    public void onFrame(byte[] data, Size frameSize) {
        // Each frame gets its own decode task. The null third argument is passed through to
        // CroppedImageSource as it stands.
        new DecodeThread(new CroppedImageSource(data, frameSize, null), this).execute();
    }

    @Override
    public void onTextDecoded(String text, ImageSource imageSource, Bitmap originBitmap) {
        // Gallery results go through the handler so the dialog is dismissed. Camera results go
        // straight to handleResult with the bitmap the decoder returned.
        if (imageSource instanceof GrayscaleImageSource) {
            handler.obtainMessage(300, text).sendToTarget();
        } else {
            handleResult(text, originBitmap);
        }
    }

    @Override
    public void onSourceDecoded(ImageSource imageSource) {
        // A gallery picture gets a single attempt and reports failure. A camera frame that fails
        // simply requests the next frame.
        if (imageSource instanceof GrayscaleImageSource) {
            handler.obtainMessage(303, getString(R.string.cannot_decode_qrcode)).sendToTarget();
        } else {
            cameraManager.requestFrame();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard stops a second camera open if the surface is created while the flag is already
        // set.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated again before opening
        // the camera.
        hasSurface = false;
        cameraManager.closeCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    private void initBeepSound() {
        // Builds the player only once, and only when beeping is allowed. Routing volume keys to
        // the music stream makes them adjust this sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.button12);
            try {
                // Plays the raw resource from its offset and length inside the package file, at
                // one tenth volume. If setup fails, the player is released and left null.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to the start after each play keeps the same prepared player ready to sound
            // again.
            mediaPlayer.seekTo(0);
        }
    };

    //扫描结果处理方法
    private void handleResult(String resultString, Bitmap bitmap) {
        // Empty text shows a toast and returns early, so the screen stays open. Every other path
        // reaches the finish at the end.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            return;
        }else{
            // Texts shorter than eight characters are returned to the caller as the "text" extra.
            // The caller's "code" extra is used as the result code, and -1 is used when it is
            // absent.
            if (resultString.length() < 8) {
                if (getIntent().getIntExtra("code", -1) == -1) {
                    finish();
                }

                Intent intent = new Intent();
                intent.putExtra("text", resultString);
                setResult(getIntent().getIntExtra("code", -1), intent);
            }else {
                log(resultString);
                // The first eight characters are checked, since every text here has at least
                // eight. For example, "personIDu42,1" leaves "u42,1" and splits into id "u42" and
                // type "1" for DetailsActivity.
                if (resultString.substring(0, 8).equals("personID")) {

                    String person = resultString.substring(8);
                    String[] parts = person.split(",");
                    // A personID text without a comma has only one part and is treated as a failed
                    // scan, with no finish.
                    if (parts.length < 2) {
                        Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String id = parts[0];
                    String type = parts[1];
                    Intent intent = new Intent(this, DetailsActivity.class);
                    intent.putExtra("TSUserID", id);
                    intent.putExtra("type", type);
                    intent.putExtra("from", "scan");
                    startActivity(intent);
                } else if (resultString.substring(0, 7).equals("contant")) {
                    resultString.substring(7);

                }else if (resultString.substring(0, 1).equals("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        jsonObject.getString("id");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(resultString.substring(0, 6).equals("teamID")){
                    String text = resultString.substring(6);
                    // 扫描二维码向加入团队
                    text += "&id="+ PreferenceStore.getInstance().getAppMemberId();
                    Toast.makeText(this, "邀请你加入团队"+text, Toast.LENGTH_LONG).show();

                }else {
                    // Any other text is handed back to the caller the same way as a short text.
                    if (getIntent().getIntExtra("code", -1) == -1) {
                        finish();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("text", resultString);
                    setResult(getIntent().getIntExtra("code", -1), intent);
                }
            }

        }
        this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }
}
