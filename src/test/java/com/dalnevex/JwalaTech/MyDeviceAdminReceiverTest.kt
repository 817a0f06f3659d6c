package com.dalnevex.JwalaTech

import android.Manifest
import android.app.admin.DeviceAdminInfo
import android.app.admin.DeviceAdminReceiver
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyDeviceAdminReceiverTest {
    @Test
    fun manifestRegistersAdminWithItsPolicies() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.packageName)
        val receiver = context.packageManager.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA).single()
        assertEquals(MyDeviceAdminReceiver::class.java.name, receiver.activityInfo.name)
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, receiver.activityInfo.permission)
        // DeviceAdminInfo is what the system builds from the receiver; it fails if the meta-data does not load.
        assertEquals(receiver.activityInfo.name, DeviceAdminInfo(context, receiver).component.className)
    }
}
