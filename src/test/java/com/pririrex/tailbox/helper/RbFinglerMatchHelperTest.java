/*
 * Checks RbFinglerMatchHelper.matchFingerInfo, which brings the reader module's slots and the
 * RbFinglerIndex table in line with a server list, using FakeFingerModule's slots, failure
 * injection and log behind the ShadowSerialPort2 shadow. sync runs the match on its own thread,
 * and until waits for that thread to end while advancing the main looper, so the helper's serial
 * exchanges and posted work can go on. The second test swaps in an op helper that is always busy
 * and checks that a store still returns and sets the shared conversion flag.
 */
package com.pririrex.tailbox.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draratra.aland_public_module.devices.finger.RbFinglerHelper;
import com.draratra.aland_public_module.iso.db.DbConfig;
import com.draratra.aland_public_module.iso.db.entity.EventInfoEntity;
import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import com.draratra.aland_public_module.web_entity.ResultRbFinglersEntity;
import com.draratra.utilslib.data.Base64Util;
import com.draratra.utilslib.data.MD5Util;
import com.pririrex.tailbox.app.config.AppConfig;
import com.pririrex.tailbox.db.RbFingerInfoDao;
import com.pririrex.tailbox.finger.FingerManager;
import com.draratra.aland_public_module.devices.finger.FinglerType;
import com.torrirel.rb_fingler_library.serial.FinglerSerialOpHelper;
import com.torrirel.rb_fingler_library.serial.callback.IResultCall;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Template sync with the server list (msg 21 answer) against the stand-in module and the slot table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.pririrex.tailbox.app.App.class, shadows = ShadowSerialPort2.class)
public class RbFinglerMatchHelperTest {
    /**
     * Both are process-wide singletons, so slots and helper status left by another test carry over
     * unless reset, as the first test does.
     */
    final FakeFingerModule module = FakeFingerModule.get();
    final RbFinglerHelper helper = RbFinglerHelper.instance();

    /**
     * Waits up to 60 s, advancing the main looper by 100 ms only when no op helper is set or
     * checkIsure(null) reports it free; the final assertion prints the module log if the condition
     * never held.
     */
    void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !condition.call()) {
            if (helper.getOpHelper() == null || helper.getOpHelper().checkIsure(null))
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(module.log.toString(), condition.call());
    }

    /**
     * Builds a server-list row, for example finger("D", {4, 4}) gives empid empD and fingerData as
     * the Base64 of {4, 4}; id and hash stay unset.
     */
    static RbFinglerIndex finger(String fingerId, byte[] template) {
        RbFinglerIndex f = new RbFinglerIndex();
        f.setFingerId(fingerId);
        f.setEmpid("emp" + fingerId);
        f.setFingerData(Base64Util.encode(template));
        return f;
    }

    void sync(List<RbFinglerIndex> list) throws Exception {
        ResultRbFinglersEntity entity = new ResultRbFinglersEntity();
        entity.setRbFinglerIndexList(list);
        // matchFingerInfo runs off the test thread so until can keep driving the main looper; the
        // sync counts as done when that thread ends.
        Thread t = new Thread(() -> RbFinglerMatchHelper.getInstance().matchFingerInfo(entity));
        t.start();
        until(() -> !t.isAlive());
    }

    @Test
    public void syncAddsOverwritesDeletesAndEmpties() throws Exception {
        byte[] a = {1, 1}, bOld = {2, 2}, bNew = {2, 3}, c = {3, 3}, d = {4, 4};
        // Slots 0 to 2 hold A, old B and C, and table rows 1 to 3 are written below to match them,
        // so the sync starts from a module and table that agree.
        module.reset();
        module.slots.put(0, a);
        module.slots.put(1, bOld);
        module.slots.put(2, c);
        DbConfig.init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getFilesDir().getPath(), 4,
                new Class[]{EventInfoEntity.class, RbFinglerIndex.class});
        RbFingerInfoDao dao = RbFingerInfoDao.getInstance();
        AppConfig.setFinglerType(FinglerType.sy_fingler.getType());
        helper.setStatus(RbFinglerHelper.FinglerStatus.getUnInit()); // the shared helper may be left started
        new FingerManager().initFingler(RuntimeEnvironment.getApplication());
        until(() -> helper.getOpHelper() instanceof SyFinglerOpHelper
                && helper.getStatus() == RbFinglerHelper.FinglerStatus.getInitdata());
        String[] ids = {"A", "B", "C"};
        byte[][] tpl = {a, bOld, c};
        for (int i = 0; i < 3; i++) {
            RbFinglerIndex row = finger(ids[i], tpl[i]);
            row.setId(i + 1);
            // The hash is the MD5 of the Base64 text, the same form the later check on row 2 uses,
            // so B's stored hash differs from the one its new template gives.
            row.setFingerHash(MD5Util.md5(row.getFingerData()));
            row.setUsed(true);
            dao.update(row);
        }

        // Against A, old B and C in slots 0 to 2: A stays, B's changed template overwrites slot 1,
        // C is missing so slot 2 is freed and its row removed, and D is new and goes to slot 3
        // with row id 4.
        sync(new ArrayList<>(Arrays.asList(finger("A", a), finger("B", bNew), finger("D", d))));
        assertArrayEquals(a, module.slots.get(0));
        assertArrayEquals(bNew, module.slots.get(1));
        assertNull(module.slots.get(2));
        assertArrayEquals(d, module.slots.get(3));
        assertEquals("D", dao.queryById(4).getFingerId());
        assertEquals(MD5Util.md5(Base64Util.encode(bNew)), dao.queryById(2).getFingerHash());
        assertNull(dao.queryByfingerId("C"));

        // A null list empties both the module and the table's valid rows.
        sync(null);
        assertTrue(module.slots.isEmpty());
        assertTrue(com.draratra.utilslib.data.Obj.isNULL(dao.queryVailds()));

        // retry budgets are per template and per emptying: a give-up does not use up the next one's
        byte[] e = {5, 5}, f = {6, 6};
        module.failNext.put(0x09, 0x0E);
        module.failTimes.put(0x09, 6); // E: 5 downloads fail, given up; F: the first fails, then stored
        sync(new ArrayList<>(Arrays.asList(finger("E", e), finger("F", f))));
        // F lands in slot 0 because the module was just emptied and E, once given up, took no slot
        // and got no row.
        assertArrayEquals(module.log.toString(), f, module.slots.get(0));
        assertNull(dao.queryByfingerId("E"));
        module.failNext.put(0x0D, 0x11);
        module.failTimes.put(0x0D, 4); // 3 refusals: given up; the next emptying fails once, then empties
        sync(null);
        assertEquals(1, module.slots.size());
        sync(null);
        assertTrue(module.slots.isEmpty());
        // The slot is filled directly on the module, not in the table, and two refusals of command
        // 0x0D are queued before the emptying.
        module.slots.put(0, f);
        module.failNext.put(0x0D, 0x11);
        module.failTimes.put(0x0D, 2); // two refusals are within this emptying's own budget
        sync(null);
        assertTrue(module.slots.isEmpty());
    }

    @Test
    public void aStoreOnAModuleBusyPastItsWaitReleasesTheSync() {
        // Saves the shared op helper so the finally block can put it back for later tests that use
        // the same RbFinglerHelper instance.
        FinglerSerialOpHelper was = helper.getOpHelper();
        helper.setOpHelper(new FinglerSerialOpHelper() {
            @Override
            public synchronized boolean checkIsure(IResultCall call) {
                return false; // busy through the whole 10 s wait
            }
        });
        try {
            // The store runs on the test thread, so the test only ends if the call returns after
            // the helper stays busy for the whole wait.
            RbFinglerMatchHelper.Companion.storeFingler$isolationgate(0, 2, "AQ==", "empG", "G");
            assertTrue(RbFinglerMatchHelper.Companion.getConverResult()[0]);
        } finally {
            // The flag is shared static state; clearing it keeps a later sync from reading a stale
            // result.
            RbFinglerMatchHelper.Companion.getConverResult()[0] = false;
            helper.setOpHelper(was);
        }
    }
}
