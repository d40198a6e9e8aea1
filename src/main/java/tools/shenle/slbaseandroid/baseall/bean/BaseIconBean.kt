/*
 * Holds an Int icon with an optional name and an optional num text, where num defaults to null.
 */
package tools.shenle.slbaseandroid.baseall.bean

class BaseIconBean {
    var icon : Int
    var name : String?
    var num : String?
    constructor(icon: Int, name: String?, num: String? = null) {
        this.icon = icon
        this.name = name
        this.num = num
    }
}
