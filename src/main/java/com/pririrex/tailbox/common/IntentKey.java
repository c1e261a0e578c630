/*
 * Holds three public static, non-final String keys, each set to its own field name.
 */
package com.pririrex.tailbox.common;

public class IntentKey {
public static String launcher_type = "launcher_type";
public static String launcher_boot = "launcher_boot";
public static String launcher_user = "launcher_user";
}
