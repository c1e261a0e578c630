/*
 * A single shared front end for the module on one serial port. Each public command goes through
 * exec, which checks and sets status under one lock, starts a helper whose callback wrapper resets
 * status in onOver, and keeps that helper in dataHelper. cancel, psCancel and the auto-search loop
 * all act on dataHelper. Helpers refuse a port that is not open, so open must succeed before any
 * command. Auto search runs as a task on the main looper that reposts itself after each run.
 */
package com.torrirel.rb_fingler_library.serial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draratra.seriallib.serial3.SerialHelper3;
import com.torrirel.rb_fingler_library.SKey;
import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;
import com.torrirel.rb_fingler_library.cmdPk.ControlBLNPackage;
import com.torrirel.rb_fingler_library.serial.callback.*;

/**
 * The module on its serial port. One command runs at a time: status 0 idle, 1 busy; a command
 * asked for while busy gets onSerialBusy, and each command wraps its callback so that onOver puts
 * status back to 0. Auto search repeats every second until cancelled or replaced.
 */
public class FinglerSerialOpHelper {
    public static final String DEVICE_PATH = "/dev/ttyS1";
    public static final int BAUD_RATE = 57600;
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls get one
     * instance.
     */
    static FinglerSerialOpHelper serialOpHelper;

    protected SerialHelper3 serialHelper3;
    /**
     * The most recently started helper; psCancel and the auto-search repeat check its type.
     */
    protected BaseDataHelper dataHelper;
    /**
     * 0 means idle and 1 busy; it is read and written only under this object's lock.
     */
    protected int status;
    /**
     * True from a psCancel until its answer ends; it blocks a second psCancel and stops
     * auto-search reposts.
     */
    protected boolean cancel;
    /**
     * Posts to the main looper, so queued auto-search tasks run on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized FinglerSerialOpHelper getInstance() {
        if (serialOpHelper == null) serialOpHelper = new FinglerSerialOpHelper();
        return serialOpHelper;
    }

    public SerialHelper3 getSerialHelper3() {
        return serialHelper3;
    }

    public void init(Context context) throws Exception {
        init(context, 0);
    }

    /** mode 0: the module on DEVICE_PATH at BAUD_RATE, 8N1. */
    public void init(Context context, int mode) throws Exception {
        if (context != null) SKey.context = context.getApplicationContext();
        // Any previous port is closed before a new SerialHelper3 replaces it.
        if (serialHelper3 != null) serialHelper3.close();
        serialHelper3 = new SerialHelper3(DEVICE_PATH, BAUD_RATE);
        // Re-initialising forces idle and clears the cancel flag, whatever command was running.
        synchronized (this) {
            status = 0;
        }
        cancel = false;
    }

    public boolean open() {
        return serialHelper3 != null && serialHelper3.open();
    }

    public void close() {
        cancel();
        if (serialHelper3 != null) serialHelper3.close();
    }

    /** Stops the running command's reading (no callbacks follow) and a search waiting to repeat. */
    public void cancel() {
        // A null argument removes every pending post, including a queued auto-search repeat.
        handler.removeCallbacksAndMessages(null);
        // Status is left unchanged, because a cancelled helper gives no onOver.
        if (dataHelper != null) dataHelper.cancel();
    }

    public synchronized boolean checkIsure(IResultCall call) {
        if (status == 0) return true;
        if (call != null) call.onSerialBusy();
        return false;
    }

    synchronized void setStatus(int status) {
        this.status = status;
    }

    protected interface Command {
        BaseDataHelper start() throws Exception;
    }

    /** Marks busy, starts the helper; a failure to start puts status back and is rethrown. */
    protected void exec(IResultCall call, Command command) throws Exception {
        // Check and set share one lock, so two threads cannot both see status 0 and start
        // commands.
        synchronized (this) {
            if (!checkIsure(call)) return;
            status = 1;
        }
        try {
            // doIt returns at once, so later failures arrive through callbacks rather than as
            // exceptions here.
            dataHelper = command.start();
        } catch (Exception e) {
            // Without this reset, a failed start would leave status at 1 and every later command
            // would be refused.
            setStatus(0);
            throw e;
        }
    }

    public void GetEcho(GetEchoCall call) {
        try {
            exec(call, () -> new GetEchoHelper(serialHelper3, new GetEchoCall(call) {
                @Override
                public void onOver() {
                    // Status is 0 again before super.onOver runs, so a command started from inside
                    // it is not refused as busy. Every wrapper below follows this order.
                    setStatus(0);
                    super.onOver();
                }
            }).getecho());
        } catch (Exception e) {
            e.printStackTrace();
            // Start failures surface as onResult(-1) instead of an exception.
            if (call != null) call.onResult(-1);
        }
    }

    public void vfyPwd(VfyCall call) throws Exception {
        exec(call, () -> new VfyDataHelper(serialHelper3, new VfyCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).vfy());
    }

    /** Page 0, then page 1. */
    public void readConList(ReadConListCall call) throws Exception {
        readConList(0, true, call);
    }

    public void readConList(int index, ReadConListCall call) throws Exception {
        readConList(index, false, call);
    }

    public void readConList(int index, boolean autoNext, ReadConListCall call) throws Exception {
        exec(call, () -> new ReadCoListHelper(serialHelper3, new ReadConListCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
                // The chain continues after any end of page 0, including onFailed and timeout,
                // because failed also ends in onOver. The index < 1 test stops it after page 1.
                if (autoNext && index < 1) {
                    try {
                        // Page 1 gets a fresh wrapper around the original call. If another command
                        // took the port during super.onOver, exec reports busy instead.
                        readConList(index + 1, true, call);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailed(-400);
                    }
                }
            }
        }).readPage(index));
    }

    public void autoLogin(int index, AutoLoginCall call) throws Exception {
        exec(call, () -> new AutoLoginHelper(serialHelper3, new AutoLoginCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).autoLogin(index));
    }

    /** Stops a running auto login or auto search and sends Cancel; its answer goes to call. */
    public void psCancel(PsCancelCall call) {
        // This flag, not status, is the guard here: psCancel runs even while a command is busy,
        // but only one cancel runs at a time.
        if (cancel) {
            if (call != null) call.onSerialBusy();
            return;
        }
        cancel = true;
        try {
            PsCancelHelper helper = new PsCancelHelper(serialHelper3, new PsCancelCall(call) {
                @Override
                public void onOver() {
                    setStatus(0);
                    cancel = false;
                    super.onOver();
                }
            });
            // Only auto login and auto search are stopped. Their reader passes any frames it still
            // takes to the cancel helper, so the Cancel answer still reaches it.
            if (dataHelper instanceof AutoLoginHelper || dataHelper instanceof AutoSerchHelper) {
                dataHelper.setCancelHelper(helper);
                cancel();
            }
            // Status is forced to 1 without checkIsure, so Cancel goes out even while the stopped
            // command still holds status 1.
            setStatus(1);
            dataHelper = helper.psCancel();
        } catch (Exception e) {
            e.printStackTrace();
            // Both flags are undone so that later commands and cancels are not refused.
            cancel = false;
            setStatus(0);
        }
    }

    public void AutoSerch(AutoSerchCall call) {
        // Busy is checked here at post time and again by exec when the task runs.
        if (!checkIsure(call)) return;
        // Clears any queued repeat, so only one search loop is pending.
        cancel();
        handler.post(new AutoSerchTask(call));
    }

    /**
     * Reposts itself with the same call after each run, so one object drives the whole search
     * loop.
     */
    class AutoSerchTask implements Runnable {
        final AutoSerchCall call;

        AutoSerchTask(AutoSerchCall call) {
            this.call = call;
        }

        @Override
        public void run() {
            try {
                exec(call, () -> new AutoSerchHelper(serialHelper3, new AutoSerchCall(call) {
                    @Override
                    public void onOver() {
                        setStatus(0);
                        super.onOver();
                        // Repeats after any end, whether success, failure or timeout, unless a
                        // psCancel is in flight or super.onOver started another command, which
                        // replaces dataHelper. onOver runs on the helper's worker thread, and
                        // postDelayed moves the next run onto the main thread.
                        if (dataHelper instanceof AutoSerchHelper && !cancel)
                            handler.postDelayed(AutoSerchTask.this, 1000);
                    }
                }).autoSerch());
            } catch (Exception e) {
                e.printStackTrace();
                // A start failure, such as a closed port, is reported as BUSY and ends the loop,
                // since no onOver follows.
                if (call != null) call.onFailed(ConfirmPackage.BUSY);
            }
        }
    }

    public void empty(EmptyCall call) throws Exception {
        exec(call, () -> new EmptyDataHelper(serialHelper3, new EmptyCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).empty());
    }

    public void readSyspara(ReadSysparaCall call) throws Exception {
        exec(call, () -> new ReadSysparaHelper(serialHelper3, new ReadSysparaCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).readSyspara());
    }

    public void setSyspara(byte sysParaNum, int para, SetSysparaCall call) throws Exception {
        exec(call, () -> new SetSysparaHelper(serialHelper3, new SetSysparaCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).setSyspara(sysParaNum, para));
    }

    public void readTemplateNum(TemplateCall call) throws Exception {
        exec(call, () -> new TemplateNumHelper(serialHelper3, new TemplateCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).readTemp());
    }

    public void loadChar(int bufferId, int index, LoadCharCall call) throws Exception {
        exec(call, () -> new LoadCharHelper(serialHelper3, new LoadCharCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).loadChar(bufferId, index));
    }

    public void upChar(UpCharCall call) throws Exception {
        upChar(1, call);
    }

    public void upChar(int bufferId, UpCharCall call) throws Exception {
        exec(call, () -> new UpCharHelper(serialHelper3, new UpCharCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).upChar(bufferId));
    }

    public void downChar(int bufferId, byte[] data, DownCharCall call) {
        try {
            exec(call, () -> new DownCharHelper(serialHelper3, new DownCharCall(call) {
                @Override
                public void onOver() {
                    setStatus(0);
                    super.onOver();
                }
            }).downChar(bufferId, data));
        } catch (Exception e) {
            e.printStackTrace();
            if (call != null) {
                // Start failures go to the call as -400 followed by onOver; status is already back
                // to 0 from exec.
                call.onFailed(-400);
                call.onOver();
            }
        }
    }

    public void Store(int bufferId, int index, StoreCharCall call) {
        try {
            exec(call, () -> new StoreCharHelper(serialHelper3, new StoreCharCall(call) {
                @Override
                public void onOver() {
                    setStatus(0);
                    super.onOver();
                }
            }).storeChar(bufferId, index));
        } catch (Exception e) {
            e.printStackTrace();
            if (call != null) {
                // Reported the same way as downChar: -400, then onOver.
                call.onFailed(-400);
                call.onOver();
            }
        }
    }

    public void getImage(GetImageCall call) throws Exception {
        exec(call, () -> new GetImageHelper(serialHelper3, new GetImageCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).getImage());
    }

    public void Img2Tz(int bufferId, Img2TzCall call) throws Exception {
        exec(call, () -> new Img2TzHelper(serialHelper3, new Img2TzCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).imageTz(bufferId));
    }

    public void Search(int bufferId, SerchCall call) throws Exception {
        exec(call, () -> new SerchHelper(serialHelper3, new SerchCall(call) {
            @Override
            public void onOver() {
                setStatus(0);
                super.onOver();
            }
        }).serch(bufferId));
    }

    public void delete(int index, DeleteCall call) {
        try {
            exec(call, () -> new DeleteHelper(serialHelper3, new DeleteCall(call) {
                @Override
                public void onOver() {
                    setStatus(0);
                    super.onOver();
                }
            }).delete(index));
        } catch (Exception e) {
            e.printStackTrace();
            // Only onFailed(-400) is sent here; no onOver follows.
            if (call != null) call.onFailed(-400);
        }
    }

    public void controlBLN(ControlBLNPackage pk, ControlBLNCall call) {
        try {
            exec(call, () -> new ControlBLNHelper(serialHelper3, new ControlBLNCall(call) {
                @Override
                public void onOver() {
                    setStatus(0);
                    super.onOver();
                }
            }).controlBLN(pk));
        } catch (Exception e) {
            e.printStackTrace();
            if (call != null) {
                // A start failure comes back as a failed onResult carrying the exception text,
                // followed by onOver.
                call.onResult(false, e.toString());
                call.onOver();
            }
        }
    }
}
