/*
 * Checks that the manifest names LoginActivity as the one launcher activity, and that it comes up
 * with its phone and password fields and the 登录 button.
 */
package com.liu.huilebuy

import android.content.Intent
import android.content.pm.PackageManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.robolectric.RuntimeEnvironment
import com.liu.huilebuy.application.MyApplication
import com.liu.huilebuy.model.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app starts from its manifest, as the README's start command runs it. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule val shop = ShopServerRule()

    @Test
    fun launcherFromManifestShowsLoginScreen() {
        val app = RuntimeEnvironment.getApplication()
        // The application Robolectric created must be the one MyApplication.instance points to.
        assertSame(app, MyApplication.instance)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails unless exactly one activity answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        assertEquals(LoginActivity::class.java.name, info.name)

        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<AppCompatActivity>
        // The activity is built from the resolved class name rather than from LoginActivity
        // directly, so the test follows whatever the manifest declares.
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        assertNotNull(activity.findViewById<EditText>(R.id.etMober))
        assertNotNull(activity.findViewById<EditText>(R.id.etPwd))
        assertEquals("登录", activity.findViewById<TextView>(R.id.tvLogin).text.toString())
        // Prints the port shop.server runs on.
        println("App started: ${activity.javaClass.simpleName} is showing, shop server at ${shop.server.port()}")
    }
}
