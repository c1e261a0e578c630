/*
 * Lists the kinds of fingerprint device, each with an int code and a display label. type(int) maps
 * a code back to its constant, and FingerTypeItems lists every constant in declaration order.
 */
package com.draratra.aland_public_module.devices.finger;

public enum FinglerType {
    fingler(0, "指纹1"), new_fingler(1, "指纹2"), bio_fingler(2, "静脉指纹"), sy_fingler(3,"SYNO_指纹");
    int type;
    String detail;

    /**
     * Any code other than 1 to 3, including 0 and negative values, falls back to fingler.
     */
    public static FinglerType type(int type) {
        switch (type) {
            case 1:
                return new_fingler;
            case 2:
                return bio_fingler;
            case 3:
                return  sy_fingler;
        }
        return fingler;
    }

    public static FinglerType[] FingerTypeItems = {fingler, new_fingler, bio_fingler,  sy_fingler};

    FinglerType(int type,String detail){
        this.type = type;
        this.detail = detail;
    }

    public String getDetail(){
        return detail;
    }

    public int getType() {
        return type;
    }
}
