/*
 * Response body wrapper that passes through the content type and length and counts bytes as the
 * body is read. Each running total is posted with contentLength and url to
 * DownLoadViewModel.downLoadProcressM.
 */
package tools.shenle.slbaseandroid.http

import java.net.URL
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import tools.shenle.slbaseandroid.baseall.DownLoadProcressBean
import tools.shenle.slbaseandroid.baseall.DownLoadViewModel

/**
 * 包装响应体，读取时把已读字节数发给 DownLoadViewModel.downLoadProcressM
 */
class FileResponseBody(
    private val responseBody: ResponseBody,
    private val viewModel: DownLoadViewModel,
    private val url: URL
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource {
        // One wrapped source is created and reused, so every read goes through the same counter.
        if (bufferedSource == null) {
            bufferedSource = progressSource(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun progressSource(source: Source): Source {
        return object : ForwardingSource(source) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                if (bytesRead != -1L) {
                    totalBytesRead += bytesRead
                }
                // A value is posted on every read, including the final -1 read, which repeats the
                // last total. postValue lets this run off the main thread, and LiveData may
                // deliver only the latest of several quick posts.
                viewModel.downLoadProcressM.postValue(
                    DownLoadProcressBean(totalBytesRead, contentLength(), url)
                )
                return bytesRead
            }
        }
    }
}
