/*
 * Provides a Room database singleton that holds key-value config rows, H5-to-app key mappings and
 * history rows, and wraps the first two tables in fire-and-forget helpers. Each instance helper
 * launches a new coroutine on the IO dispatcher, so the call returns at once. Reads hand their
 * result to a callback that runs on an IO worker thread, not on the caller's thread. Any exception
 * is printed and swallowed, so a failed read never calls its callback. The companion methods
 * forward to getDB(), which lazily builds the single instance, and close() clears that instance so
 * the next getDB() builds a new one.
 */
package com.example.fragment.library.base.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.jaldabex.library.base.db.History
import com.jaldabex.library.base.db.HistoryDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * With version 1 and no exported schema, any change to these entities needs a version bump and a
 * migration, or Room will fail when it opens the database.
 */
@Database( entities = [KV::class, H5ToAppTable::class, History::class], version =  1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract val dao: KVDao
    abstract val h5ToAppDao:H5ToAppTableDao


    abstract val historyDao: HistoryDao

    /**
     * 保存h5ToApp的值
     */
    fun setH5ToApp(key: String, value: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Looks the row up by key, then updates the existing row in place (keeping its
                // primary key) or inserts a new one if none is found.
                val kv =  h5ToAppDao.findByKey(key)
                if (kv == null) {
                    h5ToAppDao.insert(H5ToAppTable(app_key = key, app_value = value))
                } else {
                    kv.app_value = value
                    h5ToAppDao.update(kv)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
 /**
     * 读取h5ToApp的值
     */
 fun getH5ToApp(key: String, result: (String?) -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val kv =  h5ToAppDao.findByKey(key)
            // A missing key passes null to the callback; if the query throws, the callback is
            // never called.
            result(kv?.app_value)  // 通过回调返回数据
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
 /**
     * 通过 value 读取h5ToApp的值
     */
 fun getH5ToAppByValue(value: String, result: (String?) -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            // The query has no ordering, so if several rows share this value, the key returned is
            // whichever row SQLite yields first.
            val kv =  h5ToAppDao.findByValue(value)
            result(kv?.app_key)  // 通过回调返回数据
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

    /**
     * 重新加载H5ToApp的表格
     */
    fun replaceAllH5ToApp(list:List<H5ToAppTable>){
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Every existing row is removed before the list is inserted, so an empty list
                // leaves the table empty.
                h5ToAppDao.deleteAll()
                h5ToAppDao.insert(list)
                close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
    /**
     * 保存的配置的值
     */
    fun set(key: String, value: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Uses the same find-then-update-or-insert pattern as setH5ToApp, but on the
                // config table.
                val kv = dao.findByKey(key)
                if (kv == null) {
                    dao.insert(KV(key = key, value = value))
                } else {
                    kv.value = value
                    dao.update(kv)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
 /**
     * 读取配置的值
     */
 fun get(key: String, result: (String?) -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val kv = dao.findByKey(key)
            result(kv?.value)  // 通过回调返回数据
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
    override fun close() {
        super.close()
        // Clearing the cached reference makes the next getDB() build a fresh instance instead of
        // returning this closed one.
        database = null
    }

    companion object {
        @Volatile
        private var database: AppDatabase? = null
        fun getDB(): AppDatabase {
            // Double-checked locking: the volatile read skips the lock once the database is built,
            // and the second check inside the lock stops two threads that both saw null from
            // building two databases.
            val tempdatabase: AppDatabase? = database
            if (tempdatabase != null) {
                return tempdatabase
            }
            synchronized(AppDatabase::class.java) {
                val tempdatabase: AppDatabase? = database
                if (tempdatabase != null) {
                    return tempdatabase
                }
                val newdatabase = Room.databaseBuilder(
                    UIUtilsSl.context, AppDatabase::class.java, "AppDatabase"
                ).build()
                database = newdatabase
                return newdatabase
            }
        }

        /**
         * 保存h5ToApp的值
         */
        fun setH5ToApp(key: String, value: String) {
            AppDatabase.getDB().setH5ToApp(key,value)
        }
        /**
         * 读取h5ToApp的值
         */
        fun getH5ToApp(key: String, result: (String?) -> Unit) {
            AppDatabase.getDB().getH5ToApp(key, result)
        }
         /**
         * 通过value读取h5ToApp的值
         */
        fun getH5ToAppByValue(value: String, result: (String?) -> Unit) {
            AppDatabase.getDB().getH5ToAppByValue(value, result)
        }
        /**
         * 重新加载H5ToApp的表格
         */
     fun replaceAllH5ToApp(list:List<H5ToAppTable>){
         AppDatabase.getDB().replaceAllH5ToApp(list)
     }
        /**
         * 保存的配置的值
         */
        fun set(key: String, value: String) {
            AppDatabase.getDB().set(key,value)
        }

        /**
         * 读取配置的值
         */
        fun get(key: String, result: (String?) -> Unit) {
            AppDatabase.getDB().get(key, result)
        }

        /**
         * 关闭数据库
         */
        fun closeDatabase() {
            // Goes through getDB(), so if no instance exists yet, one is built just to be closed.
            AppDatabase.getDB().close()
        }
    }
}
