/*
 * Finds the door open rule in force at a weekday and time. The one-argument overload reads both
 * from the device clock. The other scans rules in list order and returns the first whose frames
 * for that day contain the time, or null.
 */
package com.draratra.aland_public_module.helper;

import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;

import java.util.Calendar;
import java.util.List;

/**
 * 找出当前时间生效的开门规则
 */
public class TimeCheckHelper {

    /**
     * @return 现在生效的规则, 没有时 (非营业时间) 为 null
     */
    public static ResultDoorOpenRule.OpenRule checkRuls(ResultDoorOpenRule rule) {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0..6 map keys.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Minutes are not zero-padded, e.g. 9:05 becomes 9:5, which minutes() still reads as 545.
        String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        return checkRuls(rule, day, time);
    }

    /**
     * @param day  星期几, 0 周日 .. 6 周六
     * @param time H:mm
     * @return 第一条当天有时段包含 time 的规则, 没有时为 null
     */
    public static ResultDoorOpenRule.OpenRule checkRuls(ResultDoorOpenRule rule, int day, String time) {
        if (rule == null || rule.getDoorOpenRule() == null) {
            return null;
        }
        int now = minutes(time);
        for (ResultDoorOpenRule.OpenRule openRule : rule.getDoorOpenRule()) {
            if (openRule == null || openRule.getTimeFrameOfDayDic() == null) {
                continue;
            }
            List<ResultDoorOpenRule.TimeFrame> frames = openRule.getTimeFrameOfDayDic().get(String.valueOf(day));
            if (frames == null) {
                continue;
            }
            for (ResultDoorOpenRule.TimeFrame frame : frames) {
                if (frame == null || frame.getStartTime() == null || frame.getEndTime() == null) {
                    continue;
                }
                // Start is inclusive and end exclusive: for 08:30-17:00, 8:30 (510) matches and
                // 17:00 (1020) does not. A frame whose end is before its start never matches.
                if (minutes(frame.getStartTime()) <= now && now < minutes(frame.getEndTime())) {
                    return openRule;
                }
            }
        }
        return null;
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        // A value without a colon or with non-digits throws instead of being skipped.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
