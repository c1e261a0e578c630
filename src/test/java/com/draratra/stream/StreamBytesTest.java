/*
 * Three separate checks: the two-byte CRC keeps its leading zero byte, bytesToLong gives the right
 * value on consecutive calls, and the open probe on a StreamHelper consumes no input.
 */
package com.draratra.stream;

import static org.junit.Assert.*;

import com.draratra.protocol.Verify;
import com.draratra.seriallib.StringUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Byte helpers of the serial devices: the CRC, the long codec and the stream probe. */
public class StreamBytesTest {

    @Test
    public void ccittCrcBelow0x1000KeepsBothBytes() {
        // CRC-16/CCITT-FALSE of {0x0E} is 0x003E
        assertArrayEquals(new byte[]{0x00, 0x3E}, Verify.crc_16_CCITT_False(new byte[]{0x0E}, 0, 1, 0xFFFF));
    }

    @Test
    public void bytesToLongTwice() {
        // Two calls in a row with different inputs: the second result must not carry over anything
        // from the first.
        assertEquals(1, StringUtils.bytesToLong(new byte[]{0, 0, 0, 0, 0, 0, 0, 1}));
        assertEquals(2, StringUtils.bytesToLong(new byte[]{0, 0, 0, 0, 0, 0, 0, 2}));
    }

    @Test
    public void isOpenLeavesPendingDataInTheStream() {
        StreamHelper helper = new StreamHelper(new ByteArrayInputStream(new byte[]{1, 2}), new ByteArrayOutputStream());
        // The probe must leave both bytes for receiverOnce to return.
        assertTrue(helper.isOpen());
        assertArrayEquals(new byte[]{1, 2}, helper.receiverOnce());
    }
}
