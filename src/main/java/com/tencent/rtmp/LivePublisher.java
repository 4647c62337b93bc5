/*
 * Runs one live push session: it keeps a TXLivePushConfig, starts audio capture (a
 * TXAudioRecorder, or the startTraeAudioRecord path when AEC is on), a video source (the camera
 * preview's BeautyRenderer, a TXScreenCapture or a VideoPipeline encoder) and hands the trimmed
 * URL to TXRtmpApi to push. pushMode records the active video source and
 * pausePublish/resumePublish use it to swap that source for a paused VideoPipeline plus a
 * PushSession and back. Native callbacks for push events and net status are reposted onto the
 * main-looper Handler, and PCM from the local merger source is played through a lazily built
 * TXAudioPlayer. applyConfig compares each new config with a PublishState snapshot of the previous
 * one to decide between restarting the preview, updating encode parameters in place, or only
 * retuning bitrate and fps. pausePublish and resumePublish do nothing unless isPublishing is true,
 * and stopPublish undoes what startPublish registered.
 */
package com.tencent.rtmp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.rtmp.audio.TXAudioPlayer;
import com.tencent.rtmp.audio.TXAudioRecorder;
import com.tencent.rtmp.event.EventHolder;
import com.tencent.rtmp.net.NetConfigManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.rtmp.video.BeautyRenderer;
import com.tencent.rtmp.video.CameraStateManager;
import com.tencent.rtmp.video.TXScreenCapture;
import com.tencent.rtmp.video.VideoEncodeParams;
import com.tencent.rtmp.video.VideoFrameSender;
import com.tencent.rtmp.video.VideoPipeline;
import com.tencent.rtmp.video.VideoSourceManager;

/**
 * Implements the push, RTMP data, session data and video source listener interfaces itself, so
 * every callback from the native layer and the video sources arrives on this object and is routed
 * from here.
 */
public final class LivePublisher implements ITXLivePushListener, TXRtmpApi.RtmpListener, PushSession.DataListener, VideoSourceManager.VideoSourceListener
{
  /**
   * Application context taken from the constructor argument; when that argument is null, this and
   * mainHandler both stay null and the audio engine is not initialised.
   */
  private Context appContext;
  private TXAudioRecorder audioRecorder;
  private TXAudioPlayer audioPlayer;
  TXScreenCapture screenCapture;
  TXLivePushConfig pushConfig;
  /**
   * Snapshot of the fields applyConfig compares on its next call; it stays null until the first
   * applyConfig, so that first call never restarts the preview.
   */
  private PublishState lastState;
  TXCloudVideoView previewView;
  BeautyRenderer beautyView;
  /**
   * Resolution and bitrate as last recorded by applyConfig or startPublish; stopPublish copies
   * them back onto pushConfig.
   */
  private TXLivePushConfig savedConfig;
  private TXLivePusher.VideoCustomProcessListener customProcessListener;
  /**
   * Created on the first pausePublish and reused afterwards; started on pause and stopped by
   * resumePublish, stopPublish and startPublish.
   */
  private PushSession linkMicSession;
  Handler mainHandler;
  /**
   * Holds a push listener given while there is no mainHandler to post it through.
   */
  ITXLivePushListener pendingListener;
  boolean publishing;
  /**
   * Cleared under this object's monitor by onSourceEvent.
   */
  private boolean waiting = true;
  /**
   * -1 means setVideoMirror was never called, 1 mirror and 0 no mirror; startBeautyPreview copies
   * it onto the config's encoder mirror flag when it is set.
   */
  int mirrorSetting = -1;
  EventHolder pendingEvent = new EventHolder();
  private int renderRotation = 0;
  /**
   * Active video source: 0 none, 1 beauty preview with hardware acceleration, 2 beauty preview
   * without it, 3 screen capture.
   */
  int pushMode = 0;
  /**
   * Encoder used for paused frames, custom frames and RGBA frames from onVideoFrame; it is created
   * and replaced only inside synchronized methods so a frame is never sent while the field
   * changes.
   */
  VideoPipeline videoEncoder = null;
  
  private boolean receiverRegistered = false;
  
  private String publishUrl = null;
  /**
   * Last preset accepted by setVideoPushQuality, or -1; preset 4 reads it to choose its
   * sub-settings and stopPublish resets it.
   */
  private int videoQuality = -1;
  /**
   * The config's pure-audio flag captured by startPublish; applyConfig reimposes it on every
   * config applied while publishing, and pausePublish puts it on the config handed to the
   * PushSession.
   */
  private boolean pureAudioRequested = false;
  /**
   * The config's own pure-audio flag saved before pausePublish overrides it, put back by
   * resumePublish and stopPublish.
   */
  private boolean pureAudioSaved = false;
  
  /**
   * Registered by startPublish for the server-config broadcast action and unregistered by
   * stopPublish, with receiverRegistered guarding both.
   */
  private BroadcastReceiver serverConfigReceiver = new ServerConfigReceiver(this);
  
  Bitmap watermark = null;
  float beautyStrength = 0.5F;
  
  /**
   * Stored by setScenePath and copied into every EncodeParams that createEncodeParams builds from
   * a config.
   */
  private String scenePath = null;
  private String stickerPath = null;
  /**
   * Resolution of the config most recently passed to applyConfig, sent to encoders as
   * appliedResolution.
   */
  int currentResolution = 0;
  
  /**
   * With a null context no handler is built and the audio engine is not set up, and onNetStatus
   * and onPushEvent post to mainHandler without a check, so those callbacks need a publisher built
   * with a context.
   */
  public LivePublisher(Context context)
  {
    if (context != null)
    {
      this.appContext = context.getApplicationContext();
      this.mainHandler = new Handler(this.appContext.getMainLooper());
      TXRtmpApi.initAudioEngine(this.appContext);
    }
    this.pendingListener = null;
    this.publishing = false;
    // Points the native temp path at the external storage root; startPublish sets it again before
    // each push.
    TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());
    NetConfigManager.getInstance().init(context);
    NetConfigManager.getInstance().updateConfig();
  }
  
  /**
   * Starts audio capture according to the config: with AEC off and bit 0 of mCustomModeType clear
   * it starts a TXAudioRecorder, with AEC on it starts the Trae recorder; both only after a
   * permission check at mAudioSample. With AEC off and that custom bit set, nothing is started
   * here, and with no config it does nothing.
   */
  private void startAudio()
  {
    if (this.pushConfig != null)
    {
      if (!this.pushConfig.mEnableAec)
      {
        if ((this.pushConfig.mCustomModeType & 0x1) != 1)
        {
          if (TXAudioRecorder.checkPermission(this.pushConfig.mAudioSample))
          {
            if (this.mainHandler != null)
            {
              // Posts the delayed task and returns, so the direct startAudioRecorder call below
              // runs only when no handler exists.
              this.mainHandler.postDelayed(new StartAudioRecorderTask(this), 500L);
              return;
            }
            startAudioRecorder();
          }
        }
      }
      else if (TXAudioRecorder.checkPermission(this.pushConfig.mAudioSample))
      {
        TXRtmpApi.startTraeAudioRecord();
      }
    }
  }
  
  /**
   * Builds the recorder once as mono 16-bit at the config's sample rate and reuses it;
   * stopAudioCapture nulls it, so the next call after a stop builds a fresh one with the
   * then-current sample rate.
   */
  final void startAudioRecorder()
  {
    if (this.audioRecorder == null)
    {
      this.audioRecorder = new TXAudioRecorder();
      this.audioRecorder.setAudioParam(this.pushConfig.mAudioSample, 1, 16);
    }
    if (this.audioRecorder != null) {
      this.audioRecorder.start();
    }
  }
  
  /**
   * The event value is ignored; any source event clears the waiting flag and wakes one thread
   * waiting on this object's monitor.
   */
  @Override
  public final void onSourceEvent(int event)
  {
    // wakes up anyone waiting on this publisher
    synchronized (this)
    {
      this.waiting = false;
      notify();
    }
  }
  
  /**
   * Moves net status delivery from the native callback thread onto the main looper.
   */
  @Override
  public final void onNetStatus(Bundle status)
  {
    this.mainHandler.post(new NetStatusTask(this, status));
  }
  
  /**
   * Only PCM from the local merger source is handled. The player is created on the first such
   * frame with that frame's sample rate and channel count, so later frames play with those first
   * settings until stopAudioPlayer or stopAudioCapture drops the player.
   */
  @Override
  public final void onPcmData(String source, byte[] data, int sampleRate, int channels, long timestamp)
  {
    if (source.equalsIgnoreCase("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER"))
    {
      if (this.audioPlayer == null)
      {
        this.audioPlayer = new TXAudioPlayer();
        this.audioPlayer.setAudioParam(sampleRate, channels, 16);
        this.audioPlayer.start("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER");
      }
      if (this.audioPlayer != null) {
        this.audioPlayer.play(data, timestamp);
      }
    }
  }
  
  /**
   * Moves push event delivery onto the main looper, like onNetStatus.
   */
  @Override
  public final void onPushEvent(int event, Bundle params)
  {
    this.mainHandler.post(new PushEventTask(this, event, params));
  }
  
  /**
   * Makes sure a config exists, then runs the whitelist check, which can turn hardware
   * acceleration off before anything reads it.
   */
  private void ensureConfig()
  {
    if (this.pushConfig == null) {
      this.pushConfig = new TXLivePushConfig();
    }
    checkHardwareWhitelist();
  }
  
  /**
   * Starts the camera preview through the preview view's beauty surface and returns the new
   * pushMode: 0 when there is no config or no preview view or bit 1 of mCustomModeType is set, 1
   * with hardware acceleration, 2 without it. The renderer itself is started by a task posted to
   * the main looper.
   */
  private int startBeautyPreview()
  {
    if (((this.pushConfig == null) || ((this.pushConfig.mCustomModeType & 0x2) != 2)) && (this.pushConfig != null) && (this.previewView != null))
    {
      if (this.beautyView == null) {
        this.beautyView = this.previewView.getBeautySurfaceView();
      }
      // Reapplied on every start because the renderer may have just been fetched from the view.
      this.beautyView.setVideoProcessListener(this.customProcessListener);
      final BeautyRenderer renderer = this.beautyView;
      this.previewView.setUseBeautyView(true);
      // A mirror choice made through setVideoMirror takes precedence over whatever the config
      // holds.
      if (this.mirrorSetting != -1) {
        this.pushConfig.mVideoEncoderXMirror = (this.mirrorSetting == 1);
      }
      this.mainHandler.post(new BeautyViewStartTask(this, renderer));
      if (this.pushConfig.mHardwareAccel) {
        return 1;
      }
      return 2;
    }
    return 0;
  }
  
  /**
   * Unless bit 1 of mCustomModeType is set, posts a stop for the current renderer and drops the
   * field, so the next startBeautyPreview fetches the renderer again from previewView. Returns 0
   * in every case.
   */
  final int stopBeautyPreview()
  {
    if ((this.pushConfig == null) || ((this.pushConfig.mCustomModeType & 0x2) != 2))
    {
      if (this.beautyView != null)
      {
        // Captured in a final local so the posted task still holds the renderer after the field is
        // cleared just below.
        final BeautyRenderer renderer = this.beautyView;
        this.mainHandler.post(new BeautyViewStopTask(this, renderer));
      }
      this.beautyView = null;
    }
    return 0;
  }
  
  /**
   * Creates the capture only when video is pushed, and starts an existing capture again with fresh
   * unpaused, non-orientation-adapted parameters; applyConfig relies on this to restart capture
   * after a resolution change.
   */
  private void initScreenCapture()
  {
    if ((this.screenCapture == null) && (!this.pushConfig.mEnablePureAudioPush)) {
      this.screenCapture = new TXScreenCapture(this.appContext);
    }
    if (this.screenCapture != null) {
      this.screenCapture.start(createEncodeParams(false, false));
    }
  }
  
  private void stopScreenCapture()
  {
    if (this.screenCapture != null)
    {
      this.screenCapture.stop();
      this.screenCapture = null;
    }
  }
  
  /**
   * Synchronized with startVideoEncoder and onVideoFrame so the encoder is not stopped while one
   * of them is creating it or sending a frame through it.
   */
  final synchronized void stopVideoEncoder()
  {
    if (this.videoEncoder == null) {
      return;
    }
    this.videoEncoder.stop();
    this.videoEncoder = null;
  }
  
  /**
   * Runs only when video is pushed with hardware acceleration requested; if NetConfigManager does
   * not allow hardware encoding on this device, the config falls back to software encoding and
   * push event 1103 is raised from the open-camera source with a description.
   */
  final void checkHardwareWhitelist()
  {
    if ((this.pushConfig != null) && (!this.pushConfig.mEnablePureAudioPush) && (this.pushConfig.mHardwareAccel))
    {
      NetConfigManager.getInstance();
      if (!NetConfigManager.isHardwareEncodeAllowed())
      {
        this.pushConfig.mHardwareAccel = false;
        TXLog.w("TXLivePublisher", "该机型不在白名单中，自动切换视频软编码");
        Bundle bundle = new Bundle();
        bundle.putString("EVT_DESCRIPTION", "硬件加速失败");
        TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, 1103, bundle);
      }
    }
  }
  
  /**
   * Tears the push down in order: native push and data listeners first, then audio capture without
   * releasing AEC, the PushSession, screen capture, encoder, player, the broadcast receiver and
   * the BGM notifier; finally resolution and bitrate are restored and the quality preset
   * forgotten. Returns 0 in every case.
   */
  public final int stopPublish()
  {
    TXRtmpApi.stopPublishRtmp();
    TXRtmpApi.delRtmpDataListener("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER");
    if (this.publishUrl != null)
    {
      // Removes the listener under the same trimmed URL key startPublish added it with.
      TXRtmpApi.delRtmpDataListener(this.publishUrl);
      this.publishUrl = null;
    }
    stopAudioCapture(false);
    this.publishing = false;
    try
    {
      if (this.linkMicSession != null)
      {
        this.linkMicSession.stop();
        // Puts back the pure-audio flag that pausePublish overrode.
        this.pushConfig.enablePureAudioPush(this.pureAudioSaved);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    stopScreenPush();
    stopVideoEncoder();
    stopAudioPlayer();
    if (this.receiverRegistered)
    {
      // Cleared before unregistering so the receiver is only unregistered once per registration.
      this.receiverRegistered = false;
      this.appContext.unregisterReceiver(this.serverConfigReceiver);
    }
    TXRtmpApi.setBGMNotify(null);
    // Undoes any change made to these two fields since the last applyConfig or startPublish
    // recorded them.
    if ((this.savedConfig != null) && (this.pushConfig != null))
    {
      this.pushConfig.mVideoResolution = this.savedConfig.mVideoResolution;
      this.pushConfig.mVideoBitrate = this.savedConfig.mVideoBitrate;
    }
    this.videoQuality = -1;
    return 0;
  }
  
  public final void stopAudioPlayer()
  {
    if (this.audioPlayer != null)
    {
      this.audioPlayer.stop();
      this.audioPlayer = null;
    }
  }
  
  /**
   * Keeps the stream alive while paused: a PushSession is started with the config's pure-audio
   * flag swapped for the one captured at startPublish. Bit 1 of mPauseFlag pauses audio capture
   * and bit 0 pauses video; for video, mode 1 replaces the preview with a paused encoder that
   * adapts to orientation, mode 2 only stops the preview, and mode 3 marks the camera state
   * paused, stops screen capture and starts a paused encoder without orientation adaptation.
   */
  public final void pausePublish()
  {
    if (!isPublishing())
    {
      TXLog.w("TXLivePublisher", "pausePublish when is not publishing");
      return;
    }
    if (this.linkMicSession == null)
    {
      this.linkMicSession = new PushSession(this.appContext);
      this.linkMicSession.setDataListener(this);
    }
    if (this.linkMicSession != null)
    {
      // Saved so resumePublish and stopPublish can restore the flag after the session used the
      // overridden one.
      this.pureAudioSaved = this.pushConfig.mEnablePureAudioPush;
      this.pushConfig.enablePureAudioPush(this.pureAudioRequested);
      this.linkMicSession.setPushConfig(this.pushConfig);
      this.linkMicSession.start(new PushSessionCallback(this));
    }
    if ((this.pushConfig != null) && ((this.pushConfig.mPauseFlag & 0x2) == 2))
    {
      if (!this.pushConfig.mEnableAec)
      {
        if (this.audioRecorder != null) {
          // The recorder is stopped but kept, so resumePublish can restart the same instance.
          this.audioRecorder.stop();
        }
      }
      else
      {
        TXRtmpApi.stopTraeAudioRecord(false);
      }
      // Paired with OnAudioControl(1, 3) in resumePublish.
      TXRtmpApi.OnAudioControl(1, 2);
      stopAudioPlayer();
    }
    if ((this.pushConfig != null) && ((this.pushConfig.mPauseFlag & 0x1) == 1))
    {
      if (this.pushMode == 2) {
        stopBeautyPreview();
      }
      if (this.pushMode == 1)
      {
        stopBeautyPreview();
        // Paused encode parameters use mPauseFps instead of mVideoFPS.
        startVideoEncoder(true, true);
      }
      if (this.pushMode == 3)
      {
        CameraStateManager.getInstance().setPaused(true, this);
        stopScreenCapture();
        startVideoEncoder(true, false);
      }
    }
  }
  
  /**
   * Mirrors pausePublish: stops the PushSession, restores the saved pure-audio flag, restarts
   * audio capture for bit 1 of mPauseFlag, and for bit 0 stops the paused encoder and restarts the
   * preview or screen capture for the current pushMode.
   */
  public final void resumePublish()
  {
    if (!isPublishing())
    {
      TXLog.w("TXLivePublisher", "resumePublish when is not publishing");
      return;
    }
    if (this.linkMicSession != null)
    {
      this.linkMicSession.stop();
      this.pushConfig.enablePureAudioPush(this.pureAudioSaved);
    }
    if ((this.pushConfig != null) && ((this.pushConfig.mPauseFlag & 0x2) == 2))
    {
      if (!this.pushConfig.mEnableAec)
      {
        if (this.audioRecorder != null) {
          this.audioRecorder.start();
        }
      }
      else
      {
        TXRtmpApi.startTraeAudioRecord();
      }
      TXRtmpApi.OnAudioControl(1, 3);
    }
    if ((this.pushConfig != null) && ((this.pushConfig.mPauseFlag & 0x1) == 1))
    {
      // Stopped first, so the restarted preview or screen capture is the only video source
      // afterwards.
      stopVideoEncoder();
      if (this.pushMode == 2) {
        // The mode returned by startBeautyPreview is discarded; pushMode keeps the value it had
        // before the pause.
        startBeautyPreview();
      }
      if (this.pushMode == 1) {
        startBeautyPreview();
      }
      if (this.pushMode == 3)
      {
        // pausePublish nulled the capture, so a new one is built here, and only if pure-audio push
        // is off.
        initScreenCapture();
        CameraStateManager.getInstance().setPaused(false, this);
      }
    }
  }
  
  /**
   * True only when both this publisher's flag and the native layer report an active push.
   */
  public final boolean isPublishing()
  {
    return (this.publishing) && (TXRtmpApi.isPublishing());
  }
  
  /**
   * Drops the preview view and resets pushMode only for the camera modes, so a running screen
   * capture keeps mode 3.
   */
  public final int stopPreview()
  {
    stopBeautyPreview();
    this.previewView = null;
    if ((this.pushMode == 1) || (this.pushMode == 2)) {
      this.pushMode = 0;
    }
    return 0;
  }
  
  public final void switchCamera()
  {
    if (this.beautyView != null) {
      this.beautyView.switchCamera();
    }
    if (this.pushConfig != null) {
      // Recorded in the config so later encode parameters carry the new camera side.
      this.pushConfig.setFrontCamera(!this.pushConfig.mFrontCamera);
    }
  }
  
  /**
   * Returns 0 until the renderer exists and reports its camera ready.
   */
  public final int getBeautyLevel()
  {
    if ((this.beautyView != null) && (this.beautyView.isCameraReady())) {
      return this.beautyView.getBeautyLevel();
    }
    return 0;
  }
  
  /**
   * Below API 21 it raises push event -1309 and logs instead of starting. Otherwise hardware
   * acceleration is forced on in the config, which must already exist, before capture starts and
   * pushMode becomes 3.
   */
  public final void startScreenCapture()
  {
    if (Build.VERSION.SDK_INT < 21)
    {
      Bundle bundle = new Bundle();
      bundle.putString("EVT_DESCRIPTION", "录屏失败,不支持的Android系统版本,需要5.0以上的系统");
      TXRtmpApi.onPushEvent("TXRTMPSDK_PUSHEVENT_SOURCE_OPENCAMERA", true, -1309, bundle);
      TXLog.e("TXLivePublisher", "Screen capture need running on Android Lollipop or higher version, current:" + Build.VERSION.SDK_INT);
      return;
    }
    this.pushConfig.mHardwareAccel = true;
    initScreenCapture();
    this.pushMode = 3;
  }
  
  public final void stopScreenPush()
  {
    stopScreenCapture();
    if (this.pushMode == 3)
    {
      this.pushMode = 0;
      // Clears the camera-state pause that pausePublish set for screen mode.
      CameraStateManager.getInstance().setPaused(false, this);
    }
  }
  
  /**
   * Applies one of five presets. Below API 18 presets 2 and 3 drop to 1. Presets 4 and 5 turn AEC
   * on and flag link-mic. Preset 4 picks its video settings from the previous preset, e.g. after
   * preset 3 on API 18+ it gets hardware encoding, resolution 2 and a fixed 1800 bitrate. An
   * invalid value is logged and returns before videoQuality or link-mic state change, though the
   * config's fps is already 15.
   */
  public final void setVideoPushQuality(int quality)
  {
    if ((Build.VERSION.SDK_INT < 18) && ((quality == 2) || (quality == 3))) {
      quality = 1;
    }
    if (this.pushConfig == null)
    {
      this.pushConfig = new TXLivePushConfig();
      // A fresh config mirrors the encoder exactly when it uses the front camera.
      this.pushConfig.mVideoEncoderXMirror = this.pushConfig.mFrontCamera;
    }
    // Default fps for presets 2, 3 and 4; preset 1 raises it to 20 and preset 5 sets 15 itself.
    this.pushConfig.setVideoFPS(15);
    boolean linkMic = false;
    switch (quality)
    {
    case 1: 
      this.pushConfig.enableAEC(false);
      this.pushConfig.setHardwareAcceleration(false);
      this.pushConfig.setVideoResolution(0);
      this.pushConfig.setAutoAdjustBitrate(true);
      this.pushConfig.setAutoAdjustStrategy(0);
      this.pushConfig.setMinVideoBitrate(400);
      this.pushConfig.setMaxVideoBitrate(800);
      this.pushConfig.setVideoFPS(20);
      break;
    case 2: 
      this.pushConfig.enableAEC(false);
      this.pushConfig.setHardwareAcceleration(false);
      this.pushConfig.setVideoResolution(1);
      this.pushConfig.setAutoAdjustBitrate(false);
      this.pushConfig.setVideoBitrate(1200);
      break;
    case 3: 
      this.pushConfig.enableAEC(false);
      this.pushConfig.setHardwareAcceleration(true);
      this.pushConfig.setVideoResolution(2);
      this.pushConfig.setAutoAdjustBitrate(false);
      this.pushConfig.setVideoBitrate(1800);
      break;
    case 4: 
      if (Build.VERSION.SDK_INT < 18)
      {
        this.pushConfig.enableAEC(true);
        this.pushConfig.setHardwareAcceleration(false);
        this.pushConfig.setVideoResolution(0);
        this.pushConfig.setAutoAdjustBitrate(true);
        this.pushConfig.setAutoAdjustStrategy(2);
        this.pushConfig.setMinVideoBitrate(400);
        this.pushConfig.setMaxVideoBitrate(800);
      }
      else if (this.videoQuality == 1)
      {
        this.pushConfig.enableAEC(true);
        this.pushConfig.setHardwareAcceleration(false);
        this.pushConfig.setVideoResolution(0);
        this.pushConfig.setAutoAdjustBitrate(true);
        this.pushConfig.setAutoAdjustStrategy(2);
        this.pushConfig.setMinVideoBitrate(400);
        this.pushConfig.setMaxVideoBitrate(800);
      }
      else if (this.videoQuality == 3)
      {
        this.pushConfig.enableAEC(true);
        this.pushConfig.setHardwareAcceleration(true);
        this.pushConfig.setVideoResolution(2);
        this.pushConfig.setAutoAdjustBitrate(false);
        this.pushConfig.setVideoBitrate(1800);
      }
      else
      {
        this.pushConfig.enableAEC(true);
        this.pushConfig.setHardwareAcceleration(true);
        this.pushConfig.setVideoResolution(1);
        this.pushConfig.setAutoAdjustBitrate(false);
        this.pushConfig.setVideoBitrate(1200);
      }
      this.pushConfig.enableVideoHardEncoderMainProfile(false);
      linkMic = true;
      break;
    case 5: 
      this.pushConfig.enableAEC(true);
      this.pushConfig.setHardwareAcceleration(true);
      this.pushConfig.setVideoResolution(6);
      this.pushConfig.setAutoAdjustBitrate(false);
      this.pushConfig.setVideoBitrate(350);
      this.pushConfig.setVideoFPS(15);
      this.pushConfig.enableVideoHardEncoderMainProfile(false);
      linkMic = true;
      break;
    default: 
      TXLog.e("TXLivePublisher", "setVideoPushQuality: invalid quality " + quality);
      return;
    }
    this.videoQuality = quality;
    // Link-mic state is passed with the flag true only for presets 4 and 5; the config itself
    // takes effect through applyConfig.
    TXRtmpApi.enableLinkMicState(true, null, linkMic);
    applyConfig(this.pushConfig);
  }
  
  /**
   * Accepts types 0 to 6 and applies the same type to both the normal and the Trae audio paths.
   */
  public static void setReverb(int type)
  {
    if ((type < 0) || (type > 6))
    {
      TXLog.e("TXLivePublisher", "setReverb with invalid type : " + type);
      return;
    }
    TXRtmpApi.setReverb(type);
    TXRtmpApi.setTraeReverb(type);
  }
  
  /**
   * Makes a config current. AEC forces 48000 Hz; while publishing a change of AEC mode restarts
   * capture and the pure-audio flag from startPublish is kept. A change of orientation,
   * resolution, touch focus or fps against the last snapshot restarts the preview when a view
   * exists; otherwise a change of hardware acceleration updates the renderer in place. Then
   * capture and encoder are restarted after a restart, or retuned to the new bitrate and fps, and
   * the config goes to the native layer.
   */
  public final void applyConfig(TXLivePushConfig config)
  {
    if (config != null)
    {
      TXLog.i("TXLivePublisher", "config.mVideoResolution=" + config.mVideoResolution);
      this.currentResolution = config.mVideoResolution;
    }
    if (config.mEnableAec) {
      config.mAudioSample = 48000;
    }
    if (this.publishing)
    {
      boolean lastAec = (this.lastState != null) && (this.lastState.enableAec);
      boolean newAec = (config != null) && (config.mEnableAec);
      // restart audio capture when the AEC mode changes while publishing
      if (lastAec != newAec)
      {
        // The current config gets the old AEC mode so stopAudioCapture stops the path that is
        // actually running, not the new one.
        this.pushConfig.mEnableAec = lastAec;
        stopAudioCapture(true);
        this.pushConfig = config;
        this.pushConfig.mEnableAec = newAec;
        startAudio();
      }
    }
    if ((this.publishing) && (config != null)) {
      config.mEnablePureAudioPush = this.pureAudioRequested;
    }
    this.pushConfig = config;
    if (this.savedConfig == null) {
      this.savedConfig = new TXLivePushConfig();
    }
    this.savedConfig.mVideoResolution = this.pushConfig.mVideoResolution;
    this.savedConfig.mVideoBitrate = this.pushConfig.mVideoBitrate;
    // A zero sample rate defaults to 48000, the same rate forced for AEC.
    if ((this.pushConfig != null) && (this.pushConfig.mAudioSample == 0)) {
      this.pushConfig.mAudioSample = 48000;
    }
    if (this.publishing) {
      checkHardwareWhitelist();
    }
    // For example, an fps change from 15 to 20 restarts the preview, while a change of only the
    // bitrate skips the restart and just retunes the running sources below.
    boolean restartPreview = (this.lastState != null)
        && ((this.lastState.homeOrientation != config.mHomeOrientation)
        || (this.lastState.videoResolution != config.mVideoResolution)
        || (this.lastState.touchFocus != config.mTouchFocus)
        || (this.lastState.videoFps != config.mVideoFPS));
    if ((restartPreview) && (this.previewView != null))
    {
      // The view is kept in a local because stopPreview clears previewView.
      TXCloudVideoView view = this.previewView;
      stopPreview();
      startPreview(view);
    }
    else if ((this.lastState != null) && (this.lastState.hardwareAccel != config.mHardwareAccel) && (this.beautyView != null))
    {
      VideoEncodeParams.EncodeParams params = createEncodeParams(false, false);
      // Keeps the renderer's current fixed-bitrate mode instead of the one derived from the
      // config.
      params.fixedBitrateMode = this.beautyView.isFixedBitrateMode();
      params.hardwareAccel = config.mHardwareAccel;
      this.beautyView.updateEncodeParams(params);
      this.pushMode = this.pushConfig.mHardwareAccel ? 1 : 2;
    }
    if ((restartPreview) && (this.pushConfig != null) && (!this.pushConfig.mEnablePureAudioPush))
    {
      if (this.screenCapture != null) {
        initScreenCapture();
      }
      if (this.videoEncoder != null)
      {
        // After a restart a running encoder is stopped under software encoding, restarted unpaused
        // when bit 1 of mCustomModeType marks custom video, and otherwise restarted with paused
        // parameters that adapt to orientation unless screen capture is active.
        if (!this.pushConfig.mHardwareAccel) {
          stopVideoEncoder();
        } else if ((this.pushConfig.mCustomModeType & 0x2) == 2) {
          this.videoEncoder.start(createEncodeParams(false, false));
        } else {
          this.videoEncoder.start(createEncodeParams(true, this.pushMode != 3));
        }
      }
    }
    else if (this.pushConfig != null)
    {
      if (this.screenCapture != null)
      {
        // Without auto adjustment the range collapses to the fixed bitrate, e.g. 1200 gives a
        // range of 1200 to 1200; the same rule is used for the renderer and encoder below.
        this.screenCapture.setVideoBitrate(this.pushConfig.mVideoBitrate);
        if (this.pushConfig.mAutoAdjustBitrate) {
          this.screenCapture.setBitrateRange(this.pushConfig.mMinVideoBitrate, this.pushConfig.mMaxVideoBitrate);
        } else {
          this.screenCapture.setBitrateRange(this.pushConfig.mVideoBitrate, this.pushConfig.mVideoBitrate);
        }
        this.screenCapture.setVideoFps(this.pushConfig.mVideoFPS);
      }
      if (this.beautyView != null)
      {
        this.beautyView.setVideoBitrate(this.pushConfig.mVideoBitrate);
        if (this.pushConfig.mAutoAdjustBitrate) {
          this.beautyView.setBitrateRange(this.pushConfig.mMinVideoBitrate, this.pushConfig.mMaxVideoBitrate);
        } else {
          this.beautyView.setBitrateRange(this.pushConfig.mVideoBitrate, this.pushConfig.mVideoBitrate);
        }
        this.beautyView.setVideoFps(this.pushConfig.mVideoFPS);
      }
      if (this.videoEncoder != null)
      {
        this.videoEncoder.setVideoBitrate(this.pushConfig.mVideoBitrate);
        if (this.pushConfig.mAutoAdjustBitrate) {
          this.videoEncoder.setBitrateRange(this.pushConfig.mMinVideoBitrate, this.pushConfig.mMaxVideoBitrate);
        } else {
          this.videoEncoder.setBitrateRange(this.pushConfig.mVideoBitrate, this.pushConfig.mVideoBitrate);
        }
        this.videoEncoder.setVideoFps(this.pushConfig.mVideoFPS);
      }
    }
    TXRtmpApi.setPublishConfig(this.pushConfig);
    // The snapshot is taken after everything above, so the next call compares against what was
    // actually applied.
    if (this.lastState == null) {
      this.lastState = new PublishState();
    }
    this.lastState.homeOrientation = this.pushConfig.mHomeOrientation;
    this.lastState.touchFocus = this.pushConfig.mTouchFocus;
    this.lastState.videoFps = this.pushConfig.mVideoFPS;
    this.lastState.videoResolution = this.pushConfig.mVideoResolution;
    this.lastState.hardwareAccel = this.pushConfig.mHardwareAccel;
    this.lastState.enableAec = this.pushConfig.mEnableAec;
  }
  
  /**
   * Mutes both the Java recorder and the Trae path, whichever is active.
   */
  public final void setMute(boolean mute)
  {
    if (this.audioRecorder != null) {
      this.audioRecorder.setMute(mute);
    }
    TXRtmpApi.setTraeMute(mute);
  }
  
  /**
   * The level lives in the config; the renderer is told to refresh through a static call only
   * while a renderer exists.
   */
  public final void setEyeScaleLevel(int level)
  {
    if (this.pushConfig != null) {
      this.pushConfig.setEyeScaleLevel(level);
    }
    if (this.beautyView != null) {
      BeautyRenderer.updateEyeScaleLevel();
    }
  }
  
  /**
   * Stored for later encode parameters; the renderer refresh is a static call made only while a
   * renderer exists.
   */
  public final void setScenePath(String path)
  {
    this.scenePath = path;
    if (this.beautyView != null) {
      BeautyRenderer.updateScene();
    }
  }
  
  /**
   * The choice is remembered even without a config, but then false is returned and it only takes
   * effect when startBeautyPreview copies it into the config.
   */
  public final boolean setVideoMirror(boolean mirror)
  {
    this.mirrorSetting = mirror ? 1 : 0;
    if (this.pushConfig != null)
    {
      this.pushConfig.setVideoEncoderXMirror(mirror);
      if (this.beautyView != null) {
        this.beautyView.setMirror(mirror);
      }
      return true;
    }
    return false;
  }
  
  /**
   * Stored so startPreview can apply it to a view set later.
   */
  public final void setRenderRotation(int rotation)
  {
    this.renderRotation = rotation;
    if (this.previewView != null) {
      this.previewView.setRenderRotation(this.renderRotation);
    }
  }
  
  public final void setFaceSlimLevel(int level)
  {
    if (this.pushConfig != null) {
      this.pushConfig.setFaceSlimLevel(level);
    }
    if (this.beautyView != null) {
      BeautyRenderer.updateFaceSlimLevel();
    }
  }
  
  public final void setStickerPath(String path)
  {
    this.stickerPath = path;
    if (this.beautyView != null) {
      BeautyRenderer.updateSticker();
    }
  }
  
  /**
   * With AEC off it stops and releases the recorder unless bit 0 of mCustomModeType is set, and
   * releases the player in either case; with AEC on it stops Trae recording and passes releaseAec
   * on. With no config it does nothing.
   */
  private void stopAudioCapture(boolean releaseAec)
  {
    if (this.pushConfig != null)
    {
      if (!this.pushConfig.mEnableAec)
      {
        if ((this.pushConfig.mCustomModeType & 0x1) != 1)
        {
          if (this.audioRecorder != null)
          {
            this.audioRecorder.stop();
            this.audioRecorder = null;
          }
        }
        if (this.audioPlayer != null)
        {
          this.audioPlayer.stop();
          this.audioPlayer = null;
        }
      }
      else
      {
        TXRtmpApi.stopTraeAudioRecord(releaseAec);
      }
    }
  }
  
  public final void setBeautyStrength(float strength)
  {
    this.beautyStrength = strength;
    if (this.beautyView != null) {
      this.beautyView.setBeautyStrength(strength);
    }
  }
  
  /**
   * With pure-audio push on, an existing encoder is stopped and nothing new starts. An encoder
   * that already runs is kept as is, its parameters untouched, so repeated calls from
   * sendCustomYUVData create it only once.
   */
  private synchronized void startVideoEncoder(boolean paused, boolean adaptToOrientation)
  {
    if ((this.pushConfig != null) && (this.pushConfig.mEnablePureAudioPush) && (this.videoEncoder != null))
    {
      this.videoEncoder.stop();
      this.videoEncoder = null;
      return;
    }
    if (this.videoEncoder != null) {
      return;
    }
    this.videoEncoder = new VideoPipeline();
    this.videoEncoder.start(createEncodeParams(paused, adaptToOrientation));
  }
  
  public final TXLivePushConfig getPushConfig()
  {
    return this.pushConfig;
  }
  
  /**
   * The listener is handed over on the main looper, or stored as pending when there is no handler.
   * This publisher is registered with the native layer only when the listener is not null, so
   * native events arrive here and are reposted.
   */
  public final void setPushListener(ITXLivePushListener listener)
  {
    if (this.mainHandler != null) {
      this.mainHandler.post(new PushListenerTask(this, listener));
    } else {
      this.pendingListener = listener;
    }
    if (listener != null)
    {
      TXRtmpApi.setPushListener(this);
      return;
    }
    TXRtmpApi.setPushListener(null);
  }
  
  /**
   * Sets publishing before validating the URL and resets it for an empty one, returning -1.
   * Otherwise it captures the pure-audio flag, hands the config to the native layer, starts audio,
   * registers for PCM and for the URL's data, starts the RTMP push, stops any leftover
   * PushSession, registers the broadcast receiver once and records resolution and bitrate. No
   * video source is started here. Returns 0 after the push starts.
   */
  public final int startPublish(String url)
  {
    TXRtmpApi.initCrashReport(this.appContext);
    NetConfigManager.getInstance().updateConfig();
    this.publishing = true;
    if (TextUtils.isEmpty(url))
    {
      this.publishing = false;
      return -1;
    }
    ensureConfig();
    // Captured before the config can change, so later applyConfig calls and pausePublish keep this
    // value.
    this.pureAudioRequested = this.pushConfig.mEnablePureAudioPush;
    if (this.pushConfig != null)
    {
      TXLog.e("TXLivePublisher", "*********************************************************************************************");
      TXLog.e("TXLivePublisher", "***************************                  TXLivePushConfig        ************************");
      TXLog.e("TXLivePublisher", "*********************************************************************************************");
      TXLog.e("TXLivePublisher", "***************************           customModeType : " + this.pushConfig.mCustomModeType);
      TXLog.e("TXLivePublisher", "***************************              beautyLevel : " + this.pushConfig.mBeautyLevel);
      TXLog.e("TXLivePublisher", "***************************           whiteningLevel : " + this.pushConfig.mWhiteningLevel);
      TXLog.e("TXLivePublisher", "***************************          homeOrientation : " + this.pushConfig.mHomeOrientation);
      TXLog.e("TXLivePublisher", "***************************                 videoFPS : " + this.pushConfig.mVideoFPS);
      TXLog.e("TXLivePublisher", "***************************          videoResolution : " + this.pushConfig.mVideoResolution);
      TXLog.e("TXLivePublisher", "***************************          videoBitrateMax : " + this.pushConfig.mMaxVideoBitrate);
      TXLog.e("TXLivePublisher", "***************************          videoBitrateMin : " + this.pushConfig.mMinVideoBitrate);
      TXLog.e("TXLivePublisher", "***************************             videoBitrate : " + this.pushConfig.mVideoBitrate);
      TXLog.e("TXLivePublisher", "***************************           videoEncodeGop : " + this.pushConfig.mVideoEncodeGop);
      TXLog.e("TXLivePublisher", "***************************          audioSampleRate : " + this.pushConfig.mAudioSample);
      TXLog.e("TXLivePublisher", "***************************           mAudioChannels : " + this.pushConfig.mAudioChannels);
      TXLog.e("TXLivePublisher", "***************************              frontCamera : " + this.pushConfig.mFrontCamera);
      TXLog.e("TXLivePublisher", "***************************        connectRetryCount : " + this.pushConfig.mConnectRetryCount);
      TXLog.e("TXLivePublisher", "***************************     connectRetryInterval : " + this.pushConfig.mConnectRetryInterval);
      TXLog.e("TXLivePublisher", "***************************                enableANS : " + this.pushConfig.mEnableANS);
      TXLog.e("TXLivePublisher", "***************************                pauseTime : " + this.pushConfig.mPauseTime);
      TXLog.e("TXLivePublisher", "***************************                 pauseFps : " + this.pushConfig.mPauseFps);
      TXLog.e("TXLivePublisher", "***************************            hardwareAccel : " + this.pushConfig.mHardwareAccel);
      TXLog.e("TXLivePublisher", "***************************        enableAutoBitrate : " + this.pushConfig.mAutoAdjustBitrate);
      TXLog.e("TXLivePublisher", "***************************       autoAdjustStrategy : " + this.pushConfig.mAutoAdjustStrategy);
      TXLog.e("TXLivePublisher", "***************************               touchFocus : " + this.pushConfig.mTouchFocus);
      TXLog.e("TXLivePublisher", "***************************    highResolutionCapture : " + this.pushConfig.mEnableHighResolutionCapture);
      TXLog.e("TXLivePublisher", "*********************************************************************************************");
    }
    // Trimmed before it becomes the listener key and publishUrl, so stopPublish removes the same
    // key.
    url = url.trim();
    TXRtmpApi.setPublishConfig(this.pushConfig);
    TXRtmpApi.setTempPath(Environment.getExternalStorageDirectory().getAbsolutePath());
    TXRtmpApi.setDeviceInfo(url, this.appContext);
    TXRtmpApi.addRtmpDataListener("TXRTMPSDK_AUDIO_PCMSOURCE_LOCALMERGER", this);
    startAudio();
    // the query string may carry the push auth key, so it is not logged
    String loggedUrl = url;
    // Everything from the first '?' on is cut off; a URL without '?' is logged whole.
    int queryStart = url.indexOf('?');
    if (queryStart >= 0) {
      loggedUrl = url.substring(0, queryStart);
    }
    TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
    TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
    TXLog.d("TXLivePublisher", "=====  StartPublish url = " + loggedUrl + "    ======");
    TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
    TXLog.d("TXLivePublisher", "===========================================================================================================================================================");
    TXRtmpApi.addRtmpDataListener(url, this);
    this.publishUrl = url;
    TXRtmpApi.startPublishRtmp(url);
    // A session left from an earlier pause is stopped, since the new push replaces it.
    if (this.linkMicSession != null) {
      this.linkMicSession.stop();
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.tencent.rtmp.net.serverconfig.get");
    if (!this.receiverRegistered)
    {
      // Registered only once, however many times startPublish is called before stopPublish.
      this.appContext.registerReceiver(this.serverConfigReceiver, filter);
      this.receiverRegistered = true;
    }
    if (this.savedConfig == null) {
      this.savedConfig = new TXLivePushConfig();
    }
    this.savedConfig.mVideoResolution = this.pushConfig.mVideoResolution;
    this.savedConfig.mVideoBitrate = this.pushConfig.mVideoBitrate;
    return 0;
  }
  
  @Override
  public final void onAacData(String source, byte[] data, int sampleRate, int channels, long timestamp) {}
  
  /**
   * Static; the notifier applies to the whole native layer, and stopPublish clears it.
   */
  public static void setBGMNotify(TXLivePusher.OnBGMNotify notify)
  {
    TXRtmpApi.setBGMNotify(notify);
  }
  
  public final void startPreview(TXCloudVideoView view)
  {
    // ensureConfig runs first, so a config always exists before it is read. In pure-audio
    // mode no preview starts.
    ensureConfig();
    if (this.pushConfig.mEnablePureAudioPush)
    {
      TXLog.e("TXLivePublisher", "enable pure audio push , so can not start preview!");
      return;
    }
    this.previewView = view;
    this.previewView.setRenderRotation(this.renderRotation);
    // pushMode comes out 0 when bit 1 of mCustomModeType marks custom video, since no beauty
    // preview starts then.
    this.pushMode = startBeautyPreview();
  }
  
  public final boolean enableBeauty(boolean enable)
  {
    // Returns false when there is no renderer.
    if (this.beautyView != null) {
      return this.beautyView.enableBeauty(enable);
    }
    return false;
  }
  
  public final boolean setBeautyStyle(int style)
  {
    // Returns false until the renderer exists and its camera is ready.
    if ((this.beautyView != null) && (this.beautyView.isCameraReady())) {
      return this.beautyView.setBeautyStyle(style);
    }
    return false;
  }
  
  public final void setBeautyLevel(float level)
  {
    if (this.beautyView != null) {
      this.beautyView.setBeautyLevel(level);
    }
  }
  
  public final void setBeautyFilter(int beautyLevel, int whiteningLevel)
  {
    // Stored in the config for later encode parameters and applied to the running renderer at
    // once.
    if (this.pushConfig != null) {
      this.pushConfig.setBeautyFilter(beautyLevel, whiteningLevel);
    }
    if (this.beautyView != null)
    {
      this.beautyView.setBeautyFilterLevel(beautyLevel);
      this.beautyView.setWhiteningLevel(whiteningLevel);
    }
  }
  
  /**
   * Takes RGBA frames from a video source. Frames are dropped under pure-audio push. With hardware
   * acceleration the first frame lazily creates an encoder sized to that frame, and each frame
   * then goes through its frame sender; without an encoder the frame goes straight to the native
   * layer.
   */
  @Override
  public final synchronized void onVideoFrame(byte[] rgba, int width, int height)
  {
    if ((this.pushConfig != null) && (this.pushConfig.mEnablePureAudioPush)) {
      return;
    }
    if ((this.pushConfig != null) && (this.pushConfig.mHardwareAccel) && (this.videoEncoder == null))
    {
      this.videoEncoder = new VideoPipeline();
      // Built as paused parameters, so this encoder runs at mPauseFps.
      VideoEncodeParams.EncodeParams params = createEncodeParams(true, false);
      params.width = width;
      params.height = height;
      this.videoEncoder.start(params);
    }
    if (this.videoEncoder != null)
    {
      VideoFrameSender sender = (VideoFrameSender)this.videoEncoder.getFrameSender();
      if (sender != null) {
        sender.sendRgbaFrame(rgba, width, height);
      }
      return;
    }
    TXRtmpApi.sendVideoBackgroudWithRBGA(rgba, width, height);
  }
  
  public final void setWatermark(Bitmap bitmap)
  {
    this.watermark = bitmap;
    if (this.beautyView != null) {
      this.beautyView.setWatermark(bitmap);
    }
  }
  
  /**
   * Returns -5 without a config, -1 for a resolution outside 0 to 5 (resolution 6 included), -4
   * when the frame is smaller than the preset, 0 after handing the frame to the encoder, -2 for a
   * short buffer, -3 for an unknown format, or else the native send result. For resolution 1 the
   * minimum is 540x960, so a 480x854 frame returns -4.
   */
  public final int sendCustomYUVData(byte[] data, int format, int width, int height)
  {
    if (this.pushConfig == null) {
      return -5;
    }
    int minWidth;
    int minHeight;
    switch (this.pushConfig.mVideoResolution)
    {
    case 0: 
      minWidth = 360;
      minHeight = 640;
      break;
    case 1: 
      minWidth = 540;
      minHeight = 960;
      break;
    case 2: 
      minWidth = 720;
      minHeight = 1280;
      break;
    case 3: 
      minWidth = 640;
      minHeight = 360;
      break;
    case 4: 
      minWidth = 960;
      minHeight = 540;
      break;
    case 5: 
      minWidth = 1280;
      minHeight = 720;
      break;
    default: 
      TXLog.e("TXLivePublisher", "sendCustomYUVData: invalid video_resolution");
      return -1;
    }
    if ((minWidth > width) || (minHeight > height)) {
      return -4;
    }
    // With hardware acceleration and bit 1 of mCustomModeType set, an encoder is started once and
    // then reused for later frames.
    if ((this.pushConfig != null) && (this.pushConfig.mHardwareAccel) && ((this.pushConfig.mCustomModeType & 0x2) == 2)) {
      startVideoEncoder(false, false);
    }
    // Formats 5, 1, 2 and 3 go through the encoder when it exists and return 0 even if it has no
    // frame sender; format 4 always goes to the native call below.
    if (((format == 5) || (format == 1) || (format == 2) || (format == 3)) && (this.videoEncoder != null))
    {
      VideoFrameSender sender = (VideoFrameSender)this.videoEncoder.getFrameSender();
      if (sender != null)
      {
        if (format == 5) {
          sender.sendRgbaFrame(data, width, height);
        }
        if (format == 1) {
          sender.sendYuv420SpFrame(data, width, height);
        }
        if (format == 2) {
          sender.sendYuv420YpCbCrFrame(data, width, height);
        }
        if (format == 3) {
          sender.sendYuv420PFrame(data, width, height);
        }
      }
      return 0;
    }
    // The buffer must hold at least width*height*3/2 bytes, e.g. 777600 for 540x960.
    if (data.length < width * height * 3 / 2)
    {
      TXLog.e("TXLivePublisher", "sendCustomYUVData: invalid yuvBuffer");
      return -2;
    }
    if ((format > 0) && (format <= 5)) {
      return TXRtmpApi.sendVideoWithYUV(data, format, width, height, true);
    }
    TXLog.e("TXLivePublisher", "Unkown video format :" + format);
    return -3;
  }
  
  public final void setVideoProcessListener(TXLivePusher.VideoCustomProcessListener listener)
  {
    // Kept so startBeautyPreview can hand it to a renderer fetched later.
    this.customProcessListener = listener;
    if (this.beautyView != null) {
      this.beautyView.setVideoProcessListener(listener);
    }
  }
  
  @Override
  public final void onVideoData(String source, byte[] data, int type, int width, int height, int rotation, long timestamp) {}
  
  /**
   * Static; sends caller PCM straight to the native layer.
   */
  public static void sendAudioPcm(byte[] pcm)
  {
    TXRtmpApi.sendAudioWithPCM(pcm, false, true);
  }
  
  /**
   * Without a config it returns fixed defaults of 368x656 at 700 kbps with fps 10 when paused,
   * else 20. With a config it takes a base size for the resolution, optionally reshapes it for the
   * home orientation, aligns the width to 16 and derives the height from the aspect ratio, so the
   * base height only matters for the orientation comparisons. Resolution 6 then gets a fixed
   * 480x320 or 320x480 for orientations 0 to 3.
   */
  private VideoEncodeParams.EncodeParams createEncodeParams(boolean paused, boolean adaptToOrientation)
  {
    if (this.pushConfig == null)
    {
      VideoEncodeParams.EncodeParams params = new VideoEncodeParams.EncodeParams();
      params.hardwareAccel = false;
      params.frontCamera = true;
      params.mirror = false;
      params.width = 368;
      params.height = 656;
      params.bitrate = 700;
      params.maxBitrate = 700;
      params.minBitrate = 700;
      params.gop = 3;
      params.fps = paused ? 10 : 20;
      params.resolution = 0;
      params.appliedResolution = 0;
      params.watermarkX = 0;
      params.watermarkY = 0;
      params.beautyLevel = 0;
      params.whiteningLevel = 0;
      params.watermark = null;
      params.cameraParams.frontCamera = true;
      params.cameraParams.touchFocus = true;
      params.cameraParams.homeOrientation = 1;
      params.screenCaptureAutoRotate = true;
      params.highResolutionCapture = false;
      params.fixedBitrateMode = false;
      params.hardEncoderMainProfile = false;
      return params;
    }
    // Resolution 0 and unknown values use 360x640 at 9:16; traced without orientation adaptation
    // it gives width 368 and height 16*((368+8)/9) = 656, the same size as the no-config defaults.
    int height = 640;
    int width = 360;
    int widthRatio = 9;
    int baseWidthRatio;
    int heightRatio;
    switch (this.pushConfig.mVideoResolution)
    {
    case 1: 
      height = 960;
      width = 540;
      baseWidthRatio = 9;
      heightRatio = 16;
      break;
    case 2: 
      height = 1280;
      width = 720;
      baseWidthRatio = 9;
      heightRatio = 16;
      break;
    case 3: 
      heightRatio = 9;
      baseWidthRatio = 16;
      width = 640;
      height = 360;
      break;
    case 4: 
      width = 960;
      height = 540;
      heightRatio = 9;
      baseWidthRatio = 16;
      break;
    case 5: 
      width = 1280;
      height = 720;
      heightRatio = 9;
      baseWidthRatio = 16;
      break;
    case 6: 
      height = 480;
      width = 320;
      heightRatio = 9;
      baseWidthRatio = 16;
      break;
    default: 
      baseWidthRatio = 9;
      heightRatio = 16;
      break;
    }
    if (adaptToOrientation)
    {
      switch (this.pushConfig.mHomeOrientation)
      {
      // Orientations 0 and 2 take the larger side as width at 16:9; resolution 1 (540x960) gives
      // width 960 and height 9*((960+15)/16) = 540.
      case 0: 
      case 2: 
        if (width < height) {
          width = height;
        }
        heightRatio = 9;
        widthRatio = 16;
        break;
      // Orientations 1 and 3 take the smaller side as width and keep the initial width ratio of 9
      // with height ratio 16; resolution 4 (960x540) gives width 544 and height 16*((544+8)/9) =
      // 976.
      case 1: 
      case 3: 
        if (height < width) {
          width = height;
        }
        heightRatio = 16;
        break;
      default: 
        widthRatio = baseWidthRatio;
        break;
      }
    }
    else
    {
      widthRatio = baseWidthRatio;
    }
    // align the width to 16 and derive the height from the aspect ratio
    int encodeWidth = (width + 15) / 16 << 4;
    // Rounds encodeWidth/widthRatio up before scaling, so the height never falls short of the
    // ratio; resolution 6 without adaptation gives 320x180 before the override below.
    int encodeHeight = heightRatio * ((encodeWidth + widthRatio - 1) / widthRatio);
    if (this.pushConfig.mVideoResolution == 6)
    {
      switch (this.pushConfig.mHomeOrientation)
      {
      case 0: 
      case 2: 
        encodeWidth = 480;
        encodeHeight = 320;
        break;
      case 1: 
      case 3: 
        encodeHeight = 480;
        encodeWidth = 320;
        break;
      // Other orientation values keep the computed size.
      default: 
        break;
      }
    }
    VideoEncodeParams.EncodeParams params = new VideoEncodeParams.EncodeParams();
    params.videoView = this.previewView;
    params.hardwareAccel = this.pushConfig.mHardwareAccel;
    params.frontCamera = this.pushConfig.mFrontCamera;
    params.mirror = this.pushConfig.mVideoEncoderXMirror;
    params.width = encodeWidth;
    params.height = encodeHeight;
    params.bitrate = this.pushConfig.mVideoBitrate;
    if (this.pushConfig.mAutoAdjustBitrate)
    {
      params.maxBitrate = this.pushConfig.mMaxVideoBitrate;
      params.minBitrate = this.pushConfig.mMinVideoBitrate;
    }
    else
    {
      params.maxBitrate = this.pushConfig.mVideoBitrate;
      params.minBitrate = this.pushConfig.mVideoBitrate;
    }
    params.gop = this.pushConfig.mVideoEncodeGop;
    // Paused parameters use the config's pause fps instead of the normal fps.
    params.fps = paused ? this.pushConfig.mPauseFps : this.pushConfig.mVideoFPS;
    params.resolution = this.pushConfig.mVideoResolution;
    // Carries the resolution from the last applyConfig, which can differ from the config's current
    // field if it was changed since.
    params.appliedResolution = this.currentResolution;
    params.watermarkX = this.pushConfig.mWatermarkX;
    params.watermarkY = this.pushConfig.mWatermarkY;
    params.beautyLevel = this.pushConfig.mBeautyLevel;
    params.whiteningLevel = this.pushConfig.mWhiteningLevel;
    params.eyeScaleLevel = this.pushConfig.mEyeScaleLevel;
    params.faceSlimLevel = this.pushConfig.mFaceSlimLevel;
    params.scenePath = this.scenePath;
    params.watermark = this.pushConfig.mWatermark;
    params.cameraParams.frontCamera = this.pushConfig.mFrontCamera;
    params.cameraParams.touchFocus = this.pushConfig.mTouchFocus;
    params.cameraParams.homeOrientation = this.pushConfig.mHomeOrientation;
    params.screenCaptureAutoRotate = this.pushConfig.mEnableScreenCaptureAutoRotate;
    params.highResolutionCapture = this.pushConfig.mEnableHighResolutionCapture;
    params.fixedBitrateMode = false;
    // Fixed-bitrate mode is used when auto adjustment is off or the strategy is 2 or 3.
    if ((!this.pushConfig.mAutoAdjustBitrate) || (this.pushConfig.mAutoAdjustStrategy == 2) || (this.pushConfig.mAutoAdjustStrategy == 3)) {
      params.fixedBitrateMode = true;
    }
    params.hardEncoderMainProfile = this.pushConfig.mEnableVideoHardEncoderMainProfile;
    return params;
  }
  
  /**
   * Holds the config fields applyConfig compares to choose between restarting the preview and
   * updating the running sources in place.
   */
  private final class PublishState
  {
    int homeOrientation;
    int videoResolution;
    boolean touchFocus;
    int videoFps;
    boolean hardwareAccel;
    boolean enableAec;
  }
}
