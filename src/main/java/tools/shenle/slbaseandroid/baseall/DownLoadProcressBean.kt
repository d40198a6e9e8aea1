package tools.shenle.slbaseandroid.baseall

import java.net.URL

/**
 * 传输进度实体
 */
data class DownLoadProcressBean(var totalBytesRead: Long, var contentLength: Long, var url: URL)
