/*
 * Builds outgoing module frames and reads incoming ones. setFrame lays out six segments as
 * BasePackages: head, address, PID, length, content and checksum. The static helpers let a
 * receiver find a head in buffered bytes, tell when a whole frame has arrived, verify its sum and
 * parse it. parse passes the content to answer, which picks typed answer packages from the PID and
 * from the instruction the frame replies to.
 */
package com.torrirel.rb_fingler_library.cmdPk.base;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.protocal.datapk.BasePackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.VerifyPwdPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.*;

/**
 * One module frame: EF01, address FFFFFFFF, PID, length (content + 2, big endian), content, and a
 * 16-bit sum of PID, both length bytes and the content. PID 01 command, 02 data, 07 answer, 08 last
 * data.
 */
public class CmdPackage extends BaseDataPackage {
    public static final int PID_CMD = 0x01, PID_DATA = 0x02, PID_ACK = 0x07, PID_END = 0x08;
    static final byte[] HEAD = {(byte) 0xEF, 0x01};
    static final byte[] ADDRESS = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    /** A command frame: instruction code followed by its parameters. */
    public CmdPackage(int instruction, byte... params) {
        // The content is the instruction byte followed by the parameters. VfyPwd's four zero bytes
        // give 5 content bytes, a length field of 7 and a 16-byte frame.
        byte[] content = new byte[params.length + 1];
        content[0] = (byte) instruction;
        System.arraycopy(params, 0, content, 1, params.length);
        setFrame(PID_CMD, new ParamPackage(content));
    }

    public CmdPackage(int pid, ParamPackage content) {
        setFrame(pid, content);
    }

    protected void setFrame(int pid, ParamPackage content) {
        byte[] c = content.getData();
        // The length field counts the content plus the two checksum bytes, so the whole frame is
        // the content length + 11.
        int len = c.length + 2;
        setPackages(new BasePackage[]{new BasePackage(HEAD), new BasePackage(ADDRESS),
                new BasePackage(new byte[]{(byte) pid}), new BasePackage(u16(len)), content,
                new BasePackage(u16(sum(pid, c)))});
    }

    public static int sum(int pid, byte[] content) {
        int len = content.length + 2;
        // The sum covers the PID, both length bytes and each content byte read unsigned. For the
        // VfyPwd frame that is 1 + 0 + 7 + 0x13 = 0x1B.
        int s = pid + (len >> 8 & 0xFF) + (len & 0xFF);
        for (byte b : content) s += b & 0xFF;
        // Only the low 16 bits are kept, so any carry past bit 15 is dropped.
        return s & 0xFFFF;
    }

    public static byte[] u16(int v) {
        // Big-endian and limited to the low 16 bits: 0x012C gives {0x01, 0x2C}, and any higher
        // bits of v are lost.
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    /** Index of the first EF01 at or after from, or -1. */
    public static int head(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++)
            if (b[i] == HEAD[0] && b[i + 1] == HEAD[1]) return i;
        return -1;
    }

    /** Length of the complete frame starting at off, or -1 while it is incomplete. */
    public static int frameLength(byte[] b, int off) {
        // A negative off, which is what head returns when no head is found, or fewer than 9 bytes
        // (head, address, PID, length) means the size is not known yet.
        if (off < 0 || b.length - off < 9) return -1;
        // The size is 9 header bytes plus the length field at bytes 7 and 8, so a length of 3
        // gives 12.
        int n = 9 + ((b[off + 7] & 0xFF) << 8 | (b[off + 8] & 0xFF));
        return b.length - off >= n ? n : -1;
    }

    public static boolean checkSum(byte[] frame) {
        // The content is everything between byte 9 and the last two bytes. The sum is recomputed
        // from that content and the PID at byte 6; the length field itself is not read here.
        int len = frame.length - 11;
        if (len < 0) return false;
        byte[] c = new byte[len];
        System.arraycopy(frame, 9, c, 0, len);
        int s = (frame[frame.length - 2] & 0xFF) << 8 | (frame[frame.length - 1] & 0xFF);
        return sum(frame[6] & 0xFF, c) == s;
    }

    public static int pid(byte[] frame) {
        return frame[6] & 0xFF;
    }

    /**
     * Splits a received frame into its six segments; slot 4 is a ParamPackage whose children are the
     * answer to the given instruction.
     */
    public static BaseDataPackage parse(byte[] frame, int instruction) {
        // Expects a complete frame of at least 11 bytes, such as the ones nextFrame cuts using
        // frameLength.
        byte[] c = new byte[frame.length - 11];
        System.arraycopy(frame, 9, c, 0, c.length);
        return new BaseDataPackage(new BasePackage[]{new BasePackage(HEAD), new BasePackage(ADDRESS),
                new BasePackage(new byte[]{frame[6]}), new BasePackage(new byte[]{frame[7], frame[8]}),
                answer(instruction, pid(frame), c), new BasePackage(new byte[]{frame[frame.length - 2], frame[frame.length - 1]})});
    }

    static ParamPackage answer(int instruction, int pid, byte[] c) {
        // Frames that are not answers (command, data or last data) keep their whole content as one
        // ResultUpCharDataPackage.
        if (pid != PID_ACK) return new ParamPackage(new ResultUpCharDataPackage(c));
        // An empty content yields confirm code 0xFF, and part's clamping turns it into an empty
        // rest.
        byte[] code = {c.length > 0 ? c[0] : (byte) 0xFF};
        byte[] rest = ParamPackage.part(c, 1, c.length - 1);
        switch (instruction) {
            case 0x53: return new ParamPackage(new ResultGetEchoPackage(code));
            case 0x13: return new ParamPackage(new VerifyPwdPackage(code));
            // System parameters are attached only when at least 16 bytes follow the confirm code;
            // otherwise the answer holds the confirm code alone.
            case 0x0F: return rest.length >= 16 ? new ParamPackage(new ResultReadsysparaConfirmPackage(code), new ResultReadsysparaParamePackage(rest))
                    : new ParamPackage(new ResultReadsysparaConfirmPackage(code));
            // Unlike 0x0F and 0x1F, the template count part is added whatever the length of rest.
            case 0x1D: return new ParamPackage(new ResultTemplateNumConfirmPackage(code), new ResultTemplateNumPackage(rest));
            case 0x1F: return rest.length >= 32 ? new ParamPackage(new ResultReadCoListConfirmPackage(code), new ResultReadCoListIndexesPackage(rest))
                    : new ParamPackage(new ResultReadCoListConfirmPackage(code));
            case 0x32: return new ParamPackage(new ResultAutoSerchConfirmPackage(c));
            case 0x31: return new ParamPackage(new ResultAutoLoginConfirmPackage(c));
            case 0x30: return new ParamPackage(new ResultPsCancelPackage(code));
            case 0x0D: return new ParamPackage(new ResultEmptyPackage(code));
            case 0x0C: return new ParamPackage(new ResultDeleteConfirmPackage(code));
            case 0x09: return new ParamPackage(new ResultDownCharConfirmPackage(code));
            case 0x06: return new ParamPackage(new ResultStoreCharConfirmPackage(code));
            case 0x07: return new ParamPackage(new ResultLoadCharConfirmPackage(code));
            case 0x08: return new ParamPackage(new ResultUpCharConfirmPackage(code));
            // Any other instruction, such as 0x3C, gets a plain ConfirmPackage over the whole
            // content.
            default: return new ParamPackage(new ConfirmPackage(c));
        }
    }
}
