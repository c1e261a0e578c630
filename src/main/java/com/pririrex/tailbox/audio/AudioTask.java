/*
 * Speaks one text on a pool thread and holds that thread until MyLocalTTSUtils reports the
 * utterance ended, then tells the callback the speech is over. When split is true it uses
 * speakClear; when false, speakFLUSH.
 */
package com.pririrex.tailbox.audio;

import com.pririrex.tailbox.callback.IAudioSpeackCallBack;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.log.LogUtil;

/**
 * 音频播放线程
 */
public class AudioTask implements Runnable, MyLocalTTSUtils.SpeakStatueListener {
    private String tag = getClass().getSimpleName();

    boolean split;
    String text;
    IAudioSpeackCallBack speackCallBack;
    boolean playEnd = false;

    public AudioTask(String text, IAudioSpeackCallBack speackCallBack, boolean split) {
        this.split = split;
        this.text = text;
        this.speackCallBack = speackCallBack;
    }

    @Override
    public void run() {
        try {
            LogUtil.e(tag, "播放音频：" + text);

            // When no engine is ready, speak calls onEnd at once, so the wait below ends straight
            // away.
            play(text);
            //等待播放完成！
            while (!playEnd) {
                Thread.sleep(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (Obj.notNULL(speackCallBack))
                speackCallBack.onSpeackOver();
        }
    }

    public void setPlayEnd(boolean playEnd) {
        this.playEnd = playEnd;
    }

    private void end() {
        playEnd = true;
    }

    private void play(String text) {
        if (split) {
            MyLocalTTSUtils.getInstance().speakClear(text,this);
        } else {
            MyLocalTTSUtils.getInstance().speakFLUSH(text,this);
        }
    }


    @Override
    public void onEnd(String ids) {
        end();
    }

    @Override
    public void onStart(String ids) {
    }
}
