/*
 * Stand-in for the watchdog ("dog") library and its keeper app, which cannot be had. The keeper
 * runs here in the app's own process: once its check is started it looks, after the given delay and
 * then every CHECK_INTERVAL, whether an activity of the set class is alive, and relaunches that class
 * when none is. removeCheck stops it. The client link (OnClientObjCall) connects at once.
 */
package com.pririrex_dog.doglib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.pririrex_dog.doglib.app.OnClientObjCall
import com.pririrex_dog.doglib.app.service.ClientServer

class DogLauncherHelper private constructor() {

    companion object {
        const val CHECK_INTERVAL = 10 * 1000L
        private val helper = DogLauncherHelper()

        @JvmStatic
        fun getInstance(): DogLauncherHelper = helper
    }

    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var activityClass: Class<*>? = null
    private var alive = 0
    private var lifecycleWatched = false

    /** true while the keeper checks the app */
    @Volatile
    var isCheck = false
        private set

    private val check = object : Runnable {
        override fun run() {
            if (!isCheck) return
            if (alive == 0) relaunch()
            handler.postDelayed(this, CHECK_INTERVAL)
        }
    }

    fun init(context: Context, call: OnClientObjCall?) {
        val app = context.applicationContext
        this.context = app
        if (!lifecycleWatched && app is Application) {
            lifecycleWatched = true
            app.registerActivityLifecycleCallbacks(Lifecycle())
        }
        if (call != null) {
            val server = ClientServer()
            handler.post { call.onClientServer(server) }
        }
    }

    fun setActivityClass(cls: Class<*>) {
        activityClass = cls
    }

    fun startCheck() {
        startCheck(CHECK_INTERVAL)
    }

    fun startCheck(delay: Long) {
        Log.i("DogLauncherHelper", "startCheck $delay")
        isCheck = true
        handler.removeCallbacks(check)
        handler.postDelayed(check, delay)
    }

    fun removeCheck() {
        Log.i("DogLauncherHelper", "removeCheck")
        isCheck = false
        handler.removeCallbacks(check)
    }

    private fun relaunch() {
        val ctx = context ?: return
        val cls = activityClass ?: return
        Log.i("DogLauncherHelper", "relaunch " + cls.name)
        ctx.startActivity(Intent(ctx, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private inner class Lifecycle : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity.javaClass == activityClass) alive++
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity.javaClass == activityClass && alive > 0) alive--
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
