/*
 * Robolectric tests for AppListActivity that install two fake packages before each test, build the
 * activity, read its list rows through the adapter and tap a row's toggle button. Device owner
 * state is set on the shadow DevicePolicyManager before rows() builds the activity, so the
 * activity sees it from the start. Hidden state is then read back through the real
 * DevicePolicyManager API. Toast checks use the latest toast only, so each click's own message
 * must be the last one shown.
 */
package com.dalnevex.JwalaTech

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppListActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dpm = context.getSystemService(DevicePolicyManager::class.java)
    /**
     * The same admin component serves both for making the app owner and for querying hidden state.
     */
    private val admin = ComponentName(context, MyDeviceAdminReceiver::class.java)

    @Before
    fun installApps() {
        // Runs before every test, so each test starts with exactly these two packages added to the
        // shadow package manager.
        for ((pkg, label) in listOf("com.example.alpha" to "Alpha", "com.example.beta" to "Beta")) {
            shadowOf(context.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                // nonLocalizedLabel lets the label load as plain text with no resources, so rows
                // can show "Alpha" and "Beta".
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
        }
    }

    /** The rows that the list shows, by package name. */
    private fun rows(): Map<String, View> {
        // Each call builds and fully sets up a new activity, so owner or hidden state must be set
        // before calling it.
        val list = Robolectric.buildActivity(AppListActivity::class.java).setup().get().findViewById<ListView>(R.id.appListView)
        // getView with a null convertView inflates every row fresh, including rows that would be
        // off screen, and associateBy keeps the last row if a package name repeats.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .associateBy { it.findViewById<TextView>(R.id.tvPackageName).text.toString() }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun listsInstalledAppsWithLabels() {
        val rows = rows()
        assertEquals("Alpha", rows.getValue("com.example.alpha").text(R.id.tvAppName))
        assertEquals("Beta", rows.getValue("com.example.beta").text(R.id.tvAppName))
    }

    @Test
    fun ownerTapHidesThenShowsApp() {
        shadowOf(dpm).setDeviceOwner(admin)
        val button = rows().getValue("com.example.alpha").findViewById<Button>(R.id.btnToggleAction)
        assertEquals("Disable", button.text)

        // The click updates this same button view in place, so its text is read again without
        // rebuilding rows.
        button.performClick()
        assertTrue(dpm.isApplicationHidden(admin, "com.example.alpha"))
        assertEquals("Enable", button.text)
        assertEquals("Alpha Disabled", ShadowToast.getTextOfLatestToast())

        button.performClick()
        assertFalse(dpm.isApplicationHidden(admin, "com.example.alpha"))
        assertEquals("Disable", button.text)
        assertEquals("Alpha Enabled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun hiddenAppStaysListedAndCanBeShown() {
        shadowOf(dpm).setDeviceOwner(admin)
        // Hiding before the activity is built shows that hidden packages are still listed and
        // start in the "Enable" state.
        dpm.setApplicationHidden(admin, "com.example.alpha", true)
        val rows = rows()
        assertEquals("Disable", rows.getValue("com.example.beta").text(R.id.btnToggleAction))
        val button = rows.getValue("com.example.alpha").findViewById<Button>(R.id.btnToggleAction)
        assertEquals("Enable", button.text)

        button.performClick()
        assertFalse(dpm.isApplicationHidden(admin, "com.example.alpha"))
        assertEquals("Alpha Enabled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapWithoutOwnerHidesNothing() {
        rows().getValue("com.example.alpha").findViewById<Button>(R.id.btnToggleAction).performClick()
        assertEquals("Device Owner permission required!", ShadowToast.getTextOfLatestToast())
        // wasPackageEverHidden catches any hide call at all, not just the final state, so a hide
        // followed by a show would still fail.
        assertFalse(shadowOf(dpm).wasPackageEverHidden("com.example.alpha"))
    }
}
