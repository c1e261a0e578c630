/*
 * Picks the skin for one location from a list, preferring the requested orientation when both a
 * vertical and a horizontal variant exist.
 */
package com.pririrex.tailbox.skin;

import com.draratra.aland_public_module.web_entity.ResultUiEntity;
import com.draratra.utilslib.data.Obj;

import java.util.List;

public class SkinHelper {

    /**
     * For each orientation, the last matching entry wins. If only one orientation is present, it
     * is returned whatever oriention asks for. If both are present, the one equal to oriention is
     * returned, otherwise null. Example: both variants for location 9 with oriention 1 yield the
     * horizontal skin. A null list or no match gives null.
     */
    public static ResultUiEntity.Skin getBg(List<ResultUiEntity.Skin> list, int location, int oriention) {
        if (Obj.isNULL(list)) {
            return null;
        }
        ResultUiEntity.Skin[] skins = new ResultUiEntity.Skin[2];
        for (ResultUiEntity.Skin skin : list) {
            if (Obj.isNULL(skin)) {
                continue;
            }
            if (skin.getLocation() != location) {
                continue;
            }
            if (skin.getOriention() == SkinInfo.Oriention.vertical) {
                skins[0] = skin;
                continue;
            }
            if (skin.getOriention() == SkinInfo.Oriention.horizontal) {
                skins[1] = skin;
                continue;
            }
        }
        if (skins[0] == null) {
            return skins[1];
        }
        if (skins[1] == null) {
            return skins[0];
        }

        for (ResultUiEntity.Skin skin : skins) {
            if (skin.getOriention() == oriention) {
                return skin;
            }
        }
        return null;
    }

}
