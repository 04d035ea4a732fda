package cn.cydelia.app.callpython.bean.response

/**
 * One search row; data is handed back to the mode's quality function.
 */
data class SearchResponseBean(
    val title: String?,
    val album: String?,
    val author: String?,
    val imgUrl: String?,
    val data: String?
)
