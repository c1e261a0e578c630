/*
 * Keeps one shared Android TextToSpeech bound to the engine package that AppConfig names. init
 * creates the engine when that package is installed; otherwise it installs the package from assets
 * on a background thread and calls init again on success. Each speak call sets rate and pitch for
 * one utterance and forwards start and end events to a SpeakStatueListener. Once the utterance
 * finishes or fails, it restores the stored defaults. While no engine exists, a speak call drops
 * its text, reports end at once and starts init again.
 */
package com.pririrex.tailbox.audio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.annotation.RequiresApi;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.callback.IintsallApkCall;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.ui.ToastTools;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyLocalTTSUtils {
    private static MyLocalTTSUtils ttsUtils;
    Context context;
    /**
     * Assigned when the TextToSpeech constructor returns, whether or not onInit later succeeds.
     * destory sets it back to null, which speak treats as not ready.
     */
    private TextToSpeech tts;

    /**
     * Defaults for speakAdd, speakFLUSH and speakClear, restored by config after every utterance;
     * setRate and setPitch change them.
     */
    float rate = 1.5f;
    float pitch = 1;

    private MyLocalTTSUtils() {
    }

    public static synchronized MyLocalTTSUtils getInstance() {
        if (ttsUtils == null) {
            synchronized (MyLocalTTSUtils.class) {
                ttsUtils = new MyLocalTTSUtils();
            }
        }
        return ttsUtils;
    }


    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (Obj.isNULL(this.context))
            return;
        if (checkInstallxunfei(AppConfig.getTtsPackageName())) {
            // The three-argument constructor pins the engine to the configured package instead of
            // the device's default engine.
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.CHINA);
                        // 只有 LANG_AVAILABLE 与 LANG_COUNTRY_AVAILABLE 视为语言可用
                        if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                            // Posting to the main looper keeps the toast on the UI thread,
                            // whichever thread onInit runs on.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastTools.showShort(App.getContext(), "请安装中文引擎！");
                                }
                            });
                            return;
                        } else {
                            //配置语调等
                            config();
                        }
                    } else {
                        // Any status but SUCCESS shuts the engine down and clears tts, so the next
                        // speak call retries init.
                        destory();
                    }
                }
            }, AppConfig.getTtsPackageName());
        } else {
            //引擎未安装
            installTTsApk();
        }
    }

    private void installTTsApk() {
        // Calling shutdown right after execute still lets the queued install task run to the end,
        // then lets the thread exit.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new InstallTTssTask(new IintsallApkCall() {
            @Override
            public void onSuccess() {
                // After a successful install, init finds the package and creates the engine.
                init(App.getContext());
            }

            @Override
            public void onFailure() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastTools.showShort(App.getContext(), "安装TTs引擎失败！");
                    }
                });

            }
        }));
        executor.shutdown();
    }

    /**
     * 判断是否已安装指定包名的TTS引擎
     *
     * @param packageName 引擎包名
     * @return 是否已安装
     */
    private boolean checkInstallxunfei(String packageName) {
        PackageManager manager = App.getContext().getPackageManager();
        //获取系统中所有能够安装到android上面的包(pm list packages)
        List<PackageInfo> packageInfoList = manager.getInstalledPackages(0);
        if (packageInfoList == null || packageInfoList.size() == 0) {
            return false;
        }
        // Matches the exact package name; a null or empty list counts as not installed.
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo info = packageInfoList.get(i);
            String name = info.packageName;
            if (name.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void config() {
        if (tts == null) return;
        //设置语言
        tts.setLanguage(Locale.CHINA);
        //设置语速
        tts.setSpeechRate(rate);
        //设置语调
        tts.setPitch(pitch);
    }

    private void destory() {
        if (tts != null) {
            tts.shutdown(); // 关闭，释放资源
        }
        tts = null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void speak(String text, final SpeakStatueListener listener, float speechRate,float speechPitch, int queueMode) throws Exception {

        // The text is dropped. Calling onEnd with a timestamp id releases a waiting AudioTask at
        // once, and init is retried for later calls.
        if (tts == null) {
            if (Obj.notNULL(listener))
                listener.onEnd(System.currentTimeMillis() + "");
            init(this.context);
            return;
        }
        // Rate and pitch are engine-wide, so they stay in force until config restores the defaults
        // after this utterance ends.
        tts.setSpeechRate(speechRate);
        tts.setPitch(speechPitch);

        // The engine holds a single progress listener, so each call replaces it, and events for
        // utterances still queued from earlier calls reach the newest listener.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String s) {
                if (Obj.notNULL(listener))
                    listener.onStart(s);
            }

            @Override
            public void onDone(String s) {
                if (Obj.notNULL(listener))
                    listener.onEnd(s);
                //播放完成后，重置rate、pithch！
                config();
            }

            @Override
            public void onError(String s) {
                if (Obj.notNULL(listener))
                    listener.onEnd(s);
                //播放完成后，重置rate、pithch！
                config();
            }

            @Override
            public void onError(String s, int errorCode) {
                if (Obj.notNULL(listener))
                    listener.onEnd(s);
                //播放完成后，重置rate、pithch！
                config();
            }
        });
        // The utterance id is the current time in milliseconds as text, and the same id comes back
        // in the listener callbacks.
        tts.speak(text, queueMode, null, System.currentTimeMillis() + "");
    }

    /**
     * The three wrappers use the stored rate and pitch and differ only in queue mode; exceptions
     * are printed, not thrown.
     */
    public void speakAdd(String text, final SpeakStatueListener listener) {
        try {
            speak(text, listener,rate,pitch, TextToSpeech.QUEUE_ADD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speakFLUSH(String text, final SpeakStatueListener listener) {
        try {
            speak(text, listener,rate,pitch, TextToSpeech.QUEUE_FLUSH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speakClear(String text, final SpeakStatueListener listener) {
        try {
            speak(text, listener,rate,pitch, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void speakClear(String text) {
        speakClear(text, null);
    }

    public void speakFLUSH(String text) {
        speakFLUSH(text, null);
    }

    public void speakAdd(String text) {
        speakAdd(text, null);
    }

    /**
     * A new value applies to the next speak call and to the reset after each utterance.
     */
    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public static void speakF(String text){
        getInstance().speakFLUSH(text);
    }

    public interface SpeakStatueListener {
        void onEnd(String ids);

        void onStart(String ids);
    }
}
