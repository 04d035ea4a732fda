/*
 * An interface with no members, so implementing it requires nothing.
 */
package cn.cydelia.app.superdownload.data.network.api

interface UserApi {


}
