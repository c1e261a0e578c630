/*
 * Screen settings for the device: a list of Skin backgrounds, a warning status and message, texts
 * with their colours for company info, device name and banner title, a menu text colour and a
 * globalIsolationGateLinkage string. Every field is a plain value behind a getter and setter.
 * skins starts as an empty ArrayList, so a fresh instance returns an empty list rather than null,
 * though setSkins can replace it with null. Colour ints default to 0, which the class rule reads
 * as not set.
 */
package com.draratra.aland_public_module.web_entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面数据: 背景, 告警, 公司信息, 设备名, 标题和文字颜色 (颜色为 0 表示不设置)
 */
public class ResultUiEntity {

    /**
     * setSkins stores the caller's list itself, so later changes the caller makes to that list
     * show up here too.
     */
    List<Skin> skins = new ArrayList<>();
    int wrangStatus;
    String wrangMessage;
    String compamyInfomation;
    int compamyInfomationColor;
    String deviceName;
    int deviceNameColor;
    String bannerTitle;
    int bannerTitleColor;
    /**
     * Unlike the other colours this one has no text field beside it, only the colour value.
     */
    int menMenuItemTextColor;
    /**
     * Kept as a String rather than a flag; nothing in this class parses or checks it.
     */
    String globalIsolationGateLinkage;

    public List<Skin> getSkins() {
        return skins;
    }

    public void setSkins(List<Skin> skins) {
        this.skins = skins;
    }

    public int getWrangStatus() {
        return wrangStatus;
    }

    public void setWrangStatus(int wrangStatus) {
        this.wrangStatus = wrangStatus;
    }

    public String getWrangMessage() {
        return wrangMessage;
    }

    public void setWrangMessage(String wrangMessage) {
        this.wrangMessage = wrangMessage;
    }

    public String getCompamyInfomation() {
        return compamyInfomation;
    }

    public void setCompamyInfomation(String compamyInfomation) {
        this.compamyInfomation = compamyInfomation;
    }

    public int getCompamyInfomationColor() {
        return compamyInfomationColor;
    }

    public void setCompamyInfomationColor(int compamyInfomationColor) {
        this.compamyInfomationColor = compamyInfomationColor;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceNameColor() {
        return deviceNameColor;
    }

    public void setDeviceNameColor(int deviceNameColor) {
        this.deviceNameColor = deviceNameColor;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public int getBannerTitleColor() {
        return bannerTitleColor;
    }

    public void setBannerTitleColor(int bannerTitleColor) {
        this.bannerTitleColor = bannerTitleColor;
    }

    public int getMenMenuItemTextColor() {
        return menMenuItemTextColor;
    }

    public void setMenMenuItemTextColor(int menMenuItemTextColor) {
        this.menMenuItemTextColor = menMenuItemTextColor;
    }

    public String getGlobalIsolationGateLinkage() {
        return globalIsolationGateLinkage;
    }

    public void setGlobalIsolationGateLinkage(String globalIsolationGateLinkage) {
        this.globalIsolationGateLinkage = globalIsolationGateLinkage;
    }

    @Override
    public String toString() {
        // Skins print through Skin.toString, which leaves out imageData, so this log line stays
        // short even when the images are large.
        return "ResultUiEntity{" + "skins=" + skins + ", " + "wrangStatus=" + wrangStatus + ", " + "wrangMessage=" + wrangMessage + ", " + "compamyInfomation=" + compamyInfomation + ", " + "compamyInfomationColor=" + compamyInfomationColor + ", " + "deviceName=" + deviceName + ", " + "deviceNameColor=" + deviceNameColor + ", " + "bannerTitle=" + bannerTitle + ", " + "bannerTitleColor=" + bannerTitleColor + ", " + "menMenuItemTextColor=" + menMenuItemTextColor + ", " + "globalIsolationGateLinkage=" + globalIsolationGateLinkage + "}";
    }

    /**
     * 一块背景: location 位置, oriention 0 竖屏 1 横屏, imageData 图片 Base64
     */
    public static class Skin {

        int location;

        int oriention;

        /**
         * The whole image as one Base64 String; it is left out of Skin.toString.
         */
        String imageData;

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public int getOriention() {
            return oriention;
        }

        public void setOriention(int oriention) {
            this.oriention = oriention;
        }

        public String getImageData() {
            return imageData;
        }

        public void setImageData(String imageData) {
            this.imageData = imageData;
        }

        @Override
        public String toString() {
            return "Skin{location=" + location + ", oriention=" + oriention + "}";
        }
    }
}
