/*
 * Re-emits each source value as Pair(value, b), reading b when the value arrives; with a null
 * source it never emits.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * LiveData包一层Pair（只更新某一页）
 */
class BaseSingleLiveData<A, B>(source: LiveData<A>?, var b: B) : MediatorLiveData<Pair<A, B>>() {
    init {
        source?.let {
            addSource(source) {
                value = Pair(it, b)
            }
        }
    }
}
