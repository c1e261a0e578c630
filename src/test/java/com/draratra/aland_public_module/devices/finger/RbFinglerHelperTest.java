/*
 * Starts the fingerprint driver through the SYNO op helper, against a module object whose log
 * records each command received. It checks the slot table the driver fills, the identify loop and
 * enrolment retries. Serial traffic goes through the shadowed port, while the driver's posted
 * delays run on Robolectric's main looper, which until advances in 100 ms steps. Helper and module
 * are singletons, so tests that use the module reset it first; the enrolment test swaps in its own
 * op helper and table.
 */
package com.draratra.aland_public_module.devices.finger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm.ResultPsCancelPackage;
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper;
import com.torrirel.rb_fingler_library.serial.callback.AutoLoginCall;
import com.torrirel.rb_fingler_library.serial.callback.PsCancelCall;
import com.torrirel.rb_fingler_library.stub.FakeFingerModule;
import com.torrirel.rb_fingler_library.stub.ShadowSerialPort2;
import com.torrirel.sy_fingler_library.serial.SyFinglerOpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** The serial module driver (finger type 3) as FingerManager starts it, against the stand-in module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowSerialPort2.class)
public class RbFinglerHelperTest {
    /**
     * Shared singletons: module.reset() clears what an earlier test left behind.
     */
    final FakeFingerModule module = FakeFingerModule.get();
    final RbFinglerHelper helper = RbFinglerHelper.instance();
    final SlotTable db = new SlotTable();
    final List<String> results = new ArrayList<>();

    /**
     * Keeps the main looper (RxUtils.delyRun) running until the condition holds; posted steps run
     * only while no command is in progress, as the app's real-time delays let it end first.
     */
    void until(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds; the final assert then fails with the module's log as its
        // message, showing which commands were sent.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !condition.call()) {
            // While a command is in flight the looper is not advanced; the 10 ms sleep gives the
            // serial reply time to arrive.
            if (helper.getOpHelper() == null || helper.getOpHelper().checkIsure(null))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(FakeFingerModule.get().log.toString(), condition.call());
    }

    void start() throws Exception {
        SyFinglerOpHelper op = SyFinglerOpHelper.getInstance();
        op.init(RuntimeEnvironment.getApplication(), 0);
        // Forces the status back to uninitialised, so a start-up run by an earlier test on this
        // singleton doesn't count as done.
        helper.setStatus(RbFinglerHelper.FinglerStatus.getUnInit());
        helper.setRbDB(db);
        helper.init(RuntimeEnvironment.getApplication(), op);
        // init returns before start-up ends; the Initdata status marks its end.
        until(() -> helper.getStatus() == RbFinglerHelper.FinglerStatus.getInitdata());
    }

    @Test
    public void startUpFillsTheSlotTableAndSetsTheLed() throws Exception {
        module.reset();
        module.capacity = 300; // more slots than the 128-byte packet size
        module.slots.put(0, new byte[]{1});
        module.slots.put(299, new byte[]{2});
        start();
        // The exact command order sent during start-up; any extra or reordered command changes
        // this string.
        assertEquals("53 13 0F 1D 1F 1F 3C ", module.log.toString());
        // One row for every slot of the 300-slot capacity, added through addIfNotExists.
        assertEquals(300, db.rows.size());
        assertArrayEquals(new byte[]{1, 7, 7, 0}, module.led);
        // empty slots are marked unused, up to the last slot of page 1; used ones are left alone
        assertEquals(Boolean.FALSE, db.refreshed.get(2));
        assertEquals(Boolean.FALSE, db.refreshed.get(299));
        assertNull(db.refreshed.get(1));
        // 300 lies past the last slot (0 to 299), so nothing is written for it.
        assertNull(db.refreshed.get(300));
    }

    @Test
    public void identifyReportsTheSlotUntilCancelled() throws Exception {
        module.reset();
        // Slot 4 holds the template {4, 4}, so pressing that exact array later identifies slot 4.
        module.slots.put(4, new byte[]{4, 4});
        // Makes the module end a wait after 300 ms, shorter than the 400 ms sleep below.
        module.identifyWaitMs = 300;
        start();
        helper.autoSerch(new RbFinglerHelper.SerchCall() {
            @Override
            public void onSuccess(int id) {
                results.add("ok " + id);
            }

            @Override
            public void onFailed(String msg) {
                results.add(msg);
            }
        });
        until(module::waitingForFinger);
        Thread.sleep(400); // module times out (超时): no callback, search goes on
        until(module::waitingForFinger);
        // A matching press must produce onSuccess with the slot number.
        module.press(new byte[]{4, 4});
        until(() -> results.size() == 1);
        until(module::waitingForFinger);
        // An unknown template produces onFailed with the module's failure text, and the next until
        // shows the search waits for a finger again afterwards.
        module.press(new byte[]{9});
        until(() -> results.size() == 2);
        assertEquals("[ok 4, 没搜索到指纹]", results.toString());
        until(module::waitingForFinger);
        helper.cancel();
        until(() -> !module.waitingForFinger() && helper.getOpHelper().checkIsure(null));
        // Two more seconds of looper time after cancel must not start a new identify; a retry
        // still pending would set waitingForFinger again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(module.waitingForFinger());
    }

    @Test
    public void enrolmentRetriesOncePerFailureUntilStopped() {
        // An array so the anonymous op helper can count autoLogin calls.
        int[] starts = {0};
        helper.setRbDB(new SlotTable() {
            @Override
            public RbFinglerIndex getUnUseId() {
                // Always offers slot 5, so enrolment never stops for want of a free slot.
                return new RbFinglerIndex(5);
            }
        });
        helper.setOpHelper(new FinglerSerialOpHelper() {
            @Override
            public void autoLogin(int index, AutoLoginCall call) {
                starts[0]++;
                // A null result means no reply package, the failure that triggers a retry.
                call.onResult(null); // no answer package
            }

            @Override
            public void psCancel(PsCancelCall call) {
                // Answers cancel at once with a result package and onOver, so nothing waits on it.
                call.onResult(new ResultPsCancelPackage(new byte[]{0}));
                call.onOver();
            }
        });
        helper.register("f1", null);
        // Three seconds of looper time give the first attempt and one retry, hence two starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, starts[0]);
        helper.stop();
        // Nine more seconds after stop must add no start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(2, starts[0]);
    }

    /** The slot table in memory, recording what the driver writes. */
    static class SlotTable implements IRbfinglerDb {
        final Map<Integer, RbFinglerIndex> rows = new TreeMap<>();
        final Map<Integer, Boolean> refreshed = new TreeMap<>();

        /**
         * Records the used flag per slot, the only write the start-up test inspects.
         */
        public int updataFinglerStatus(int id, boolean used) {
            refreshed.put(id, used);
            return 1;
        }

        public int updataFinglerStatus(int id, String fingerId, boolean pushServer, String empId) {
            return 1;
        }

        public void updateFinglerModule(int finglerType, String finglerid, String fingerModule) {
        }

        public RbFinglerIndex getUnUseId() {
            return null;
        }

        public RbFinglerIndex addIfNotExists(RbFinglerIndex index) {
            // Keeps the first row for an id and returns the stored one, so a repeated add doesn't
            // replace it.
            rows.putIfAbsent(index.getId(), index);
            return rows.get(index.getId());
        }

        public RbFinglerIndex queryByfingerId(String fingerId) {
            return null;
        }

        public List<RbFinglerIndex> queryVailds() {
            return null;
        }

        public List<RbFinglerIndex> lickByUser(String id) {
            return null;
        }

        public List<RbFinglerIndex> queryByEmpid(String empno) {
            return null;
        }
    }
}
