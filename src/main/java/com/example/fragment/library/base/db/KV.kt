package com.example.fragment.library.base.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 一条配置：key 唯一
 */
@Entity(indices = [Index(value = ["key"], unique = true)])
data class KV(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var key: String = "",
    var value: String? = null
)
