// Stand-in for androidx.activity's result types (served only as an AAR).
package androidx.activity.result

import android.content.Intent

class ActivityResult(val resultCode: Int, val data: Intent?)

/**
 * Only launch(input); androidx's launcher also offers unregister.
 */
fun interface ActivityResultLauncher<I> {
    fun launch(input: I)
}
