/*
 * Converts between bytes, hex text, strings and big-endian ints and longs. The hex encoders differ
 * only in case and null handling: bytes2hex03 and bytes2hex02 give lowercase, the others
 * uppercase. All the decoders read two characters per byte and drop a trailing odd character,
 * except hexString2Bytes, which returns null for odd length. longToBytes and bytesToLong share one
 * static 8-byte ByteBuffer.
 */
package com.draratra.seriallib;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class StringUtils {
    /**
     * Shared by longToBytes and bytesToLong, so concurrent calls use the same buffer.
     */
    private static ByteBuffer buffer = ByteBuffer.allocate(8);

    public static String integer216HexString(int l) {
        String temp = Integer.toHexString(l);
        // Pads to at least two digits: 5 gives "05" and 255 gives "FF", while 256 gives the
        // odd-length "100".
        String temp2 = temp.length() < 2 ? "0" + temp : temp;
        return temp2.toUpperCase();
    }

    /**
     * 把 byte[] 按 16 进制输出
     *
     * @param src ： 把 byte[]
     */
    public static String bytes2hex03(byte[] src) {
        char[] hexArray = "0123456789abcdef".toCharArray();
        StringBuilder builder = new StringBuilder(src.length * 2);
        for (byte b : src) {
            // The mask removes sign extension, so 0xAB gives 'a' then 'b' rather than an index
            // below zero.
            builder.append(hexArray[(b >> 4) & 0x0F]);
            builder.append(hexArray[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * 把 byte[] 按 16 进制输出
     *
     * @param src ： 把 byte[]
     */
    public static String bytes2hex02(byte[] src) {
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            String temp = Integer.toHexString(0xFF & b);
            if (temp.length() == 1) {
                temp = "0" + Integer.toHexString(0xFF & b);
            }
            builder.append(temp);
        }
        return builder.toString();
    }

    /**
     * 十六进制字符转换为对应的数值
     */

    private static byte toByte(char c) {
        // Uppercase hex digits only. Any other character, including lowercase, gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    public static final String bytesToHexString(byte[] bArray) {

        // Returns an empty string for both null and empty input.
        if (bArray == null || bArray.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer(bArray.length);

        String sTemp;

        for (int i = 0; i < bArray.length; i++) {

            sTemp = Integer.toHexString(0xFF & bArray[i]);

            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());

        }

        return sb.toString();

    }

    public static String string2HexString(String data) {
        try {
            return bytes2HexString(string2Bytes(data));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static byte[] string2Bytes(String data) {

        // Uses the platform default charset, so "AB" becomes 41 42 only where that charset is
        // ASCII-compatible.
        return data.getBytes();
    }

    public static String bytes2HexString(byte[] b) {
        String ret = "";
        // Returns an empty string for null. An empty array also gives an empty string through the
        // loop.
        if (b == null) {
            return "";
        }
        for (int i = 0; i < b.length; i++) {
            ret += getHexByte2String(b[i]).toUpperCase();
        }
        return ret;
    }

    private static String getHexByte2String(byte b) {
        String s = Integer.toHexString(b & 0xFF);
        if (s.length() == 1) {
            return "0" + s;
        } else {
            return s;
        }
    }

    public static byte[] hex2byte(String hexString) {
        //先去掉所有的空格
        hexString = hexString.replace(" ", "");

        char[] chars = hexString.toCharArray();
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The byte arithmetic wraps: F0 is stored as -16, and adding 15 gives -1, which is
            // 0xFF.
            byte b = (byte) ("0123456789ABCDEF".indexOf(chars[i * 2]) * 16);
            b += (byte) ("0123456789ABCDEF".indexOf(chars[i * 2 + 1]));
            bytes[i] = b;
            bytes[i] &= 0xFF;
        }
        return bytes;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (null == hexString || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase input decode. With an odd length the last character is
        // ignored.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static void printHexString(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            String hex = getHexByte2String(b[i]);
            System.out.print(hex.toUpperCase());
            // Logs each byte separately at error level, while standard output gets them all on one
            // line.
            Log.e("printHexString  ", hex.toUpperCase());
        }
    }

    public static byte[] intToByteArray(int value) {
        byte[] data = new byte[4];
        // Big-endian: 0x12345678 gives 12 34 56 78.
        data[0] = (byte) ((value >> 24) & 0xff);
        data[1] = (byte) ((value >> 16) & 0xff);
        data[2] = (byte) ((value >> 8) & 0xff);
        data[3] = (byte) (value & 0xff);
        return data;

    }

    public static byte[] longToBytes(long x) {
        buffer.putLong(0, x);
        // Returns the shared backing array itself, so a later longToBytes or bytesToLong call
        // overwrites bytes a caller still holds.
        return buffer.array();
    }


    public static long bytesToLong(byte[] bytes) {
        ((Buffer) buffer).clear();
        // Needs exactly eight bytes, read big-endian: more overflows the buffer, and fewer leaves
        // getLong short.
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();//need flip
        return buffer.getLong();
    }

    public static int byteArrayToInt(byte[] data) {
        int i = 0, shift = 0, result = 0;
        // Inverse of intToByteArray: data[3] is the lowest byte. Only the first four bytes are
        // read, and a shorter array throws.
        for (shift = 0, i = 3; i >= 0; shift += 8, i--) {
            result += (data[i] & 0xFF) << shift;
        }
        return result;
    }

    public static byte[] int2Byte(int l) {
        // 0x1234 gives "1234" and then 12 34. An odd digit count loses the last digit: 0xABC gives
        // only 0xAB.
        return StringUtils.hexStringToBytes(StringUtils.integer216HexString(l));
    }

    public static String bytes2String(byte[] b) throws Exception {
        return new String(b, "UTF-8");
    }

    /**
     * 将hex格式存储的原始数据转换成字符串
     *
     * @param info
     * @return
     * @throws Exception
     */
    public static String hex2String(String info) throws Exception {
        // Empty or odd-length input makes hexString2Bytes return null, and new String then throws.
        return bytes2String(StringUtils.hexString2Bytes(info));
    }


    /**
     * 将指定字符串src，以每两个字符分割转换为16进制形式
     *
     * @param src String
     * @return byte[]
     */
    public static byte[] hexString2Bytes(String src) {

        if (null == src || src.equals("")) {
            return null;
        }
        // Returns null rather than dropping a digit, so callers must check before use. "0a1B"
        // gives 0x0A 0x1B.
        if (src.length() % 2 != 0) {
            return null;
        }

        src = src.toUpperCase();
        int byteLen = src.length() / 2;
        byte[] ret = new byte[byteLen];
        char[] cArr = src.toCharArray();
        for (int i = 0; i < byteLen; i++) {
            int pos = i * 2;
            ret[i] = (byte) (charToByte(cArr[pos]) << 4 | charToByte(cArr[pos + 1]));
        }
        return ret;
    }

    /**
     * 将byte数据转化为字符串
     */
    public static final String byte2hex(byte[] b) { // 二进制转字符串
        if (b == null)
            throw new IllegalArgumentException(
                    "Argument b ( byte array ) is null! ");
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase();
    }

    public static int byte2Int(byte b) {
        // The result is sign-extended: (byte)0xFF gives -1, not 255.
        return b;
    }
}
