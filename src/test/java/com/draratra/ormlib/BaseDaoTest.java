/*
 * Exercises the fingerprint-slot DAO on the database file named by DbConfig: singleton access,
 * insert-if-absent, update, then query, update, count and delete through Where callbacks. Values
 * containing quotes and OR clauses are stored and matched as plain text, showing they reach the
 * database as values rather than as SQL. The test ends by deleting every row, leaving the table
 * empty but the file on disk.
 */
package com.draratra.ormlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import com.j256.ormlite.stmt.Where;
import com.pririrex.tailbox.db.RbFingerInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    /**
     * Wraps a single equality clause as a QueryWhere.
     */
    private static QueryWhere eq(final String column, final Object value) {
        return new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq(column, value);
            }
        };
    }

    @Test
    public void tablesAreCreatedAndWhereValuesAreParameters() {
        RbFingerInfoDao dao = RbFingerInfoDao.getInstance();
        assertTrue(dao == RbFingerInfoDao.getInstance());
        assertTrue(dao.queryAll().isEmpty());

        for (int i = 1; i <= 3; i++) dao.addIfNotExists(new RbFinglerIndex(i));
        RbFinglerIndex slot = dao.queryById(2);
        slot.setEmpid("O'Brien");
        // A value with quotes and an OR clause; the lookups below show it is matched literally.
        slot.setFingerId("f-2' OR '1'='1");
        slot.setUsed(true);
        assertEquals(1, dao.update(slot));
        // Id 3 already exists, so the stored row comes back and no fourth row is made.
        assertEquals(3, dao.addIfNotExists(new RbFinglerIndex(3)).getId());
        assertEquals(3, dao.queryAll().size());

        List<RbFinglerIndex> byEmp = dao.queryByWhere(eq("empId", "O'Brien"));
        assertEquals(1, byEmp.size());
        assertEquals(2, byEmp.get(0).getId());
        // Matches nothing: the text equals no stored fingerId and is not read as an always-true
        // condition.
        assertTrue(dao.queryByWhere(eq("fingerId", "x' OR '1'='1")).isEmpty());
        assertEquals(1, dao.queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                // The like pattern carries the quote and OR text and still hits only slot 2, which
                // is also the one marked used.
                return where.like("fingerId", "%2' OR%").and().eq("used", true);
            }
        }).size());

        List<RbFinglerIndex> unused = dao.queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("used", false);
            }

            @Override
            public boolean ascending() {
                return false;
            }

            @Override
            public String orderBy() {
                return "id";
            }
        });
        // Descending by id among unused rows: slot 2 was marked used, leaving 3, then 1.
        assertEquals(3, unused.get(0).getId());
        assertEquals(1, unused.get(1).getId());

        // Holds the values updateByWhere writes to rows whose empId is O'Brien; only slot 2
        // matches.
        RbFinglerIndex moved = new RbFinglerIndex();
        moved.setEmpid("7");
        moved.setFingerId("f'7");
        moved.setPushServer(true);
        assertEquals(1, dao.updateByWhere(moved, new UpdataWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("empId", "O'Brien");
            }
        }));
        RbFinglerIndex two = dao.queryById(2);
        assertEquals("f'7", two.getFingerId());
        assertTrue(two.getPushServer());
        // After the update, slot 2 is the only row with pushServer set.
        assertEquals(1, dao.cloumCountByWhere(eq("pushServer", true)));

        assertEquals(1, dao.deleteByWhere(new DeleteWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("fingerId", "f'7");
            }
        }));
        // Deleted by its new fingerId, so lookup by id 2 finds nothing.
        assertNull(dao.queryById(2));
        dao.deleteAll();
        assertTrue(dao.queryAll().isEmpty());
        assertTrue(new java.io.File(com.draratra.aland_public_module.iso.db.DbConfig.dbName).exists());
    }
}
