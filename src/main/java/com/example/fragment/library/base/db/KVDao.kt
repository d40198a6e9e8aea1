/*
 * Room access to the KV table: look up one entry by its unique key, insert with replace on
 * conflict, or update a row matched by its primary key.
 */
package com.example.fragment.library.base.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * 配置的读写
 */
@Dao
interface KVDao {
    @Query("SELECT * FROM KV WHERE `key` = :key")
    suspend fun findByKey(key: String): KV?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(kv: KV): Long

    @Update
    suspend fun update(kv: KV): Int
}
