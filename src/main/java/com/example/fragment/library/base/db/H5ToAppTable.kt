package com.example.fragment.library.base.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * h5 的 id(app_value) 与 app 页面(app_key) 的对照
 */
@Entity
data class H5ToAppTable(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var app_key: String? = null,
    var app_value: String? = null
)
