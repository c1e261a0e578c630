/*
 * Update details from the server: softType, a version name, an int verCode, the package url and an
 * md5 string, each a plain field with getter and setter. Nothing here compares versions or checks
 * the md5; toString prints every field.
 */
package com.draratra.aland_public_module.web_entity;

/**
 * 升级信息: 新版本号和安装包地址
 */
public class ServerUpdataResultEntity {

    int softType;
    String version;
    int verCode;
    String url;
    String md5;

    public int getSoftType() {
        return softType;
    }

    public void setSoftType(int softType) {
        this.softType = softType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "ServerUpdataResultEntity{" + "softType=" + softType + ", " + "version=" + version + ", " + "verCode=" + verCode + ", " + "url=" + url + ", " + "md5=" + md5 + "}";
    }
}
