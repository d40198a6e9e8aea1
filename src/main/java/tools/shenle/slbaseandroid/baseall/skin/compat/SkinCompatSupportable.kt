/*
 * Views implement applySkin to refresh their theme colours after a skin change that does not
 * recreate their activity.
 */
package tools.shenle.slbaseandroid.baseall.skin.compat

/**
 * 换肤后需要重新取主题颜色的控件实现它
 */
interface SkinCompatSupportable {
    fun applySkin()
}
