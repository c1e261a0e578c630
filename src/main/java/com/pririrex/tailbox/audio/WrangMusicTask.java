/*
 * Plays an alarm sound once on the ring stream, first copying the bundled ring asset to the given
 * path when no file exists there. The thread running it waits until the MediaPlayer reports
 * completion or error, then reports over through the callback and releases the player.
 */
package com.pririrex.tailbox.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.callback.IAudioSpeackCallBack;
import com.draratra.utils.FileUtils;
import com.draratra.utilslib.log.LogUtil;

import java.io.File;

/**
 * 开启报警响铃
 */
public class WrangMusicTask implements Runnable {
    private String tag = getClass().getSimpleName();

    IAudioSpeackCallBack speackCallBack;
    /**
     * Volatile because the player's listeners set it on another thread while run polls it.
     */
    volatile boolean isEnd = false;

    private MediaPlayer mediaPlayer;
    String path;

    public WrangMusicTask(String wrangPath, IAudioSpeackCallBack speackCallBack) {
        this.speackCallBack = speackCallBack;
        path = wrangPath;
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void run() {
        try {
            LogUtil.e(tag, "播放警报音 " + path);
            // An empty path returns at once, yet finally still reports over and releases the
            // player.
            if (TextUtils.isEmpty(path)) {
                return;
            } else {
                File f = new File(path);
                if (!f.exists()) {
                    try {
                        // The copy goes to the requested path, so a later run with the same path
                        // plays the file directly.
                        FileUtils.copyAssiets(App.getContext().getAssets().open("ring/alerm.mp3"), path);
                        play(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else
                    play(this.path);
            }
            while (!isEnd) Thread.sleep(1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            speackCallBack.onSpeackOver();
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * 播放报警音
     */
    private void play(String mp3) throws Exception {
        LogUtil.e(tag, " play ");
        mediaPlayer.setDataSource(mp3);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.e(tag, " onCompletion ");
                isEnd = true;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call OnCompletionListener as well.
                isEnd = true;
                return false;
            }
        });
        // start waits for onPrepared, so play returns before any sound begins.
        mediaPlayer.prepareAsync();
    }
}
