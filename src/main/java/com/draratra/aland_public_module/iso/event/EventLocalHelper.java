/*
 * Turns a device event into a row of the local event table and, through event(), also into an
 * upload request. onlySaveEventLocal copies the event type's id, name and message plus the pack's
 * time into an EventInfoEntity and inserts it through EventInfoDao. event() calls it first, then
 * copies the same four values into a RequestEventInfoEntity and posts that on the default
 * EventBus, where a subscriber can pass it on.
 */
package com.draratra.aland_public_module.iso.event;

import com.blankj.utilcode.util.Utils;
import com.draratra.aland_public_module.event.EventTypeEnum;
import com.draratra.aland_public_module.iso.db.DbConfig;
import com.draratra.aland_public_module.iso.db.entity.EventInfoEntity;
import com.draratra.aland_public_module.web_entity.RequestEventInfoEntity;
import com.draratra.logger.log.Logger;
import com.draratra.ormlib.BaseDao;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备事件: 保存到本地数据库, 需要时再上报服务器
 */
public class EventLocalHelper {

    /**
     * Created as soon as the class loads; with the constructor private, getInstance is the only
     * way to reach it.
     */
    private static final EventLocalHelper instance = new EventLocalHelper();

    private EventLocalHelper() {
    }

    public static EventLocalHelper getInstance() {
        return instance;
    }

    /**
     * 保存到本地并上报服务器
     */
    public void event(EventPackInfo eventPackInfo) {
        EventInfoEntity entity = onlySaveEventLocal(eventPackInfo);
        // This is null only when the pack or its event type is null, so nothing is posted for
        // those.
        if (entity == null) {
            return;
        }
        RequestEventInfoEntity request = new RequestEventInfoEntity();
        request.setEventId(entity.getEventId());
        request.setEventName(entity.getEventName());
        request.setMsg(entity.getMsg());
        request.setTime(entity.getTime());
        EventBus.getDefault().post(request);
    }

    /**
     * 只保存到本地
     *
     * @return 保存的事件, eventPackInfo 为空时为 null
     */
    public EventInfoEntity onlySaveEventLocal(EventPackInfo eventPackInfo) {
        if (eventPackInfo == null || eventPackInfo.getEventType() == null) {
            return null;
        }
        EventTypeEnum type = eventPackInfo.getEventType();
        EventInfoEntity entity = new EventInfoEntity();
        entity.setEventId(type.getEventId());
        entity.setEventName(type.getEvName());
        entity.setMsg(type.getMsg());
        entity.setTime(eventPackInfo.getTime());
        // A failed insert is only logged. The entity is still returned, so event() posts it
        // anyway.
        try {
            BaseDao.getDaoInstance(EventInfoDao.class).add(entity);
        } catch (Exception e) {
            Logger.e("保存事件失败 " + e);
        }
        return entity;
    }

    /**
     * 设备事件表
     */
    public static class EventInfoDao extends BaseDao<EventInfoEntity> {

        public EventInfoDao() {
            super(Utils.getApp(), DbConfig.dbName, DbConfig.version);
        }

        @Override
        protected Class[] getDbClassS() {
            return DbConfig.dbTableClass;
        }
    }
}
