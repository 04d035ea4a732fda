/*
 * Declares Retrofit suspend calls on the Model class path, sent with the type:bmob header: a
 * filtered list lookup, a fetch by object id, and a create from a raw body.
 */
package cn.cydelia.app.superdownload.data.network.api

import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.data.model.bmob.CreateBean
import cn.cydelia.app.superdownload.data.model.bmob.RetrieveHashBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ModelApi {

    /**
     * The argument goes out as the where query value, URL-encoded by Retrofit, so it must already
     * be the full filter text rather than a bare hash.
     */
    @GET("/1/classes/Model")
    @Headers("type:bmob")
    suspend fun retrieveForHash(
        @Query("where") hash: String
    ): RetrieveHashBean<ModelBean>

    /**
     * The object id fills the {id} path segment.
     */
    @GET("/1/classes/Model/{id}")
    @Headers("type:bmob")
    suspend fun retrieveForID(
        @Path("id") objectId: String
    ): ModelBean

    /**
     * The response is a CreateBean rather than a ModelBean.
     */
    @Headers("type:bmob")
    @POST("/1/classes/Model")
    suspend fun create(
        @Body body: RequestBody
    ): CreateBean
}
