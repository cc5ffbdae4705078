/*
 * Keeps static references to the application and to the activity from the latest lifecycle
 * callback, and prepares networking and multidex at startup. onCreate stores instance, initializes
 * NetWorkManager, installs multidex and then registers callbacks. These callbacks overwrite the
 * shared mActivity and pass each resumed activity to AcitivityManager.
 */
package com.liu.huilebuy.application

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.multidex.MultiDex

import com.liu.huilebuy.network.NetWorkManager
import com.liu.huilebuy.utils.AcitivityManager

import java.util.LinkedList

class MyApplication : Application() {
  companion object{
      var instance: MyApplication? = null
      private var mActivity: Activity? = null
      /**
       * Returns null until the first activity callback; after that it may return an activity that
       * is paused, stopped or already destroyed.
       */
      fun getActivity(): Activity? {
          return mActivity
      }
  }

    private val activityList = LinkedList<Activity>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        NetWorkManager.getInstance().init()
        MultiDex.install(this)
        initActivity()
    }

    private fun initActivity() {
        //获取activity的生命周期
        this.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                mActivity = activity //获取栈顶Activity
            }

            override fun onActivityStarted(activity: Activity) {
               mActivity = activity
            }

            override fun onActivityStopped(activity: Activity) {
                mActivity = activity
            }

            // Resume is the only callback that leaves mActivity unchanged, and every resume,
            // repeats for one activity included, is passed to addActivity.
            override fun onActivityResumed(activity: Activity) {
                AcitivityManager.instance.addActivity(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                mActivity = activity
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
                mActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                mActivity = activity
            }
        })
    }
}
