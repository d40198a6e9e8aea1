/*
 * Uploads a local image or video file and reports progress while it streams. Each method wraps the
 * file in a streaming request body and sends it as the single part of a multipart form through
 * CommentApi. It reports state by changing the given MediaBean in place and posting the same
 * ProgressState object to progressStateM. Observers therefore read the bean's is_up, progress and
 * url after each post.
 */
package com.jaldabex.library.base.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.UpSuccessBean
import com.jaldabex.library.base.bean.UpVideoSuccessBean
import com.jaldabex.library.base.repository.api.CommentApi
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.internal.closeQuietly
import okio.Buffer
import okio.BufferedSink
import okio.Source
import okio.source
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel
import tools.shenle.slbaseandroid.baseall.bean.MediaBean
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.http.ProgressState

/**
 * repositoryN is also handed to DownLoadViewModel, so both layers call the same CommentApi
 * instance.
 */
open class BaseUpLoadViewModel(var repositoryN: CommentApi) : DownLoadViewModel(repositoryN) {
    /**
     * Values are posted from the upload thread with postValue. LiveData may deliver only the
     * latest of several quick posts, so observers can miss intermediate percentages.
     */
    val progressStateM: MutableLiveData<ProgressState> by lazy { MutableLiveData<ProgressState>() }
    fun upLoadImg(bean: MediaBean, progressState: ProgressState) {
        // bean.path must be non-null. Otherwise the NullPointerException is thrown by upLoadImg
        // itself, before launch is reached.
        var file = File(bean.path!!)
        // The two-parameter lambda resets the bean to not uploading with zero progress and posts
        // that state.
        launch({ _, _ ->
            bean.is_up = false
            bean.progress = 0
            progressStateM.postValue(progressState)
        }) {
            val requestFile: RequestBody = object : RequestBody() {
                override fun contentType(): MediaType? {
                    return "multipart/form-data".toMediaTypeOrNull()
                }

                // A known length lets the enclosing multipart body compute its total size instead
                // of reporting it as unknown.
                override fun contentLength(): Long {
                    return file.length()
                }

                override fun writeTo(sink: BufferedSink) {
                    var source: Source? = null
                    try {
                        source = file.source()
                        val buffer = Buffer()
                        val total = contentLength()
                        var read: Long ?
                        var sum: Long = 0L
                        // Each pass reads up to 2048 bytes. An empty file ends the loop at once,
                        // so a zero total is never used as a divisor. For a 10,000-byte file the
                        // posted values are 0, 20, 40, 61 and 81; 100 comes only from the server
                        // reply below.
                        while (source.read(buffer, 2048).also { read = it } != -1L) {
                            sink.write(buffer, read!!)
                            // progress counts the bytes written before this chunk
                            val progress = (sum * 100 / total).toInt()
                            bean.is_up = true
                            bean.progress = progress
                            progressStateM.postValue(progressState)
                            sum += read!!
                        }
                    } catch (e: java.lang.Exception) {
                        bean.is_up = false
                        bean.progress = 0
                        progressStateM.postValue(progressState)
                        // OkHttp reports only an IOException from writeTo to the caller; another would end its thread.
                        throw if (e is IOException) e else IOException(e)
                    } finally {
                        // Closing here releases the file handle whether the copy finishes or
                        // fails.
                        source?.closeQuietly()
                    }
                }
            }
            var body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            body.addFormDataPart("file", file.name, requestFile)
            // The form holds only the file part, and that first part is taken because the API call
            // takes a MultipartBody.Part.
            var part = body.build().part(0)
            // The bean is marked finished with the returned file address only when the converted
            // response is non-null. Otherwise it keeps the last streamed percentage with is_up
            // still true.
            repositoryN.upLoadFileM(part)?.dataConvert<UpSuccessBean>()?.let {
                bean.is_up = false
                bean.progress = 100
                bean.url = it.file
                progressStateM.postValue(progressState)
            }
        }
    }

    /**
     * Same flow and preconditions as upLoadImg. Only the API call and the response field used for
     * the url differ.
     */
    fun upLoadVideo(bean: MediaBean, progressState: ProgressState) {
        var file = File(bean.path!!)
        launch({ _, _ ->
            bean.is_up = false
            bean.progress = 0
            progressStateM.postValue(progressState)
        }) {
            val requestFile: RequestBody = object : RequestBody() {
                override fun contentType(): MediaType? {
                    return "multipart/form-data".toMediaTypeOrNull()
                }

                override fun contentLength(): Long {
                    return file.length()
                }

                override fun writeTo(sink: BufferedSink) {
                    var source: Source? = null
                    try {
                        source = file.source()
                        val buffer = Buffer()
                        val total = contentLength()
                        var read: Long ?
                        var sum: Long = 0L
                        while (source.read(buffer, 2048).also { read = it } != -1L) {
                            sink.write(buffer, read!!)
                            // progress counts the bytes written before this chunk
                            val progress = (sum * 100 / total).toInt()
                            bean.is_up = true
                            bean.progress = progress
                            progressStateM.postValue(progressState)
                            sum += read!!
                        }
                    } catch (e: java.lang.Exception) {
                        bean.is_up = false
                        bean.progress = 0
                        progressStateM.postValue(progressState)
                        // OkHttp reports only an IOException from writeTo to the caller; another would end its thread.
                        throw if (e is IOException) e else IOException(e)
                    } finally {
                        source?.closeQuietly()
                    }
                }
            }
            var body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            body.addFormDataPart("file", file.name, requestFile)
            var part = body.build().part(0)
            // The url comes from playURL here rather than file.
            repositoryN.upLoadVideoFileM(part)?.dataConvert<UpVideoSuccessBean>()?.let {
                bean.is_up = false
                bean.progress = 100
                bean.url = it.playURL
                progressStateM.postValue(progressState)
            }
        }
    }
}
