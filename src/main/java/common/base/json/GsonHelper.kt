package common.base.json

import com.google.gson.Gson

object GsonHelper {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)
}
