/*
 * Gives typed access to one private preferences file, opened through ContextHolder on each call.
 */
package app.basic.storage

import android.content.Context
import android.content.SharedPreferences
import common.base.ContextHolder

/**
 * The app's key-value settings in SharedPreferences.
 */
object KeyValueStore {

    private val prefs: SharedPreferences
        get() = ContextHolder.getContext().getSharedPreferences("app_store", Context.MODE_PRIVATE)

    /**
     * Missing keys read as 0; a key stored as another type throws.
     */
    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    fun put(key: String, value: Any) {
        val editor = prefs.edit()
        // Other types are saved as their toString, e.g. 1.5f becomes "1.5".
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
