/*
 * Hands ViewModelProvider a CodeEditViewModel over the given repository, whatever class is asked
 * for; the cast is unchecked.
 */
package cn.cydelia.app.superdownload.ui.code

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.cydelia.app.superdownload.data.CodeEditRepository

class CodeEditViewModelFactory(private val mRepo: CodeEditRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CodeEditViewModel(mRepo) as T
    }
}
