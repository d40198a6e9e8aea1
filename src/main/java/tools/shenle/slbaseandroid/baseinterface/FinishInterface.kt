package tools.shenle.slbaseandroid.baseinterface

/**
 * 标记接口：实现它的页面关闭时淡出，不走默认的切换动画（见 SwipeBackActivity.finish）
 */
interface FinishInterface
