package com.jaldabex.library.base.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 搜索历史，新的在前
 */
@Dao
interface HistoryDao {
    @Query("SELECT * FROM History WHERE tag = :tag ORDER BY id DESC")
    suspend fun findByTag(tag: String): List<History>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: History): Long

    @Query("DELETE FROM History WHERE tag = :tag AND content = :content")
    suspend fun deleteContent(tag: String, content: String)

    @Query("DELETE FROM History WHERE tag = :tag")
    suspend fun deleteByTag(tag: String)
}
