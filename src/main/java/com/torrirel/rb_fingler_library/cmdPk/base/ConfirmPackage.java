/*
 * Wraps an answer's content and turns its first byte into a confirm code and a message. text also
 * covers the negative codes that the library reports on its own.
 */
package com.torrirel.rb_fingler_library.cmdPk.base;

/** An answer whose first byte is the module's confirm code. */
public class ConfirmPackage extends ParamPackage {
    /** Codes the library itself reports: the frame was not sent, the helper was busy, no answer came. */
    public static final int SEND_FAILED = -1, BUSY = -2, TIME_OUT = -3;

    public ConfirmPackage(byte[] data) {
        super(data);
    }

    public int getConfirmCode() {
        // Reads byte 0 unsigned, giving 0 to 255, so it can never clash with the negative library
        // codes. Empty data reads as 0.
        return u8(0);
    }

    public String getConfirmStr() {
        return text(getConfirmCode());
    }

    public static String text(int code) {
        switch (code) {
            case 0x00: return "指令执行完毕";
            case 0x01: return "收包有错";
            case 0x02: return "传感器上没有手指";
            case 0x03: return "录入指纹图像失败";
            case 0x06: return "指纹图像太乱而生不成特征";
            case 0x07: return "指纹图像特征点太少而生不成特征";
            case 0x08: return "指纹不匹配";
            case 0x09: return "没搜索到指纹";
            case 0x0A: return "特征合并失败";
            case 0x0B: return "地址序号超出指纹库范围";
            case 0x0C: return "从指纹库读模板出错或无效";
            case 0x0E: return "模块不能接收后续数据包";
            case 0x10: return "删除模板失败";
            case 0x11: return "清空指纹库失败";
            case 0x13: return "口令不正确";
            case 0x1F: return "指纹库满";
            case 0x26: return "超时";
            case 0x27: return "指纹已存在";
            case SEND_FAILED: return "指令发送失败";
            case BUSY: return "设备不可用";
            case TIME_OUT: return "等待应答超时";
            // Any code without a case, whether from the module or the library, gets a generic
            // message with the decimal code appended.
            default: return "未知错误 " + code;
        }
    }
}
