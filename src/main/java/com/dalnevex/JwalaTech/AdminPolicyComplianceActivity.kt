/*
 * Finishes at once with RESULT_OK and no layout, so whatever starts it gets an immediate success
 * result.
 */
package com.dalnevex.JwalaTech

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class AdminPolicyComplianceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Report success to the system
        setResult(Activity.RESULT_OK)
        finish()
    }
}
