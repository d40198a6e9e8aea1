/*
 * Download callbacks keyed by an id: progress out of total while loading, and the finished file
 * when done.
 */
package tools.shenle.slbaseandroid.baseinterface

import java.io.File

/**
 * 下载进度监听
 */
interface OnProgressChangeListener {
    fun setProgress(id: Long, total: Int, progress: Int)

    fun setProgressOnComplete(file: File, id: Long)
}
