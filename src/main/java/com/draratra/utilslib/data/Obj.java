package com.draratra.utilslib.data;

import java.util.Collection;
import java.util.Map;

/**
 * Null checks used all over the app. A value counts as null when it is null, an empty text,
 * an empty collection or map; an array argument (Kotlin passes {@code arrayOf(v)} as one
 * element) is checked element by element.
 */
public class Obj {

    @SafeVarargs
    public static <T> boolean isNULL(T... objs) {
        if (objs == null) {
            return true;
        }
        for (Object o : objs) {
            if (isEmpty(o)) {
                return true;
            }
        }
        return false;
    }

    @SafeVarargs
    public static <T> boolean notNULL(T... objs) {
        return !isNULL(objs);
    }

    private static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        if (o instanceof Object[]) {
            return isNULL((Object[]) o);
        }
        return false;
    }
}
