/*
 * Backs a ListView of installed apps, where each row index reads from three parallel lists of
 * names, package names and icons. Each row's button shows whether the DevicePolicyManager reports
 * that package as hidden. Tapping it flips that state, then repaints the button and shows a toast.
 */
package com.dalnevex.JwalaTech

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

/**
 * The three lists must share length and order; getCount uses appNames, so a shorter packageNames
 * or appIcons list would throw in getView.
 */
class AppAdapter(
    private val context: Context,
    private val appNames: List<String>,
    private val packageNames: List<String>,
    private val appIcons: List<Drawable>,
    private val dpm: DevicePolicyManager,
    private val adminComponent: ComponentName
) : BaseAdapter() {

    override fun getCount(): Int = appNames.size

    override fun getItem(position: Int): Any = appNames[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows keep old text, colors and listener, so everything below is reset for the
        // new position.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_app_row, parent, false)

        val ivAppIcon = view.findViewById<ImageView>(R.id.ivAppIcon)
        val tvAppName = view.findViewById<TextView>(R.id.tvAppName)
        val tvPackageName = view.findViewById<TextView>(R.id.tvPackageName)
        val btnToggleAction = view.findViewById<Button>(R.id.btnToggleAction)

        val appName = appNames[position]
        val pkgName = packageNames[position]
        val icon = appIcons[position]

        tvAppName.text = appName
        tvPackageName.text = pkgName
        ivAppIcon.setImageDrawable(icon)

        var isHidden = false
        // If the lookup fails, the row shows Disable on red, the same as a visible package.
        try {
            isHidden = dpm.isApplicationHidden(adminComponent, pkgName)
        } catch (e: Exception) {
            // Treat as not hidden
        }

        if (isHidden) {
            btnToggleAction.text = "Enable"
            btnToggleAction.setBackgroundColor(0xFF22C55E.toInt()) // Green
        } else {
            btnToggleAction.text = "Disable"
            btnToggleAction.setBackgroundColor(0xFFEF4444.toInt()) // Red
        }

        // The lambda captures this row's pkgName and appName, and assigning it on each recycle
        // replaces the previous row's listener.
        btnToggleAction.setOnClickListener {
            // Owner status is checked at tap time, so losing it after the list loaded blocks every
            // change.
            if (!dpm.isDeviceOwnerApp(context.packageName)) {
                Toast.makeText(context, "Device Owner permission required!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            try {
                // State is read again instead of reusing isHidden, because it may have changed
                // since the row was drawn.
                val currentState = dpm.isApplicationHidden(adminComponent, pkgName)
                // Set state to opposite of current state
                dpm.setApplicationHidden(adminComponent, pkgName, !currentState)

                // The label follows the state just set: a newly hidden package shows Enable on
                // green, and a visible one shows Disable on red.
                if (!currentState) {
                    // It was visible, now it is hidden
                    btnToggleAction.text = "Enable"
                    btnToggleAction.setBackgroundColor(0xFF22C55E.toInt())
                    Toast.makeText(context, "$appName Disabled", Toast.LENGTH_SHORT).show()
                } else {
                    // It was hidden, now it is visible
                    btnToggleAction.text = "Disable"
                    btnToggleAction.setBackgroundColor(0xFFEF4444.toInt())
                    Toast.makeText(context, "$appName Enabled", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // A failure from either the read or the set ends here, and the button keeps its
                // previous look.
                Toast.makeText(context, "Cannot modify system/critical app package", Toast.LENGTH_SHORT).show()
            }
        }

        return view
    }
}
