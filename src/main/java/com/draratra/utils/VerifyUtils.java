/*
 * Computes a CRC-16 over an inclusive range of a byte array and joins bytes into an integer, with
 * main running the CRC over part of a sample frame.
 */
package com.draratra.utils;

import com.draratra.seriallib.StringUtils;

public class VerifyUtils {
    /**
     * The CRC-16-CCITT generator polynomial x^16 + x^12 + x^5 + 1.
     */
    private static int POLY = 0x1021;//0001 0000 0010 0001

    /**
     * @param bytes
     * @param len   :结束位置(包含)
     * @return
     * @describe crc_16 verification
     */
    public static byte[] CRC_16(byte[] bytes, int len, int startPosition, int seed) {
        // An index outside the array throws inside the loop and is turned into an empty result.
        try {
            int crc = seed;
            // len is inclusive; shift binds tighter than XOR, and a negative byte sign-extends,
            // setting bits above 16 that the mask after the bit loop clears.
            for (int i = startPosition; i <= len; i++) {
                //规定一个字节8位
                int x = crc ^ bytes[i] << 8;
                for (int j = 0; j < 8; j++) {
                    //与二进制的1000 0000 0000 0000运算，等于1则为Compare bit=1，否则Compare bit=0
                    int compareBit = (x & 0x8000);
                    if (compareBit != 0) {
                        //左移一位，最后一位补0
                        x = x << 1;
                        //如果Compare bit等于1则进行多项式校验
                        x = x ^ POLY;
                    } else {
                        x = x << 1;
                    }
                }
                crc = x & 0xFFFF;
            }
            // The checksum is returned low byte first, then high byte.
            byte low = (byte) (crc & 0xFF);
            byte high = (byte) ((crc >> 8) & 0xff);
            return new byte[]{low, high};
        }catch (Exception e){
            e.printStackTrace();
            return  new byte[]{};
        }


    }

    /**
     * Bytes convert to integer
     *
     * @param by
     * @return
     */
    public static int byte2Int(byte[] by) {
        int value = 0;
        for (int i = by.length - 1; i >= 0; i--) {
            int shift = (by.length - 1 - i) * 8;
            // Big-endian: for {0x01, 0x02}, 0x02 adds 2 and 0x01 shifted by 8 adds 256, giving
            // 258; the mask keeps each byte unsigned.
            value += (by[i] & 0x000000FF) << shift;// 往高位游
        }
        return value;
    }

    public static void main(String[] args) {
        byte[] bytes = StringUtils.hexString2Bytes("AA050101002777");
        // The 7-byte frame with start 1 and end 4 covers 05 01 01 00, leaving out the leading AA
        // and the trailing 27 77.
        byte[] verify = CRC_16(bytes, bytes.length - 3, 1, 0xFF);
        System.err.println("crc " + StringUtils.bytes2HexString(verify));
    }
}
