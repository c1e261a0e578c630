/*
 * Caches two server results, the door-open rule and the UI entity, as JSON strings in a key-value
 * store named cache. checkPrefUtils creates the store lazily on first use, and only once App's
 * static context exists. Before that, every write is dropped and every read returns null. Null
 * inputs are ignored, which leaves the previous cached value in place.
 */
package com.pririrex.tailbox.app.config;

import android.content.Context;

import com.pririrex.tailbox.app.App;
import com.blankj.utilcode.util.GsonUtils;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.utilslib.storage.SharedUtlis;

public class CacheConfig {
    private static SharedUtlis sharedUtlis;

    /**
     * 缓存开门规则
     */
    public static void cacheOpenRule(ResultDoorOpenRule doorOpenRule){
        if(!checkPrefUtils()) return;
        if(doorOpenRule == null) return;
        sharedUtlis.putString("authRule", GsonUtils.toJson(doorOpenRule));
    }
    /**
     * 获取开门规则,可能为null
     */
    public static ResultDoorOpenRule getOpenRule(){
        if(!checkPrefUtils()) return null;
        try{
            // With nothing cached the default is the empty string, for which Gson returns null;
            // malformed JSON is caught and also gives null.
            return GsonUtils.fromJson(sharedUtlis.getString("authRule","") , ResultDoorOpenRule.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 检测工具类状态
     */
    private static boolean checkPrefUtils() {
        Context context = App.getContext();
        if(context == null) return false;
        if(sharedUtlis == null){
            sharedUtlis = new SharedUtlis(App.getContext(),"cache");
        }
        if(sharedUtlis == null) return false;
        return true;
    }

    public static void cacheUiInfo(ResultUiEntity uiEntity) {
        if(!checkPrefUtils()) return;
        if(uiEntity == null) return;
        sharedUtlis.putString("uiEntity", GsonUtils.toJson(uiEntity));
    }
    public static ResultUiEntity getCacheUiInfo() {
        if(!checkPrefUtils()) return null;
        try{
            return GsonUtils.fromJson(sharedUtlis.getString("uiEntity",""), ResultUiEntity.class);
        }catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
