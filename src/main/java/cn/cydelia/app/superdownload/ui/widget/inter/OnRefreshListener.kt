/*
 * Single-method callback that passes a true or false refresh state to its implementer.
 */
package cn.cydelia.app.superdownload.ui.widget.inter

interface OnRefreshListener {
    fun setRefresh(isRefresh: Boolean)
}
