/*
 * Holds the two navigation arguments of the create-success screen, the kind of order and an
 * optional order id. It converts them to and from a Bundle and a SavedStateHandle under the keys
 * "createSuccessType" and "orderId". The writers and readers share those keys and the same type
 * check, so what toBundle writes fromBundle reads back. Both readers require each key to be
 * present, but only the order id may be null.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * orderId is nullable: a null id is still written under its key, so it round-trips as null instead
 * of failing as a missing argument.
 */
data class CgkcCreateSuccessFragmentArgs(
    val createSuccessType: CgkcCreateSuccessType,
    val orderId: String?

) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The type is checked at run time. A Parcelable type is stored with putParcelable,
        // otherwise a Serializable one (as every Kotlin enum is) with putSerializable. Any other
        // type throws UnsupportedOperationException before anything is written.
        if (Parcelable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
            result.putParcelable("createSuccessType", createSuccessType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
            result.putSerializable("createSuccessType", createSuccessType as Serializable)
        } else {
            throw UnsupportedOperationException(
                    CgkcCreateSuccessType::class.java.name + " must implement Parcelable or Serializable or must" +
                            " be an Enum."
            )
        }
        // putString accepts null, so the key exists even when orderId is null; fromBundle's
        // containsKey check depends on that.
        result.putString("orderId", this.orderId)
        return result
    }

    /**
     * Mirrors toBundle for a SavedStateHandle, with the same type check, keys and failure for an
     * unsupported type.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
            result.set("createSuccessType", createSuccessType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
            result.set("createSuccessType", createSuccessType as Serializable)
        } else {
            throw UnsupportedOperationException(
                    CgkcCreateSuccessType::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum."
            )
        }
        result.set("orderId", this.orderId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CgkcCreateSuccessFragmentArgs {
            // Setting the class loader lets the bundle unmarshal a Parcelable or Serializable
            // class from this module's loader.
            bundle.classLoader = CgkcCreateSuccessFragmentArgs::class.java.classLoader
            val __createSuccessType : CgkcCreateSuccessType?
            if (bundle.containsKey("createSuccessType")) {
                if (Parcelable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
                    // bundle.get returns whatever object was stored, so one cast covers both the
                    // Parcelable and the Serializable case.
                    __createSuccessType = bundle.get("createSuccessType") as CgkcCreateSuccessType?
                } else {
                    throw UnsupportedOperationException(
                            CgkcCreateSuccessType::class.java.name +
                                    " must implement Parcelable or Serializable or must" +
                                    " be an Enum."
                    )
                }
                // A key that is present but holds null is rejected here, with its own message,
                // separately from the missing-key case below.
                if (__createSuccessType == null) {
                    throw IllegalArgumentException("Argument \"createSuccessType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"createSuccessType\" is missing and does not have an android:defaultValue")
            }
            val __orderId : String?
            if (bundle.containsKey("orderId")) {
                // Unlike the type, a present-but-null orderId is accepted; only an absent key
                // fails. For example, a Bundle with orderId=null yields orderId null, while a
                // Bundle without that key throws IllegalArgumentException.
                __orderId = bundle.getString("orderId")
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            return CgkcCreateSuccessFragmentArgs(__createSuccessType, __orderId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CgkcCreateSuccessFragmentArgs {
            val __createSuccessType : CgkcCreateSuccessType?
            if (savedStateHandle.contains("createSuccessType")) {
                if (Parcelable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CgkcCreateSuccessType::class.java)) {
                    __createSuccessType = savedStateHandle.get<CgkcCreateSuccessType?>("createSuccessType")
                } else {
                    throw UnsupportedOperationException(CgkcCreateSuccessType::class.java.name +
                            " must implement Parcelable or Serializable or must" +
                            " be an Enum.")
                }
                if (__createSuccessType == null) {
                    throw IllegalArgumentException("Argument \"createSuccessType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"createSuccessType\" is missing and does not have an android:defaultValue")
            }
            val __orderId : String?
            if (savedStateHandle.contains("orderId")) {
                // A null stored under "orderId" passes through as null, matching what
                // toSavedStateHandle writes for a null id.
                __orderId = savedStateHandle.get<String?>("orderId")
            } else {
                throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
            }
            return CgkcCreateSuccessFragmentArgs(__createSuccessType, __orderId)
        }
    }
}
