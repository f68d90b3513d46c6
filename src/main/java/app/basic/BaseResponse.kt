/*
 * Server envelope of code, optional message and payload; only code 200 counts as success.
 */
package app.basic

/**
 * The API's response envelope.
 */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T) {

    val isSuccess: Boolean
        get() = code == CODE_SUCCESS

    companion object {
        const val CODE_SUCCESS = 200
        const val CODE_LOGIN_EXPIRED = 401
    }
}
