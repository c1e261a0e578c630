/*
 * Builds the 0x3C LED control command from a function code, a start colour, an end colour and a
 * count, each sent as one byte. The constructors and setFuncode rebuild the frame at once, so the
 * stored bytes always match the current fields.
 */
package com.torrirel.rb_fingler_library.cmdPk;

import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;

/** ControlBLN (0x3C): function, start colour, end colour, count (0 = endless). */
public class ControlBLNPackage extends CmdPackage {
    public enum FunCode {
        nouml(1), flash(2), keepOpen(3), keepClose(4), fadeIn(5), fadeOut(6);
        final int code;

        FunCode(int code) {
            this.code = code;
        }
    }

    public enum LedColor {
        blue(1), green(2), red(4), red_green(6), white(7);
        final int code;

        LedColor(int code) {
            this.code = code;
        }
    }

    FunCode funCode;
    LedColor startColor, endColor;
    int count;

    public ControlBLNPackage() {
        this(FunCode.nouml, LedColor.white, LedColor.white, 0);
    }

    public ControlBLNPackage(FunCode funCode, LedColor startColor, LedColor endColor, int count) {
        super(0x3C);
        this.funCode = funCode;
        this.startColor = startColor;
        this.endColor = endColor;
        this.count = count;
        build();
    }

    /**
     * This is the only setter, and it rebuilds the frame so that getData reflects the new function
     * code.
     */
    public ControlBLNPackage setFuncode(FunCode funCode) {
        this.funCode = funCode;
        build();
        return this;
    }

    void build() {
        // The content is five bytes, which gives a 16-byte frame. count is cast to a byte, so only
        // its low 8 bits go out: 256 is sent as 0.
        setFrame(PID_CMD, new ParamPackage(new byte[]{0x3C, (byte) funCode.code, (byte) startColor.code, (byte) endColor.code, (byte) count}));
    }
}
