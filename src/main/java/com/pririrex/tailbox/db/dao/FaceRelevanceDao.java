/*
 * Data access for face-relevance records in face.db, linking a face id to an employee id. Lookups
 * filter on the faceId or empId column and return the first match or null. addOrUpdateByEmpId
 * counts the employee's rows and then either updates them or inserts a new record.
 * deleteByEmployID targets every row for that employee.
 */
package com.pririrex.tailbox.db.dao;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.db.InfoDbConfig;
import com.j256.ormlite.stmt.Where;
import com.repetion.tailbox.db.bean.FaceRelevance;
import com.draratra.ormlib.BaseDao;
import com.draratra.ormlib.DeleteWhere;
import com.draratra.ormlib.QueryWhere;
import com.draratra.ormlib.UpdataWhere;
import com.draratra.utilslib.data.Obj;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FaceRelevanceDao extends BaseDao<FaceRelevance> {

    public FaceRelevanceDao() {
        // Opens face.db with the version from InfoDbConfig and the context from App.
        super(App.getContext(), InfoDbConfig.getFace_dbName(), InfoDbConfig.getDbVersion());
    }

    @Override
    protected Class[] getDbClassS() {
        return InfoDbConfig.getFace_dbTableClass();
    }

    public static FaceRelevanceDao getInstance() {
        return getDaoInstance(FaceRelevanceDao.class);
    }

    //通过faceId去获取faceRelevance
    public FaceRelevance getFaceRelevanceByFaceId(final String faceId) {
        List<FaceRelevance> list = queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("faceId", faceId);
            }
        });
        // A null result and an empty result both map to null, so callers only need a null check.
        // If several rows share the faceId, the first returned wins.
        if (Obj.isNULL(list)) {
            return null;
        }
        if (list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }
    //通过empolyeeID去获取faceRelevance
    public FaceRelevance queryByEmployID(final String employID) {
        List<FaceRelevance> list = queryByWhere(new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("empId", employID);
            }
        });
        if (Obj.isNULL(list)) {
            return null;
        }
        if (list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    public int addOrUpdateByEmpId(final FaceRelevance relevance)//当本地已经存在那个人的信息了，就更新那个人信息、，否则就添加relevance
    {
        // Example: with one row for the employee the count is 1, so rows matching that empId are
        // updated from relevance and the update result is returned. With zero rows, relevance is
        // inserted instead.
        if (cloumCountByWhere(byEmpIdWhere(relevance.getEmpId())) > 0) {
            return updateByWhere(relevance, new UpdataWhere() {
                @Override
                public Where where(Where where) throws Exception {
                    return where.eq("empId", relevance.getEmpId());
                }
            });
        } else {
            return add(relevance);
        }
    }

    @NotNull
    public QueryWhere byEmpIdWhere(final String empId) {
        return new QueryWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("empId", empId);
            }
        };
    }

    /**
     * Matches on empId, so every face record linked to that employee is targeted, not just the
     * first.
     */
    public void deleteByEmployID(final String employID) {
        deleteByWhere(new DeleteWhere() {
            @Override
            public Where where(Where where) throws Exception {
                return where.eq("empId", employID);
            }
        });
    }

}
