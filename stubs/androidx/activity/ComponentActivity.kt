// Stand-in for androidx.activity (served only as an AAR): the result API that MainActivity calls.
package androidx.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult

open class ComponentActivity : Activity() {
    private val callbacks = mutableListOf<(ActivityResult) -> Unit>()

    fun registerForActivityResult(contract: StartActivityForResult, callback: (ActivityResult) -> Unit): ActivityResultLauncher<Intent> {
        // Uses the registration index as the request code; androidx assigns codes through its
        // ActivityResultRegistry.
        val requestCode = callbacks.size
        callbacks += callback
        return ActivityResultLauncher { startActivityForResult(it, requestCode) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbacks.getOrNull(requestCode)?.invoke(ActivityResult(resultCode, data))
    }
}
