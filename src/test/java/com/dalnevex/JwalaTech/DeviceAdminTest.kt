/*
 * Checks the manifest wiring through PackageManager queries instead of naming classes directly.
 * The admin receiver is found by the admin-enabled action, and the provisioning activities are
 * found by resolving the DevicePolicyManager actions. Those activities are then launched with the
 * same intents, and their result codes and data are read from the shadow activity.
 */
package com.dalnevex.JwalaTech

import android.Manifest
import android.app.Activity
import android.app.admin.DeviceAdminInfo
import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What Android's setup reaches through the manifest: the admin receiver and the provisioning replies. */
@RunWith(RobolectricTestRunner::class)
class DeviceAdminTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun manifestRegistersAdminWithItsPolicies() {
        val intent = Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.packageName)
        // single() fails if this package has zero receivers, or more than one, answering the
        // enable action.
        val receiver = context.packageManager.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA).single()
        assertEquals(MyDeviceAdminReceiver::class.java.name, receiver.activityInfo.name)
        // The platform requires an admin receiver to be guarded by BIND_DEVICE_ADMIN.
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, receiver.activityInfo.permission)
        // DeviceAdminInfo is what the system builds from the receiver; it fails if the meta-data does not load.
        assertEquals(receiver.activityInfo.name, DeviceAdminInfo(context, receiver).component.className)
    }

    /** Launches what the action resolves to in this package, with that intent, as setup does. */
    private fun reply(action: String): Activity {
        val intent = Intent(action).setPackage(context.packageName)
        // MATCH_DEFAULT_ONLY requires the DEFAULT category in the filter, and the !! fails the
        // test if nothing resolves.
        val info = context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, info.permission)
        // asSubclass throws if the manifest names a class that is not an Activity.
        return Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java), intent).setup().get()
    }

    @Test
    fun provisioningModeAnswersFullyManaged() {
        val activity = reply(DevicePolicyManager.ACTION_GET_PROVISIONING_MODE)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The -1 default makes a missing mode extra fail the check instead of matching by chance.
        assertEquals(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE,
            shadowOf(activity).resultIntent.getIntExtra(DevicePolicyManager.EXTRA_PROVISIONING_MODE, -1))

        // The same class launched with ACTION_MAIN still returns RESULT_OK but no result intent,
        // showing that the mode extra is attached only for the provisioning action.
        val other = Robolectric.buildActivity(activity.javaClass, Intent(Intent.ACTION_MAIN)).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(other).resultCode)
        assertNull(shadowOf(other).resultIntent)
    }

    @Test
    fun policyComplianceAnswersOkAndFinishes() {
        val activity = reply(DevicePolicyManager.ACTION_ADMIN_POLICY_COMPLIANCE)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // isFinishing shows that finish was already called during setup, without any user input.
        assertTrue(activity.isFinishing)
    }
}
