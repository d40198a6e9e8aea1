/*
 * Lets the user edit a shop's image set, starting from a string list passed in the launch bundle,
 * and on save sends the images' URLs to the view model as one JSON string. goHere stores the list
 * under "imageList" and initView reads it back. initView also gives the image widget the view
 * model and context before the list. initListener's save handler copies each item's img_url from
 * the widget into upLoadImages, then serializes that list.
 */
package com.jaldabex.module.storemg.activity

import android.os.Bundle
import android.util.Log

import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.databinding.StoremgActivityShopphotoBinding
import com.jaldabex.module.storemg.viewmodel.ShopPhotoActivityViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.baseall.viewBinding
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopPhotoActivity : BaseMVVMActivity<ShopPhotoActivityViewModel, StoremgActivityShopphotoBinding>() {

    override val binding: StoremgActivityShopphotoBinding by viewBinding()
    override val mViewModel: ShopPhotoActivityViewModel by viewModel()

    /**
     * Kept between taps, so after each save it holds the URLs from the latest tap only.
     */
    var upLoadImages: MutableList<String> = ArrayList()

    companion object {
        fun goHere(imageList: ArrayList<String>?) {
            val bundle = Bundle()
            bundle.putStringArrayList("imageList", imageList)
            UIUtilsSl.startActivity(ShopPhotoActivity::class.java, bundle)
        }
    }

    override fun initView() {
        super.initView()

        val imageList = intent.getStringArrayListExtra("imageList")
        binding.dvAddGoodsImg.setLoadViewModel(mViewModel, mContext)
        binding.dvAddGoodsImg.setList(imageList)
        binding.dvAddGoodsImg.changeListener = {
        }

    }

    override fun initListener() {
        super.initListener()

        binding.tvSave.setOnClickListenerOnce {
            val dealerTextList = binding.dvAddGoodsImg.getDealerTextList()
            Log.e("fhxx", dealerTextList.toString())
            // Rebuild the list on every save so repeated taps don't send duplicates
            upLoadImages.clear()
            for (i in dealerTextList.indices) {
                // Every item needs a non-null img_url; a null one throws here before editShopImage
                // is called.
                upLoadImages.add(dealerTextList[i].img_url!!)
            }

            // The whole list goes as one JSON string, e.g. two images become ["a.jpg","b.jpg"].
            mViewModel.editShopImage(GsonUtils.toJsonWithNull(upLoadImages))
        }
    }

}
