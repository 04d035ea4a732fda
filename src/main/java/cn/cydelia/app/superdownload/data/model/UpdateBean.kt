/*
 * Version record: numeric version, name, download URL and explanatory text.
 */
package cn.cydelia.app.superdownload.data.model

data class UpdateBean(
    val version: Int,
    val versionName: String,
    val downUrl: String,
    val explain: String
)
