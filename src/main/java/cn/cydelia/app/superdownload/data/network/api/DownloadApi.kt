/*
 * Declares two Retrofit suspend endpoints that POST a caller-built request body to /search and
 * /quality and return a BaseBean wrapping a list of search or quality results, each tagged with
 * the type:server header.
 */
package cn.cydelia.app.superdownload.data.network.api

import cn.cydelia.app.callpython.bean.response.BaseBean
import cn.cydelia.app.callpython.bean.response.QualityResponseBean
import cn.cydelia.app.callpython.bean.response.SearchResponseBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface DownloadApi {

    /**
     * The body is passed through untouched, so the caller sets its content type and encoding
     * before calling.
     */
    @Headers("type:server")
    @POST("/search")
    suspend fun search(@Body body: RequestBody): BaseBean<ArrayList<SearchResponseBean>>

    @Headers("type:server")
    @POST("/quality")
    suspend fun quality(@Body body: RequestBody): BaseBean<ArrayList<QualityResponseBean>>
}
