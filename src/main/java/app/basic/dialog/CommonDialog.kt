/*
 * Builds a dialog from the dialog_common layout and lets callers fill in its title and content and
 * wire up its two buttons.
 */
package app.basic.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lanlatra.novel.modules_user.R

/**
 * A title, a content text, and confirm and cancel buttons.
 */
class CommonDialog(context: Context, theme: Int) : Dialog(context, theme) {

    /**
     * The layout must be set here, before any setter looks up its views; a missing id makes
     * requireViewById throw.
     */
    init {
        setContentView(R.layout.dialog_common)
    }

    /**
     * Writes into the layout's tv_title instead of the window title.
     */
    override fun setTitle(title: CharSequence?) {
        requireViewById<TextView>(R.id.tv_title).text = title
    }

    fun setContent(content: CharSequence) {
        requireViewById<TextView>(R.id.tv_content).text = content
    }

    fun setConfirmListener(listener: View.OnClickListener) {
        requireViewById<View>(R.id.btn_confirm).setOnClickListener(listener)
    }

    fun setCancelListener(listener: View.OnClickListener) {
        requireViewById<View>(R.id.btn_cancel).setOnClickListener(listener)
    }
}
