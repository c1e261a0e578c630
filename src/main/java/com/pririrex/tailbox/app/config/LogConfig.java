/*
 * Builds absolute paths for the app's text log files, one file per log kind, grouped in a folder
 * for each day. Each getter appends a name and the ".txt" suffix to getDayLogPath, which joins
 * PathConfig's log root with the current date as nested year, month and day folders. Nothing is
 * cached, so every call reads the clock again, and a path fetched just before midnight still names
 * the previous day's folder.
 */
package com.pririrex.tailbox.app.config;

import com.draratra.utils.TimeSimpleUtil;

import org.jetbrains.annotations.NotNull;

public class LogConfig {

    /**
     * These name fields are public and not final, so assigning one at runtime changes every path
     * built from it afterwards; the private names can change only inside this class.
     */
    public static String logActivePathName="active";
    public static String logCameraPathName="camera";
    public static String logSmsDataName="sms";
    public static String logchestluckPathName="chest_luck";
    public static String logiso_luckPathName="iso_luck";
    public static String logSyncDataName="syncData";
    public static String logHrFacePathName="hrface";
    private static String logChest="logChest";
    public static String logMainactPathName="mainAct";
    public static String logEncDogPathName="dev_dog";
    public static String logDbPathName="dbLog";
    public static String logInitPathName="init";
    public static String logEventPathName="event";
    private static String webSocket="webSocket";
    private static String iso_webSocket="iso_webSocket";
    private static String dwLog="dwLog";
    private static String logEnd=".txt";
    private static String devInfo="devInfo";
    private static String fingler="fingler";
    /**
     * Long arithmetic gives 30 × 1024 × 1024 = 31457280, and dividing by 10 gives 3145728 bytes,
     * exactly 3 MiB.
     */
    public static long logFileSize=30l*1024l*1024l/10l;
    private static String httpLog="httpLog";



    public static String getDevInfoPath()
    {
        return getDayLogPath()+devInfo+logEnd;
    }
    public static String getFinglerPath()
    {
        return getDayLogPath()+fingler+logEnd;
    }
    public static String getFacePath()
    {
        return getDayLogPath()+"faceLog"+logEnd;
    }
    public static String getIsoPath()
    {
        return getDayLogPath()+"isoLog"+logEnd;
    }
    public static String getSerialPath()
    {
        return getDayLogPath()+"serial"+logEnd;
    }

    public static String getAciveLogPath()
    {
        return getDayLogPath()+logActivePathName+logEnd;
    }

    public static String getDayLogPath()
    {
        // On any exception the stack trace is printed and an empty prefix is returned, so callers
        // then get a bare relative file name such as "active.txt" instead of a path under the log
        // root.
        String dayLogPath="";
        try {
             dayLogPath=PathConfig.getLogPath();
            // The pattern ends with a slash, so the result works as a directory prefix that
            // getters can append a file name to directly.
            dayLogPath+= TimeSimpleUtil.TimeNowWithFormat("yyyy/MM/dd/");
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting here also discards the log root already appended when only the date
            // formatting fails.
            dayLogPath="";
        }
        return dayLogPath;
    }
    public static String getMainActLogPath()
    {
        return getDayLogPath()+logMainactPathName+logEnd;
    }

    public static String getHrFaceLogPath(){
        return getDayLogPath()+logHrFacePathName+logEnd;
    }
    public static String getEncDogLogPath(){
        return getDayLogPath()+logEncDogPathName+logEnd;
    }
    public static String getChestLuckLogPath(){
        return getDayLogPath()+logchestluckPathName+logEnd;
    }
    public static String getlogIsoluckLogPath(){
        return getDayLogPath()+logiso_luckPathName+logEnd;
    }


    public static String getCameraLogPath()
    {
        return getDayLogPath()+logCameraPathName+logEnd;
    }
    public static String getEventLogPath()
    {
        return getDayLogPath()+logEventPathName+logEnd;
    }
    public static String getInitLogPath(){
        return getDayLogPath()+logInitPathName+logEnd;
    }
    public static String getDblogPath(){
        return getDayLogPath()+logDbPathName+logEnd;
    }
    public static String getSyncDataPath(){
        return getDayLogPath()+logSyncDataName+logEnd;
    }

    public static String getSmsLogPath()
    {
        return getDayLogPath()+logSmsDataName+logEnd;
    }

    public static String getChestLogPath(){
        return getDayLogPath()+logChest+logEnd;
    }



    public static String getWebsocketLog()
    {
        return getDayLogPath()+webSocket+logEnd;
    }

    public static String getIsoWebsocketLog()
    {
        return getDayLogPath()+iso_webSocket+logEnd;
    }

    public static String getDwLogPath()
    {
        return getDayLogPath()+dwLog+logEnd;
    }

    @NotNull
    public static String getHttpLogPath() {
        return getDayLogPath()+httpLog+logEnd;
    }
    @NotNull
    public static String getBoxLuckLogPath() {
        return getDayLogPath()+"boxLuck"+logEnd;
    }
    @NotNull
    public static String getLuckBindLogPath() {
        return getDayLogPath()+"luckBind"+logEnd;
    }
    @NotNull
    public static String getOperateLogPath() {
        return getDayLogPath()+"operate"+logEnd;
    }
    @NotNull
    public static String getUpragePath() {
        return getDayLogPath()+"uprage"+logEnd;
    }

    @NotNull
    public static String getTemperPath() {
        return getDayLogPath()+"temper"+logEnd;
    }
    /**
     * Yields the same path as getCameraLogPath while logCameraPathName keeps its "camera" value,
     * so both point at one file.
     */
    @NotNull public static String getCameraPath() {
        return getDayLogPath()+"camera"+logEnd;
    }
}
