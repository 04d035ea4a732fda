/*
 * Room database at schema version 6 holding ModelBean rows, reached through ModelDao.
 */
package cn.cydelia.app.superdownload.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import cn.cydelia.app.superdownload.data.model.ModelBean

@Database(entities = [ModelBean::class], version = 6, exportSchema = false)
abstract class AppDataBase : RoomDatabase() {
    abstract fun getModelDao(): ModelDao
}
