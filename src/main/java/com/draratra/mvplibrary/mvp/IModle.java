package com.draratra.mvplibrary.mvp;

/**
 * A model of the MVP framework. The presenter calls deattach when the model is replaced and when
 * the presenter leaves its view.
 */
public interface IModle {

    void deattach();
}
