/*
 * Tests MainActivity's status texts and its manage-apps button. The activity is launched through
 * the launcher intent, so its manifest entry is checked too. Owner state is changed on the shadow
 * DevicePolicyManager between lifecycle steps, which shows that the status is read again on resume
 * rather than only at creation.
 */
package com.dalnevex.JwalaTech

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Starts the activity that the launcher intent resolves to, as a launcher does. */
    private fun launch() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(context.packageName).let { intent ->
            val component = context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            // Fails if the launcher intent resolves to any other activity.
            assertEquals(MainActivity::class.java.name, component)
            Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        }

    /**
     * The order is owner status, title, then subtitle, and each list is compared as a whole.
     */
    private fun status(activity: MainActivity) = listOf(R.id.tvDeviceOwnerStatus, R.id.tvDeviceTitle, R.id.tvDeviceSubtitle)
        .map { activity.findViewById<TextView>(it).text.toString() }

    private fun makeOwner() = shadowOf(context.getSystemService(DevicePolicyManager::class.java))
        .setDeviceOwner(ComponentName(context, MyDeviceAdminReceiver::class.java))

    @Test
    fun statusFollowsOwnerOnEveryResume() {
        val controller = launch()
        assertEquals(listOf("Device Owner Not Active", "Attention Required", "Device Owner permission is missing"), status(controller.get()))

        // The same instance is stopped and restarted, not recreated, so the new texts can only
        // come from the resume path.
        controller.pause().stop()
        makeOwner()
        controller.restart().resume()
        assertEquals(listOf("Device Owner Active", "Device is Secured", "Your device is under management"), status(controller.get()))
    }

    @Test
    fun manageAppsOpensListForOwnerOnly() {
        val activity = launch().get()
        activity.findViewById<View>(R.id.btnManageApps).performClick()
        // A null nextStartedActivity shows that no intent was fired without an owner.
        assertEquals("Error: Device Owner permission is not active. Please set up Device Owner via ADB.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // No relaunch happens here, so the button must check owner state at click time.
        makeOwner()
        activity.findViewById<View>(R.id.btnManageApps).performClick()
        // nextStartedActivity removes the queued intent, so each one can be read only once.
        assertEquals(AppListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
