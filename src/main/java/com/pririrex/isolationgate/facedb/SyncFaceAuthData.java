/*
 * Copies a downloaded set of people and face features into the local user and face tables, then
 * reloads the face engine from the stored faces. SyncFaceData is the entry point. It turns the
 * dataset into JSON and compares it with the last snapshot to skip unchanged data. updateFacedb
 * then replaces users, then faces, and finally rebuilds the relevance rows and engine faces. The
 * singleton keeps the snapshot, a rebuild counter and a running flag between calls.
 */
package com.pririrex.isolationgate.facedb;

import com.pririrex.tailbox.app.App;
import com.pririrex.tailbox.audio.MyLocalTTSUtils;
import com.pririrex.tailbox.db.bean.UserInfo;
import com.pririrex.tailbox.db.dao.FaceInfoDao;
import com.pririrex.tailbox.db.dao.FaceRelevanceDao;
import com.pririrex.tailbox.db.dao.UserInfoDao;
import com.pririrex.tailbox.log.FaceLogHelper;
import com.arcsoft.core.facedb.dao.FaceDao;
import com.arcsoft.core.facedb.entity.FaceEntity;
import com.arcsoft.core.faceserver.FaceServer;
import com.blankj.utilcode.util.GsonUtils;
import com.repetion.tailbox.db.bean.FaceInfo;
import com.repetion.tailbox.db.bean.FaceRelevance;
import com.repetion.tailbox.db.webbean.ResultFacedbEntity;
import com.draratra.utils.Base64Util;
import com.draratra.utilslib.data.Obj;

import java.util.List;

public class SyncFaceAuthData {

    private static SyncFaceAuthData instance;

    private FaceRelevanceDao faceRelevanceDao;//人员库关联面部库
    private UserInfoDao userInfoDao;//人员信息库
    private FaceInfoDao faceInfoDao;//面部信息库

    /**
     * True only while a SyncFaceData call is executing; Running() reports it.
     */
    private Boolean running = false;

    /**
     * JSON of the dataset last handed to a rebuild, used to skip identical data; emptied after a
     * failed rebuild.
     */
    private String preFacedbEntity = "";

    /**
     * Counts rebuilds that finished without an exception; SyncFaceData uses it to force a periodic
     * rebuild.
     */
    private int updateCount = 0;//更新计数

    public static synchronized SyncFaceAuthData getInstance() {
        if (instance == null) {
            instance = new SyncFaceAuthData();
        }
        return instance;
    }

    public SyncFaceAuthData() {
        this.faceRelevanceDao = FaceRelevanceDao.getInstance();
        this.userInfoDao = UserInfoDao.getInstance();
        this.faceInfoDao = FaceInfoDao.getInstance();
    }

    private void updateFacedb(ResultFacedbEntity facedbEntity) {
        updateUserInfo(facedbEntity.GetUserInfoList());
        updateFaceInfo(facedbEntity.GetFaceInfoList());
        // Runs last because it reads back the face rows that updateFaceInfo has just written.
        matchFaceInfo();
    }

    /**
     * Rebuilds from scratch: clears the engine's faces, the relevance table and the engine
     * database, then re-adds every face whose data source is 1. An exception stops the loop,
     * leaving only the faces added so far, and is passed on so the sync does not count as done.
     */
    private void matchFaceInfo(){
        try {
            FaceDao faceDao = FaceServer.getInstance().getFaceDatabase(App.getContext());

            FaceServer.getInstance().clearAllFaces();

            faceRelevanceDao.deleteAll();
            faceDao.deleteAll();

            List<FaceInfo> list = faceInfoDao.queryByDataSources(1);
            if (Obj.isNULL(list)) return;

            for (FaceInfo faceInfo : list) {
                // One relevance row per stored face records which employee that face id belongs
                // to.
                FaceRelevance faceRelevance = new FaceRelevance();
                faceRelevance.setEmpId(faceInfo.getEmpId());
                faceRelevance.setFaceId(faceInfo.getFaceId());
                faceRelevanceDao.add(faceRelevance);

                // The stored feature is Base64 text; the engine entity takes the decoded bytes and
                // an empty name.
                FaceEntity faceEntity = new FaceEntity(faceInfo.getFaceId(), "", Base64Util.decode(faceInfo.getFeature()));
                FaceServer.getInstance().addFace(App.getContext(), faceEntity);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }

    private void updateUserInfo(List<UserInfo> list){
        // A null list leaves the user table untouched, while an empty list clears it.
        if (list == null) return;
        if (list.size() < 0) return;
        if (list.size()==0){
            userInfoDao.deleteAll();
            return;
        }

        userInfoDao.deleteAll();
        for (UserInfo userInfo: list) {
            long ret = userInfoDao.add(userInfo);
            // A failed insert is logged with the employee id and the loop goes on, so one bad row
            // does not stop the rest.
            if (ret == -1){
                FaceLogHelper.INSTANCE.log(userInfo.getEmpId() + " sync error");
            }
        }
    }

    private void updateFaceInfo(List<FaceInfo> list){
        // Same replace-all rules as updateUserInfo, applied to the face rows.
        if (list == null) return;
        if (list.size() < 0) return;
        if (list.size()==0){
            faceInfoDao.deleteAll();
            return;
        }

        faceInfoDao.deleteAll();
        for (FaceInfo faceInfo: list) {
            long ret = faceInfoDao.add(faceInfo);
            if (ret == -1){
                FaceLogHelper.INSTANCE.log(faceInfo.getEmpId() + " sync error");
            }
        }
    }

    public void SyncFaceData(ResultFacedbEntity facedbEntity){
        running = true;
        try{
            String facedb = GsonUtils.toJson(facedbEntity);
            // A rebuild is forced whenever the counter is a multiple of 20, even for unchanged
            // data. The counter only grows on successful rebuilds. So the first call (count 0)
            // always rebuilds, and later identical data does nothing. Once changed data has raised
            // the count to 20, the next call rebuilds anyway and the count becomes 21.
            if (updateCount%20==0){
                preFacedbEntity = facedb;
                updateFacedb(facedbEntity);
                updateCount++;
                MyLocalTTSUtils.getInstance().speakFLUSH("人员数据同步完成");
            }else {
                if (!preFacedbEntity.equals(facedb)){
                    // The snapshot is saved before the rebuild; if the rebuild throws, the catch
                    // below forgets it, so identical data on a later call rebuilds again.
                    preFacedbEntity = facedb;
                    updateFacedb(facedbEntity);
                    updateCount++;
                    MyLocalTTSUtils.getInstance().speakFLUSH("人员数据同步完成");
                }
            }
        }catch (Exception ex){
            running = false;
            preFacedbEntity = "";
            ex.printStackTrace();
        }
        running = false;
    }

    public Boolean Running(){
        return running;
    }
}
