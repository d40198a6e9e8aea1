package tools.shenle.slbaseandroid.baseall

/**
 * 通用的选项实体：id、显示名称、附加标记（如排序方向）、图标
 */
open class BaseBeanSl(
    var id: String? = null,
    var name: String? = null,
    var tag: String? = null,
    var icon: Int = 0,
    var iconRes: Int = 0,
    var res: Int = 0
)
