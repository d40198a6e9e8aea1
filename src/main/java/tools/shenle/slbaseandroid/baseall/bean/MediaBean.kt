/*
 * Holds one media entry as a mutable data class of path, mediaType, videoid, is_up, url and
 * progress, each defaulting to null, 0 or false.
 */
package tools.shenle.slbaseandroid.baseall.bean

data class MediaBean(var path: String? = null,
                     var mediaType: Int = 0,
                     var videoid: String? = null,
                     var is_up: Boolean = false,
                     var url: String? = null,
                     var progress: Int = 0) {
    /**
     * The default mediaType of 0 matches none of these four constants.
     */
    companion object {
        const val MEDIA_TYPE_IMAGE = 1
        const val MEDIA_TYPE_VIDEO = 2
        const val MEDIA_TYPE_ADD = 3
        const val MEDIA_TYPE_IMAGE_INSERT = 4
    }
}
