/*
 * Hands ViewModelProvider a ModelListViewModel built over the given repository, whatever class is
 * requested; the cast is unchecked.
 */
package cn.cydelia.app.superdownload.ui.model.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.cydelia.app.superdownload.data.ModelListRepository

class ModelListViewModelFactory(private val mRepo: ModelListRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ModelListViewModel(mRepo) as T
    }
}
