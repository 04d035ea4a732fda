/*
 * Runs a paged search and a per-item quality lookup through MainRepository and posts the results
 * to LiveData for the UI. onSearch resets the query, page and caches, then loadData fetches a page
 * and appends each result's data string to modelDataList, so onQuality can find an item by its
 * list position. Before each request, reLoadModel refreshes the stored model settings. Results
 * whose query or page changed while in flight are dropped. onSearch must run first, because query
 * is lateinit.
 */
package cn.cydelia.app.superdownload.ui.main

import androidx.lifecycle.MutableLiveData

import cn.cydelia.app.callpython.PyBridge
import cn.cydelia.app.callpython.bean.request.QualityRequestBean
import cn.cydelia.app.callpython.bean.request.SearchRequestBean
import cn.cydelia.app.callpython.bean.response.BaseBean
import cn.cydelia.app.callpython.bean.response.QualityResponseBean
import cn.cydelia.app.callpython.bean.response.SearchResponseBean
import cn.cydelia.app.superdownload.Application
import cn.cydelia.app.superdownload.data.MainRepository
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.data.model.UpdateBean
import cn.cydelia.app.superdownload.data.model.UserBean
import cn.cydelia.app.superdownload.ui.BaseViewModel
import cn.cydelia.app.superdownload.ui.callback.UnPeekLiveData
import cn.cydelia.app.superdownload.util.MMKVUtil

import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent

class MainViewModel(private val mRepo: MainRepository) : BaseViewModel() {

    private lateinit var query: String
    private var page = 0
    val mSearchLiveData = UnPeekLiveData<BaseBean<ArrayList<SearchResponseBean>>>()
    val mQualityLiveData = UnPeekLiveData<BaseBean<ArrayList<QualityResponseBean>>>()
    val mUserLiveData = MutableLiveData<UserBean>()
    val mUpdateLiveData = UnPeekLiveData<UpdateBean>()
    private val mmkv: MMKV = MMKVUtil.mModelInstance()
    /**
     * Read once from MMKV here; reLoadModel re-reads the model only when the stored hash no longer
     * matches this value.
     */
    private var hash: String? = mmkv.decodeString("hash", null)
    private var modelBean: ModelBean? = mmkv.decodeParcelable("model", ModelBean::class.java, null)

    private val qualityData = LinkedHashMap<Int, ArrayList<QualityResponseBean>>()
    /**
     * Holds one entry per search result in arrival order, so an index in onQuality points to the
     * same row the UI shows.
     */
    private val modelDataList = ArrayList<String>()

    fun onSearch(query: String) {
        this.query = query
        page = 0
        qualityData.clear()
        modelDataList.clear()
        loadData()
    }

    fun onLoadMore() {
        this.page++
        loadData()
    }

    fun checkUpdate() {
        launchOnUI({
            mRepo.checkUpdate(mUpdateLiveData)
        })
    }

    //获取用户信息
    fun getUser() {
        mRepo.getUser(mUserLiveData)
    }

    /**
     * index must be a position already loaded into modelDataList by loadData.
     */
    fun onQuality(index: Int) {
        reLoadModel()
        val bakQuery = query
        launchOnUI({
            MobclickAgent.onEvent(Application.getContext(), "quality")
            val bean = QualityRequestBean(
                index, query, modelBean?.qualityCode ?: "", modelDataList[index]
            )
            val qualityResponse = mRepo.quality(bean)
            // bean.query holds the query from when the request was built, so a result that returns
            // after a new search is ignored.
            if (query == bean.query) {
                // A null or empty result becomes code 3 with an empty list, and it carries the
                // index so the observer can tell which row it belongs to.
                val resultBean = if (qualityResponse.result.isNullOrEmpty()) {
                    BaseBean(3, "", ArrayList(), index)
                } else qualityResponse
                qualityData[index] = resultBean.result
                mQualityLiveData.postValue(resultBean)
            }

        }, {
            val resultBean = BaseBean(1, "出错了\n$it", ArrayList<QualityResponseBean>(), index)
            if (bakQuery == query) mQualityLiveData.postValue(resultBean)
        })
    }


    private fun loadData() {
        reLoadModel()
        // Captured so that a page still in flight when onSearch starts over is dropped, result or
        // error, instead of reaching the new list.
        val bakQuery = query
        val bakPage = page
        launchOnUI({
            MobclickAgent.onEvent(Application.getContext(), "search")
            val requestBean =
                SearchRequestBean(
                    query,
                    page,
                    modelBean?.pageSize ?: 30,
                    modelBean?.searchCode ?: ""
                )
            val searchResponse = mRepo.search(requestBean)
            // The page check also drops overtaken pages: if onLoadMore raises page from 1 to 2
            // before page 1 returns, page 1's results are discarded.
            if (query != bakQuery || page != bakPage) return@launchOnUI
            searchResponse.result.forEach {
                // A null data string is stored as an empty string, so later positions stay aligned
                // with the results.
                modelDataList.add(it.data ?: "")
            }
            mSearchLiveData.postValue(searchResponse)
        }, {
            PyBridge.saveLog(it.message)
            if (query != bakQuery || page != bakPage) return@launchOnUI

            // Code 1 with an empty list tells the observer that this page failed.
            val resultBean = BaseBean(1, result = ArrayList<SearchResponseBean>())
            mSearchLiveData.postValue(resultBean)

        })
    }


    private fun reLoadModel() {
        val storedHash = mmkv.decodeString("hash")
        // The model is decoded again only when the hash changes, so the Parcelable is not re-read
        // on every request.
        if (storedHash != hash) {
            hash = storedHash
            modelBean = mmkv.decodeParcelable("model", ModelBean::class.java)
        }
    }
}
