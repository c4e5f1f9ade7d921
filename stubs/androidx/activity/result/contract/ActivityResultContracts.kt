// Stand-in for androidx.activity's contracts (served only as an AAR).
package androidx.activity.result.contract

object ActivityResultContracts {
    /**
     * Empty marker; androidx's contract builds the intent and parses the result.
     */
    class StartActivityForResult
}
