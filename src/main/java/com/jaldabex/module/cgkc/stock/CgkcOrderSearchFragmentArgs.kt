/*
 * Carries the two navigation arguments of the order search screen between a Bundle or
 * SavedStateHandle and a typed object: a required create-order type and a nullable search info.
 * The to- methods write each value under a fixed string key, and the from- factories read those
 * same keys back, so writers and readers must keep the key names in step. Each value is stored as
 * Parcelable if its declared class implements that interface, else as Serializable, else the call
 * throws UnsupportedOperationException. Reading requires both keys to be present, and only
 * createOrderType must also be non-null.
 */
package com.jaldabex.module.cgkc.stock

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.jaldabex.module.cgkc.purchase.CgkcOrderCreateType
import java.io.Serializable

data class CgkcOrderSearchFragmentArgs(
    val createOrderType: CgkcOrderCreateType,
    val searchInfo: CgkcOrderSearchInfo?
) : NavArgs {
  /**
   * Always puts both keys, even when searchInfo is null, so a bundle built here passes the
   * presence checks in fromBundle.
   */
  fun toBundle(): Bundle {
    val __result = Bundle()
    // The test is on the declared class, not the runtime value, so the same branch is taken on
    // every call. Parcelable is checked first, so a type implementing both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java)) {
      __result.putParcelable("createOrderType", this.createOrderType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java)) {
      __result.putSerializable("createOrderType", this.createOrderType as Serializable)
    } else {
      throw UnsupportedOperationException(
          CgkcOrderCreateType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
    }
    // CgkcOrderSearchInfo implements Serializable, so unless it also becomes Parcelable this check
    // fails and the value goes through putSerializable below.
    if (Parcelable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java)) {
      // The nullable cast lets a null searchInfo through, which writes the key with a null value
      // instead of leaving it out.
      __result.putParcelable("searchInfo", this.searchInfo as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java)) {
      __result.putSerializable("searchInfo", this.searchInfo as Serializable?)
    } else {
      throw UnsupportedOperationException(CgkcOrderSearchInfo::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return __result
  }

  /**
   * Mirrors toBundle key for key, putting the same values into a SavedStateHandle instead.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val __result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java)) {
      __result.set("createOrderType", this.createOrderType as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java)) {
      __result.set("createOrderType", this.createOrderType as Serializable)
    } else {
      throw UnsupportedOperationException(
          CgkcOrderCreateType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java)) {
      __result.set("searchInfo", this.searchInfo as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java)) {
      __result.set("searchInfo", this.searchInfo as Serializable?)
    } else {
      throw UnsupportedOperationException(CgkcOrderSearchInfo::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return __result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CgkcOrderSearchFragmentArgs {
      // Sets this class's loader on the bundle so that app classes such as the search info can be
      // restored when values are read.
      bundle.setClassLoader(CgkcOrderSearchFragmentArgs::class.java.classLoader)
      val __createOrderType : CgkcOrderCreateType?
      if (bundle.containsKey("createOrderType")) {
        if (Parcelable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java) ||
            Serializable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java)) {
          __createOrderType =
              bundle.get("createOrderType") as CgkcOrderCreateType?
        } else {
          throw UnsupportedOperationException(CgkcOrderCreateType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The key may exist yet hold null; since the field is non-null, that case is refused
        // rather than passed on.
        if (__createOrderType == null) {
          throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
      }
      // searchInfo gets no null check: a present key holding null yields a null searchInfo, but a
      // missing key still throws below.
      val __searchInfo : CgkcOrderSearchInfo?
      if (bundle.containsKey("searchInfo")) {
        if (Parcelable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java)) {
          __searchInfo = bundle.get("searchInfo") as CgkcOrderSearchInfo?
        } else {
          throw UnsupportedOperationException(CgkcOrderSearchInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"searchInfo\" is missing and does not have an android:defaultValue")
      }
      return CgkcOrderSearchFragmentArgs(__createOrderType, __searchInfo)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CgkcOrderSearchFragmentArgs {
      // Follows the same rules as fromBundle: createOrderType must be present and non-null, and
      // searchInfo must be present but may be null. No class loader step is made here.
      val __createOrderType : CgkcOrderCreateType?
      if (savedStateHandle.contains("createOrderType")) {
        if (Parcelable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java) ||
            Serializable::class.java.isAssignableFrom(CgkcOrderCreateType::class.java)) {
          __createOrderType = savedStateHandle.get<CgkcOrderCreateType?>("createOrderType")
        } else {
          throw UnsupportedOperationException(CgkcOrderCreateType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__createOrderType == null) {
          throw IllegalArgumentException("Argument \"createOrderType\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"createOrderType\" is missing and does not have an android:defaultValue")
      }
      val __searchInfo : CgkcOrderSearchInfo?
      if (savedStateHandle.contains("searchInfo")) {
        if (Parcelable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java) ||
            Serializable::class.java.isAssignableFrom(CgkcOrderSearchInfo::class.java)) {
          __searchInfo = savedStateHandle.get<CgkcOrderSearchInfo?>("searchInfo")
        } else {
          throw UnsupportedOperationException(CgkcOrderSearchInfo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"searchInfo\" is missing and does not have an android:defaultValue")
      }
      return CgkcOrderSearchFragmentArgs(__createOrderType, __searchInfo)
    }
  }
}
