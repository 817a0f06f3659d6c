/*
 * Finishes at once with RESULT_OK, asking for fully managed device mode on Android 10 or later.
 */
package com.dalnevex.JwalaTech

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class ProvisioningModeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val resultIntent = Intent()
        // The provisioning mode extra and its constants exist from Q on; older releases get an
        // empty result Intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            resultIntent.putExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_MODE,
                DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE
            )
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
}
