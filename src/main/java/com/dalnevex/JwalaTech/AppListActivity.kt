/*
 * Lists every package the package manager returns, including uninstalled ones, and hands their
 * labels, package names and icons to AppAdapter for hide and unhide control. onCreate must set
 * dpm, adminComponent and listView before loadInstalledApps runs, because the adapter receives the
 * first two and is attached to the third.
 */
package com.dalnevex.JwalaTech

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

class AppListActivity : AppCompatActivity() {

    private lateinit var dpm: DevicePolicyManager
    private lateinit var adminComponent: ComponentName
    private lateinit var listView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_list)

        dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        adminComponent = ComponentName(this, MyDeviceAdminReceiver::class.java)
        listView = findViewById(R.id.appListView)

        loadInstalledApps()
    }

    private fun loadInstalledApps() {
        try {
            // MATCH_UNINSTALLED_PACKAGES also returns packages that the system still knows about
            // but that are uninstalled for this user.
            val packages: List<PackageInfo> = packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES)
            val appNames = ArrayList<String>()
            val packageNames = ArrayList<String>()
            val appIcons = ArrayList<Drawable>()

            for (pkg in packages) {
                val appInfo = pkg.applicationInfo
                // Falls back to the package name when the package has no applicationInfo.
                val appName = appInfo?.loadLabel(packageManager)?.toString() ?: pkg.packageName
                val icon = appInfo?.loadIcon(packageManager) ?: getDrawable(android.R.drawable.sym_def_app_icon)!!

                appNames.add(appName)
                packageNames.add(pkg.packageName)
                appIcons.add(icon)
            }

            // The lists were filled together in a single loop, so index i refers to the same
            // package in each.
            listView.adapter = AppAdapter(this, appNames, packageNames, appIcons, dpm, adminComponent)

        } catch (e: Exception) {
            // On any failure no adapter is set, so the list stays empty.
            e.printStackTrace()
        }
    }
}
