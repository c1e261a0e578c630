/*
 * Computes 16-bit checksums over byte ranges and returns them as two-byte arrays, built through
 * StringUtils hex conversion. Both Make_CRC overloads run the same reflected CRC-16 loop, starting
 * at 0xFFFF with polynomial 0xA001, and emit the low byte first. crc_16_CCITT_False runs a
 * bit-by-bit 0x1021 loop from a seed the caller gives and emits the high byte first. main prints
 * one sample checksum to standard error.
 */
package com.draratra.protocol;

import com.draratra.seriallib.StringUtils;

public class Verify {

    /**
     * Checksums min bytes starting at startLen. System.arraycopy throws if that range runs past
     * the end of data. A zero-length range leaves the register at 0xFFFF, which gives FF FF.
     */
    public static byte[] Make_CRC(byte[] data, int startLen, int min) {


        byte[] tempData = new byte[min];
        System.arraycopy(data, startLen, tempData, 0, min);
        int wCRC = 0xFFFF;// CRC寄存器
        int wPoly = 0xA001;// 多项式校验值

        int size = tempData.length;
        int i = 0;
        for (i = 0; i < size; i++) {
            int al = 0;
            // Maps the signed byte to 0..255, so the XOR only touches the low eight bits:
            // (byte)0xFE, which is -2, becomes 254.
            if (tempData[i] < 0) {
                al = tempData[i] + 256;
            } else {
                al = tempData[i];
            }
            wCRC = wCRC ^ al;
            int j = 0;
            // Makes eight right shifts per byte, and XORs the register with the polynomial
            // whenever the bit shifted out is 1. The register never exceeds 16 bits, because it
            // starts at 0xFFFF and only shifts right or XORs with values below 0x10000.
            for (j = 8; j != 0; j--) {
                if ((wCRC & 0x0001) != 0) {
                    wCRC = (wCRC >> 1) ^ wPoly;
                } else {
                    wCRC >>= 1;
                }
            }
        }

        // Swaps the hex digits so the low byte comes first. "1234" becomes "3412", giving 0x34
        // 0x12; "abc" is padded to "0abc" and becomes "bc0a". A two-digit value "ab" gives 0xAB
        // 0x00, and a one-digit "a" gives 0x0A 0x00.
        String value = Integer.toHexString(wCRC);
        // Every branch leaves exactly four hex digits, so hexString2Bytes never sees an odd length
        // and always returns two bytes.
        if (value.length() == 4) {
            value = value.substring(2, 4) + value.substring(0, 2);
        } else if (value.length() == 3) {
            value = "0" + value;
            value = value.substring(2, 4) + value.substring(0, 2);
        } else if (value.length() == 2) {
            value = value.substring(0, 1) + value.substring(1, 2) + "00";
        } else if (value.length() == 1) {
            value = "0" + value + "00";
        }
        return StringUtils.hexString2Bytes(value);
    }


    /**
     * Runs the same computation as the ranged overload, over the whole array.
     */
    public static byte[] Make_CRC(byte[] data) {


        byte[] tempData = new byte[data.length];
        System.arraycopy(data, 0, tempData, 0, data.length);
        int wCRC = 0xFFFF;// CRC寄存器
        int wPoly = 0xA001;// 多项式校验值

        int size = tempData.length;
        int i = 0;
        for (i = 0; i < size; i++) {
            int al = 0;
            if (tempData[i] < 0) {
                al = tempData[i] + 256;
            } else {
                al = tempData[i];
            }
            wCRC = wCRC ^ al;
            int j = 0;
            for (j = 8; j != 0; j--) {
                if ((wCRC & 0x0001) != 0) {
                    wCRC = (wCRC >> 1) ^ wPoly;
                } else {
                    wCRC >>= 1;
                }
            }
        }

        String value = Integer.toHexString(wCRC);
        if (value.length() == 4) {
            value = value.substring(2, 4) + value.substring(0, 2);
        } else if (value.length() == 3) {
            value = "0" + value;
            value = value.substring(2, 4) + value.substring(0, 2);
        } else if (value.length() == 2) {
            value = value.substring(0, 1) + value.substring(1, 2) + "00";
        } else if (value.length() == 1) {
            value = "0" + value + "00";
        }
        return StringUtils.hexString2Bytes(value);
    }

    /**
     * Processes each byte most significant bit first: when the incoming bit differs from register
     * bit 15, the shifted register is XORed with 0x1021. Bits above 15 pile up in the int but are
     * never tested, and they are masked off at the end. The CCITT-FALSE variant starts from
     * 0xFFFF, which the caller must pass as crc.
     */
    public static byte[] crc_16_CCITT_False(byte[] data, int offset, int length, int crc) {
        boolean bit, c15;
        byte[] temp = new byte[length];
        System.arraycopy(data, offset, temp, 0, length);
        for (int i = 0; i < temp.length; i++) {
            byte b = temp[i];
            for (int j = 0; j < 8; j++) {
                bit = ((b >> (7 - j) & 1) == 1);
                c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= 0x1021;
            }
        }
        // %04X always gives four digits, so the result is two bytes, high byte first: 0x29B1
        // becomes 29 B1.
        String value = String.format("%04X", crc & 0xffff);

        return StringUtils.hexString2Bytes(value);

    }


    public static void main(String[] args) {
        byte[] b =
                {(byte) 0x48, 0x02, 0x1c, 0, 0, 0, 0, 0, 0, 0};

        // Prints the checksum of the ten-byte sample frame as uppercase hex.
        System.err.println("" + StringUtils.bytes2HexString(Make_CRC(b, 0, b.length)));

        System.err.println("a = b ");
    }

    public static void test() {
        new Verify();
    }


}
