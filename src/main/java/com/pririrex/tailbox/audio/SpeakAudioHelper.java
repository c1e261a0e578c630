package com.pririrex.tailbox.audio;

import com.pririrex.tailbox.callback.IAudioSpeackCallBack;
import com.draratra.utilslib.data.Obj;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 播放音频只能播放一条
 */
public class SpeakAudioHelper implements IAudioSpeackCallBack {

    /**
     * Counts tasks submitted and not yet reported over; incremented on submit, decremented in
     * onSpeackOver or when a priority request takes a queued task out.
     */
    private int runSize = 0;
    private Future<?> submit;
    private ThreadPoolExecutor executor;
    IAudioSpeackCallBack speackCallBack;

    private static SpeakAudioHelper speakAudioHelper;

    private SpeakAudioHelper() {
        // At most one worker thread and one queued task. DiscardPolicy silently drops further
        // submissions, and an idle thread exits after one second.
        executor = new ThreadPoolExecutor(
                0,
                1, 1, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1));
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
    }

    public static synchronized SpeakAudioHelper getInstance() {
        if (speakAudioHelper == null) {
            synchronized (SpeakAudioHelper.class) {
                speakAudioHelper = new SpeakAudioHelper();
            }
        }
        return speakAudioHelper;
    }

    /**
     * 进行语音播放
     */
    public synchronized void speakString(String msg, IAudioSpeackCallBack callBack) {
        //正在播放的情况下，不执行任务！
        if (runSize > 0)
            return;
        speakString(msg, false, callBack);
    }
    /**
     * 进行语音播放
     */
    public synchronized void speakStringSplit(String msg, IAudioSpeackCallBack callBack) {
        //正在播放的情况下，不执行任务！
        if (runSize > 0)
            return;
        speakString(msg, true, callBack);
    }

    /**
     * @param msg
     * @param newTask 是否优先播放！
     */
    public synchronized void speakString(String msg, boolean newTask, IAudioSpeackCallBack speackCallBack) {
        //优先播放的情况下，取消当前的播放，启动新的播放任务！
        if (runSize > 0) {
            // A non-priority request is ignored while busy. A priority request interrupts the
            // running AudioTask, whose finally then reports over; a task still queued is taken
            // out and never runs, so it is counted off here.
            if (!newTask)
                return;
            if (executor.remove((Runnable) submit))
                runSize--;
            submit.cancel(true);
        }
        // Only a non-null callback replaces the stored one; a null keeps the previous listener
        // attached.
        if (Obj.notNULL(speackCallBack)) {
            speackCallBack.propareSpeak();
            this.speackCallBack = speackCallBack;
        }
        submit = executor.submit(new AudioTask(msg, this, newTask));
        runSize++;
    }

    /**
     * AudioTask calls this from the worker thread when it finishes.
     */
    @Override
    public synchronized void onSpeackOver() {
        runSize--;
        if (Obj.notNULL(speackCallBack))
            speackCallBack.onSpeackOver();
    }

    @Override
    public void propareSpeak() {

    }
}
