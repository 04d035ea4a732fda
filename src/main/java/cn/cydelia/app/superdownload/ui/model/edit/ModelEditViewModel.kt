/*
 * Wraps a ModelEditRepository and exposes modelEditLiveData, a mutable integer LiveData for
 * mode-edit data; it adds no methods.
 */
package cn.cydelia.app.superdownload.ui.model.edit

import androidx.lifecycle.MutableLiveData

import cn.cydelia.app.superdownload.data.ModelEditRepository
import cn.cydelia.app.superdownload.ui.BaseViewModel

class ModelEditViewModel(private val mRepo : ModelEditRepository) : BaseViewModel() {
    val modelEditLiveData = MutableLiveData<Int>();//模式编辑数据
}
