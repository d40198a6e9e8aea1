package tools.shenle.slbaseandroid.baseall.extensions

/**
 * 同 CharSequence?.is0Start()：是否以多余的 0 开头
 */
fun is0Start(text: CharSequence?): Boolean = text.is0Start()
