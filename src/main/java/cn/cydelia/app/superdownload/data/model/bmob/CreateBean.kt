package cn.cydelia.app.superdownload.data.model.bmob

/**
 * The answer to a create: the new objectId, or Bmob's error code and text.
 */
data class CreateBean(
    val objectId: String?,
    val code: Int?,
    val error: String?
)
