package com.lanlatra.basic.bean

import app.basic.cache.DataCache

class User {
    var userId: Int = 0
    var mobile: String? = null
    var nickname: String? = null

    /**
     * Fills what the response left out.
     */
    fun initData() {
        if (nickname.isNullOrEmpty()) {
            nickname = mobile ?: userId.toString()
        }
    }

    companion object {
        @JvmStatic
        fun getCache(): User? = DataCache.getInstance().get(User::class.java)
    }
}
