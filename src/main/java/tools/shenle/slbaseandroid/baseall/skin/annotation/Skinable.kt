package tools.shenle.slbaseandroid.baseall.skin.annotation

/**
 * 标在 Activity 上：该页面跟随换肤（主题样式叠加 SkinPreference 里的样式）
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Skinable
