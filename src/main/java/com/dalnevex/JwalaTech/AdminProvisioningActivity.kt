/*
 * Answers the system's provisioning-mode request by asking for fully managed device mode, then
 * closes at once without showing anything.
 */
package com.dalnevex.JwalaTech

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.os.Bundle

class AdminProvisioningActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null && intent.action == DevicePolicyManager.ACTION_GET_PROVISIONING_MODE) {
            val resultIntent = Intent()
            resultIntent.putExtra(
                DevicePolicyManager.EXTRA_PROVISIONING_MODE,
                DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE
            )
            setResult(RESULT_OK, resultIntent)
        } else {
            // Any other launch, including a null intent, still reports success but carries no mode
            // extra.
            setResult(RESULT_OK)
        }
        finish()
    }
}
