package cn.cydelia.app.superdownload.data

import androidx.lifecycle.MutableLiveData

import cn.cydelia.app.superdownload.data.db.ModelDao
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.data.model.ResponseBean
import cn.cydelia.app.superdownload.data.network.AppNetWork
import cn.cydelia.app.superdownload.data.network.NetWorkCreator

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class ModelListRepository private constructor(private val dao: ModelDao) {
    companion object {
        private lateinit var instance: ModelListRepository
        /**
         * Later calls return the first instance and ignore their modelDao argument. The check is
         * repeated inside the lock so that two threads racing on first use still build only one
         * repository.
         */
        fun getInstance(modelDao: ModelDao): ModelListRepository {
            if (!::instance.isInitialized) {
                synchronized(MainRepository::class.java) {
                    if (!::instance.isInitialized) {
                        instance = ModelListRepository(modelDao)
                    }
                }
            }
            return instance
        }
    }

    /**
     * The DAO result is copied into a new ArrayList and sent with postValue, so this can be called
     * off the main thread.
     */
    fun getModelList(mModelListLiveData: MutableLiveData<ArrayList<ModelBean>>) {
        mModelListLiveData.postValue(ArrayList(dao.queryAll()))
    }

    fun addModel(bean: ModelBean){
        // Any id the bean already carries, such as one read from a shared link, is replaced by 0
        // before the insert, then by the row's new id.
        bean.id = 0
        bean.id = dao.insert(bean).toInt()
    }

    fun updateModel(bean: ModelBean){
        dao.update(bean)
    }

    fun removeModel(bean: ModelBean){
        dao.delete(bean)
    }

    /**
     * Beans are inserted one at a time in list order, and addModel changes each one in place.
     */
    fun addModelList(list: List<ModelBean>){
        for(bean in list){
            addModel(bean)
        }
    }

    /**
     * Tries three sources in order and stops at the first that yields an id: the bean's own
     * objectId, a server record found by hash, then a newly created record. Every outcome,
     * failures included, is posted as a plain string to the same LiveData, so the observer must
     * tell a link from an error text.
     */
    suspend fun shareModel(bean: ModelBean, mModelShareLiveData: MutableLiveData<String>){
        if (!bean.objectId.isNullOrBlank()){
            mModelShareLiveData.postValue("sdmodel://${bean.objectId}")
            return
        }
        try{
            // Reuse an already uploaded model with the same hash before creating a new one
            val retrieveHashBean = AppNetWork.instance.modelService.retrieveForHash("{\"hash\":\"${bean.hash}\"}")
            if (!retrieveHashBean.results.isNullOrEmpty()){
                val uploaded = retrieveHashBean.results[0]
                mModelShareLiveData.postValue("sdmodel://${uploaded.objectId}")
                return
            }
            // The bean is serialized with a default Gson instance to form the JSON body of the
            // create request.
            val requestBody = Gson().toJson(bean).toRequestBody("application/json".toMediaType())
            val createBean = AppNetWork.instance.modelService.create(requestBody)
            // A blank objectId in the create response counts as a failure, and its code and error
            // fields are posted instead.
            if (createBean.objectId.isNullOrBlank()){
                mModelShareLiveData.postValue("错误${createBean.code}:${createBean.error}")
                return
            }
            mModelShareLiveData.postValue("sdmodel://${createBean.objectId}")
        }catch (e: Exception){
            // Exceptions are posted as their toString text and are not rethrown to the caller.
            mModelShareLiveData.postValue("$e")
        }
    }

    suspend fun readModelForID(
        list: List<String>,
        mReadModelLiveData: MutableLiveData<ResponseBean<MutableList<ModelBean>>>
    ){
        val responseList = mutableListOf<ModelBean>()
        var lastErrorMsg = ""
        // Each link is fetched on its own. A failed link is skipped and only the last failure's
        // message is kept, so with three links where two fail the result is a success holding one
        // bean.
        for(url in list) {
            try {
                // Strip the "sdmodel://" prefix to get the object id
                val retrieveHashBean = AppNetWork.instance
                    .modelService.retrieveForID(url.substring(10))
                responseList.add(retrieveHashBean)
            } catch (e: Exception) {
                e.printStackTrace()
                lastErrorMsg = e.message ?: "$e"
            }
        }
        // Failure is reported only when no link succeeded, and the error text then ends with the
        // last message.
        if(responseList.isEmpty()){
            failPostReadModel("加载失败，请检查网络连接${lastErrorMsg}",mReadModelLiveData)
        } else {
            successPostReadModel(responseList,mReadModelLiveData)
        }
    }

    /**
     * This is not a suspend function and it calls the blocking execute(), so it must run off the
     * main thread. The body may be one JSON object or an array of objects, and both end up in one
     * list.
     */
    fun readModelForURL(
        url: String,
        mReadModelLiveData: MutableLiveData<ResponseBean<MutableList<ModelBean>>>
    ){
        val responseList = mutableListOf<ModelBean>()
        val type = object : TypeToken<ModelBean>(){}.type
        try {
            val request: Request = Request.Builder().url(url).build()
            val call: Call = NetWorkCreator.instance.mHttpClient.newCall(request)
            val response: Response = call.execute()
            // The inner try catches content that is not JSON and reports it as not a model link.
            // Network errors fall through to the outer try.
            try {
                val jsonElement = JsonParser.parseString(response.body?.string())
                if(jsonElement.isJsonObject){
                    val bean: ModelBean = Gson().fromJson(jsonElement, type)
                    responseList.add(bean)
                    successPostReadModel(responseList,mReadModelLiveData)
                }  else if(jsonElement.isJsonArray) {
                    val jsonArray = jsonElement.asJsonArray
                    for(item in jsonArray) {
                        val bean: ModelBean = Gson().fromJson(item, type)
                        responseList.add(bean)
                    }
                    successPostReadModel(responseList,mReadModelLiveData)
                } else  {
                    failPostReadModel("该链接不是模式链接",mReadModelLiveData)
                }
            }  catch (e: JsonParseException) {
                failPostReadModel("该链接不是模式链接",mReadModelLiveData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            failPostReadModel("网络请求失败 ${e.message}",mReadModelLiveData)
        }
    }

    private fun postReadModelLiveData(status: Int, msg: String, list: MutableList<ModelBean>, mReadModelLiveData: MutableLiveData<ResponseBean<MutableList<ModelBean>>>) {
        mReadModelLiveData.postValue(ResponseBean(status,msg, list))
    }
    
    private fun successPostReadModel(list: MutableList<ModelBean>, mReadModelLiveData: MutableLiveData<ResponseBean<MutableList<ModelBean>>>) {
        // The result is posted before the beans are saved. Saving runs on the calling thread, and
        // addModel sets the new row ids on these same bean objects.
        postReadModelLiveData(ResponseBean.SUCCESS, "导入结束,成功导入${list.size}个",list,mReadModelLiveData)
        addModelList(list)
    }

    /**
     * A failure always carries an empty list, so observers get a non-null list in both cases.
     */
    private fun failPostReadModel(msg: String, mReadModelLiveData: MutableLiveData<ResponseBean<MutableList<ModelBean>>>) {
        postReadModelLiveData(ResponseBean.FAIL, msg,mutableListOf(), mReadModelLiveData)
    }

}
