package com.pririrex.tailbox.callback;

/**
 * 语音朗读和识别的回调
 */
public interface IAudioSpeackCallBack {
    /**
     * 音频播报完毕 (开始识别)
     */
    void onSpeackOver();

    /**
     * 开启音频播报 (等待识别)
     */
    void propareSpeak();
}
