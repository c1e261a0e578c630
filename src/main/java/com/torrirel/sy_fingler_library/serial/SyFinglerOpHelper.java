/*
 * Runs fingerprint-module commands over one shared serial link. Each public operation builds a
 * command helper on serialHelper3, most of them through the inherited exec. The caller's callback
 * is wrapped so that its onOver sets status back to 0. status is the shared busy flag: 0 means
 * idle, and GetEcho and psCancel set it to 1. checkIsure reads that flag, and dataHelper holds the
 * helper most recently started. Auto-search repeats by reposting a task on handler every second
 * until cancel is raised or dataHelper changes.
 */
package com.torrirel.sy_fingler_library.serial;

import com.torrirel.rb_fingler_library.cmdPk.base.ConfirmPackage;
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper;
import com.torrirel.rb_fingler_library.serial.callback.AutoLoginCall;
import com.torrirel.rb_fingler_library.serial.callback.AutoSerchCall;
import com.torrirel.rb_fingler_library.serial.callback.DeleteCall;
import com.torrirel.rb_fingler_library.serial.callback.DownCharCall;
import com.torrirel.rb_fingler_library.serial.callback.EmptyCall;
import com.torrirel.rb_fingler_library.serial.callback.GetEchoCall;
import com.torrirel.rb_fingler_library.serial.callback.GetImageCall;
import com.torrirel.rb_fingler_library.serial.callback.IResultCall;
import com.torrirel.rb_fingler_library.serial.callback.Img2TzCall;
import com.torrirel.rb_fingler_library.serial.callback.LoadCharCall;
import com.torrirel.rb_fingler_library.serial.callback.PsCancelCall;
import com.torrirel.rb_fingler_library.serial.callback.ReadConListCall;
import com.torrirel.rb_fingler_library.serial.callback.ReadSysparaCall;
import com.torrirel.rb_fingler_library.serial.callback.SerchCall;
import com.torrirel.rb_fingler_library.serial.callback.SetSysparaCall;
import com.torrirel.rb_fingler_library.serial.callback.StoreCharCall;
import com.torrirel.rb_fingler_library.serial.callback.TemplateCall;
import com.torrirel.rb_fingler_library.serial.callback.UpCharCall;
import com.torrirel.rb_fingler_library.serial.callback.VfyCall;
import com.draratra.seriallib.serial3.SerialHelper3;
import com.draratra.utilslib.data.Obj;
import com.draratra.utilslib.log.LogUtil;

/**
 * One shared instance, so every caller goes through the same status flag, cancel flag and
 * dataHelper.
 */
public class SyFinglerOpHelper extends FinglerSerialOpHelper {
    /**
     * Log tag taken from the runtime class name, used by psCancel and the auto-search loop.
     */
    String tag = getClass().getSimpleName();
    static SyFinglerOpHelper serialOpHelper;
    @Override
    public SerialHelper3 getSerialHelper3() {
        return serialHelper3;
    }
    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static synchronized SyFinglerOpHelper getInstance(){
        if (null==serialOpHelper){
            synchronized (SyFinglerOpHelper.class){
                serialOpHelper = new SyFinglerOpHelper();
            }
        }
        return serialOpHelper;
    }

    @Override
    public synchronized void GetEcho(final GetEchoCall call)  {
        // GetEcho checks for idle and sets status to 1 itself rather than through exec, and both
        // steps run under this method's lock.
        if(!checkIsure(call))return;
        try {
            changeStatus(1);
            // The helper that getecho returns becomes dataHelper, and the wrapper's onOver marks
            // the link idle again when the exchange ends.
            dataHelper = new GetEchoHelper(serialHelper3, new GetEchoCall(call) {
                @Override
                public void onOver() {
                    changeStatus(0);
                }
            }).getecho();
        } catch (Exception e) {
            e.printStackTrace();
            changeStatus(0);
            // A failure while building or sending is reported as -1 through onResult, not through
            // onFailed.
            if (Obj.notNULL(call))
                call.onResult(-1);
        }

    }
    @Override
    public synchronized  void vfyPwd(VfyCall call) throws Exception {
        // The fully qualified name picks the rb_fingler_library helper, not the VfyDataHelper
        // declared in this package.
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.VfyDataHelper(serialHelper3, new VfyCall(call) {
            @Override
            public void onOver() {
                changeStatus(0);
            }
        }).vfy());
    }

    @Override
    public synchronized boolean checkIsure(IResultCall call) {
        if (isLeisure()) return true;
        if (call!=null)
            call.onSerialBusy();
        return false;
    }

    /**
     * Writes and reads of status lock on this, the same monitor that the synchronized methods use.
     */
    private void changeStatus(int status){
        synchronized (this){
            this.status = status;
        }
    }
    private boolean isLeisure(){
        synchronized (this){
            return  this.status==0;
        }
    }

    @Override
    public void readConList(final ReadConListCall call) throws Exception {
            // Reads page 0, then chains into page 1 from onOver with autoNext on, so this overload
            // reads pages 0 and 1 and no more.
            exec(call, () -> new ReadCoListHelper(serialHelper3, new ReadConListCall(call) {
                @Override
                public void onOver() {
                    changeStatus(0);
                    try {
                        readConList(1, true, this);
                    } catch (Exception e) {
                        // A failure starting the next page reaches the caller as a failure.
                        e.printStackTrace();
                        onFailed(-400);
                    }
                }
            }).readPage(0));
    }
    @Override
    public void readConList(int index, ReadConListCall call) throws Exception {
        readConList(index, false, call);
    }
    @Override
    public void readConList(final int index, final boolean autoNext, final ReadConListCall call) throws Exception {
            exec(call, () -> new ReadCoListHelper(serialHelper3, new ReadConListCall(call) {
                @Override
                public void onOver() {
                    changeStatus(0);
                    // Example: index 0 with autoNext reads page 0 and then index 1; at index 1 the
                    // test 1 < 1 fails, so the chain stops after two pages.
                    if (autoNext && index <1){
                        try {
                            readConList(index + 1, true, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailed(-400);
                        }
                    }
                }
            }).readPage(index));
    }

    @Override
    public void autoLogin(int index, AutoLoginCall call) throws Exception {
        exec(call, () -> new AutoLoginHelper(serialHelper3, new AutoLoginCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
                super.onOver();
            }
        }).autoLogin(index));
    }

    @Override
    public void psCancel(final PsCancelCall call) {
        try {
            // psCancel skips checkIsure, so it can start while another command runs; only the
            // cancel flag refuses a second cancel until the first one's onOver clears it.
            if (cancel){
                if (call!=null)call.onSerialBusy();
                return;
            }
            cancel = true;
            com.torrirel.rb_fingler_library.serial.PsCancelHelper helper = new com.torrirel.rb_fingler_library.serial.PsCancelHelper(serialHelper3, new PsCancelCall(call){
                @Override
                public void onOver() {
                    changeStatus(0);
                    cancel = false;
                    super.onOver();
                }
            });
            // Only a running auto-login or auto-search helper receives the cancel helper and is
            // stopped through cancel(); any other helper is simply replaced as dataHelper below.
            if (dataHelper instanceof AutoLoginHelper || dataHelper instanceof com.torrirel.rb_fingler_library.serial.AutoSerchHelper){
                dataHelper.setCancelHelper(helper);
                cancel();
            }
            // Status goes to 1 before the cancel frame is sent, so other operations see the link
            // as busy until the cancel's onOver resets it.
            changeStatus(1);
            dataHelper = helper.psCancel();
        }catch (Exception e){
            // Both status and cancel are cleared on failure, so later commands and cancels are not
            // refused.
            LogUtil.e(tag, "Exception "+e.toString());
            e.printStackTrace();
            changeStatus(0);
            cancel = false;
        }
    }

    @Override
    public void AutoSerch(AutoSerchCall call) {
        // The busy check happens when the task is queued, and the first search pass runs later on
        // handler.
        if (!checkIsure(call)) return;
        cancel();
        handler.post(new AutoSerchTask(call));
    }
    /**
     * Each run is one search pass, and the task reposts itself to form the loop, so the caller's
     * callback carries over to every pass.
     */
    private class AutoSerchTask implements Runnable{
        AutoSerchCall call;
        public AutoSerchTask(AutoSerchCall call) {
            this.call = call;
        }

        @Override
        public void run() {
            try{
                exec(this.call, () -> new com.torrirel.rb_fingler_library.serial.AutoSerchHelper(serialHelper3, new AutoSerchCall(call){
                    @Override
                    public void onOver() {
                        changeStatus(0);
                        LogUtil.e(tag, "AutoSerchHelper onOver");
                        // The loop continues only while dataHelper is still an auto-search helper
                        // and no cancel is pending, so psCancel, or any operation that replaces
                        // dataHelper, stops the next repost. Example: a pass ending at time t
                        // queues the next pass at t plus 1000 ms.
                        if (dataHelper!=null&&dataHelper instanceof com.torrirel.rb_fingler_library.serial.AutoSerchHelper && !cancel){
                            handler.postDelayed(AutoSerchTask.this, 1000);
                        }
                    }
                }).autoSerch());
            }catch (Exception e){
                // On an exception the task does not repost, so the loop ends here, and the caller
                // is told the module is unavailable.
                e.printStackTrace();
                changeStatus(0);
                if (Obj.notNULL(call))
                    call.onFailed(ConfirmPackage.BUSY);
            }
        }
    }


    @Override
    public void empty(EmptyCall call) throws Exception {
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.EmptyDataHelper(serialHelper3, new EmptyCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
                super.onOver();
            }
        }).empty());
    }

    @Override
    public void readSyspara(ReadSysparaCall call) throws Exception {
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.ReadSysparaHelper(serialHelper3, new ReadSysparaCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
                super.onOver();
            }
        }).readSyspara());
    }

    @Override
    public void setSyspara(byte sysParaNum, int para, SetSysparaCall call) throws Exception {
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.SetSysparaHelper(serialHelper3, new SetSysparaCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
            }
        }).setSyspara(sysParaNum, para));

    }

    @Override
    public void readTemplateNum(TemplateCall call) throws Exception {
        // The fully qualified name selects the rb_fingler_library TemplateNumHelper, not the one
        // declared in this package.
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.TemplateNumHelper(serialHelper3, new TemplateCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
                super.onOver();
            }
        }).readTemp());

    }

    @Override
    public void loadChar(int bufferId, int index, LoadCharCall call) throws Exception {
        exec(call, () -> new LoadCharHelper(serialHelper3, new LoadCharCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
                super.onOver();
            }
        }).loadChar(bufferId, index));

    }

    @Override
    public void upChar(UpCharCall call) throws Exception {
        // Buffer 1 is the default when no buffer is given.
        upChar(1, call);
    }

    @Override
    public void upChar(int bufferId, UpCharCall call) throws Exception {
        exec(call, () -> new UpCharHelper(serialHelper3, new UpCharCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
                super.onOver();
            }
        }).upChar(bufferId));

    }

    @Override
    public void downChar(int bufferId, byte[] data, DownCharCall call){
        try {
            // Unlike most operations here, downChar, Store and delete catch exec's exceptions
            // themselves instead of throwing them to the caller.
            exec(call, () -> new DownCharHelper(serialHelper3, new DownCharCall(call){
                @Override
                public void onOver() {
                    changeStatus(0);
                    super.onOver();
                }
            }).downChar(bufferId, data ));

        } catch (Exception e) {
            e.printStackTrace();
            changeStatus(0);
            // The failure goes out as -400 through onFailed, and then onOver is called directly so
            // the caller still sees the operation end.
            if (Obj.notNULL(call)) {
                call.onFailed(-400);
                call.onOver();
            }
        }

    }

    @Override
    public void Store(int bufferId, int index, StoreCharCall call) {
        try {
            exec(call, () -> new com.torrirel.rb_fingler_library.serial.StoreCharHelper(serialHelper3, new StoreCharCall(call){
                @Override
                public void onOver() {
                    changeStatus(0);
                    super.onOver();
                }
            }).storeChar(bufferId, index));

        } catch (Exception e) {
            e.printStackTrace();
            changeStatus(0);
            // Same failure path as downChar: -400 and then onOver.
            if (call != null) {
                call.onFailed(-400);
                call.onOver();
            }
        }

    }

    @Override
    public void getImage(GetImageCall call) throws Exception {
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.GetImageHelper(serialHelper3, new GetImageCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
                super.onOver();
            }
        }).getImage());
    }

    @Override
    public void Img2Tz(int bufferId, Img2TzCall call) throws Exception {
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.Img2TzHelper(serialHelper3, new Img2TzCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
            }
        }).imageTz(bufferId));

    }

    @Override
    public void Search(int bufferId, SerchCall call) throws Exception {
        exec(call, () -> new com.torrirel.rb_fingler_library.serial.SerchHelper(serialHelper3, new SerchCall(call){
            @Override
            public void onOver() {
                changeStatus(0);
            }
        }).serch(bufferId));
    }
    @Override
    public void delete(int index, DeleteCall call) {
        try {
            exec(call, () -> new com.torrirel.rb_fingler_library.serial.DeleteHelper(serialHelper3, new DeleteCall(call){
                @Override
                public void onOver() {
                    changeStatus(0);
                }
            }).delete(index));
        } catch (Exception e) {
            e.printStackTrace();
            changeStatus(0);
            // Unlike downChar and Store, delete reports -400 without calling onOver.
            if (Obj.notNULL(call))
                call.onFailed(-400);
        }
    }
}
