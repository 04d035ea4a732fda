/*
 * Runs each model action on the repository inside launchOnUI, and the repository posts results
 * into the three UnPeekLiveData fields the UI observes. Add, update and delete post nothing here.
 * decodeClip and saveModel run at once on the caller's thread, without the repository.
 */
package cn.cydelia.app.superdownload.ui.model.list

import cn.cydelia.app.callpython.PyBridge
import cn.cydelia.app.superdownload.data.ModelListRepository
import cn.cydelia.app.superdownload.data.model.ModelBean
import cn.cydelia.app.superdownload.data.model.ResponseBean
import cn.cydelia.app.superdownload.ui.BaseViewModel
import cn.cydelia.app.superdownload.ui.callback.UnPeekLiveData
import com.google.gson.Gson
import java.io.File
import java.util.ArrayList
import java.util.regex.Pattern

class ModelListViewModel(private val mRepo : ModelListRepository) : BaseViewModel() {

    var mModelShareLiveData = UnPeekLiveData<String>()
    /**
     * Both importModel overloads post here, so results from ID imports and URL imports arrive on
     * one stream.
     */
    var mReadModelLiveData = UnPeekLiveData<ResponseBean<MutableList<ModelBean>>>()
    var mModelListLiveData = UnPeekLiveData<ArrayList<ModelBean>>()

    fun getModelList() {
        launchOnUI({
            mRepo.getModelList(mModelListLiveData)
        })
    }

    fun addModel(bean : ModelBean) {
        launchOnUI({
            mRepo.addModel(bean)
        })
    }

    fun updateModel(bean: ModelBean) {
        launchOnUI({
            mRepo.updateModel(bean)
        })
    }

    fun shareModel(bean: ModelBean) {
        launchOnUI({
            mRepo.shareModel(bean, mModelShareLiveData)
        }, {
            // On this path the error text is logged through PyBridge and the bare scheme is
            // posted, so share observers still get a value.
            PyBridge.saveLog(it.toString())
            mModelShareLiveData.postValue("sdmodel://")
        })
    }

    fun deleteModel(bean: ModelBean) {
        launchOnUI({
            mRepo.removeModel(bean)
        })
    }

    fun decodeClip(text : String) : List<String> {
        val uriRegex = "sdmodel://\\w+"
        val pattern = Pattern.compile(uriRegex).matcher(text)
        val list = ArrayList<String>()
        while (pattern.find()) {
            pattern.group().run {
                list.add(this)
            }
        }
        return list
    }

    fun importModel(list : List<String>) {
        launchOnUI({
            mRepo.readModelForID(list, mReadModelLiveData)
        })
    }

    fun importModel(url: String) {
        launchOnUI({
            mRepo.readModelForURL(url, mReadModelLiveData)
        })
    }

    fun saveModel(data: ModelBean, dir: File) {
        val json = Gson().toJson(data)
        // The file is named by title, so two models with the same title write to one file and the
        // later one wins. A "/" in the title becomes "_", so the file stays in dir.
        val file = File(dir, "${data.title}.json".replace('/', '_'))
        // writeText replaces any existing contents, and an I/O error is thrown to the caller
        // because this runs outside launchOnUI.
        file.writeText(json)
    }

}
