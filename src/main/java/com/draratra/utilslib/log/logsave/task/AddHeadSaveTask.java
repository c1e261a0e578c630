/*
 * Prepends one log entry to a file. run decorates the entry with appendLogHead from BaseAddTask,
 * adds a newline and passes it to FileTextUtils.appendFileHeader with the limit maxLog. run does
 * not call saveLogHead, a separate prepend that copies the file into a sibling "_buff" file,
 * truncates the original, writes the header, copies the old content back up to the limit and
 * deletes the buffer.
 */
package com.draratra.utilslib.log.logsave.task;

import com.draratra.utilslib.file.FileTextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;

/**
 * 日志保存-添加头任务,每次记录日志把日志添加到顶部
 */
public class AddHeadSaveTask extends BaseAddTask{
    String logPah;
    String logStr;
    long maxLog;
    
    public AddHeadSaveTask(String logPah, String logStr, long maxLog) {
        this.logPah = logPah;
        this.logStr = logStr;
        this.maxLog = maxLog;
    }
    
    @Override
    public void run() {
        try {
            FileTextUtils.appendFileHeader(appendLogHead(logStr)+"\n",logPah,maxLog);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public synchronized void saveLogHead(String filePath, String headStr, long maxLog){
        FileInputStream textInputStream = null;
        FileInputStream bufferInputStream=null;
        FileOutputStream textoutputStream = null;
        FileOutputStream buffOutputStream=null;
        
        try {
            File textFile=new File(filePath);
            // A path with no parent directory makes getParentFile return null, and the resulting
            // exception is caught below.
            File buff = new File(textFile.getParentFile().getAbsolutePath()+"/"+textFile.getName()+"_buff");
            if(!buff.exists()){
                buff.getParentFile().mkdirs();
                buff.createNewFile();
            }
            buffOutputStream=new FileOutputStream(buff);
    
            // Both buffer streams are opened before copying; FileOutputStream writes unbuffered,
            // so the reader later sees every copied byte.
            bufferInputStream=new FileInputStream(buff);
            //把原文件内容复制到缓冲文件
            textInputStream=new FileInputStream(textFile);
            byte[] bytes=new byte[1024*20];
            int bytesRead=0;
            while((bytesRead=textInputStream.read(bytes))>0){
                //书写
                buffOutputStream.write(bytes, 0, bytesRead);
            }
            //关闭原文件输入流
            textInputStream.close();
            //清空原文件，为接下来的写操作做准备
            FileWriter fileWriter = new FileWriter(textFile);
            // Opening a FileWriter without append truncates the file to zero length; the flush
            // writes nothing.
            fileWriter.flush();
            fileWriter.close();
            //以追加方式打开原文件
            textoutputStream=new FileOutputStream(textFile,true);
            //先写入新的日志头
            textoutputStream.write(headStr.getBytes());
            textoutputStream.write("\n".getBytes());
            int size=0;
            //从缓冲区读取
            while((bytesRead=bufferInputStream.read(bytes))>0){
                size+=bytesRead;
                //书写
                textoutputStream.write(bytes, 0, bytesRead);
                //控制长度不超过指定长度
                if(size<=maxLog)continue;
                break;
            }
            closeIo(buffOutputStream);
            closeIo(bufferInputStream);
    
            fileWriter = new FileWriter(buff);
            fileWriter.flush();
            closeIo(fileWriter);
            buff.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            closeIo(buffOutputStream);
            closeIo(bufferInputStream);
            closeIo(textoutputStream);
            closeIo(textInputStream);
        }
    }
    
}
