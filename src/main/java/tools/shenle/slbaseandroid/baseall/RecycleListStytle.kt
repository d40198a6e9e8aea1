package tools.shenle.slbaseandroid.baseall

/**
 * 列表样式
 */
object RecycleListStytle {
    const val list_style = 0 //列表
    const val grid_style = 1 //网格
    const val staggered_grid_style = 2 //瀑布流
    const val flow_style = 3 //流式
    const val other_style = 4 //自定义，布局管理器由子类设置
}
