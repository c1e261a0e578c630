/*
 * Door-opening rules as read from the server: a list of OpenRule, and a TimeOpSetInfo for
 * non-operating hours. Each OpenRule has a start and end, an open mode with its text, a group mode
 * with a count and strategy id, and a map from weekday key to its list of TimeFrame. A TimeFrame
 * holds start and end strings plus a numerical string. Only TimeFrameOfDayDic has a Gson name
 * override, so every other field is matched by its own name.
 */
package com.draratra.aland_public_module.web_entity;

import com.draratra.aland_public_module.dbBean.TimeOpSetInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 开门规则: 各时段的开门方式, 以及非营业时间的开门设置
 */
public class ResultDoorOpenRule {

    /**
     * Both fields stay null when the answer lacks them; nothing here fills in defaults.
     */
    List<OpenRule> doorOpenRule;

    TimeOpSetInfo isoNonOperating;

    public List<OpenRule> getDoorOpenRule() {
        return doorOpenRule;
    }

    public void setDoorOpenRule(List<OpenRule> doorOpenRule) {
        this.doorOpenRule = doorOpenRule;
    }

    public TimeOpSetInfo getIsoNonOperating() {
        return isoNonOperating;
    }

    public void setIsoNonOperating(TimeOpSetInfo isoNonOperating) {
        this.isoNonOperating = isoNonOperating;
    }

    @Override
    public String toString() {
        return "ResultDoorOpenRule{doorOpenRule=" + doorOpenRule + ", isoNonOperating=" + isoNonOperating + "}";
    }

    /**
     * 一条规则: openMode 0 直接开门, 2 先核验, 100 不允许; groupMode 1 一名管理员, 2 num 名管理员, 3 管理员加柜员;
     * timeFrameOfDayDic 星期几 (0 周日 .. 6 周六) 到当天生效时段的表
     */
    public static class OpenRule {

        /**
         * start and end are raw longs. This class neither checks nor compares them, and toString
         * leaves them out.
         */
        long start;

        long end;

        int openMode;

        String openModeStr;

        int groupMode;

        int num;

        String strategyId;

        /**
         * The JSON key is capitalised, so Gson reads TimeFrameOfDayDic into this field. The keys
         * are weekday strings, so a lookup needs a String, not an int.
         */
        @SerializedName("TimeFrameOfDayDic")
        Map<String, List<TimeFrame>> timeFrameOfDayDic;

        public long getStart() {
            return start;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public long getEnd() {
            return end;
        }

        public void setEnd(long end) {
            this.end = end;
        }

        public int getOpenMode() {
            return openMode;
        }

        public void setOpenMode(int openMode) {
            this.openMode = openMode;
        }

        public String getOpenModeStr() {
            return openModeStr;
        }

        public void setOpenModeStr(String openModeStr) {
            this.openModeStr = openModeStr;
        }

        public int getGroupMode() {
            return groupMode;
        }

        public void setGroupMode(int groupMode) {
            this.groupMode = groupMode;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getStrategyId() {
            return strategyId;
        }

        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public Map<String, List<TimeFrame>> getTimeFrameOfDayDic() {
            return timeFrameOfDayDic;
        }

        public void setTimeFrameOfDayDic(Map<String, List<TimeFrame>> timeFrameOfDayDic) {
            this.timeFrameOfDayDic = timeFrameOfDayDic;
        }

        @Override
        public String toString() {
            return "OpenRule{openMode=" + openMode + ", openModeStr=" + openModeStr + ", groupMode=" + groupMode
                    + ", num=" + num + ", strategyId=" + strategyId + ", timeFrameOfDayDic=" + timeFrameOfDayDic + "}";
        }
    }

    /**
     * 一个时段: startTime 到 endTime (H:mm)
     */
    public static class TimeFrame {

        /**
         * The times stay strings; nothing here parses them.
         */
        String startTime;

        String endTime;

        /**
         * numerical is carried as a string and is not part of toString.
         */
        String numerical;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getNumerical() {
            return numerical;
        }

        public void setNumerical(String numerical) {
            this.numerical = numerical;
        }

        @Override
        public String toString() {
            // Prints only the span. For example, startTime "8:30" and endTime "17:00" give
            // 8:30-17:00, and a null side prints as null.
            return startTime + "-" + endTime;
        }
    }
}
