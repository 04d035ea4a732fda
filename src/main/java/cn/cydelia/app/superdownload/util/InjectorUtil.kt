/*
 * Builds the ViewModel factories for the main, model list, model edit and code edit screens, and
 * hands each one its repository. The Room database is built once, when this object is first used,
 * from Application.context, so that context must already be set before any factory is requested.
 * The main and model list repositories come from getInstance calls, and the model list one
 * receives the database's model DAO. The two edit repositories are created new on every call.
 */
package cn.cydelia.app.superdownload.util

import androidx.room.Room

import cn.cydelia.app.superdownload.Application
import cn.cydelia.app.superdownload.data.CodeEditRepository
import cn.cydelia.app.superdownload.data.MainRepository
import cn.cydelia.app.superdownload.data.ModelEditRepository
import cn.cydelia.app.superdownload.data.ModelListRepository
import cn.cydelia.app.superdownload.data.db.AppDataBase
import cn.cydelia.app.superdownload.ui.code.CodeEditViewModelFactory
import cn.cydelia.app.superdownload.ui.main.MainViewModelFactory
import cn.cydelia.app.superdownload.ui.model.edit.ModelEditViewModelFactory
import cn.cydelia.app.superdownload.ui.model.list.ModelListViewModelFactory

object InjectorUtil {

    private const val databaseName = "SuperDownloader"

    /**
     * Room opens the database file lazily, so build() here only sets it up and the first DAO query
     * does the actual opening.
     */
    private val mAppDataBase = Room.databaseBuilder(
        Application.context,
        AppDataBase::class.java, databaseName
    ).build()

    //主页
    private fun getMainRepository() = MainRepository.getInstance()

    fun getMainViewModelFactory() = MainViewModelFactory(getMainRepository())

    //我的定制
    private fun getModelListRepository() = ModelListRepository.getInstance(mAppDataBase.getModelDao())

    fun getModelListModelFactory() = ModelListViewModelFactory(getModelListRepository())

    //编辑
    private fun getModelEditRepository() = ModelEditRepository()

    fun getModelEditModelFactory() = ModelEditViewModelFactory(getModelEditRepository())

    //代码编辑
    private fun getCodeEditRepository() = CodeEditRepository()

    fun getCodeEditModelFactory() = CodeEditViewModelFactory(getCodeEditRepository())
}
