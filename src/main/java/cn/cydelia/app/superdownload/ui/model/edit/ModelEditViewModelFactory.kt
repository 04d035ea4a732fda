/*
 * Hands ViewModelProvider a ModelEditViewModel built over the given repository, whatever class is
 * requested; the cast is unchecked.
 */
package cn.cydelia.app.superdownload.ui.model.edit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.cydelia.app.superdownload.data.ModelEditRepository

class ModelEditViewModelFactory(private val mRepo: ModelEditRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ModelEditViewModel(mRepo) as T
    }
}
