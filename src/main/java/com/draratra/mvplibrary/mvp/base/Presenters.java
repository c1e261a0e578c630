package com.draratra.mvplibrary.mvp.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes the presenter a view class names as the generic parameter of its base class
 * (MainActivity extends BaseActivity&lt;MainActivityPersenter&gt;). Views with no such parameter
 * get none.
 */
final class Presenters {

    private Presenters() {
    }

    static BasePresenter create(Class<?> viewClass, Class<?> base) {
        for (Class<?> c = viewClass; c != null && c != base; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                try {
                    return (BasePresenter) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("presenter " + arg + " can not be created", e);
                }
            }
        }
        return null;
    }
}
