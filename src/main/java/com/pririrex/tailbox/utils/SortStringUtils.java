/*
 * Sorts strings in a natural order, where a run of ASCII digits compares by numeric value rather
 * than char by char, and can join the result. sortString turns each string into a char array,
 * sorts the arrays with the comparator from createchs, and rebuilds the strings. Inside compare,
 * findDigitEnd finds where a digit run ends and, through the mutable Int holder, where its digits
 * after any leading zeros begin.
 */
package com.pririrex.tailbox.utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 排序字符串的顺序
 */
public class SortStringUtils {
    /**
     * 对字符数组升序排序后拼接
     */
    public static String sortJointString(String... strings) {
        // A null array yields an empty string, and so does an empty array, since nothing is
        // appended.
        if (strings == null) return "";
        StringBuilder builder = new StringBuilder();
        String[] sorted = sortString(strings);
        for (String s : sorted) {
            builder.append(s);
        }
        return builder.toString();
    }

    /**
     * 以英文和数字排序，null 视为空字符串
     */
    public static String[] sortString(String... strings) {
        char[][] chars = new char[strings.length][];
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null) {
                // Nulls are replaced in the caller's own array, and an empty string sorts before
                // every non-empty one.
                strings[i] = "";
            }
            chars[i] = strings[i].toCharArray();
        }
        Arrays.sort(chars, createchs());
        String[] sorted = new String[chars.length];
        for (int i = 0; i < strings.length; i++) {
            sorted[i] = new String(chars[i]);
        }
        return sorted;
    }

    private static Comparator createchs() {
        return new Comparator<char[]>() {
            class Int {
                public int value;
            }

            // 返回数字段的结束位置；以 0 开头时，lp.value 随每个前导 '0' 后移
            public int findDigitEnd(char[] left, Int lp) {
                int lpd = lp.value;
                // When a run starts with '0', each leading '0' of that run moves lp.value forward.
                boolean zeroify = left[lpd] == '0';
                while (lpd < left.length) {
                    final char lc = left[lpd];
                    if (lc > '9' || lc < '0') {
                        break;
                    }
                    if (zeroify && lc == '0') {
                        lp.value++;
                    } else {
                        zeroify = false;
                    }
                    lpd++;
                }
                return lpd;
            }

            @Override
            public int compare(char[] left, char[] right) {
                if (left == null && right == null) {
                    return left.length - right.length;
                }
                Int lp = new Int();
                Int rp = new Int();
                // Both cursors step together over non-digits but jump by each side's own run
                // length over digits, so lpi and rpi can differ.
                for (int lpi = 0, rpi = 0; lpi < left.length && rpi < right.length; ) {
                    lp.value = lpi;
                    rp.value = rpi;
                    int ld = findDigitEnd(left, lp);
                    int rd = findDigitEnd(right, rp);
                    // Only when both sides start a digit run here are the runs compared as
                    // numbers. With "a10" against "a9", the runs have 2 and 1 significant digits,
                    // so "a9" sorts first.
                    if (ld > lpi && rd > rpi) {
                        int lpd = lp.value;
                        int rpd = rp.value;
                        int ldd = ld - lpd;
                        int rdd = rd - rpd;
                        if (ldd != rdd) {
                            return ldd - rdd;
                        }
                        while (lpd < ld) {
                            if (left[lpd] != right[rpd]) {
                                return left[lpd] - right[rpd];
                            }
                            lpd++;
                            rpd++;
                        }
                        // v1 and v2 count leading zeros, so equal values put fewer zeros first:
                        // "a7" comes before "a007" (0 against 2).
                        final int v1 = lp.value - lpi;
                        final int v2 = rp.value - rpi;
                        if (v1 != v2) {
                            return v1 - v2;
                        }
                        lpi = ld;
                        rpi = rd;
                    } else {
                        // A digit against a non-digit uses plain char order, so "ab0" precedes
                        // "abb" because '0' is below 'b'.
                        if (left[lpi] != right[rpi]) {
                            return left[lpi] - right[rpi];
                        }
                        lpi++;
                        rpi++;
                    }
                }
                // When one string is a prefix of the other under these rules, the shorter one
                // sorts first.
                return left.length - right.length;
            }
        };
    }

    public static void main(String[] args) {
        // Prints ab0abbabb1abb2abcabc2de1deddef; the null joins as an empty string at the front.
        List<String> lists = Arrays.asList(null, "ab0", "de1", "abc2", "abb2", "abb1", "ded", "abb", "def", "abc");
        System.err.println(sortJointString(lists.toArray(new String[]{})));
    }
}
