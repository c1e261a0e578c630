package com.torrirel.rb_fingler_library.serial;

import com.draratra.logger.log.Logger;
import com.draratra.protocal.datapk.BaseDataPackage;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.FrameCondition;
import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;
import com.torrirel.rb_fingler_library.serial.callback.IResultCall;

/**
 * Runs one command: doIt returns at once, and a worker thread sends the frame and hands every
 * answer frame to onResult until the helper calls over(), no frame comes for timeOut ms (onFailed
 * with "等待应答超时", then onOver), or cancel() stops it without callbacks. A cancelled helper
 * passes frames it still reads to the cancel helper set on it, as only one reader takes them.
 */
public abstract class BaseDataHelper<C extends IResultCall> {
    /** Pause before a command goes out, so the module is ready for it (the op helper marks itself busy before the start). */
    static final int SETTLE_MS = 30;
    static final FrameCondition FRAME = new FrameCondition();

    protected final SerialHelper3 serialHelper3;
    protected C resultCall;
    protected int timeOut = 3000;
    protected int instruction;
    protected BaseDataPackage outPackage;
    volatile boolean isOver, isCancel;
    volatile BaseDataHelper cancelHelper;
    byte[] rest = new byte[0];

    public BaseDataHelper(SerialHelper3 serialHelper3, C resultCall) throws Exception {
        if (serialHelper3 == null || !serialHelper3.isOpen()) throw new Exception("串口未打开");
        this.serialHelper3 = serialHelper3;
        this.resultCall = resultCall;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /** out is the frame sent, in the frame received; in.getPackages()[4] is its ParamPackage. */
    protected abstract void onResult(BaseDataPackage out, BaseDataPackage in);

    protected BaseDataHelper doIt(byte[] frame) {
        instruction = frame[9] & 0xFF;
        outPackage = CmdPackage.parse(frame, instruction);
        Thread thread = new Thread(() -> work(frame), getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    void work(byte[] frame) {
        try {
            Thread.sleep(SETTLE_MS);
            if (isCancel) return;
            serialHelper3.clear();
            if (!send(frame)) {
                failed(ConfirmPackage.SEND_FAILED);
                return;
            }
            long deadline = System.currentTimeMillis() + timeOut;
            while (!isOver && !isCancel) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    failed(ConfirmPackage.TIME_OUT);
                    return;
                }
                byte[] b = serialHelper3.receive(Math.min(left, 100), d -> FRAME.matching(join(rest, d)));
                if (b.length == 0) continue;
                rest = join(rest, b);
                byte[] f;
                while ((f = nextFrame()) != null) {
                    deadline = System.currentTimeMillis() + timeOut;
                    BaseDataHelper to = isCancel ? cancelHelper : this;
                    if (to != null) to.handle(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed(ConfirmPackage.SEND_FAILED);
        }
    }

    protected boolean send(byte[] frame) {
        return serialHelper3.write(frame);
    }

    byte[] nextFrame() {
        int h = CmdPackage.head(rest, 0);
        int n = CmdPackage.frameLength(rest, h);
        if (n < 0) return null;
        byte[] f = ParamPackage.part(rest, h, n);
        rest = ParamPackage.part(rest, h + n, rest.length - h - n);
        return f;
    }

    synchronized void handle(byte[] frame) {
        if (isOver) return;
        if (!CmdPackage.checkSum(frame)) {
            Logger.e(getClass().getSimpleName() + " 校验和错误");
            failed(0x01);
            return;
        }
        onResult(outPackage, CmdPackage.parse(frame, instruction));
    }

    /** The first answer part of a reply frame (the confirm package). */
    protected static ParamPackage part(BaseDataPackage in, int i) {
        ParamPackage[] list = ((ParamPackage) in.getPackages()[4]).getParamPackageList();
        return list.length > i ? list[i] : null;
    }

    protected void failed(int code) {
        if (isOver) return;
        if (resultCall != null) resultCall.onFailed(code);
        over();
    }

    protected synchronized void over() {
        if (isOver) return;
        isOver = true;
        if (resultCall != null) resultCall.onOver();
    }

    /** Stops reading at once, with no further callback. */
    public void cancel() {
        isCancel = true;
    }

    public void setCancelHelper(BaseDataHelper cancelHelper) {
        this.cancelHelper = cancelHelper;
    }

    static byte[] join(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static byte[] u16(int v) {
        return CmdPackage.u16(v);
    }
}
