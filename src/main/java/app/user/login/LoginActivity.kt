/*
 * Wires two buttons to the presenter and shows its outcomes: a progress view while loading, a
 * toast and finish on success, and a toast with ErrorHandler's text on failure.
 */
package app.user.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.basic.exception.ErrorHandler
import app.basic.util.toast
import com.lanlatra.novel.modules_user.R

/**
 * The login screen: an SMS code for the mobile, then the login with it.
 */
class LoginActivity : Activity(), LoginView {

    private val presenter by lazy { LoginPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Assigned in onCreate, before any click can reach the presenter.
        presenter.view = this
        val mobile = requireViewById<EditText>(R.id.et_mobile)
        val code = requireViewById<EditText>(R.id.et_code)
        requireViewById<View>(R.id.btn_send_code).setOnClickListener {
            // The mobile from the field goes with the event string "login".
            presenter.sendSmsCode(mobile.text.toString(), "login")
        }
        requireViewById<View>(R.id.btn_login).setOnClickListener {
            presenter.login(mobile.text.toString(), code.text.toString())
        }
    }

    override fun showLoading() = setLoading(true)

    override fun hideLoading() = setLoading(false)

    override fun setLoading(loading: Boolean) {
        requireViewById<View>(R.id.progress).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onLoginSuccess() {
        toast(getString(R.string.login_success))
        finish()
    }

    override fun showError(e: Throwable?) {
        // Example: an IOException shows the network_error string; an ApiException shows the
        // server's message.
        toast(ErrorHandler.getApiErrorMsgBy(e))
    }
}
