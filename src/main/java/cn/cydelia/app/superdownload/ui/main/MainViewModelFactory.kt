/*
 * Hands ViewModelProvider a MainViewModel over the given repository, whatever class is asked for;
 * the cast is unchecked.
 */
package cn.cydelia.app.superdownload.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.cydelia.app.superdownload.data.MainRepository

class MainViewModelFactory(private val mRepo: MainRepository) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MainViewModel(mRepo) as T
    }
}
