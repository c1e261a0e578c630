package com.draratra.aland_public_module.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.google.gson.Gson;

import org.junit.Test;

/**
 * The open rule that applies: the first rule with a frame of that day around the time; none at
 * other times or days (non-business hours).
 */
public class TimeCheckHelperTest {

    private static final String RULES = "{\"doorOpenRule\":["
            + "{\"openMode\":0,\"groupMode\":2,\"num\":2,\"strategyId\":\"day\",\"TimeFrameOfDayDic\":{"
            + "\"1\":[{\"startTime\":\"08:00\",\"endTime\":\"09:00\"},{\"startTime\":\"16:00\",\"endTime\":\"17:00\"}]}},"
            + "{\"openMode\":2,\"groupMode\":3,\"num\":1,\"strategyId\":\"night\",\"TimeFrameOfDayDic\":{"
            + "\"1\":[{\"startTime\":\"18:00\",\"endTime\":\"24:00\"}],\"6\":[{\"startTime\":\"0:00\",\"endTime\":\"24:00\"}]}}]}";

    @Test
    public void picksTheRuleOfTheDayAndTime() {
        ResultDoorOpenRule rules = new Gson().fromJson(RULES, ResultDoorOpenRule.class);
        assertEquals("day", TimeCheckHelper.checkRuls(rules, 1, "8:50").getStrategyId());
        assertEquals("day", TimeCheckHelper.checkRuls(rules, 1, "16:00").getStrategyId());
        assertEquals("night", TimeCheckHelper.checkRuls(rules, 1, "23:59").getStrategyId());
        assertEquals("night", TimeCheckHelper.checkRuls(rules, 6, "12:00").getStrategyId());
        // between the frames, at a frame's end, on a day without frames, without rules: none
        assertNull(TimeCheckHelper.checkRuls(rules, 1, "12:00"));
        assertNull(TimeCheckHelper.checkRuls(rules, 1, "9:00"));
        assertNull(TimeCheckHelper.checkRuls(rules, 3, "8:50"));
        assertNull(TimeCheckHelper.checkRuls(null));
    }
}
