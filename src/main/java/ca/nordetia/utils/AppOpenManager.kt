/*
 * Keeps track of which activity was most recently started or resumed. It registers itself for
 * activity callbacks on the application as soon as it is constructed, and it also adds itself as
 * an observer of the process lifecycle. Destroying an activity clears the stored reference.
 */
package ca.nordetia.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import ca.nordetia.RomiApplication

class AppOpenManager(myApplication: RomiApplication) : LifecycleObserver,
    Application.ActivityLifecycleCallbacks {
    private val application: RomiApplication
    private var currentActivity: Activity? = null

    init {
        this.application = myApplication
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // This clears the field whichever activity is destroyed, so it can stay null until the
        // next start or resume.
        currentActivity = null
    }
}
