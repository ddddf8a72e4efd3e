package helpers

import android.content.Context

object TextUtils {
    /**
     * The "strNN" string of message no, as BaseActivity.getRomiString looks it up.
     */
    fun message(context: Context, no: Int): String {
        val resId = context.resources.getIdentifier("str" + (if (no > 9) "" else "0") + no, "string", context.packageName)
        return context.getString(resId)
    }
}
