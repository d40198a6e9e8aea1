/*
 * Carries the one required navigation argument, a CreateOrderType, and converts it to and from a
 * Bundle or a SavedStateHandle under the key "createOrderType". When writing, it picks Parcelable
 * or Serializable storage by checking at runtime which interface the type implements, and it
 * throws UnsupportedOperationException if the type is neither. When reading, it throws
 * IllegalArgumentException if the key is missing or holds null, so a returned instance always has
 * a value.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class PurchaseOrderRootFragmentArgs(
    val createOrderType: CreateOrderType
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both is stored as Parcelable. An
        // enum takes the Serializable branch, because Java enums implement Serializable.
        if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
            result.putParcelable("createOrderType", this.createOrderType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
            result.putSerializable("createOrderType", this.createOrderType as Serializable)
        } else {
            throw UnsupportedOperationException(CreateOrderType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
            // Uses the same branch order as toBundle, so both containers store the value the same
            // way.
            result.set("createOrderType", this.createOrderType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
            result.set("createOrderType", this.createOrderType as Serializable)
        } else {
            throw UnsupportedOperationException(CreateOrderType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PurchaseOrderRootFragmentArgs {
            // Lets the Bundle find this module's classes when it unparcels a Parcelable value.
            bundle.classLoader = PurchaseOrderRootFragmentArgs::class.java.classLoader
            val __createOrderType : CreateOrderType?
            if (bundle.containsKey("createOrderType")) {
                if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
                    // A stored value of another type fails this cast with ClassCastException
                    // before the null check below runs.
                    __createOrderType = bundle.get("createOrderType") as CreateOrderType?
                } else {
                    throw UnsupportedOperationException(CreateOrderType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key, with
                // its own message.
                if (__createOrderType == null) {
                    throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
            }
            return PurchaseOrderRootFragmentArgs(__createOrderType)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                PurchaseOrderRootFragmentArgs {
            // Unlike fromBundle, this sets no class loader; the handle returns its stored value,
            // and the same missing and null checks apply.
            val __createOrderType : CreateOrderType?
            if (savedStateHandle.contains("createOrderType")) {
                if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java) ||
                        Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
                    __createOrderType = savedStateHandle.get<CreateOrderType?>("createOrderType")
                } else {
                    throw UnsupportedOperationException(CreateOrderType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__createOrderType == null) {
                    throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
            }
            return PurchaseOrderRootFragmentArgs(__createOrderType)
        }
    }
}
