/*
 * Wraps a failed envelope, taking the exception message and code from it.
 */
package app.basic.exception

import app.basic.BaseResponse

/**
 * A response whose envelope reports a failure.
 */
class ApiException(val response: BaseResponse<*>) : RuntimeException(response.msg) {

    val code: Int
        get() = response.code
}
