/*
 * Displays a shop's profile from the view model's shopInfo LiveData and sends each row tap to its
 * own editing screen, or to an inline dialog for the house number. initView wires the click
 * handlers, and each handler reads shopInfo.value at the moment of the tap. The logo row picks a
 * photo from the album, compresses it with Luban, then previews and uploads the compressed file.
 * initListener binds every emitted ShopBean to the rows and subscribes to two LiveEventBus keys
 * that trigger a refresh. It then requests the first load, so any later edit reaches the screen
 * through a refreshed shopInfo.
 */
package com.jaldabex.module.storemg.activity

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.bean.ShopBean
import com.jaldabex.module.storemg.databinding.StoremgActivityShopinfoBinding
import com.jaldabex.module.storemg.viewmodel.ShopInfoActivityViewModel
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.shenle.slbaseandroid.baseall.MultiplesStatusViewInterface
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.PermissionUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.tool.selectPhoto.SelectPhotoUtils
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.LoadingLayout
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ShopInfoActivity : BaseMVVMActivity<ShopInfoActivityViewModel, StoremgActivityShopinfoBinding>(),
    MultiplesStatusViewInterface {
    override val binding: StoremgActivityShopinfoBinding by viewBinding()
    override val mViewModel: ShopInfoActivityViewModel by viewModel()
    /**
     * Starts null; each house-number tap passes the previous value into showMsgTC and stores
     * whatever that call returns.
     */
    private var addressPop: BaseMessageDialog? = null

    override fun initView() {
        super.initView()
        // Location permission is requested while the view is being set up, before any row is
        // tapped, with the string passed as the rationale message.
        PermissionUtils.initPermissionsLocation(mContext as Activity, "获取准确的店铺定位，请开启定位权限")
        binding.rlShopMessage.setOnClickListenerOnce {
            // The album is opened with a count of 1, and only index 0 of the returned list is used
            // below.
            SelectPhotoUtils.openAlbum(this, 1, object : SelectPhotoUtils.SelectPhotoListener {
                override fun selectPhoto(fileList: MutableList<out File>?) {
                    // Only the compressed result is used; the original picked file is neither
                    // previewed nor uploaded.
                    Luban.with(this@ShopInfoActivity).load(fileList?.get(0))
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {

                            }

                            override fun onSuccess(file: File?) {
                                // The local file is shown at once, but the shopInfo observer also
                                // loads company_logo into this same ImageView, so the next refresh
                                // replaces the preview with the server's value.
                                Glide.with(this@ShopInfoActivity).load(file).into(binding.ivInfoImage)
                                mViewModel.upLoadHeadImage(file!!)
                            }

                            override fun onError(e: Throwable?) {
                                // On a compression failure nothing is uploaded; only a short toast
                                // is shown.
                                Toast.makeText(this@ShopInfoActivity, "图片处理失败", Toast.LENGTH_SHORT).show()
                            }
                        }).launch()
                }
            })
        }
        binding.rlShopName.setOnClickListenerOnce {
            // Each row handler reads the current value at tap time, so a tap before the first load
            // completes passes null to the target screen.
            val bean = mViewModel.shopInfo.value
            ShopNameActivity.goHere(bean?.shop_name)
        }
        binding.rlShopBrie.setOnClickListenerOnce {
            val bean = mViewModel.shopInfo.value
            ShopBriefActivity.goHere(bean?.shop_desc)
        }
        binding.rlPhonePersion.setOnClickListenerOnce {
            val bean = mViewModel.shopInfo.value
            ShopPhoneActivity.goHere(bean?.service_mobile)
        }
        binding.rlTime.setOnClickListenerOnce {
            val bean = mViewModel.shopInfo.value
            ShopTimeActivity.goHere(bean?.business_hours)
        }
        binding.rlPhoto.setOnClickListenerOnce {
            val bean = mViewModel.shopInfo.value
            ShopPhotoActivity.goHere(bean?.shop_img as ArrayList<String>?)
        }
        binding.rlCode.setOnClickListenerOnce {
            val bean = mViewModel.shopInfo.value
            ShopCodeActivity.goHere(bean?.shop_wx_img)
        }
        binding.rlShopLocation.setOnClickListenerOnce {
            val bean = mViewModel.shopInfo.value
            // The stored province, city, county, street address and house number are all passed,
            // so the search screen can start from the saved location.
            ShopInfoSearchAddressActivity.goHere(
                bean?.operating_province,
                bean?.operating_city,
                bean?.operating_county,
                bean?.operating_address,
                mViewModel.shopInfo.value?.house_number,
            )
        }
        binding.dstAddress.setOnClickListener {
            // The dialog is pre-filled with the current house_number, limited to two lines and
            // start-aligned.
            addressPop = (mContext as Activity).showMsgTC(addressPop, {
                // only save when the entered house number differs from the current one
                mViewModel.shopInfo.value?.let { bean ->
                    if (it != bean.house_number) {
                        // Only the house number changes; the other address parts and lng/lat are
                        // sent back unchanged. For example, a stored "12" edited to "12A" sends
                        // the old street with "12A".
                        mViewModel.shopEditShopAddress(
                            bean.operating_province,
                            bean.operating_city,
                            bean.operating_county,
                            bean.operating_address,
                            it,
                            bean.lng,
                            bean.lat
                        )
                    }
                }
            }, "输入地址", null).setShowDscEdit(
                "请输入地址", mViewModel.shopInfo.value?.house_number,
                maxLines = 2, gravity = Gravity.START,
            )
        }
    }

    override fun initListener() {
        super.initListener()
        // Every emission rebinds all rows. Each optional field uses the same isNullOrEmpty test
        // twice: once to pick the text (value or a placeholder) and once to pick the colour (bg_17
        // when empty, black otherwise).
        mViewModel.shopInfo.observe(this, { it ->
            loadImage(it.company_logo, binding.ivInfoImage)
            binding.tvShopName.text = if (it.shop_name.isNullOrEmpty().not()) it.shop_name else "未设置"
            if (it.shop_name.isNullOrEmpty()) binding.tvShopName.setTextColor(resources.getColor(R.color.bg_17)) else binding.tvShopName.setTextColor(
                resources.getColor(R.color.black)
            )
            // The description has no placeholder or colour change, so an empty shop_desc leaves
            // the row blank.
            binding.tvShopIntroduce.text = it.shop_desc
            binding.tvPhonePersion.text =
                if (it.service_mobile.isNullOrEmpty().not()) it.service_mobile else "未设置"
            if (it.service_mobile.isNullOrEmpty()) binding.tvPhonePersion.setTextColor(resources.getColor(R.color.bg_17)) else binding.tvPhonePersion.setTextColor(
                resources.getColor(R.color.black)
            )
            binding.tvShopLocation.text =
                if (it.operating_address.isNullOrEmpty().not()) it.operating_address else "未设置"
            // The location row also swaps its trailing icon: the arrow drawable when no address is
            // set, the location drawable once one exists.
            if (it.operating_address.isNullOrEmpty()) {
                binding.ivLocationRight.setImageResource(R.drawable.storemg_shop_iv_rightback)
                binding.tvShopLocation.setTextColor(resources.getColor(R.color.bg_17))
            } else {
                binding.ivLocationRight.setImageResource(R.drawable.storemg_shop_iv_location)
                binding.tvShopLocation.setTextColor(resources.getColor(R.color.black))
            }
            // Only whether a code image exists is shown here, never the image itself.
            binding.tvCode.text = if (it.shop_wx_img.isNullOrEmpty().not()) "已设置" else "未设置"
            if (it.shop_wx_img.isNullOrEmpty()) binding.tvCode.setTextColor(resources.getColor(R.color.bg_17)) else binding.tvCode.setTextColor(
                resources.getColor(R.color.black)
            )
            binding.tvTime.text = if (it.business_hours.isNullOrEmpty().not()) it.business_hours else "未设置"
            if (it.business_hours.isNullOrEmpty()) binding.tvTime.setTextColor(resources.getColor(R.color.bg_17)) else binding.tvTime.setTextColor(
                resources.getColor(R.color.black)
            )
            // An empty or missing list shows the not-uploaded text. Otherwise the count is shown, e.g.
            // three images give "3张".
            binding.tvPhoto.text = if (it.shop_img.isNullOrEmpty()) "未上传" else "${it.shop_img?.size}张"
            if (it.shop_img.isNullOrEmpty()) binding.tvPhoto.setTextColor(resources.getColor(R.color.bg_17)) else binding.tvPhoto.setTextColor(
                resources.getColor(R.color.black)
            )
            // The house number is shown without a placeholder; the dialog's pre-fill reads
            // shopInfo, not this field.
            binding.dstAddress.dealerText = it.house_number
        })
        // Both keys lead to the same refresh, and the String payload is ignored; the observers are
        // tied to mContext cast to LifecycleOwner.
        LiveEventBus.get("notify_shop_info", String::class.java).observe(mContext as LifecycleOwner) {
            onRefresh()
        }
        LiveEventBus.get("notify_shop_desc_info", String::class.java).observe(mContext as LifecycleOwner) {
            onRefresh()
        }
        // The first load is requested with no argument, whereas onRefresh passes true.
        mViewModel.getShopInfo()
    }

    override fun getMultiplesStatusView(): LoadingLayout {
        // This supplies the LoadingLayout required by MultiplesStatusViewInterface.
        return binding.multipleStatusView
    }

    override fun onRefresh() {
        mViewModel.getShopInfo(true)
    }

    companion object {
        fun goHere() {
            val mBundle = Bundle()
            // No extras are put in the Bundle, so the screen gets all its data from getShopInfo.
            UIUtilsSl.startActivity(ShopInfoActivity::class.java, mBundle)
        }
    }
}
