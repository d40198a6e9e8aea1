/*
 * Declares Room queries on the h5toapptable table that AppDatabase uses: lookup by app_key or by
 * app_value, bulk and single insert, delete of all rows, update, and delete. All are suspend
 * functions, so they are called from coroutines such as AppDatabase's IO launches.
 */
package com.example.fragment.library.base.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * h5 与 app 的 id引用
 */
@Dao
interface H5ToAppTableDao {
    @Query("SELECT * FROM h5toapptable WHERE app_key = :key")
    suspend fun findByKey(key: String): H5ToAppTable?
    @Query("SELECT * FROM h5toapptable WHERE app_value = :value")
    suspend fun findByValue(value: String): H5ToAppTable?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(kv: List<H5ToAppTable>)

    /**
     * On a conflict, the old row is replaced; the returned Long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(kv: H5ToAppTable): Long

    @Query("DELETE FROM h5toapptable")
    suspend fun deleteAll()
    @Update
    suspend fun update(kv: H5ToAppTable): Int

    @Delete
    suspend fun delete(kv: H5ToAppTable): Int
}
