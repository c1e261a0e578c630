/*
 * Keeps one process-wide registry of serial ports keyed by device path. configMap records the last
 * config given for each path, and helperMap holds the SerialHelper built for it. initSerialPort
 * creates or replaces helpers and getSerialPort looks them up. The close methods delegate to the
 * helpers without removing them from the map. listSerialPort asks SerialPortFinder for device
 * paths.
 */
package com.draratra.seriallib;

import android.content.Context;
import android.serialport.SerialPortFinder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 串口管理类
 */
public class SerialManager implements ISerilaManager {

    Map<String, SerialPortConfig> configMap;
    Map<String, SerialHelper> helperMap;
    Context context;
    /**
     * Created lazily by getInstance. The constructor is public, so other instances with their own
     * maps can still be made.
     */
    static SerialManager serialManager;

    public SerialManager() {
        configMap = new HashMap<>();
        helperMap = new HashMap<>();
    }

    /***
     * 创建串口管理
     */
    public synchronized static SerialManager getInstance() {
        if (serialManager == null) {
            serialManager = new SerialManager();
        }
        return serialManager;
    }

    public SerialManager init(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        return this;
    }

    /***
     * 获取指定路径对应的串口帮助类
     */
    public SerialHelper getSerialPort(String path) {

        // Returns null for a path never initialised. After a close, the closed helper is still
        // returned.
        if (!helperMap.containsKey(path))
            return null;
        return helperMap.get(path);
    }

    /***
     * 初始化串口连接
     *
     * @param serialPortConfig
     */
    public void initSerialPort(SerialPortConfig serialPortConfig) {
        // A path not yet in configMap always gets a new helper. A known path keeps its helper
        // unless that helper's own config differs in path or baud rate; then the helper is closed
        // and replaced. For example, re-initialising at 9600 a port created at 115200 closes the
        // old helper and builds a new one.
        if (!configMap.containsKey(serialPortConfig.getPath()))
            helperMap.put(serialPortConfig.getPath(), SerialHelper.createHelper(serialPortConfig));
        else {
            if (helperMap.get(serialPortConfig.getPath()) == null)
                helperMap.put(serialPortConfig.getPath(), SerialHelper.createHelper(serialPortConfig));
            //判断串口配置信息是否发生了变化
            SerialHelper serialHelper = helperMap.get(serialPortConfig.getPath());
            if (!(serialPortConfig.getPath().equals(serialHelper.getConfig().getPath())
                    && serialPortConfig.getBaudrate() == serialHelper.getConfig().getBaudrate())) {
                serialHelper.close();
                helperMap.remove(serialPortConfig.getPath());
                helperMap.put(serialPortConfig.getPath(), SerialHelper.createHelper(serialPortConfig));
            }
        }
        // configMap only records which paths have been seen; the baud-rate comparison uses the
        // helper's own config.
        configMap.put(serialPortConfig.getPath(), serialPortConfig);
    }

    /***
     * 关闭单个串口
     *
     * @param path
     */
    public void closeSerialPort(String path) {
        if (getSerialPort(path) == null)
            return;
        getSerialPort(path).close();
    }

    @Override
    public List<String> listSerialPort() {
        // Stays null if SerialPortFinder throws, so callers get null rather than an empty list.
        List<String> devices = null;
        try {
            SerialPortFinder serialPortFinder = new SerialPortFinder();
            devices = Arrays.asList(serialPortFinder.getAllDevicesPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devices;
    }

    /***
     * 关闭所有串口
     */
    @Override
    public void closeAll() {
        // Closing leaves every entry in helperMap, so the loop never changes the map it iterates.
        for (String path : helperMap.keySet()) {
            this.closeSerialPort(path);
        }
    }

}
