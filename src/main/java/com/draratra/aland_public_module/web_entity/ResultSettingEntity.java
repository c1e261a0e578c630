/*
 * Settings sent by the server: a dataUsed flag followed by setPsErrorCount, astrictCount,
 * astrictTime, a global video-call flag and finglerCountTime, each a plain field behind a getter
 * and setter, all printed by toString.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 同步设置结果: dataUsed 为 false 时其余不用
 */
public class ResultSettingEntity {

    /**
     * Every field defaults to false or 0, so a reply that never sets dataUsed counts as unused
     * under the class rule and the other values are then ignored.
     */
    boolean dataUsed;
    /**
     * Its accessors read getSetPsErrorCount and setSetPsErrorCount because the field name itself
     * begins with set; renaming the field changes both.
     */
    int setPsErrorCount;
    int astrictCount;
    /**
     * astrictTime and finglerCountTime are long while the counts are int; this class fixes no unit
     * for either time.
     */
    long astrictTime;
    boolean globalVideoCallconfig;
    long finglerCountTime;

    public boolean isDataUsed() {
        return dataUsed;
    }

    public void setDataUsed(boolean dataUsed) {
        this.dataUsed = dataUsed;
    }

    public int getSetPsErrorCount() {
        return setPsErrorCount;
    }

    public void setSetPsErrorCount(int setPsErrorCount) {
        this.setPsErrorCount = setPsErrorCount;
    }

    public int getAstrictCount() {
        return astrictCount;
    }

    public void setAstrictCount(int astrictCount) {
        this.astrictCount = astrictCount;
    }

    public long getAstrictTime() {
        return astrictTime;
    }

    public void setAstrictTime(long astrictTime) {
        this.astrictTime = astrictTime;
    }

    public boolean isGlobalVideoCallconfig() {
        return globalVideoCallconfig;
    }

    public void setGlobalVideoCallconfig(boolean globalVideoCallconfig) {
        this.globalVideoCallconfig = globalVideoCallconfig;
    }

    public long getFinglerCountTime() {
        return finglerCountTime;
    }

    public void setFinglerCountTime(long finglerCountTime) {
        this.finglerCountTime = finglerCountTime;
    }

    @Override
    public String toString() {
        return "ResultSettingEntity{" + "dataUsed=" + dataUsed + ", " + "setPsErrorCount=" + setPsErrorCount + ", " + "astrictCount=" + astrictCount + ", " + "astrictTime=" + astrictTime + ", " + "globalVideoCallconfig=" + globalVideoCallconfig + ", " + "finglerCountTime=" + finglerCountTime + "}";
    }
}
