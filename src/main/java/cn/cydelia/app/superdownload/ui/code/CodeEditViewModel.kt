/*
 * Forwards every call straight to CodeEditRepository, exposing its text, undo and redo LiveData
 * and passing on edits, undo and redo, while keeping no state of its own.
 */
package cn.cydelia.app.superdownload.ui.code

import androidx.lifecycle.MutableLiveData
import cn.cydelia.app.superdownload.data.CodeEditRepository
import cn.cydelia.app.superdownload.ui.BaseViewModel

class CodeEditViewModel(private val mRepo: CodeEditRepository): BaseViewModel() {

    fun getTextLiveData(): MutableLiveData<String> {
        return mRepo.getTextLiveData()
    }

    fun getHasUndoLiveData(): MutableLiveData<Boolean> {
        return mRepo.getHasUndoLiveData()
    }

    fun getHasRedoLiveData(): MutableLiveData<Boolean> {
        return mRepo.getHasRedoLiveData()
    }

    fun onChange(text: String){
        mRepo.onChange(text)
    }

    fun undo(){
        mRepo.undo()
    }

    fun redo(){
        mRepo.redo()
    }
}
