package cn.cydelia.app.callpython.bean.response

/**
 * One quality of a row: size in bytes, endName the file name's ending (e.g. ".mp3").
 */
data class QualityResponseBean(
    val name: String?,
    val size: Long?,
    val downUrl: String?,
    val endName: String?
)
