package com.jaldabex.library.base.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史：content 是搜索词，tag 是搜索的类型
 */
@Entity
data class History(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var content: String? = null,
    var content_id: String? = null,
    var tag: String? = null
)
