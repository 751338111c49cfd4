/*
 * Keeps a list of live activities by registering itself as activity lifecycle callbacks, so it can
 * report the newest one and finish them all. The single instance comes from obtain(). init must
 * run with the Application early, since activities created before registration are never recorded.
 * terminateApp and restartApp both go through quit, which finishes every tracked activity before
 * the process is killed.
 */
package com.zenvolix.shenai.tools

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process

/**
 * Activity栈管理，重启与退出应用
 */
class AppKit private constructor() : Application.ActivityLifecycleCallbacks {

    /**
     * Kept in creation order, so the last entry is the most recently created activity still alive.
     */
    private val activities = mutableListOf<Activity>()

    fun init(application: Application) {
        // Unregistering first makes a repeated init harmless; registering twice would add every
        // activity twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    /** 栈顶的Activity */
    val topActivity: Activity?
        get() = activities.lastOrNull()

    /**
     * 结束所有Activity
     */
    fun quit() {
        // Iterates over a copy, so the list can change while activities finish. Removals from
        // later destroy callbacks for entries already cleared do nothing.
        activities.toList().forEach { it.finish() }
        activities.clear()
    }

    /**
     * 结束所有Activity并结束进程
     */
    fun terminateApp() {
        quit()
        Process.killProcess(Process.myPid())
    }

    /**
     * 清空任务栈，从启动页重新打开应用，然后结束当前进程
     */
    fun restartApp(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops the existing task, so the launcher activity
            // starts on an empty stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
        // The process is killed right after the launch request, whether or not a launch intent was
        // found.
        terminateApp()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = AppKit()

        fun obtain(): AppKit = instance
    }
}
