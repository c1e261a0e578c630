/*
 * Integer codes for where a skin image is used and for its orientation; SkinHelper compares these
 * with the values in skin entries.
 */
package com.pririrex.tailbox.skin;

public class SkinInfo {
    public static class Location {
        final public static int uiTopBg = 0;
        final public static int uiBottomBg = 1;
        final public static int uiCloudBg = 2;
        final public static int uiIconBg = 3;
        final public static int uiCompanyBg = 4;
        final public static int uiTitelBg = 5;
        final public static int uiWrangIngBg = 6;
        final public static int uiInfoBg = 7;
        final public static int uiBottomMenuBg = 8;
        final public static int uiMainBg = 9;
        /**
         * Highest location code, equal to uiMainBg, so the codes run from 0 to 9.
         */
        final public static int maxLocation = 9;
    }

    public static class Oriention {
        final public static int vertical = 0;
        final public static int horizontal = 1;
    }
}
