/*
 * Builds the model through createModel on first access; reading view before it is assigned throws.
 */
package app.basic.mvp

import android.content.Context

/**
 * The screen attaches itself as view before calling the presenter.
 */
abstract class BasePresenter<M, V : BaseView>(val context: Context) {

    val model: M by lazy { createModel() }

    lateinit var view: V

    abstract fun createModel(): M
}
