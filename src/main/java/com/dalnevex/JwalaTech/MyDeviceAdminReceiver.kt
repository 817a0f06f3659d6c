/*
 * Device admin receiver that overrides nothing, keeping every default DeviceAdminReceiver
 * callback.
 */
package com.dalnevex.JwalaTech

import android.app.admin.DeviceAdminReceiver

class MyDeviceAdminReceiver : DeviceAdminReceiver()
