package com.torrirel.rb_fingler_library.cmdPk.ChildPackage.prama.confirm;

import com.torrirel.rb_fingler_library.cmdPk.base.ParamPackage;

import java.util.Map;
import java.util.TreeMap;

/** One index-table page: 32 bytes, bit j of byte i tells whether slot i*8+j of the page is used. */
public class ResultReadCoListIndexesPackage extends ParamPackage {
    public ResultReadCoListIndexesPackage(byte[] data) {
        super(data);
    }

    public Map<Integer, Boolean> getStatuesMap() {
        Map<Integer, Boolean> map = new TreeMap<>();
        for (int i = 0; i < Math.min(32, data.length); i++)
            for (int j = 0; j < 8; j++)
                map.put(i * 8 + j, (data[i] >> j & 1) == 1);
        return map;
    }
}
