/*
 * Periodically deletes expired log files and folders under a set of registered paths. One static
 * instance owns a single-thread executor, and start submits a CheckdTask that repeats three steps:
 * merge paths from the AutoAddPathCall, scan every path, then sleep checkTime. An entry is expired
 * once its age, taken from FileUtil.getCreationTimeByAndroid, reaches vaildTime. deleteType
 * decides whether expired subfolders are removed whole or handled file by file.
 */
package com.draratra.utilslib.log.autoClear;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.file.FileUtil;
import com.draratra.utilslib.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 自动清楚日志类
 */
public class LogAutoClear {
    /**
     * 删除文件的方式,删除单个文件
     */
    public final static int deleteBySingleFile=0;
    /**
     * 删除文件的方式,删除整个文件夹
     */
    public final static int deleteByFolder=1;
    
    /**
     * 间隔检测时间
     */
    long checkTime=TimeUnit.HOURS.toMillis(1);//1小时检测一次
    /**
     * 最短有效时间,过了这个时间就删除所有文件
     */
    long vaildTime=TimeUnit.DAYS.toMillis(30);//有效时间30
    /**
     * 删除文件路径
     */
    Set<String>paths=Collections.synchronizedSet(new HashSet<>());
    /**
     * 删除类型
     */
    int deleteType=deleteByFolder;
    
    /**
     * 检测任务future
     */
    private Future<?>future;
    private ExecutorService executorService;
    
    /**
     * 设置间隔检测时间
     * @param time
     * @param timeUnit
     * @return
     */
    public LogAutoClear setCheckTime(long time, TimeUnit timeUnit){
        this.checkTime = timeUnit.toMillis(time);
        return this;
    }
    
    /**
     * 设置检验有效时间
     * @param time
     * @param timeUnit
     * @return
     */
    public LogAutoClear setVaildTime(long time, TimeUnit timeUnit){
        // Example: setVaildTime(7, TimeUnit.DAYS) stores 604800000 ms, and isVlidFile compares
        // each file's age against it.
        this.vaildTime = timeUnit.toMillis(time);
        return this;
    }
    
    /**
     * 设置删除文件类型,目前2种方式 0.逐个删除过期文件 1.删除过期文件夹
     * @return
     */
    public LogAutoClear setDeleteType(int deleteType){
        this.deleteType = deleteType;
        return this;
    }
    
    public static LogAutoClear getInstance(){return autoClear;}
    
    /**
     * 启动检测
     */
    public void start(){
        // The pool is created first because release nulls it. cancel then stops any earlier loop;
        // on a single-thread executor a second task would otherwise wait forever behind the first
        // task's endless loop.
        createPool();
        cancel();
        future=executorService.submit(new CheckdTask());
    }
    
    private void createPool(){
        if(Obj.isNULL(executorService)||executorService.isShutdown()||executorService.isTerminated())
            executorService=Executors.newSingleThreadExecutor();
    }
    
    /**
     * 取消检测
     */
    public void cancel(){
        // cancel(true) interrupts the worker, so Thread.sleep throws InterruptedException;
        // CheckdTask catches it and returns from run.
        if(!Obj.isNULL(future)&&!future.isCancelled()&&!future.isDone())
            future.cancel(true);
        future=null;
    }
    
    /**
     * 释放资源
     */
    public void release(){
        cancel();
        if(Obj.notNULL(executorService)&&!executorService.isShutdown()&&!executorService.isTerminated())
            executorService.shutdownNow();
        executorService=null;
    }
    
    /**
     * Age is the current time minus the creation time. With 30 days, a file created 31 days ago
     * has an age of 31 days, which is not below the limit, so it counts as expired. A vaildTime of
     * 0 marks every file with a past creation time as expired.
     */
    public boolean isVlidFile(File file){
        long creationTimeByAndroid =FileUtil.getCreationTimeByAndroid(file);
        return System.currentTimeMillis()-creationTimeByAndroid<vaildTime;
    }
    
    private LogAutoClear(){super();createPool();}
    
    static LogAutoClear autoClear=new LogAutoClear();
    
    private void checkedFiles(Collection<String> paths){
        List<String> dealPaths=new ArrayList<>();
        // addAll copies through the synchronized set's own toArray, so the loop below can iterate
        // without holding the set's lock while other threads change paths.
        dealPaths.addAll(paths);
        
        for(String path:dealPaths){
            File file=new File(path);
            // A registered directory is only scanned: its children are checked, but the directory
            // itself is never deleted here.
            if(file.isDirectory()){
                File[] files = file.listFiles();
                if(files!=null) {
                    for (File cFile : files)
                        checkFile(cFile);
                }
            }else
                checkFile(file);
        }
    }
    
    /**
     * 检验文件是否应该删除
     * @param file
     */
    private void checkFile(File file){
        if(!file.exists())
            return;
        if(file.isDirectory()){
            // Any positive deleteType removes an expired subfolder whole, while 0 or a negative
            // value recurses into it first.
            if(deleteType>0)
                deleteUnVlidFolder(file);
            else {
                File[] files = file.listFiles();
                if(files!=null) {
                    for (File cFile : files)
                        checkFile(cFile);
                }
                // Children are handled first, so a folder emptied by the recursion can be removed
                // in the same pass if it is itself expired.
                deleteOfEmptyFolder(file);
            }
        }else
            deleteOfVaildTime(file);
    }
    
    
    /**
     *删除超过最终有效时间的文件夹
     * @param file
     */
    private void deleteUnVlidFolder(File file) {
        // A folder younger than vaildTime is kept with all its contents, even if some of them are
        // older.
        if(isVlidFile(file)) return;
        System.err.println("deleteUnVlidFolder "+file.getAbsolutePath());
        FileUtil.deleteParintFile(file,true);
    }
    
    /**
     * 删除超过有效时间的空文件夹
     * @param file
     */
    private void deleteOfEmptyFolder(File file) {
        File[] files = file.listFiles();
        // The folder is removed only when it is both expired and empty, or when listing it returns
        // null.
        if((files == null||files.length==0)&&!isVlidFile(file)){
            System.err.println("deleteOfEmptyFolder "+file.getAbsolutePath());
            LogUtil.e("deleteOfEmptyFolder "+file.getAbsolutePath());
            FileUtil.deleteChildFile(file);
        }
    }
    
    /**
     * 删除过有效期的文件
     * @param file
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteOfVaildTime(File file){
        if(!isVlidFile(file)) {
            System.err.println("delete_valid_file "+file.getAbsolutePath());
            LogUtil.e("delete_valid_file "+file.getAbsolutePath());
            FileUtil.deleteChildFile(file);
        }
    }
    
    /**
     * Manual run: starts the loop, waits a second and registers a folder. The first pass has
     * already run with no paths, so the folder is first scanned after a sleep of checkTime. It
     * then prints one day in several TimeUnit units.
     */
    public static void main(String[] args) {
        LogAutoClear instance = LogAutoClear.getInstance();
        instance.start();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        instance.addPath("C:\\Users\\Administrator\\Desktop\\test");
        
        
        System.err.println(TimeUnit.DAYS.toHours(1));
        System.err.println(TimeUnit.DAYS.toMinutes(1));
        System.err.println(TimeUnit.DAYS.toSeconds(1));
        System.err.println(TimeUnit.DAYS.toMillis(1));
        System.err.println(TimeUnit.DAYS.toNanos(1));
    }
    
    
    /**
     * 清理路径
     */
    public void clearPath(){
        if(Obj.notNULL(paths))
            paths.clear();
    }
    
    /**
     * 添加路径
     * */
    public void addPath(String path) {
        LogUtil.e("addPath "+path);
        // Duplicates are ignored, and a null path is never added.
        if(paths.contains(path))
            return;
        if(paths!=null&&Obj.notNULL(path))
            paths.add(path);
    }
    
    /**
     * 移除路径
     * */
    public void removePath(String path) {
        if(paths!=null&&Obj.notNULL(path))
            paths.remove(path);
    }
    
    AutoAddPathCall autoAddPathCall;
    
    public LogAutoClear setAutoAddPathCall(AutoAddPathCall autoAddPathCall) {
        this.autoAddPathCall = autoAddPathCall;
        return this;
    }
    
    /**
     * Runs at the start of every pass, so the callback's list is merged in each time; paths the
     * callback stops returning stay registered.
     */
    private void autoAddFolder(){
        if(Obj.notNULL(autoAddPathCall)) {
            List<String> strings = autoAddPathCall.onAdd();
            if(Obj.notNULL(strings)){
                for(String str:strings)
                    addPath(str);
            }
        }
    }
    
    /**
     * 自动添加路径，会回调到循环中，请运行前调用
     */
    public interface AutoAddPathCall{
        List<String> onAdd();
    }
    
    /**
     * 检测任务
     */
    private class CheckdTask implements Runnable{
        
        @Override
        public void run() {
            try {
                // The loop has no exit condition and leaves only through an exception, including
                // the InterruptedException raised by cancel.
                while (true){
                    autoAddFolder();
                    checkedFiles(paths);
                    Thread.sleep(checkTime);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    
}
