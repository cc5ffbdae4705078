/*
 * Keeps a stack of activities in one lazily created shared instance, so they can be finished one
 * at a time or all together. Callers push activities with addActivity. exitApp finishes all of
 * them and then ends the process.
 */
package com.liu.huilebuy.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

import java.util.Stack

class AcitivityManager private constructor(){

    private val activityStack = Stack<Activity>()

    companion object {
        val instance: AcitivityManager by lazy { AcitivityManager() }
    }

    fun addActivity(activity: Activity){
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity){
        // An activity that was never added is not finished by this call.
        if(activityStack.contains(activity)){
            activity.finish()
            activityStack.remove(activity)
        }
    }

    fun getTopActivity(): Activity {
        // Returns the most recently added activity, and throws NoSuchElementException when the
        // stack is empty.
        return activityStack.lastElement()
    }

    fun clearActivity(){
        for(activity in activityStack){
            activity.finish()
        }
        activityStack.clear()
    }

    fun exitApp(context: Context){
        clearActivity()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.killBackgroundProcesses(context.packageName)
        System.exit(0)
    }
}
