/*
 * Re-emits each source value paired with whatever obj_arr holds at that moment, so reassigning
 * obj_arr changes only later pairs; a null source never emits.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * LiveData包一层Pair（包括不仅仅包括A, B）
 */
class BaseSingleLiveDataMore<A>(source: LiveData<A>?, var obj_arr: Array<Any?>?) : MediatorLiveData<Pair<A, Array<Any?>?>>() {
    init {
        source?.let {
            addSource(source) {
                value = Pair(it, obj_arr)
            }
        }
    }
}
