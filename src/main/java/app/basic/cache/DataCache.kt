/*
 * Keeps at most one object per Class in a single shared concurrent map; put replaces the entry for
 * that class, and get casts it back or returns null.
 */
package app.basic.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory objects, one per class.
 */
class DataCache {
    private val values = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> put(type: Class<T>, value: T) {
        values[type] = value
    }

    fun <T> get(type: Class<T>): T? = type.cast(values[type])

    fun remove(type: Class<*>) {
        values.remove(type)
    }

    companion object {
        private val instance = DataCache()

        @JvmStatic
        fun getInstance() = instance
    }
}
