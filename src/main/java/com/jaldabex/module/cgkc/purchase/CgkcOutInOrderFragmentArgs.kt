/*
 * Packs a fragment's two arguments, an order id and a CgkcOutInOrderType, into a Bundle or
 * SavedStateHandle under the keys "orderId" and "outInOrderType", and rebuilds them from either
 * one. toBundle pairs with fromBundle, and toSavedStateHandle pairs with fromSavedStateHandle, so
 * the key strings must match in all four methods. Each path checks at run time whether the enum
 * type is Parcelable or Serializable. Readers throw IllegalArgumentException when a key is absent
 * or the type value is null.
 */
package com.jaldabex.module.cgkc.purchase

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class CgkcOutInOrderFragmentArgs(
    val orderId: Int,
    val outInOrderType: CgkcOutInOrderType,
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("orderId", this.orderId)
        // Every Kotlin enum extends java.lang.Enum, which implements Serializable, so the enum is
        // stored through the Serializable branch unless it is also made Parcelable.
        if (Parcelable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java)) {
            result.putParcelable("outInOrderType", this.outInOrderType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java)) {
            result.putSerializable("outInOrderType", this.outInOrderType as Serializable)
        } else {
            // Only a type that is neither Parcelable nor Serializable reaches this branch, which
            // an enum cannot do.
            throw UnsupportedOperationException(CgkcOutInOrderType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    @SuppressLint("RestrictedApi")
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("orderId", this.orderId)
        // The same type test as in toBundle, so both writers store the enum in the same form.
        if (Parcelable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java)) {
            result.set("outInOrderType", this.outInOrderType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java)) {
            result.set("outInOrderType", this.outInOrderType as Serializable)
        } else {
            throw UnsupportedOperationException(CgkcOutInOrderType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CgkcOutInOrderFragmentArgs {
            // Setting the class loader before any read lets the bundle unmarshal the stored enum
            // with this app's classes.
            bundle.classLoader = CgkcOutInOrderFragmentArgs::class.java.classLoader
            val __orderId : Int
            // getInt returns 0 for a missing key, so the key is checked first to make a missing
            // key an error rather than an order id of 0.
            if (bundle.containsKey("orderId")) {
                __orderId = bundle.getInt("orderId")
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            val __outInOrderType : CgkcOutInOrderType?
            if (bundle.containsKey("outInOrderType")) {
                if (Parcelable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java)) {
                    // The untyped get returns whatever was stored; a value of some other type
                    // fails this cast with ClassCastException, while null passes to the check
                    // below.
                    __outInOrderType = bundle.get("outInOrderType") as CgkcOutInOrderType?
                } else {
                    throw UnsupportedOperationException(CgkcOutInOrderType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected, because the constructor
                // parameter is non-null.
                if (__outInOrderType == null) {
                    throw IllegalArgumentException("Argument \"outInOrderType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outInOrderType\" is missing and does not have an android:defaultValue")
            }
            return CgkcOutInOrderFragmentArgs(__orderId, __outInOrderType)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                CgkcOutInOrderFragmentArgs {
            // Nullable because SavedStateHandle holds boxed values, so a present key can still map
            // to null.
            val __orderId : Int?
            if (savedStateHandle.contains("orderId")) {
                __orderId = savedStateHandle["orderId"]
                if (__orderId == null) {
                    throw IllegalArgumentException("Argument \"orderId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            val __outInOrderType : CgkcOutInOrderType?
            if (savedStateHandle.contains("outInOrderType")) {
                if (Parcelable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CgkcOutInOrderType::class.java)) {
                    // A stored value of another type is not caught by this typed read; it surfaces
                    // only where the value is used as the enum.
                    __outInOrderType = savedStateHandle.get<CgkcOutInOrderType?>("outInOrderType")
                } else {
                    throw UnsupportedOperationException(CgkcOutInOrderType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__outInOrderType == null) {
                    throw IllegalArgumentException("Argument \"outInOrderType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"outInOrderType\" is missing and does not have an android:defaultValue")
            }
            // Both locals are smart-cast to non-null here, since every null or missing case above
            // has already thrown.
            return CgkcOutInOrderFragmentArgs(__orderId, __outInOrderType)
        }
    }
}
