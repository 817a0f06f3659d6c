/*
 * Home screen that shows whether this app is the device owner and makes opening the app manager
 * depend on it. onResume reads owner status again every time the screen returns and updates three
 * status texts. The manage-apps card checks the status once more at tap time before starting
 * AppListActivity.
 */
package com.dalnevex.JwalaTech

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

class MainActivity : AppCompatActivity() {
    private lateinit var devicePolicyManager: DevicePolicyManager
    private lateinit var adminComponent: ComponentName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        devicePolicyManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        adminComponent = ComponentName(this, MyDeviceAdminReceiver::class.java)

        val btnManageApps = findViewById<CardView>(R.id.btnManageApps)
        btnManageApps.setOnClickListener {
            // The owner opens the app list, anyone else gets a toast; owner status is read at tap time.
            if (devicePolicyManager.isDeviceOwnerApp(packageName)) {
                Toast.makeText(this, "Opening App Manager...", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, AppListActivity::class.java))
            } else {
                Toast.makeText(this, "Error: Device Owner permission is not active. Please set up Device Owner via ADB.", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Runs on first display and after every return, so granting device owner via ADB and coming
     * back refreshes the labels.
     */
    override fun onResume() {
        super.onResume()
        checkDeviceOwnerStatus()
    }

    private fun checkDeviceOwnerStatus() {
        // Views are looked up on every call, and the ?. assignments below skip any view the layout
        // lacks instead of throwing.
        val tvDeviceOwnerStatus = findViewById<TextView>(R.id.tvDeviceOwnerStatus)
        val tvDeviceTitle = findViewById<TextView>(R.id.tvDeviceTitle)
        val tvDeviceSubtitle = findViewById<TextView>(R.id.tvDeviceSubtitle)

        // This is the same check as the card's click handler, so the texts and the tap outcome
        // agree at the moment each runs.
        if (devicePolicyManager.isDeviceOwnerApp(packageName)) {
            tvDeviceOwnerStatus?.text = "Device Owner Active"
            tvDeviceTitle?.text = "Device is Secured"
            tvDeviceSubtitle?.text = "Your device is under management"
        } else {
            tvDeviceOwnerStatus?.text = "Device Owner Not Active"
            tvDeviceTitle?.text = "Attention Required"
            tvDeviceSubtitle?.text = "Device Owner permission is missing"
        }
    }
}
