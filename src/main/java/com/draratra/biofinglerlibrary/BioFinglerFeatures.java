/*
 * Keeps one shared in-memory list of BioFinglerInfo records in step with a BioFinglerDao database.
 * init must run first: it opens the database file and loads its rows into the list. After that,
 * add, remove, change and removeByUser update both the list and the database. clearCache empties
 * only the list, while clearAll empties both.
 */
package com.draratra.biofinglerlibrary;

import android.content.Context;
import android.util.Log;

import com.draratra.biofinglerlibrary.date.BioFinglerDao;
import com.draratra.biofinglerlibrary.date.BioFinglerInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BioFinglerFeatures {
    /**
     * The instance is built eagerly and the constructor is private, so getInstance is the only way
     * to reach it.
     */
    static BioFinglerFeatures features = new BioFinglerFeatures();
    private BioFinglerFeatures() {}
    public static BioFinglerFeatures getInstance() {
        return features;
    }

    /**
     * A write copies the whole list, so a loop over getInfoList sees a fixed snapshot even while
     * entries are added or removed.
     */
    List<BioFinglerInfo> infoList = new CopyOnWriteArrayList<>();

    private BioFinglerDao bioFinglerDao;

    /**
     * 数据库版本
     */
    private int dbVersion = 0;

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // The database lives at "<external files dir>/db/bio_fingler.db" and is opened with
        // dbVersion 0.
        bioFinglerDao = new BioFinglerDao(context.getApplicationContext(), context.getExternalFilesDir("db").getAbsolutePath() + File.separator + "bio_fingler.db", dbVersion);
        database2Memory();
    }


    /**
     * 将数据库中人员队列导入到缓存中
     */
    public void database2Memory() {
        // Before init there is no dao, so the call does nothing.
        if (bioFinglerDao == null) {
            return;
        }
        List<BioFinglerInfo> list = bioFinglerDao.queryAll();
        if (null != list) {
            // Rows are appended to whatever the list already holds, and the list is not cleared
            // first.
            this.infoList.addAll(list);
        }
        Log.e("BioFinglerFeatures","指纹数据量：" + (list == null ? 0 : list.size()));
    }


    public BioFinglerDao getBioFinglerDao() {
        return bioFinglerDao;
    }


    public boolean add(BioFinglerInfo info) {
        // A record that is equal to a cached one, or has a cached id, is rejected. For example,
        // with id 3 cached, adding another id-3 record returns false and writes nothing.
        if (infoList.contains(info) || checkIdExis(info.getId())) {
            return false;
        }
        // There is no null check on the dao here, so init must have run first.
        bioFinglerDao.addOrUpdateById(info);
        return  infoList.add(info);
    }


    private boolean checkIdExis(int id) {
        for (BioFinglerInfo i : infoList) {
            if(i.getId()==id) {
                return true;
            }
        }
        return false;
    }


    public void remove(BioFinglerInfo info) {
        if (infoList.contains(info)) {
            infoList.remove(info);
            if (null != bioFinglerDao) {
                bioFinglerDao.delete(info);
            }
        } else {
            // If no equal object is cached, every entry with the same id is removed instead.
            removeById(info.getId());
        }
    }

    private void removeById(int id) {
        // The loop runs from the end so that a removal never shifts indexes it has not yet
        // visited. Every match is removed, not only the first.
        for (int i=infoList.size()-1; i > -1; i--) {
            BioFinglerInfo finglerInfo = infoList.get(i);
            if(finglerInfo.getId()==id) {
                infoList.remove(finglerInfo);
                if (null != bioFinglerDao) {
                    bioFinglerDao.delete(finglerInfo);
                }
            }
        }
    }

    /**
     * Deletes all entries with info's id from the list and the database, then appends info. It
     * always appends, even when nothing matched, so it also works as an insert.
     */
    public boolean change(BioFinglerInfo info) {
        for (int i=infoList.size()-1; i > -1; i--) {
            BioFinglerInfo finglerInfo = infoList.get(i);
            if(finglerInfo.getId()==info.getId()) {
                infoList.remove(finglerInfo);
                if (null != bioFinglerDao) {
                    bioFinglerDao.delete(finglerInfo);
                }
            }
        }
        if (null != bioFinglerDao) {
            bioFinglerDao.add(info);
        }
        return  infoList.add(info);
    }


    /**
     * 清空缓存
     */
    public void clearCache() {
        infoList.clear();
    }


    /**
     * 清空队列
     */
    public void clearAll() {
        infoList.clear();
        if (bioFinglerDao != null) {
            bioFinglerDao.deleteAll();
            // Queries the database again after deleteAll and prints the number of rows it returns.
            List<BioFinglerInfo> list = bioFinglerDao.queryAll();
            System.err.println(""+(list == null ? 0 : list.size()));
        }
    }

    public List<BioFinglerInfo> getInfoList() {
        // Returns the live list, so a caller's change reaches the cache but not the database.
        return infoList;
    }

    public int nextId() {
        // Reads the id from BioVenHelper's dao rather than this class's. When that id is 0 or
        // less, the list size is used instead, so 5 cached records give 5.
        int nextId = BioVenHelper.getInstance().getBioFinglerDao().nextId();
        if(nextId<=0) {
            nextId = infoList.size();
        }
        return nextId;
    }

    /**
     * 根据人员id删除指纹
     * @param id
     */
    public void removeByUser(String id) {
        for (int i = infoList.size() - 1; i > -1; i--) {
            BioFinglerInfo bioFinglerInfo = infoList.get(i);
            try {
                // An entry whose user is null throws here. The catch logs it and lets the loop go
                // on to the next entry.
                if(bioFinglerInfo.getUser().equals(id)) {
                    infoList.remove(bioFinglerInfo);
                    if (null != bioFinglerDao) {
                        bioFinglerDao.delete(bioFinglerInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
