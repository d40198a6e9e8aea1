/*
 * Carries the arguments for a purchase order payment screen: an order id, two money amounts held
 * as nullable strings, and a CreateOrderType. toBundle and toSavedStateHandle write the four
 * values under fixed keys, and fromBundle and fromSavedStateHandle read them back under the same
 * keys, so any key rename must be made in all four methods. On read, every key is required and a
 * missing one throws IllegalArgumentException, while a null value is accepted only for the two
 * money strings. Each method checks at runtime that CreateOrderType is Parcelable or Serializable.
 */
package com.jaldabex.module.cgkc.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

/**
 * orderId is a plain Int and createOrderType is non-null; purchaseMoney and paidMoney may be null,
 * and the readers keep a null rather than reject it.
 */
data class PurchaseOrderPayFragmentArgs(
  val orderId: Int,
  val purchaseMoney: String?,
  val paidMoney: String?,
  val createOrderType: CreateOrderType
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("orderId", this.orderId)
    result.putString("purchaseMoney", this.purchaseMoney)
    result.putString("paidMoney", this.paidMoney)
    // Parcelable is tested first, so a type implementing both interfaces is stored with
    // putParcelable; Java enums implement Serializable and so take the second branch.
    if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
      result.putParcelable("createOrderType", this.createOrderType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
      result.putSerializable("createOrderType", this.createOrderType as Serializable)
    } else {
      // Reached only when CreateOrderType implements neither interface, so the value cannot be
      // stored.
      throw UnsupportedOperationException(CreateOrderType::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("orderId", this.orderId)
    result.set("purchaseMoney", this.purchaseMoney)
    result.set("paidMoney", this.paidMoney)
    // Uses the same type test as toBundle, so both writers store createOrderType the same way.
    if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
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
    fun fromBundle(bundle: Bundle): PurchaseOrderPayFragmentArgs {
      // Setting this class's loader lets the bundle unmarshal a Parcelable or Serializable
      // CreateOrderType.
      bundle.classLoader = PurchaseOrderPayFragmentArgs::class.java.classLoader
      val __orderId : Int
      if (bundle.containsKey("orderId")) {
        // getInt returns 0 for an absent key, so containsKey is checked first to tell a missing id
        // from a real zero.
        __orderId = bundle.getInt("orderId")
      } else {
        throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
      }
      val __purchaseMoney : String?
      if (bundle.containsKey("purchaseMoney")) {
        // A key that is present but mapped to null yields null here, which is allowed because the
        // field is nullable.
        __purchaseMoney = bundle.getString("purchaseMoney")
      } else {
        throw IllegalArgumentException("Required argument \"purchaseMoney\" is missing and does not have an android:defaultValue")
      }
      val __paidMoney : String?
      if (bundle.containsKey("paidMoney")) {
        __paidMoney = bundle.getString("paidMoney")
      } else {
        throw IllegalArgumentException("Required argument \"paidMoney\" is missing and does not have an android:defaultValue")
      }
      val __createOrderType : CreateOrderType?
      if (bundle.containsKey("createOrderType")) {
        if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java) ||
            Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
          // bundle.get returns an untyped value that is cast to the nullable type; a stored value
          // of another type throws ClassCastException.
          __createOrderType = bundle.get("createOrderType") as CreateOrderType?
        } else {
          throw UnsupportedOperationException(CreateOrderType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but mapped to null is rejected, because the constructor needs a
        // non-null type.
        if (__createOrderType == null) {
          throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
      }
      return PurchaseOrderPayFragmentArgs(__orderId, __purchaseMoney, __paidMoney,
          __createOrderType)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PurchaseOrderPayFragmentArgs {
      val __orderId : Int?
      if (savedStateHandle.contains("orderId")) {
        // The handle holds boxed values, so orderId is read as Int? and checked for null
        // explicitly, unlike on the Bundle path.
        __orderId = savedStateHandle["orderId"]
        if (__orderId == null) {
          throw IllegalArgumentException("Argument \"orderId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"orderId\" is missing and does not have an android:defaultValue")
      }
      val __purchaseMoney : String?
      if (savedStateHandle.contains("purchaseMoney")) {
        __purchaseMoney = savedStateHandle["purchaseMoney"]
      } else {
        throw IllegalArgumentException("Required argument \"purchaseMoney\" is missing and does not have an android:defaultValue")
      }
      val __paidMoney : String?
      if (savedStateHandle.contains("paidMoney")) {
        __paidMoney = savedStateHandle["paidMoney"]
      } else {
        throw IllegalArgumentException("Required argument \"paidMoney\" is missing and does not have an android:defaultValue")
      }
      val __createOrderType : CreateOrderType?
      if (savedStateHandle.contains("createOrderType")) {
        if (Parcelable::class.java.isAssignableFrom(CreateOrderType::class.java) ||
            Serializable::class.java.isAssignableFrom(CreateOrderType::class.java)) {
          // The generic get takes CreateOrderType? from the declared type of the variable.
          __createOrderType = savedStateHandle["createOrderType"]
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
      // After the null checks, smart casts let __orderId and __createOrderType pass as non-null
      // values.
      return PurchaseOrderPayFragmentArgs(__orderId, __purchaseMoney, __paidMoney,
          __createOrderType)
    }
  }
}
