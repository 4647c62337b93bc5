/*
 * Records microphone audio into AMR-NB files inside the directory given at construction, each file
 * named by a random UUID plus ".amr". startRecording creates the directory if it is missing, keeps
 * the new absolute path in filePath, starts the MediaRecorder and only then notifies the listener.
 * stopRecording stops and releases the recorder, and cancelRecording does the same and then
 * deletes the file. getVolumeLevel reads the live amplitude only while the recording flag is set.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class VoiceRecorder {

    private static VoiceRecorder instance;
    private MediaRecorder recorder;
    private String directory;
    private String filePath;
    private boolean recording;
    public VoiceRecorder(String dir){
        this.directory=dir;
    }
    private String generateFileName(){
        return UUID.randomUUID().toString()+".amr";
    }

    public RecordListener listener;
    public void setListener(RecordListener listener) {
        this.listener = listener;

    }
    public String getFilePath() {
        return filePath;
    }

    /**
     * The recording flag is cleared first and set again only after start() returns. Any failure
     * during setup therefore leaves it false, and the partly built recorder is released in the
     * catch block.
     */
    public void startRecording(){
        try {
            recording=false;
            File dir=new File(directory);
            if(!dir.exists()){
                dir.mkdirs();
            }
            String fileName=generateFileName();
            File file=new File(dir,fileName);
            filePath=file.getAbsolutePath();
            Log.e("文件路径",filePath);
            recorder = new MediaRecorder();
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            recording=true;
            if(listener!=null){
                listener.onRecordStart();
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            recording=false;
            if(recorder!=null){
                recorder.release();
                recorder=null;
            }
        }
    }
    public void stopRecording(){
        try {
            recorder.stop();
        } finally {
            if(recorder!=null){
                recorder.release();
                recorder=null;
            }
        }
    }
    //内部接口：定义所有回调函数
    public interface RecordListener{
        void onRecordStart();
    }
    //单例模式
    public static VoiceRecorder getInstance(String dir){
        // Only the first call's dir is used. Later calls return that same instance whatever
        // directory they pass.
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(dir);
                }
            }
        }
        return instance;
    }

    public int getVolumeLevel(int levels){
        if(recording){
            try {
                // getMaxAmplitude returns 0 to 32767, so the result runs from 1 to levels. With
                // levels 7, an amplitude of 16384 gives 7*16384/32768+1 = 4, and 32767 gives 6+1 =
                // 7. Any exception from the read falls through to 1.
                return levels *recorder.getMaxAmplitude()/32768+1;
            }catch (Exception e){
            }
        }
        return 1;
    }


    /**
     * The recorder is stopped before the delete so that nothing writes to the file afterwards.
     * filePath is then cleared, so getFilePath returns null until the next startRecording.
     */
    public void cancelRecording() {
        stopRecording();
        if(filePath!=null){
            File file=new File(filePath);
            file.delete();
            filePath=null;
        }

    }

}
