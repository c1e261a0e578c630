/*
 * Carries the data for one face request: an index, the rgbFacePic and irFacePic strings, width and
 * high values, and a stree flag. Each has a plain getter and setter, and nothing checks one value
 * against another.
 */
package com.draratra.aland_public_module.web_entity;

public class RequestFaceAuthEntity {
    public void setStree(boolean stree) {
        this.stree = stree;
    }

    public boolean isStree() {
        return stree;
    }

    int index;
    boolean stree = false;
    /**
     * Both picture strings start empty rather than null, so reading one before it is set gives an
     * empty string.
     */
    String rgbFacePic = "";
    String irFacePic = "";
    /**
     * width and high stay 0 until set, and nothing ties them to the picture strings.
     */
    int width, high;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getRgbFacePic() {
        return rgbFacePic;
    }

    public void setRgbFacePic(String rgbFacePic) {
        this.rgbFacePic = rgbFacePic;
    }

    public String getIrFacePic() {
        return irFacePic;
    }

    public void setIrFacePic(String irFacePic) {
        this.irFacePic = irFacePic;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }
}
