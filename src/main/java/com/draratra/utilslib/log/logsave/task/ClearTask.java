/*
 * Empties the log file at path but keeps the file itself, and does not create a missing file.
 */
package com.draratra.utilslib.log.logsave.task;

import com.draratra.utilslib.data.Obj;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ClearTask implements Runnable {
    String path;
    
    public ClearTask(String path) {this.path = path;}
    
    @Override
    public void run() {clear();}
    
    private void clear(){
        FileWriter fileWriter = null;
        try {
            File file = new File(path);
            if(!file.exists()) return;
            // Opening without append truncates the file to zero length; nothing is written.
            fileWriter = new FileWriter(file);
            fileWriter.flush();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                if(Obj.notNULL(fileWriter))fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
