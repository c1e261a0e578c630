/*
 * Result of a verification as the server returns it: an index, a picture string, a pass count and
 * one AuthEntity per matched person. passCount is stored as sent and is not worked out from the
 * list, so the two can differ. Each AuthEntity carries its own status, mode, user type, number,
 * name and result texts.
 */
package com.draratra.aland_public_module.web_entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证结果: 比对到的人员列表, 通过人数和现场照片
 */
public class ResultAuthEntity {

    /**
     * index is stored as received; nothing here ties it to a position in results.
     */
    int index;

    String userPic;

    int passCount;

    /**
     * Starts as an empty ArrayList, so a fresh object returns an empty list rather than null;
     * setResults can still store null.
     */
    List<AuthEntity> results = new ArrayList<>();

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public List<AuthEntity> getResults() {
        return results;
    }

    public void setResults(List<AuthEntity> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own name. userPic is left out.
        return getClass().getSimpleName() + "{index=" + index + ", passCount=" + passCount + ", results=" + results + "}";
    }

    /**
     * 一个人员的比对结果: status 1 通过, mode 验证方式, userType 人员类型
     */
    public static class AuthEntity {

        int status;

        int mode;

        int userType;

        String number;

        String name;

        String rsultMsg;

        /**
         * Unlike rsultMsg, rsultStr is not printed by toString.
         */
        String rsultStr;

        /**
         * 人员是否在有效期内, 服务器不带时视为有效
         */
        boolean userVaildTime = true;

        /**
         * status, mode and userType start at 0 until set, so an unset status is not the passing
         * value 1.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRsultMsg() {
            return rsultMsg;
        }

        public void setRsultMsg(String rsultMsg) {
            this.rsultMsg = rsultMsg;
        }

        public String getRsultStr() {
            return rsultStr;
        }

        public void setRsultStr(String rsultStr) {
            this.rsultStr = rsultStr;
        }

        public boolean isUserVaildTime() {
            return userVaildTime;
        }

        public void setUserVaildTime(boolean userVaildTime) {
            this.userVaildTime = userVaildTime;
        }

        @Override
        public String toString() {
            return "AuthEntity{status=" + status + ", mode=" + mode + ", userType=" + userType + ", number=" + number
                    + ", name=" + name + ", rsultMsg=" + rsultMsg + ", userVaildTime=" + userVaildTime + "}";
        }
    }
}
