/*
 * Shared helpers for driving the app's screens under Robolectric while network work completes on
 * other threads. until is the core: it advances the main looper's clock in 50 ms steps with short
 * real sleeps, and fails after 10 seconds. nextStarted and shown build on until, waiting for a
 * started intent or a resumed fragment. open then launches such an intent as a real activity.
 */
package com.zenvolix.shenai.module

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Running the app's screens under Robolectric: the main looper's clock moves on while requests
 * finish on other threads.
 */
object AppRun {

    /** Starts androidx.startup's provider as Android does at start (Robolectric doesn't); once per JVM, as WorkManager stays. */
    fun startProviders() {
        if (!WorkManager.isInitialized()) Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The real sleep gives background threads time to post their results back to the
            // looper.
            Thread.sleep(10)
        }
    }

    /** The next activity the app started, waiting for it. */
    fun nextStarted(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        // nextStartedActivity consumes the intent it returns, so the intent is captured inside the
        // condition rather than read again.
        until { app.nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Starts the activity the app asked for, as Android would. */
    fun <A : Activity> open(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<A>
        val controller: ActivityController<A> = Robolectric.buildActivity(cls, intent).setup()
        return controller.get()
    }

    /**
     * Walks the fragment tree: first the manager's own fragments, then, for each added one, its
     * children. Children of fragments that are not added are left out.
     */
    fun fragments(fm: FragmentManager): List<Fragment> =
        fm.fragments + fm.fragments.flatMap { if (it.isAdded) fragments(it.childFragmentManager) else emptyList() }

    /** The fragment of that class the activity shows (in it or in one of its fragments), waiting for it. */
    inline fun <reified F : Fragment> shown(activity: FragmentActivity): F {
        var found: F? = null
        // lastOrNull picks the last listed match, so a newer instance of the same class wins. Only
        // resumed fragments count, which waits out one that is still starting.
        until { (fragments(activity.supportFragmentManager).lastOrNull { it is F && it.isResumed } as F?).also { found = it } != null }
        return found!!
    }

    /** Clicks the view of that id in a shown dialog. */
    fun click(dialog: DialogFragment, id: Int) {
        val view = dialog.requireDialog().findViewById<View>(id)
        assertNotNull(view)
        view!!.performClick()
        // Idling after the click runs whatever the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
