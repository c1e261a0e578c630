/*
 * Base for log writers that wrap each entry in a task made by the subclass and run every task on
 * one worker thread, so writes and clears happen one at a time in submission order. Up to
 * maxLogTaskCount tasks can wait in the queue; past that, a task is dropped with a message. After
 * release the pool is null, and log and clear queue nothing.
 */
package com.draratra.utilslib.log.logsave;

import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.file.FileUtil;
import com.draratra.utilslib.log.logsave.task.ClearTask;
import com.draratra.utilslib.log.logsave.task.ILogTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseLogSaveer implements ILogSeaveer {
    String path;
    long maxlog;
    /**
     * Read only by init during construction, so changing it later does not resize the queue.
     */
    int maxLogTaskCount = 1000;
    
    public BaseLogSaveer(String path, long maxlog){
        this.path = path;
        this.maxlog = maxlog;
        init();
    }
    
    // 默认最大 10MB
    public BaseLogSaveer(String path){ this(path, 10485760L);}
    
    public void setPath(String path) {this.path = path;}
    
    public void setMaxlog(long maxlog) {this.maxlog = maxlog;}
    
    private void init() {
        release();
        executorService = new ThreadPoolExecutor(1,
                1,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(maxLogTaskCount));
        ((ThreadPoolExecutor)executorService).setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                System.err.println("拒绝任务 "+executor);
            }
        });
        try {
            FileUtil.ifNotExisCreateFiles(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    private ExecutorService executorService;
    
    //关闭线程池
    public void release(){
        if(Obj.notNULL(executorService))
            executorService.shutdownNow();
        executorService=null;
    }
    
    @Override
    public void log(String str) {
        // Runs on the caller's thread for every entry, before the task is queued.
        try {
            FileUtil.ifNotExisCreateFiles(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if(executorService!=null)
                executorService.execute(getLogTask(str));
        } catch (Exception e){
            e.printStackTrace();
        }
        
    }
    
    public abstract ILogTask getLogTask(String str) ;
    
    @Override
    public void clear() {
        if(this.executorService!=null)
            this.executorService.execute(new ClearTask(path));
    }
}
