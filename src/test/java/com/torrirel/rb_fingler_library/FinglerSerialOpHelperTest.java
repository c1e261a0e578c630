/*
 * Exercises FinglerSerialOpHelper against FakeFingerModule through the ShadowSerialPort2 shadow.
 * The tests cover frame bytes built by the command packages, parsing of an answer, confirm-code
 * failures injected by the module, a full template round trip, failures when a command cannot be
 * sent, and refusal of a second command while one runs. Each test starts from a reset module and a
 * freshly opened helper. Callbacks add to a queue that next() polls while idling the main looper,
 * and nextIdle() also waits for the helper to report idle before the next command is sent.
 */
package com.torrirel.rb_fingler_library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draratra.protocal.datapk.BaseDataPackage;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.*;
import com.torrirel.rb_fingler_library.cmdPk.ControlBLNPackage;
import com.torrirel.rb_fingler_library.cmdPk.VfyPwdPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.CmdPackage;
import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper;
import com.torrirel.rb_fingler_library.serial.callback.*;
import com.torrirel.rb_fingler_library.stub.FakeFingerModule;
import com.torrirel.rb_fingler_library.stub.ShadowSerialPort2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The module library against the stand-in module: frames, answers, failures, busy and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSerialPort2.class)
public class FinglerSerialOpHelperTest {
    /**
     * One module instance shared by all tests, cleared in setUp.
     */
    final FakeFingerModule module = FakeFingerModule.get();
    /**
     * Filled by callbacks, possibly on other threads, and drained by next().
     */
    final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    FinglerSerialOpHelper op;

    @Before
    public void setUp() throws Exception {
        module.reset();
        op = new FinglerSerialOpHelper();
        // With the port shadowed, init with null and 0 followed by open must succeed.
        op.init(null, 0);
        assertTrue(op.open());
    }

    /**
     * Polls for up to 20 s, 50 ms at a time, idling the main looper between polls so callbacks
     * posted to it can run; fails with "no callback" when nothing arrives.
     */
    Object next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Object o = events.poll(50, TimeUnit.MILLISECONDS);
            if (o != null) return o;
        }
        throw new AssertionError("no callback");
    }

    /** The answer is handed over before the command ends; the next one waits for idle. */
    Object nextIdle() throws InterruptedException {
        Object o = next();
        // Waits up to 20 s for checkIsure(null) to report the helper free; on timeout it returns
        // the answer anyway without failing.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !op.checkIsure(null); ) Thread.sleep(20);
        return o;
    }

    /**
     * Two uppercase hex digits per byte; Formatter treats a negative byte as unsigned, so (byte)
     * 0xEF prints EF.
     */
    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    @Test
    public void framesCarryLengthAndSumAndAnswersAreParsed() {
        // Whole frames are compared as hex, so a wrong length or checksum byte shows up as a
        // changed string.
        assertEquals("EF01FFFFFFFF01000353" + "0057", hex(new CmdPackage(0x53).getData()));
        assertEquals("EF01FFFFFFFF0100071300000000001B", hex(new VfyPwdPackage().getData()));
        assertEquals("EF01FFFFFFFF0100073C010707000053", hex(new ControlBLNPackage(ControlBLNPackage.FunCode.nouml,
                ControlBLNPackage.LedColor.white, ControlBLNPackage.LedColor.white, 0).getData()));
        assertEquals("EF01FFFFFFFF0100073C040707000056", hex(new ControlBLNPackage().setFuncode(ControlBLNPackage.FunCode.keepClose).getData()));

        // One confirm byte followed by 32 bitmap bytes: 32 × 8 = 256 slots, the map size checked
        // below.
        byte[] table = new byte[33];
        table[1] = (byte) 0x81; // slots 0 and 7
        table[2] = 0x02;        // slot 9
        byte[] answer = new CmdPackage(CmdPackage.PID_ACK, new ParamPackage(table)).getData();
        assertTrue(CmdPackage.checkSum(answer));
        // Changing one byte must make the sum check fail; the byte is restored before parsing.
        answer[12]++;
        assertFalse(CmdPackage.checkSum(answer));
        answer[12]--;
        BaseDataPackage in = CmdPackage.parse(answer, 0x1F);
        // The parameter section of the parsed frame sits at index 4 and splits into the confirm
        // part and the index table.
        ParamPackage[] parts = ((ParamPackage) in.getPackages()[4]).getParamPackageList();
        assertEquals(0, ((ResultReadCoListConfirmPackage) parts[0]).getConfirmCode());
        Map<Integer, Boolean> map = ((ResultReadCoListIndexesPackage) parts[1]).getStatuesMap();
        assertEquals(256, map.size());
        assertTrue(map.get(0) && map.get(7) && map.get(9));
        assertFalse(map.get(1) || map.get(8) || map.get(255));
    }

    @Test
    public void moduleAnswersAndConfirmCodeFailures() throws Exception {
        op.readSyspara(new ReadSysparaCall() {
            @Override
            public void onResult(ResultReadsysparaConfirmPackage r, ResultReadsysparaParamePackage p) {
                events.add(p.getCapacity() + "/" + p.getPackageSize());
            }
        });
        // Capacity and package size come from the fake module's answer.
        assertEquals("100/128", nextIdle());
        // failNext makes the module answer the next command with this code using the given confirm
        // code; the callback still runs and reports the code and its text.
        module.failNext.put(0x1D, 0x01);
        op.readTemplateNum(new TemplateCall() {
            @Override
            public void onResult(ResultTemplateNumConfirmPackage r, ResultTemplateNumPackage n) {
                events.add(r.getConfirmCode() + r.getConfirmStr());
            }
        });
        assertEquals("1收包有错", nextIdle());
        module.failNext.put(0x13, 0x13);
        op.vfyPwd(new VfyCall() {
            @Override
            public void onResult(com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.VerifyPwdPackage r) {
                events.add(r.getVerifyResult());
            }
        });
        // For the password check, the injected code comes back as the verify result.
        assertEquals(0x13, nextIdle());
        op.Store(2, 3, new StoreCharCall() { // nothing downloaded into buffer 2
            @Override
            public void onResult(ResultStoreCharConfirmPackage r) {
                events.add(r.getConfirmCode());
            }
        });
        assertEquals(0x01, nextIdle());
    }

    @Test
    public void templateDownStoreIdentifyUploadDelete() throws Exception {
        byte[] tpl = new byte[300];
        // 300 bytes of the pattern i*7, truncated to a byte, so the upload can be compared
        // exactly.
        for (int i = 0; i < tpl.length; i++) tpl[i] = (byte) (i * 7);
        op.downChar(2, tpl, new DownCharCall() {
            @Override
            public void onSendModile(boolean all) {
                events.add(all);
            }
        });
        // true means the whole template was sent to the module.
        assertEquals(true, nextIdle());
                op.Store(2, 5, new StoreCharCall() {
            @Override
            public void onResult(ResultStoreCharConfirmPackage r) {
                events.add(r.getConfirmCode());
            }
        });
        assertEquals(0, nextIdle());
        // The module's slot 5 holds exactly the downloaded bytes.
        assertArrayEquals(tpl, module.slots.get(5));

        op.AutoSerch(new AutoSerchCall() {
            @Override
            public void onResult(ResultAutoSerchConfirmPackage r, int id, int score) {
                events.add(r.getConfirmCode() + ":" + id);
            }
        });
        while (!module.waitingForFinger()) shadowOf(Looper.getMainLooper()).idle();
        // Pressing the stored template finds it in slot 5 with confirm 0.
        module.press(tpl);
        assertEquals("0:5", nextIdle());
        while (!module.waitingForFinger()) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        module.press(new byte[]{1, 2, 3});
        // A miss gives confirm code 9 with id 65535.
        assertEquals("9:65535", nextIdle());
        // Cancels the search, which is waiting again, then waits for the helper to be free.
        op.psCancel(new PsCancelCall());
        while (!op.checkIsure(null)) Thread.sleep(20);

        // Loads slot 5 into buffer 1 and uploads it; the 300 bytes must come back equal, in three
        // data packets.
        op.loadChar(1, 5, new LoadCharCall() {
            @Override
            public void onResult(ResultLoadCharConfirmPackage r) {
                events.add(r.getConfirmCode());
            }
        });
        assertEquals(0, nextIdle());
        op.upChar(1, new UpCharCall() {
            @Override
            public void onResult(byte[] data, List<ResultUpCharDataPackage> list) {
                events.add(list.size() + ":" + Arrays.equals(tpl, data));
            }
        });
        assertEquals("3:true", nextIdle());
                op.delete(5, new DeleteCall() {
            @Override
            public void onResult(ResultDeleteConfirmPackage r) {
                events.add(r.getConfirmCode());
            }
        });
        assertEquals(0, nextIdle());
        // Deleting the only stored slot leaves the module empty.
        assertTrue(module.slots.isEmpty());
    }

    /** A download or store that cannot start still ends, so the template sync's wait goes on. */
    @Test
    public void downloadAndStoreThatCannotStartEnd() throws Exception {
        // Every send throws, so only the failure path runs.
        FinglerSerialOpHelper broken = new FinglerSerialOpHelper() {
            @Override
            protected void exec(IResultCall call, Command command) throws Exception {
                throw new java.io.IOException("write failed");
            }
        };
        broken.downChar(2, new byte[1], new DownCharCall() {
            @Override public void onFailed(int code) { events.add("down " + code); }
            @Override public void onOver() { events.add("over"); }
        });
        broken.Store(2, 0, new StoreCharCall() {
            @Override public void onFailed(int code) { events.add("store " + code); }
            @Override public void onOver() { events.add("over"); }
        });
        // Each call reports -400 and then onOver, in call order. The queue is read straight after
        // the calls, so both callbacks must have run before the methods returned.
        assertEquals(Arrays.asList("down -400", "over", "store -400", "over"), Arrays.asList(events.toArray()));
    }

    @Test
    public void busyCommandIsRefusedAndCancelStopsTheSearch() throws Exception {
        // The search keeps the module waiting for a finger, so the helper stays busy.
        op.AutoSerch(new AutoSerchCall() {
            @Override
            public void onResult(ResultAutoSerchConfirmPackage r, int id, int score) {
                events.add("search answered");
            }
        });
        while (!module.waitingForFinger()) shadowOf(Looper.getMainLooper()).idle();
        op.empty(new EmptyCall() {
            @Override
            public void onFailed(String msg) {
                events.add(msg);
            }
        });
        // next() is used rather than nextIdle() because the refusal arrives while the search is
        // still running and the helper is not idle.
        assertEquals("设备不可用", next());
        op.psCancel(new PsCancelCall() {
            @Override
            public void onResult(ResultPsCancelPackage r) {
                events.add("cancel " + r.getConfirmCode());
            }
        });
        assertEquals("cancel 0", nextIdle());
        // After the cancel the module no longer waits and the helper is free after a short pause.
        // Two seconds of looper time must bring no late search answer.
        assertFalse(module.waitingForFinger());
        Thread.sleep(100);
        assertTrue(op.checkIsure(null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(module.waitingForFinger());
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
    }
}
