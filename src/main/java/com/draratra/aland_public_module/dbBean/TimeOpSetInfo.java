package com.draratra.aland_public_module.dbBean;

/**
 * 非营业时间的开门设置 (from the server's door rule): how many super managers, managers and
 * tellers must pass, and how the door opens (2 = check the auth with the center, else open).
 */
public class TimeOpSetInfo {
    private int superAdminCount;
    private int adminCount;
    private int bankTellerCount;
    private int wxgOpenarkWay;

    public int getSuperAdminCount() {
        return superAdminCount;
    }

    public void setSuperAdminCount(int superAdminCount) {
        this.superAdminCount = superAdminCount;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public int getBankTellerCount() {
        return bankTellerCount;
    }

    public void setBankTellerCount(int bankTellerCount) {
        this.bankTellerCount = bankTellerCount;
    }

    public int getWxgOpenarkWay() {
        return wxgOpenarkWay;
    }

    public void setWxgOpenarkWay(int wxgOpenarkWay) {
        this.wxgOpenarkWay = wxgOpenarkWay;
    }

    @Override
    public String toString() {
        return "TimeOpSetInfo{superAdminCount=" + superAdminCount + ", adminCount=" + adminCount
                + ", bankTellerCount=" + bankTellerCount + ", wxgOpenarkWay=" + wxgOpenarkWay + '}';
    }
}
