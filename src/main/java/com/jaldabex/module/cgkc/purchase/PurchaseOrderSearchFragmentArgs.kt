/*
 * Converts the two arguments of the order-search screen, createOrderType and searchData, to and
 * from a Bundle or a SavedStateHandle. The to-methods and from-methods share the same key strings,
 * so a round trip rebuilds an equal object. The fragment's navArgs() delegate reads these
 * arguments from the fragment's arguments Bundle. Both keys are required on read: a missing key
 * throws IllegalArgumentException, and createOrderType must also be non-null.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class PurchaseOrderSearchFragmentArgs(
  val createOrderType: CreateOrderType,
  val searchData: String?
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked before Serializable; any Java enum implements Serializable and takes
    // the second branch.
    if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
      result.putParcelable("createOrderType", this.createOrderType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
      result.putSerializable("createOrderType", this.createOrderType as Serializable)
    } else {
      throw
          UnsupportedOperationException(CreateOrderType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // putString accepts null, so the key is always written even when searchData is null, which the
    // read side relies on.
    result.putString("searchData", this.searchData)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
      result.set("createOrderType", this.createOrderType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
      result.set("createOrderType", this.createOrderType as Serializable)
    } else {
      throw
          UnsupportedOperationException(CreateOrderType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("searchData", this.searchData)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PurchaseOrderSearchFragmentArgs {
      // Sets the class loader before reading, so a Parcelable or Serializable value is rebuilt
      // with this app's classes.
      bundle.classLoader = PurchaseOrderSearchFragmentArgs::class.java.classLoader
      val __createOrderType : CreateOrderType?
      if (bundle.containsKey("createOrderType")) {
        if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java) ||
            Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
          // bundle.get returns the stored object untyped; the cast yields null only if the stored
          // value was null, which the next check rejects.
          __createOrderType = bundle.get("createOrderType") as CreateOrderType?
        } else {
          throw UnsupportedOperationException(CreateOrderType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__createOrderType == null) {
          throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value.")
        }
      } else {
        // Example: a Bundle holding only searchData fails here, before searchData is read.
        throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
      }
      val __searchData : String?
      if (bundle.containsKey("searchData")) {
        __searchData = bundle.getString("searchData")
      } else {
        throw IllegalArgumentException("Required argument \"searchData\" is missing and does not have an android:defaultValue")
      }
      return PurchaseOrderSearchFragmentArgs(__createOrderType, __searchData)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        PurchaseOrderSearchFragmentArgs {
      val __createOrderType : CreateOrderType?
      if (savedStateHandle.contains("createOrderType")) {
        if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java) ||
            Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
          // No class-loader step is needed here because SavedStateHandle hands back the stored
          // object directly.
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
      val __searchData : String?
      if (savedStateHandle.contains("searchData")) {
        __searchData = savedStateHandle.get<String?>("searchData")
      } else {
        throw IllegalArgumentException("Required argument \"searchData\" is missing and does not have an android:defaultValue")
      }
      return PurchaseOrderSearchFragmentArgs(__createOrderType, __searchData)
    }
  }
}
