/*
 * Picks the text shown to the user for a failure.
 */
package app.basic.exception

import com.lanlatra.novel.modules_user.R
import common.base.ContextHolder
import java.io.IOException

object ErrorHandler {

    /**
     * The server's message for an API failure, a network error text for I/O failures.
     */
    fun getApiErrorMsgBy(e: Throwable?): String = when {
        // An ApiException whose message is null or empty falls through to the last branch.
        e is ApiException && !e.message.isNullOrEmpty() -> e.message!!
        e is IOException -> ContextHolder.getContext().getString(R.string.network_error)
        else -> e?.message ?: ""
    }
}
