/*
 * Holds two fixed string constants, an SDK key and an app id.
 */
package com.pririrex.tailbox.app.config;

public class HrKey {
      public static final String  sdkKey  = "HR_SDK_KEY_PLACEHOLDER";
      public static final String appid = "HR_APP_ID_PLACEHOLDER";


}
