package tools.shenle.slbaseandroid.baseall.behavior

/**
 * ZYTMoveAppBar 向外询问滑动状态的接口
 */
interface OnStartMoveListenter {
    /**
     * 是否停止移动头部
     */
    val isStopMove: Boolean

    /**
     * 开始移动的距离，不小于 0 表示已滑过起始位置
     */
    val startMoveDy: Int

    /**
     * 结束一次移动时回调
     */
    fun stopStartMove()
}
