package cn.cydelia.app.superdownload.data

import androidx.lifecycle.MutableLiveData

/**
 * The code editor's text and its edit history: every change is recorded, undo and redo move
 * through the history and post the text to show.
 */
class CodeEditRepository {
    private val mTextLiveData = MutableLiveData<String>()
    private val mHasUndoLiveData = MutableLiveData<Boolean>()
    private val mHasRedoLiveData = MutableLiveData<Boolean>()
    private val history = ArrayList<String>()
    private var index = -1

    fun getTextLiveData() = mTextLiveData

    fun getHasUndoLiveData() = mHasUndoLiveData

    fun getHasRedoLiveData() = mHasRedoLiveData

    fun onChange(text: String) {
        // The editor showing an undone or redone text reports it back: that is no new edit.
        if (index >= 0 && history[index] == text) return
        while (history.size > index + 1) history.removeAt(history.size - 1)
        history.add(text)
        index++
        postState()
    }

    fun undo() {
        if (index > 0) move(index - 1)
    }

    fun redo() {
        if (index < history.size - 1) move(index + 1)
    }

    private fun move(to: Int) {
        index = to
        mTextLiveData.postValue(history[index])
        postState()
    }

    private fun postState() {
        mHasUndoLiveData.postValue(index > 0)
        mHasRedoLiveData.postValue(index < history.size - 1)
    }
}
