/*
 * Converts between 16-bit little-endian PCM and one-byte A-law samples, halving the byte count on
 * encode and doubling it on decode. Both directions go sample by sample through linearToAlaw and
 * alawToLinear, and null input gives null.
 */
package com.pririrex.avlibrary.tao.audio.format;

/**
 * 功能: G.711 A 律编解码（ITU-T G.711）
 * encode: 16 位小端 PCM -> 每个采样 1 字节; decode: 反之。通话两端都用 A 律。
 */
public class G711 {

    public static byte[] encode(byte[] pcm) {
        if (pcm == null) {
            return null;
        }
        // An odd trailing byte has no partner and is dropped: five input bytes give two A-law
        // bytes.
        byte[] out = new byte[pcm.length / 2];
        for (int i = 0; i < out.length; i++) {
            // The low byte is masked to stay unsigned while the high byte keeps the sign, so the
            // bytes 0x20, 0x03 read as 800.
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            out[i] = linearToAlaw(sample);
        }
        return out;
    }

    public static byte[] decode(byte[] g711) {
        if (g711 == null) {
            return null;
        }
        byte[] out = new byte[g711.length * 2];
        for (int i = 0; i < g711.length; i++) {
            short sample = alawToLinear(g711[i]);
            out[2 * i] = (byte) sample;
            out[2 * i + 1] = (byte) (sample >> 8);
        }
        return out;
    }

    private static byte linearToAlaw(short pcm) {
        int sample = pcm >> 3;
        int mask;
        if (sample >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            sample = -sample - 1;
        }
        int seg = 0;
        int top = 0x1F;
        // For PCM 800 the shifted sample is 100; top grows 31, 63, 127, so seg ends at 2, aval
        // becomes 0x20|9 = 0x29 and the masked result is 0xFC.
        while (seg < 8 && sample > top) {
            top = (top << 1) | 1;
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (sample >> 1) & 0x0F : (sample >> seg) & 0x0F;
        return (byte) (aval ^ mask);
    }

    private static short alawToLinear(byte alaw) {
        int a = (alaw & 0xff) ^ 0x55;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        switch (seg) {
            case 0:
                t += 8;
                break;
            case 1:
                t += 0x108;
                break;
            default:
                t += 0x108;
                // Decoding 0xFC gives seg 2 and t = 144 + 0x108 = 408, shifted once to 816, so the
                // 800 round trip comes back as 816.
                t <<= seg - 1;
        }
        return (short) ((a & 0x80) != 0 ? t : -t);
    }
}
