/*
 * Merges two LiveData sources into one Pair that updates whenever either emits; the other half
 * takes that source's current value, which is null if it is unset or the source itself is null.
 */
package tools.shenle.slbaseandroid.baseall

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * 两个livedata值 相结合
 */
class BaseMoreLiveData<A, B>(a: LiveData<A>?, b: LiveData<B>?) :
    MediatorLiveData<Pair<A?, B?>>() {
    init {
        a?.let {
            addSource(it) { data ->
                value = Pair(data, b?.value)
            }
        }

        b?.let {
            addSource(it) { data ->
                value = Pair(a?.value, data)
            }
        }
    }
}
