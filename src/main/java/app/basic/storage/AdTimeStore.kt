/*
 * Stores a Long zero, so readers must use KeyValueStore.getLong.
 */
package app.basic.storage

object AdTimeStore {

    /**
     * Clears the stored ad start time.
     */
    fun reset() {
        KeyValueStore.put("key_time_ad", 0L)
    }
}
