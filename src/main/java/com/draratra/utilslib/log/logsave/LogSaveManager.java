/*
 * Hands out one log saver per file path from a process-wide singleton. Each saver creates a task
 * for every entry, writing to the head or the end of the file by the type given when the saver was
 * first created. The map keeps entries in access order and is capped, so once more than 32 exist,
 * the least recently requested saver is released and dropped.
 */
package com.draratra.utilslib.log.logsave;

import com.draratra.utilslib.log.logsave.task.AddEndSaveTask;
import com.draratra.utilslib.log.logsave.task.AddHeadSaveTask;
import com.draratra.utilslib.log.logsave.task.ILogTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志保存管理: 每个文件路径一个保存器(各有一个写线程)。
 * 按天的路径每天都换,最久未用的保存器超过 MAX_SAVEER 个时释放。
 */
public class LogSaveManager {
    private static final int MAX_SAVEER = 32;
    private static final LogSaveManager manager = new LogSaveManager();

    /**
     * The true flag orders entries by access, so each get in logServer moves that path to the
     * newest end.
     */
    private final Map<String, BaseLogSaveer> saveers = new LinkedHashMap<String, BaseLogSaveer>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, BaseLogSaveer> eldest) {
            if (size() <= MAX_SAVEER) return false;
            // The evicted saver's release() runs before its entry leaves the map.
            eldest.getValue().release();
            return true;
        }
    };

    public static LogSaveManager instance() {
        return manager;
    }

    public synchronized BaseLogSaveer logServer(String path, final LogSaveType type) {
        BaseLogSaveer saveer = saveers.get(path);
        // A later call with the same path returns the existing saver and ignores a different type.
        if (saveer == null) {
            saveer = new BaseLogSaveer(path) {
                @Override
                public ILogTask getLogTask(String str) {
                    if (type == LogSaveType.addHead)
                        return new AddHeadSaveTask(path, str, maxlog);
                    return new AddEndSaveTask(path, str, maxlog);
                }
            };
            saveers.put(path, saveer);
        }
        return saveer;
    }
}
