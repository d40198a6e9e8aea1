/*
 * Lets the user create a new delivery address, or edit an existing one when an "addressId" extra
 * is passed in. In edit mode, the view model's address detail fills the form and the six region
 * fields. The region picker is fed from region JSON cached under "AddressToApp", and it overwrites
 * the same six fields. On save, the four text fields are checked in turn, an AddressBean is built
 * from the form plus the region fields, and create or edit is called. When the view model posts a
 * save result, the screen returns RESULT_OK and closes.
 */
package com.valvoza.shuzhigyl.main.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.lljjcoder.bean.CustomCityData
import com.lljjcoder.style.citycustome.CustomCityPicker
import com.jaldabex.library.base.SPUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.valvoza.shuzhigyl.bean.AddressBean
import com.valvoza.shuzhigyl.databinding.ActivityCreateAddressBinding
import com.valvoza.shuzhigyl.viewmodel.AddressListViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.getExtra
import tools.shenle.slbaseandroid.baseall.showCustomCityPicker
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.http.LoadState
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.view.LoadingLayout

class CreateAddressActivity :
    BaseMVVMActivity<AddressListViewModel, ActivityCreateAddressBinding>(),
    MultiplesStatusViewInterface {
    override fun getMultiplesStatusView(): LoadingLayout =
        binding.multipleStatusView
    //获取省市区
    var addressDataList: List<CustomCityData>? = null
    /**
     * Selected region names, set either by the picker callback or by loaded address detail; they
     * are sent unchanged on save, so they stay null if neither has happened.
     */
    var province: String? = null
    var city: String? = null
    var district: String? = null

    /**
     * Region ids paired with the names above, updated at the same points and sent alongside them.
     */
    var province_id: String? = null
    var city_id: String? = null
    var district_id: String? = null

    companion object {
        /**
         * A null launcher starts the screen plainly, so the caller gets no result back. A null
         * addressId opens the screen in create mode.
         */
        fun goHere(laucher: ActivityResultLauncher<Intent>?, addressId: String? = null) {
            val bundle = Bundle().apply {
                putString("addressId", addressId)
            }
            if (laucher == null) {
                UIUtilsSl.startActivity(CreateAddressActivity::class.java, bundle)
            } else {
                UIUtilsSl.startActivityForResult(laucher, CreateAddressActivity::class.java, bundle)
            }
        }
    }

    override fun initView() {
        // A non-blank id selects the "edit shipping address" title; otherwise the title is "new
        // shipping address".
        binding.tvTitleTop.text = if (!addressId.isNullOrBlank()) {
            "编辑收货地址"
        } else {
            "新建收货地址"
        }
        // Create mode has nothing to fetch, so the load state is set to success straight away to
        // show the form; edit mode loads the existing address through onRefresh.
        if (addressId.isNullOrBlank()) {
            mViewModel.loadState.value = LoadState.Success()
        } else {
            onRefresh()
        }
        // Region data is parsed inside the callback, so addressDataList is null until that
        // callback runs.
        SPUtils.getData("AddressToApp", "") {
            addressDataList = GsonUtils.fromJsonArray(
                it,
                CustomCityData::class.java
            )
        }
    }

    override fun initListener() {
        super.initListener()
        binding.rlMainBottom.setOnClickListener {
            // Fields are checked in screen order and the handler stops at the first empty one, so
            // each tap shows at most one toast; the region ids themselves are not checked.
            if (binding.tvUserName.dealerText.isNullOrBlank()) {
                showToast("收货人姓名不能为空")
                return@setOnClickListener
            }
            if (binding.tvUserPhone.dealerText.isNullOrBlank()) {
                showToast("手机号码不能为空")
                return@setOnClickListener
            }
            if (binding.tvUserLocation.dealerText.isNullOrBlank()) {
                showToast("所在区域不能为空")
                return@setOnClickListener
            }
            if (binding.tvUserAddress.dealerText.isNullOrBlank()) {
                showToast("详细地址不能为空")
                return@setOnClickListener
            }
            mViewModel.run {
                // A blank id means create. The phone number has its spaces stripped because the
                // observer below inserts spaces for display.
                if (addressId.isNullOrBlank()) {
                    createAddress(
                        AddressBean(
                            binding.tvUserAddress.dealerText,
                            city = city,
                            city_id = city_id,
                            consignee = binding.tvUserName.dealerText,
                            county = district,
                            county_id = district_id,
                            is_default = if (binding.cbDefault.isChecked) 1 else 0,
                            province = province,
                            province_id = province_id,
                            tel = binding.tvUserPhone.dealerText?.replace(" ", "")
                        )
                    )
                } else {
                    // addressId is non-blank on this branch, so the empty-string fallback only
                    // satisfies the nullable type.
                    editAddress(
                        addressId ?: "",
                        AddressBean(
                            binding.tvUserAddress.dealerText,
                            city = city,
                            city_id = city_id,
                            consignee = binding.tvUserName.dealerText,
                            county = district,
                            county_id = district_id,
                            is_default = if (binding.cbDefault.isChecked) 1 else 0,
                            province = province,
                            province_id = province_id,
                            tel = binding.tvUserPhone.dealerText?.replace(" ", "")
                        )
                    )
                }
            }

        }
        binding.tvUserLocation.setOnClickListener {
            // The picker opens preselected on the current province, city and district, and its
            // callback overwrites both names and ids together.
            if (addressDataList != null) {
                // The picker returned by showCustomCityPicker is stored in mCityPicker, which is
                // passed in again on the next tap.
                mCityPicker = mCityPicker.showCustomCityPicker(
                    mContext,
                    binding.tvUserLocation.getTextView(),
                    { provinceData, cityData, districtData ->
                        province = provinceData?.name
                        city = cityData?.name
                        district = districtData?.name
                        province_id = provinceData?.id
                        city_id = cityData?.id
                        district_id = districtData?.id
                    },
                    province,
                    city,
                    district,
                    addressDataList
                )
            } else {
                //地址列表未加载时，先从缓存读取再弹出选择器
                SPUtils.getData("AddressToApp", "") {
                    // Cache is read again here so a tap that comes before the initial read
                    // finishes still gets region data before the picker opens.
                    addressDataList = GsonUtils.fromJsonArray(
                        it,
                        CustomCityData::class.java
                    )
                    mCityPicker = mCityPicker.showCustomCityPicker(
                        mContext,
                        binding.tvUserLocation.getTextView(),
                        { provinceData, cityData, districtData ->
                            province = provinceData?.name
                            city = cityData?.name
                            district = districtData?.name
                            province_id = provinceData?.id
                            city_id = cityData?.id
                            district_id = districtData?.id
                        },
                        province,
                        city,
                        district,
                        addressDataList
                    )
                }
            }
        }
        mViewModel.addressInfoM.observe(this) {
            binding.tvUserName.dealerText = it.consignee
            binding.tvUserPhone.dealerText = UIUtilsSl.formatPhone(it.tel ?: "", " ")
            // Names are joined with no separator, e.g. "A" + "B" + "C" shows "ABC".
            binding.tvUserLocation.dealerText = it.province + it.city + it.county
            binding.tvUserAddress.dealerText = it.address
            binding.cbDefault.isChecked = it.is_default == 1

            // Copying the loaded region keeps a save without reopening the picker from sending
            // null region fields.
            province = it.province
            city = it.city
            district = it.county
            province_id = it.province_id
            city_id = it.city_id
            district_id = it.county_id
        }
        mViewModel.resultAddressInfoM.observe(this) {
            // The result intent is empty; the caller only learns that a save happened.
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Kept across taps so each showCustomCityPicker call receives the previous picker.
     */
    internal var mCityPicker: CustomCityPicker? = null

    override fun onRefresh() {
        // Does nothing in create mode, where there is no address to fetch.
        if (!addressId.isNullOrBlank()) {
            mViewModel.getAddressInfo(addressId ?: "")
        }
    }

    /**
     * Read from the "addressId" extra that goHere puts in the bundle.
     */
    val addressId: String? by getExtra("addressId")

    override val mViewModel: AddressListViewModel by viewModel()

    override val binding: ActivityCreateAddressBinding by viewBinding()
}
