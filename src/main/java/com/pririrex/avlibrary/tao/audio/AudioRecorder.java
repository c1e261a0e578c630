/*
 * Owns the single microphone recorder and voice-call player for a call. startRecord opens the
 * recorder once and starts a reader thread that hands each read to the listener as a new array.
 * pauseRecord and release stop that thread by clearing recordThread, which the loop checks on each
 * pass. The player is created on the first startPlayerAudio, and playerAudio writes incoming PCM
 * only while the track is playing. Start, pause and release lock on the instance, while
 * playerAudio and the reader thread read fields without that lock.
 */
package com.pririrex.avlibrary.tao.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * 功能: 通话的录音与放音（8000 Hz 单声道 16 位 PCM）
 * 录到的数据按块交给 {@link RecordStreamListener}; {@link #playerAudio(byte[])} 播放对方的声音。
 * release() 之后可再次 startRecord()/startPlayerAudio()。
 */
public class AudioRecorder {
    private static final String tag = AudioRecorder.class.getSimpleName();
    public static final int SAMPLE_RATE = 8000;
    /**
     * 每块 40 ms: 320 个采样, 640 字节
     */
    private static final int CHUNK = 640;

    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile AudioRecorder instance;

    private RecordStreamListener listener;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    /**
     * The thread that reads now; a paused or replaced thread sees it changed and ends.
     */
    private volatile Thread recordThread;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    public void setListener(RecordStreamListener listener) {
        this.listener = listener;
    }

    public synchronized void startRecord() {
        // A running reader means recording is already on, so a second call does nothing.
        if (recordThread != null) {
            return;
        }
        if (audioRecord == null) {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                // No microphone or no permission: the next start tries again.
                audioRecord.release();
                audioRecord = null;
                throw new IllegalStateException("录音初始化失败");
            }
        }
        audioRecord.startRecording();
        // The recorder is captured in a local, so the loop never reads the field that release()
        // sets to null.
        final AudioRecord record = audioRecord;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[CHUNK];
                // The loop ends once recordThread points elsewhere, which is null after a pause or
                // a release.
                while (recordThread == Thread.currentThread()) {
                    int n = record.read(buffer, 0, buffer.length);
                    // A negative read code is an error and ends the thread; a read of zero bytes
                    // is simply retried.
                    if (n <= 0) {
                        if (n < 0) {
                            Log.e(tag, "录音读取失败 " + n);
                            return;
                        }
                        continue;
                    }
                    // A fresh array is made for each chunk because buffer is reused by the next
                    // read; n can be less than 640.
                    byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    RecordStreamListener l = listener;
                    // Checked again so that no chunk is delivered after a pause that happened
                    // during the read.
                    if (l != null && recordThread == Thread.currentThread()) {
                        l.recordOfByte(chunk);
                    }
                }
            }
        }, "AudioRecorder");
        // The field is set before start, so the new thread's first loop check matches itself.
        recordThread = thread;
        thread.start();
    }

    public synchronized void pauseRecord() {
        // Clearing the field first makes the reader leave its loop, and stop only runs while the
        // recorder is recording.
        recordThread = null;
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    public synchronized void startPlayerAudio() {
        if (audioTrack == null) {
            int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK * 4), AudioTrack.MODE_STREAM);
        }
        // This also resumes playback after pausePlayerAudio.
        audioTrack.play();
    }

    public synchronized void pausePlayerAudio() {
        if (audioTrack == null) {
            return;
        }
        audioTrack.pause();
        // The flush drops queued audio, so resuming does not play old sound.
        audioTrack.flush();
    }

    /**
     * 播放一块 16 位 PCM; 未开始放音时丢弃
     */
    public void playerAudio(byte[] pcm) {
        // A local copy is taken because release() can null the field from another thread while
        // this method runs without the lock.
        AudioTrack track = audioTrack;
        // Chunks are also dropped after a pause or a release.
        if (pcm == null || track == null || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            return;
        }
        // In stream mode this write blocks until the data is queued.
        track.write(pcm, 0, pcm.length);
    }

    public synchronized void release() {
        recordThread = null;
        if (audioRecord != null) {
            try {
                // A failed stop is caught so that release and the nulling still happen; the
                // nulling lets a later start build new objects.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
