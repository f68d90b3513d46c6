/*
 * Lets a presenter show and hide a screen's loading indicator.
 */
package app.basic.mvp

interface BaseView {
    fun showLoading()

    fun hideLoading()
}
