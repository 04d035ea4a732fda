package cn.cydelia.app.superdownload.data.model.bmob

/**
 * The answer to a query: the matching objects.
 */
data class RetrieveHashBean<T>(
    val results: List<T>?
)
