package tools.shenle.slbaseandroid.http

/**
 * 上传进度变化的条目位置
 */
class ProgressState(val position: Int)
