/*
 * Sorts strings in natural order, where a run of digits compares by its numeric value, and can
 * join the sorted result into one string. sortString turns each string into a char array and sorts
 * the arrays with the comparator from createchs, whose findDigitEnd finds each digit run and skips
 * its leading zeros; sortJointString concatenates that result.
 */
package com.pririrex.isolationgate.test;

import java.util.Arrays;
import java.util.Comparator;

public class SortStringUtils {

  /**
   * 排序并拼接字符串
   */
  public static String sortJointString(String... strs) {
    StringBuilder sb = new StringBuilder();
    String[] sortStrings = sortString(strs);
    for (String sortString : sortStrings) {
      sb.append(sortString);
    }
    return sb.toString();
  }

  /**
   * 对包含数字的String数组进行排序
   */
  public static String[] sortString(String... strs) {
    char[][] chs = new char[strs.length][];
    for (int i = 0; i < strs.length; i++) {
      // Nulls are replaced with an empty string in the caller's own array, so they sort first
      // alongside the other empty strings.
      if (strs[i] == null)
        strs[i] = "";
      chs[i] = strs[i].toCharArray();
    }
    Arrays.sort(chs, createchs());
    String[] result = new String[chs.length];
    for (int i = 0; i < strs.length; i++) {
      result[i] = new String(chs[i]);
    }
    return result;
  }

  private static Comparator createchs() {
    return new Comparator<char[]>() {
      class IntRef {
        public int value;
      }

      /**
       * 从当前字符附近求数字
       * @param ch 字符串
       * @param index 当前字符串指针
       * @return 数字末尾指针，并在index上返回数字起始的指针
       */
      public int findDigitEnd(char[] ch, IntRef index) {
        int i = index.value;
        // Example: for "a007x" starting at 1, index moves to 3 past the zeros and 4 is returned,
        // giving the run "7"; an all-zero run such as "00" moves index to the run's end, leaving
        // an empty run.
        boolean leadingZero = ch[index.value] == '0';
        for (; i < ch.length; i++) {
          char c = ch[i];
          if (c > '9' || c < '0') {
            break;
          }
          if (leadingZero && c == '0')
            index.value++;
          else
            leadingZero = false;

        }
        return i;
      }

      @Override
      public int compare(char[] ch1, char[] ch2) {
        if (ch1 != null || ch2 != null) {
          IntRef ch1start = new IntRef();
          IntRef ch2start = new IntRef();
          for (int i = 0, j = 0; i < ch1.length && j < ch2.length; ) {
            ch1start.value = i;
            ch2start.value = j;
            int end1 = findDigitEnd(ch1, ch1start);
            int end2 = findDigitEnd(ch2, ch2start);
            // Only when both sides start a digit run are they compared as numbers: the longer run,
            // leading zeros excluded, is larger, so "a9" sorts before "a10"; runs of equal length
            // are compared digit by digit.
            if (end1 > i && end2 > j) {
              int s1 = ch1start.value;
              int s2 = ch2start.value;
              int k = end1 - s1;
              int k2 = end2 - s2;
              if (k != k2) {
                return k - k2;
              }
              for (int n = s1, n2 = s2; n < end1; n++, n2++) {
                if (ch1[n] != ch2[n2]) {
                  return ch1[n] - ch2[n2];
                }
              }
              // 数值相同时按前导零个数比较
              k = ch1start.value - i;
              k2 = ch2start.value - j;
              if (k != k2) {
                return k - k2;
              }
              i = end1;
              j = end2;
            } else {
              if (ch1[i] != ch2[j]) {
                return ch1[i] - ch2[j];
              }
              i++;
              j++;
            }
          }
        }
        // When either side runs out, the shorter whole array comes first, e.g. "abb" before
        // "abb1".
        return ch1.length - ch2.length;
      }
    };
  }

  public static void main(String[] args) {
    String[] s = new String[]{"", "", null, "ab0", "de1", "abc2", "abb2", "abb1", "ded", "abb", "def", "abc"};
    String[] d = sortString(s);
    for (String s1 : d) {
      System.err.println(s1);
    }
    System.err.println(sortJointString(s));
  }

}
