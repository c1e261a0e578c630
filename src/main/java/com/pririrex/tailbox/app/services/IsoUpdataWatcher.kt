/*
 * start subscribes to a ten-second interval that fires immediately, and each tick runs check, so
 * the first request follows registration by at most ten seconds.
 */
package com.pririrex.tailbox.app.services

import com.pririrex.tailbox.app.config.AppConfig
import com.pririrex.tailbox.helper.WebMessageHelper
import com.draratra.mvpbaselibrary.mvp.base.BaseObserver
import com.draratra.mvplibrary.utils.RxUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 升级检查: once the device is registered it asks the server for a new version (msgType 24), then
 * again every hour. The answer reaches WebsocketWorkServer.onUpdateResult, which starts UpdataWork.
 */
object IsoUpdataWatcher {
    private const val REQUEST_INTERVAL = 60 * 60 * 1000L

    private var disposable: Disposable? = null
    /**
     * Zero means no request has been sent since start; it is set only when a request goes out.
     */
    private var lastRequest = 0L

    fun start() {
        // Calling start again cancels the earlier timer and clears lastRequest, so the next
        // registered tick sends a new request.
        RxUtils.disposDisposable(disposable)
        lastRequest = 0L
        RxUtils.toSubscribe(Observable.interval(0, 10, TimeUnit.SECONDS), object : BaseObserver<Long>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                disposable = d
            }

            override fun accept(aLong: Long?) {
                check()
            }
        })
    }

    private fun check() {
        if (!AppConfig.isRegister()) return
        val now = System.currentTimeMillis()
        if (lastRequest != 0L && now - lastRequest < REQUEST_INTERVAL) return
        lastRequest = now
        WebMessageHelper.getInstance().sendUpdataRequest()
    }
}
