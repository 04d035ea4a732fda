package cn.cydelia.app.callpython.bean.response

/**
 * What Python answers: status 0 with the result, 1 with the error in msg, 3 for an empty result.
 * position is the row a quality request was made for.
 */
data class BaseBean<T>(
    val status: Int,
    val msg: String = "加载失败",
    val result: T,
    val position: Int = 0
)
