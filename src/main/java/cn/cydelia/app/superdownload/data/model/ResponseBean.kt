/*
 * Generic server reply; status is compared against SUCCESS or FAIL.
 */
package cn.cydelia.app.superdownload.data.model

data class ResponseBean<out T>(
    val status: Int,
    val msg: String?,
    val data: T
) {
    companion object {
        const val SUCCESS: Int = 0
        const val FAIL: Int = 1
    }

}
