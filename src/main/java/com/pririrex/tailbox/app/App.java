/*
 * Application entry that sets up the app's shared services once per process in onCreate: static
 * context, config store, crash and freeze capture, encryption choice, background services, speech,
 * crash reporting, the watcher helper, screen auto-close, an update watcher and log pruning.
 * Static getters expose the context, the version name and the flags to the rest of the code. The
 * static context is set before anything else because AppConfig and CacheConfig read it through
 * App.getContext(). AppConfig.init must run before any AppConfig getter, such as the one in the
 * watcher callback, or its store is still null.
 */
package com.pririrex.tailbox.app;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.app.config.BuglyConfig;
import com.pririrex.tailbox.app.config.PathConfig;
import com.pririrex.tailbox.app.services.IsoUpdataWatcher;
import com.pririrex.tailbox.app.services.TimeService;
import com.pririrex.tailbox.app.services.WebsocketWorkServer;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.helper.TamperHelper;
import com.pririrex.tailbox.screen.AutoCloseScreenHelper;
import com.pririrex.tailbox.screen.MyScreenOperate;
import com.pririrex.tailbox.ui.MainActivity;
import com.torrirel.rb_fingler_library.SKey;
import com.pririrex_dog.doglib.DogLauncherHelper;
import com.pririrex_dog.doglib.app.OnClientObjCall;
import com.pririrex_dog.doglib.app.service.ClientServer;
import com.blankj.utilcode.util.Utils;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.draratra.aland_public_module.TimerManager;
import com.draratra.aland_public_module.encryption.EncryptionHelper;
import com.draratra.aland_public_module.os.OsHelper;
import com.draratra.logger.log.Logger;
import com.draratra.mvpbaselibrary.app.BasicApplication;
import com.draratra.mvpbaselibrary.app.crash.CrashHandler;
import com.draratra.mvpbaselibrary.app.crash.OnCrashListener;
import com.draratra.mvpbaselibrary.basic.utils.ToastUtil;
import com.draratra.mvpbaselibrary.lib_http.retrofit.RequestHandler;
import com.draratra.mvplibrary.utils.RxUtils;
import com.draratra.utilslib.log.CrashUtil;
import com.draratra.utilslib.log.LogUtil;
import com.draratra.utilslib.log.autoClear.LogAutoClear;
import com.draratra.utilslib.os.AppInstallerHelper;
import com.draratra.utilslib.os.boot.BootUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

/**
 * APP
 *
 */
public class App extends BasicApplication {

    /**
     * Static flag with only a getter and a setter here; nothing in this class reads it.
     */
    private static int isDefend;

    public static int getIsDefend() {
        return isDefend;
    }

    public static void setIsDefend(int isDefend) {
        App.isDefend = isDefend;
    }

    private static Context context;
    //调试模式
    private static boolean test = false;
    //流加密
    private static boolean encrypt = true;

    public static boolean isEncrypt() {
        return encrypt;
    }

    public static String version() {
        return version;
    }

    /**
     * Filled from the package's versionName at the end of onCreate, and left null if that lookup
     * throws.
     */
    private static String version;

    public static boolean isZipData() {
        return zipData;
    }

    private static boolean zipData = false;

    @Override
    protected String configDefaultBaseUrl() {
        return null;
    }

    @Override
    protected RequestHandler configDefaultHandler() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because AppConfig.createDevicesCode and CacheConfig.checkPrefUtils read
        // this through getContext() and treat null as not ready.
        context = this;
        SKey.context = context;
        TimerManager.getInstance().init(context);
        OsHelper.INSTANCE.init(context);
        // Creates the config store and the database. Later steps such as the watcher callback call
        // AppConfig getters, which would throw on a null store if this ran after them.
        AppConfig.init(this);
        Utils.init(this);
        initFragmentation();
        initCrash();
        // Selects AES for EncryptionHelper from this point on.
        EncryptionHelper.getInstance().setArithmetic(EncryptionHelper.AES);
        initWebSocket();
        initSpeek();
        BuglyConfig.init(context);
        TamperHelper.getInstance().initStatus();
        initDog();
        AutoCloseScreenHelper.getInstance().init(new MyScreenOperate());
        IsoUpdataWatcher.INSTANCE.start();
        initLogClear();

        //初始化内部版本号
        try {
            // Runs last, so version() returns null to anything called during the steps above.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDog() {
        // test is false, so this block runs unless that field is changed.
        if(!isTest()){
            com.pririrex_dog.doglib.app.App.init(context, new AppInstallerHelper.InstallApkCall() {
                @Override
                public void onInstall(boolean success, String msg) {
                    // The client-server init below happens whatever success and msg say.
                    DogLauncherHelper.getInstance().init(getApplicationContext(), new OnClientObjCall() {
                        @Override
                        public void onClientServer(ClientServer clientServer) {
                            // Reads the persisted switch each time the client server connects, so
                            // a change made through setDogOpen applies on the next connection.
                            if(AppConfig.isDogOpen()){
                                DogLauncherHelper.getInstance().startCheck();
                            }else {
                                DogLauncherHelper.getInstance().removeCheck();
                            }
                        }

                        @Override
                        public void onServerClose() {

                        }
                    });
                }
            });
            // Runs right after the library init returns, without waiting for onInstall. The helper
            // gets no client callback here and is then given MainActivity as its activity class.
            DogLauncherHelper.getInstance().init(getApplicationContext(), null);
            DogLauncherHelper.getInstance().setActivityClass(MainActivity.class);
        }
    }

    private void initLogClear() {
        // Log and cache files are kept for 90 days, and the list of directories comes from the
        // callback instead of a fixed list.
        LogAutoClear.getInstance().setVaildTime(90L, TimeUnit.DAYS).setAutoAddPathCall(new LogAutoClear.AutoAddPathCall() {
            @Override
            public List<String> onAdd() {
                List<String> paths = new ArrayList<>();
                paths.add(PathConfig.getCachePath());
                paths.add(PathConfig.getLogPath());
                paths.add(PathConfig.getOtherLogPath());
                //缓存路径
                paths.add(PathConfig.getAppCache());
                paths.add(context.getExternalCacheDir()+ File.separator);
                return paths;
            }
        }).start();

    }

    private List<String> addClearLogPath(String path) {
        List<String> paths = new ArrayList<>();
        File file = new File(path);
        try{
            File[] listFiles = file.listFiles();
            if(listFiles != null){
                for (File logFile : listFiles) {
                    if(logFile.isDirectory()){
                        File[] subFiles = logFile.listFiles();
                        if(subFiles != null){
                            for (File clearPath : subFiles) {
                                paths.add(clearPath.getAbsolutePath());
                            }
                        }
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return paths;
    }


    private void initSpeek() {
        // Uses the static context set at the start of onCreate.
        MyLocalTTSUtils.getInstance().init(getContext());
        MyLocalTTSUtils.getInstance().setRate(1f);
    }

    /**
     * 初始化开机完成广播事件
     */
    private void initBootComplete() {
        BootUtil.registerBoot(new BootUtil.BootCall() {
            @Override
            public void onBoot(Context context) {
                Logger.e("开机了");
                ToastUtil.shortShow(context,"开机了");
                startService(new Intent(App.getContext(), WebsocketWorkServer.class));
            }
        });
    }

    /**
     * 启动主页
     */
    private void goMain(){
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 初始化websocket
     */
    private void initWebSocket(){
        // Both services are started from the Application context during onCreate, before any
        // activity exists.
        startService(new Intent(this, WebsocketWorkServer.class));
        startService(new Intent(this, TimeService.class));
    }

    /**
     * 初始化崩溃捕获
     */
    private void initCrash() {
        CrashHandler.getExceptionHandler().setNeedLogCrash(true);
        // Crash text is appended to crash.txt under LogUtil's log path and the Throwable is also
        // posted to Bugly. Main-thread and background-thread crashes get identical handling.
        CrashHandler.getExceptionHandler().setCrashListener(new OnCrashListener() {
            @Override
            public void onMainCrash(String errMessage, Throwable tr) {
                LogUtil.saveLogToFile(LogUtil.getLogPath() + "crash.txt",errMessage);
                CrashReport.postCatchedException(tr);
                try{
                    // Holds the crashing thread for one second after the file write and the post.
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onBackgroundCrash(String errMessage, Throwable tr) {
                LogUtil.saveLogToFile(LogUtil.getLogPath() + "crash.txt",errMessage);
                CrashReport.postCatchedException(tr);
                try{
                    Thread.sleep(1000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        });

        // Reports when the main thread fails to respond within 50 × 1000 = 50 000 ms.
        anrWatchDog = new ANRWatchDog(50 * 1000);
        anrWatchDog.start();
        anrWatchDog.setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                // On a freeze it logs the error, posts it, and calls startCheck with 3 × 1000 = 3
                // 000 ms. It then kills this process after 1 × 1000 = 1 000 ms on a delayed run.
                LogUtil.saveLogToFile(LogUtil.getLogPath() + "crash.txt", CrashUtil.getErrorMessages(context,error));
                CrashReport.postCatchedException(error);
                DogLauncherHelper.getInstance().startCheck(3 * 1000);
                RxUtils.delyRun(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                },1 * 1000);
            }
        });
        anrWatchDog.setANRInterceptor(new ANRWatchDog.ANRInterceptor() {
            @Override
            public long intercept(long duration) {
                // Returning 0 means no postponement, so every detected freeze goes straight to the
                // listener.
                return 0;
            }
        });
    }
    /**
     * Holds the watchdog created in initCrash.
     */
    private ANRWatchDog anrWatchDog;


    private void initFragmentation(){
        Fragmentation.builder()
                // 显示悬浮球 ; 其他Mode:SHAKE: 摇一摇唤出  NONE:隐藏
                .stackViewMode(Fragmentation.BUBBLE)
                .debug(false)
                .handleException(new ExceptionHandler(){

                    @Override
                    public void onException(@NonNull Exception e) {

                    }
                })
                .install();
    }



    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static boolean isTest(){
        return test;
    }

    public static void main(String[] args){

    }

}
