/*
 * Room queries on the modelbean table: lookup by hash, insert-or-replace, update, listing by
 * descending _id, and delete.
 */
package cn.cydelia.app.superdownload.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.cydelia.app.superdownload.data.model.ModelBean

@Dao
interface ModelDao {
    /**
     * LIMIT 1 returns one row even if several share the hash.
     */
    @Query("SELECT * FROM modelbean where hash=:hash limit 1")
    fun queryForHash(hash: String) : ModelBean

    /**
     * Returns the new row id; a constraint conflict replaces the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(model: ModelBean): Long

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(model: ModelBean)

    @Query("SELECT * FROM modelbean order by _id desc")
    fun queryAll(): List<ModelBean>

    @Delete
    fun delete(model: ModelBean)
}
