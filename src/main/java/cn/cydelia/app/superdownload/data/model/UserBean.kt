/*
 * A user's display name and the date text shown with it.
 */
package cn.cydelia.app.superdownload.data.model

data class UserBean(
    val name: String,
    val time: String
)
