/*
 * Keeps fingerprint slots as RbFinglerIndex rows in the DbConfig database and implements
 * IRbfinglerDb on top of BaseDao's query and update helpers. Each row is a reusable slot keyed by
 * its int id. getUnUseId hands out a free slot, updataFinglerStatus claims or releases it, and
 * updateFinglerModule writes the template together with its MD5 hash. No method here deletes a
 * row; clearing blanks the fields so the slot can be handed out again.
 */
package com.pririrex.tailbox.db;

import com.pririrex.tailbox.app.App;
import com.j256.ormlite.stmt.Where;
import com.draratra.aland_public_module.devices.finger.IRbfinglerDb;
import com.draratra.aland_public_module.iso.db.DbConfig;
import com.draratra.aland_public_module.iso.db.entity.RbFinglerIndex;
import com.draratra.logger.log.Logger;
import com.draratra.ormlib.BaseDao;
import com.draratra.ormlib.QueryWhere;
import com.draratra.ormlib.UpdataWhere;
import com.draratra.utilslib.data.MD5Util;
import com.draratra.utilslib.data.Obj;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RbFingerInfoDao extends BaseDao<RbFinglerIndex> implements IRbfinglerDb {

    /**
     * Tells BaseDao which entity classes the database holds, using the shared DbConfig list.
     */
    @Override
    protected Class[] getDbClassS() {

        return DbConfig.dbTableClass;

    }

    public RbFingerInfoDao() {
        super(App.getContext(), DbConfig.dbName, DbConfig.version);
    }

    public static RbFingerInfoDao getInstance() {
        return BaseDao.getDaoInstance(RbFingerInfoDao.class);
    }

    @Override
    public List<RbFinglerIndex> queryByEmpid(final String empId) {
        return queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("empId", empId);
            }
        });
    }

    /**
     * Finds the slot by id and sets its used flag. A release (used false) also blanks empId,
     * fingerId and fingerHash, so getUnUseId sees the slot as free. Returns update's count, or 0
     * when no row has that id.
     */
    @Override
    public int updataFinglerStatus(final int id, boolean used) {
         List<RbFinglerIndex> datas  =  queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("id",id);
            }
        });

        if (Obj.notNULL(datas)) {
            RbFinglerIndex  entity = datas.get(0);
            entity.setUsed(used);
            if (!used){
                entity.setEmpid("");
                entity.setFingerId("");
                entity.setFingerHash("");
            }
            return update(entity);
        }
        return 0;
    }


    /**
     * Claims slot id. It sets used and pushServer, stores fingerId, and replaces empId only when
     * Obj.notNULL accepts the new one. Returns -1 when no row has that id; otherwise returns
     * updateByWhere's count.
     */
    @Override
    public int updataFinglerStatus(final int id, String fingerId, final boolean pushServer, String empId) {
        RbFinglerIndex rbFinglerIndex =  queryById(id);
        if (Obj.isNULL(rbFinglerIndex)){
            return  -1;
        }
        rbFinglerIndex.setId(id);
        rbFinglerIndex.setUsed(true);
        rbFinglerIndex.setPushServer(pushServer);
        rbFinglerIndex.setFingerId(fingerId);
        if (Obj.notNULL(empId))
            rbFinglerIndex.setEmpid(empId);
        return updateByWhere(rbFinglerIndex,new UpdataWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("id",id);
            }
        });
    }


    /**
     * Returns the first row whose fingerId matches exactly, or null when none matches.
     */
    @Override
    public RbFinglerIndex queryByfingerId(@NotNull final String fingerId) {
        List<RbFinglerIndex> indexes = queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("fingerId", fingerId);
            }
        });
        if (Obj.notNULL(indexes)) {
            return indexes.get(0);
        }
        return null;
    }

    /**
     * Returns the free slot with the lowest id, or null. The first search takes rows with used
     * false. If none are found, it falls back to used rows whose fingerId is empty, such as a
     * released slot that updataFinglerStatus(id, true) marked used again without storing a
     * template. Example: rows 1 used, 2 free, 3 free give row 2.
     */
    @Override
    public RbFinglerIndex getUnUseId() {

        List<RbFinglerIndex> freeSlots = queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("used", false);
            }

            @Override
            public boolean ascending() {
                return true;
            }

            @Override
            public String orderBy() {
                return "id";
            }
        });
        Logger.e(freeSlots == null ? "null " : freeSlots.size() + "");
        if (Obj.isNULL(freeSlots)) {
            // fall back to entries marked used but without a finger id
            freeSlots = queryByWhere(new QueryWhere() {
                @Override
                public Where where(Where where) throws Exception {
                    return where.eq("used", true).and().eq("fingerId", "");
                }

                @Override
                public boolean ascending() {
                    return true;
                }

                @Override
                public String orderBy() {
                    return "id";
                }
            });
            Logger.e(freeSlots == null ? "null " : freeSlots.size() + "");
        }
        if (Obj.notNULL(freeSlots)) {
            return freeSlots.get(0);
        }
        return null;
    }

    /**
     * Writes a template into slot id. It sets fingerId and fingerData and derives fingerHash from
     * fingerData with MD5, so the hash matches the data saved with it. It leaves used and empId
     * unchanged and returns quietly when the id is missing.
     */
    @Override
    public void updateFinglerModule(final int id, final String fingerId, final String fingerData) {
        final RbFinglerIndex rbFinglerIndex = queryById(id);
        if (Obj.isNULL(rbFinglerIndex)) {
            return;
        }
        rbFinglerIndex.setFingerId(fingerId);
        rbFinglerIndex.setFingerData(fingerData);
        rbFinglerIndex.setFingerHash(MD5Util.md5(fingerData));
        Logger.e("updateFinglerModule   " + rbFinglerIndex.toString());
        updateByWhere(rbFinglerIndex, new UpdataWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("id", rbFinglerIndex.getId());
            }
        });
    }

    /**
     * Matches rows whose fingerId contains empId anywhere and that were pushed to the server; for
     * example, empId 12 also matches a fingerId containing 123.
     */
    @Override
    public List<RbFinglerIndex> lickByUser(final String empId) {
        return queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.like("fingerId", "%" + empId + "%").and().eq("pushServer", true);
            }
        });
    }

    /**
     * Returns the rows that are both used and pushed to the server.
     */
    @Override
    public List<RbFinglerIndex> queryVailds() {
        return queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("pushServer", true).and().eq("used",true);
            }
        });
    }

    /**
     * Resets every row to a blank, unused, unpushed slot instead of deleting it, so its id can be
     * handed out by getUnUseId again. Each row is written by its own update call.
     */
    public void clearAll() {


        List<RbFinglerIndex> rbFinglerIndexList = queryAll();
        for (RbFinglerIndex fingerIndex : rbFinglerIndexList){
            fingerIndex.setEmpid("");
            fingerIndex.setFingerData("");
            fingerIndex.setFingerHash("");
            fingerIndex.setEmpid_id("");
            fingerIndex.setFingerId("");
            fingerIndex.setPushServer(false);
            fingerIndex.setUsed(false);
            update(fingerIndex);
        }


    }


}
