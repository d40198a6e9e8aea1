/*
 * Holds the shared state and requests of the shop-management and decoration pages. Each request
 * method starts a coroutine through launch, launchWithDialog or launchWithLoadState, calls
 * repository and passes the reply through dataConvert(). Load methods publish into their own
 * MutableLiveData. Save methods either publish an identifier or post a LiveEventBus event
 * (notify_shop_info or notify_shop_act) and set isCloseActivity. Subclasses inherit all of this,
 * so fields such as page, size and the LiveData holders are shared by every page built on it.
 */
package com.jaldabex.module.storemg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jaldabex.library.base.bean.GoodsCategory
import com.jaldabex.library.base.bean.TagX
import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel
import com.jaldabex.module.storemg.ShopManagementApi
import com.jaldabex.module.storemg.bean.ActivitySetInfoBean
import com.jaldabex.module.storemg.bean.CarouselInfo
import com.jaldabex.module.storemg.bean.EditImageChoseInfo
import com.jaldabex.module.storemg.bean.FurnishTypeInfo
import com.jaldabex.module.storemg.bean.ShopAdBean
import com.jaldabex.module.storemg.bean.ShopBannerBean
import com.jaldabex.module.storemg.bean.ShopBannerChooseGoodsBean
import com.jaldabex.module.storemg.bean.ShopBean
import com.jaldabex.module.storemg.bean.ShopCarouseSetInfoBean
import com.jaldabex.module.storemg.bean.ShopGoodListInfoBean
import com.jaldabex.module.storemg.bean.ShopGoodsGroupBean
import com.jaldabex.module.storemg.bean.ShopNavigateBean
import com.jaldabex.module.storemg.bean.ShopNavigateMaterialLibBean
import com.jaldabex.module.storemg.bean.ShopPosterBean
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import tools.shenle.slbaseandroid.baseall.launch
import tools.shenle.slbaseandroid.baseall.launchWithDialog
import tools.shenle.slbaseandroid.baseall.launchWithLoadState
import tools.shenle.slbaseandroid.http.LoadState

/**
 * 店铺管理和门店装修各页面共用的数据与请求
 */
open class ShopManagementBaseViewModel(
    var repository: ShopManagementApi,
    repositoryN: CommentApi
) : BaseUpLoadViewModel(repositoryN) {

    //页面内容是否有改动
    var isChange = false
    /**
     * Page number for the material-library loads; the goods-list loads take their own page
     * argument, and every paged request here uses size 15.
     */
    var page = 1
    val size = 15

    var startTime: String? = null
    var endTime: String? = null

    /**
     * Set by getShopInfo only when the reply is non-null.
     */
    val shopInfo: MutableLiveData<ShopBean> by lazy { MutableLiveData<ShopBean>() }

    //上传成功后的图片地址
    @get:JvmName("shopCompanyM")
    val shopCompany: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * The property getters carry JvmName renames so that these explicit get functions do not clash
     * on the JVM; both routes return the same LiveData.
     */
    fun getShopCompany(): MutableLiveData<String> = shopCompany

    @get:JvmName("chooseGoodsListM")
    val chooseGoodsList: MutableLiveData<List<ShopBannerChooseGoodsBean>> by lazy { MutableLiveData<List<ShopBannerChooseGoodsBean>>() }

    /**
     * Filled by bannerChooseGoods and bannerChooseGoodss. chooseGoodsList2 is filled only by
     * bannerChooseGoods2, so a grouped list does not overwrite the main one.
     */
    fun getChooseGoodsList(): MutableLiveData<List<ShopBannerChooseGoodsBean>> = chooseGoodsList
    @get:JvmName("chooseGoodsList2M")
    val chooseGoodsList2: MutableLiveData<List<ShopBannerChooseGoodsBean>> by lazy { MutableLiveData<List<ShopBannerChooseGoodsBean>>() }

    fun getChooseGoodsList2(): MutableLiveData<List<ShopBannerChooseGoodsBean>> = chooseGoodsList2
    val mList: MutableList<EditImageChoseInfo> = mutableListOf()

    @get:JvmName("bannerListBeanM")
    val bannerListBean: MutableLiveData<List<ShopBannerBean>> by lazy { MutableLiveData<List<ShopBannerBean>>() }

    /**
     * Shared by getCarouselMaterialLib and shopAdCarouselMaterialLib, so observers see whichever
     * reply arrives last.
     */
    fun getBannerListBean(): MutableLiveData<List<ShopBannerBean>> = bannerListBean
    val shopNavigateMaterialList: MutableLiveData<List<ShopNavigateMaterialLibBean>> by lazy { MutableLiveData<List<ShopNavigateMaterialLibBean>>() }
    /**
     * Never set to null by getShopCarouselSetInfo, which falls back to an empty bean.
     */
    val shopCarouseSetInfoList: MutableLiveData<ShopCarouseSetInfoBean?> by lazy { MutableLiveData<ShopCarouseSetInfoBean?>() }
    val carouselInfoList: MutableList<CarouselInfo> = mutableListOf()
    val shopNavigateInfoList: MutableLiveData<ShopNavigateBean> by lazy { MutableLiveData<ShopNavigateBean>() }
    val navInfoList: MutableList<CarouselInfo> = mutableListOf()
    val dealerGoodsList: MutableList<GoodsCategory> = mutableListOf()
    /**
     * Set straight from getTagList with no fallback, so observers can receive null.
     */
    val tagListBeanM: MutableLiveData<List<TagX>?> by lazy { MutableLiveData<List<TagX>?>() }

    /**
     * Holds the five modules built by getShopDecorateSetInfo, viewType 1 to 5 in that order.
     */
    val homeBean: MutableLiveData<MutableList<FurnishTypeInfo>> by lazy { MutableLiveData<MutableList<FurnishTypeInfo>>() }
    /**
     * Holds the list position passed to temporaryActivityAdvertStop once its request returns.
     */
    val changeStataus: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    val groupDlist: MutableLiveData<ShopGoodsGroupBean> by lazy { MutableLiveData<ShopGoodsGroupBean>() }
    /**
     * groupDel, groupGoodsDel, addStatus and editStatus each receive the id or name the caller
     * passed for the item just saved or removed, not a server reply.
     */
    val groupDel: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    @get:JvmName("groupGoodsDelM")
    val groupGoodsDel: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun getGroupGoodsDel(): MutableLiveData<String> = groupGoodsDel
    val addStatus: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val editStatus: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val shopBills: MutableLiveData<ShopPosterBean> by lazy { MutableLiveData<ShopPosterBean>() }
    val activityAdvertSetInfoList: MutableLiveData<ShopAdBean> by lazy { MutableLiveData<ShopAdBean>() }
    val activitySetInfoBean: MutableLiveData<ActivitySetInfoBean> by lazy { MutableLiveData<ActivitySetInfoBean>() }

    val mGoodsListSetInfo: MutableLiveData<ShopGoodListInfoBean> by lazy { MutableLiveData<ShopGoodListInfoBean>() }
    /**
     * Holds the value last sent by setGoodsListSetting.
     */
    val settingInfo: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * 上传一个文件，返回它的地址
     */
    protected suspend fun upLoadFile(file: File): String? {
        // Sends the file as a multipart part named file with its own file name. It returns the
        // file field of the reply, or null when the reply is null.
        val body = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val part = MultipartBody.Part.createFormData("file", file.name, body)
        return repository.upLoadFileM(part).dataConvert()?.file
    }

    fun getShopInfo(isRefresh: Boolean = false) {
        // isRefresh selects plain launch instead of launchWithLoadState; the same block runs
        // either way and sets loadState to success even when the reply is null.
        val block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
            repository.getShopInfo().dataConvert()?.let {
                shopInfo.value = it
            }
            loadState.value = LoadState.Success()
        }
        if (isRefresh) launch(doInBackground = block) else launchWithLoadState(runBlock = block)
    }

    fun shopEditShopAddress(
        province: String?, city: String?, county: String?, address: String?,
        house_number: String?, lng: Float?, lat: Float?, isFinish: Boolean = false
    ) {
        launchWithDialog {
            // Null address parts are sent as empty strings, while lng and lat pass through
            // unchanged; isFinish decides whether isCloseActivity is set.
            repository.shopEdiShopAddress(
                province.orEmpty(), city.orEmpty(), county.orEmpty(), address.orEmpty(),
                house_number.orEmpty(), lng, lat
            ).dataConvert()
            LiveEventBus.get("notify_shop_info", String::class.java).post("")
            if (isFinish) isCloseActivity.value = true
        }
    }

    //上传后设为公司标志
    fun upLoadHeadImage(file: File) {
        launchWithDialog {
            // The logo is set and notify_shop_info is posted only when the upload returns an
            // address.
            upLoadFile(file)?.let {
                repository.shopEditCompanyLogo(it).dataConvert()
                LiveEventBus.get("notify_shop_info", String::class.java).post("")
            }
        }
    }

    fun upLoadImage(file: File) {
        launchWithDialog {
            // Only a non-null upload address reaches shopCompany.
            upLoadFile(file)?.let { shopCompany.value = it }
        }
    }

    fun upLoadImg(path: String?) {
        // A null or empty path returns without starting any request.
        if (path.isNullOrEmpty()) return
        upLoadImage(File(path))
    }

    /**
     * Saves the code image address, then posts notify_shop_info and sets isCloseActivity.
     */
    fun editCode(shop_wx_img: String) {
        launchWithDialog {
            repository.shopEditCode(shop_wx_img).dataConvert()
            LiveEventBus.get("notify_shop_info", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    fun bannerChooseGoods(page: Int, goods_name: String, order_fields: Int, order_type: Int, is_ac_must: Int) {
        launchWithDialog {
            // A null reply becomes an empty list, so observers always get a non-null list.
            chooseGoodsList.value = repository.shopGoodsList(page, size, goods_name, order_fields, order_type, is_ac_must)
                .dataConvert() ?: listOf()
        }
    }

    /**
     * Works like bannerChooseGoods but goes through shopGoodsLists without is_ac_must, writing the
     * same chooseGoodsList.
     */
    fun bannerChooseGoodss(page: Int, goods_name: String, order_fields: Int, order_type: Int) {
        launchWithDialog {
            chooseGoodsList.value = repository.shopGoodsLists(page, size, goods_name, order_fields, order_type)
                .dataConvert() ?: listOf()
        }
    }

    /**
     * Adds group_id to the shopGoodsList call and publishes into chooseGoodsList2.
     */
    fun bannerChooseGoods2(page: Int, goods_name: String, order_fields: Int, order_type: Int, is_ac_must: Int, group_id: String) {
        launchWithDialog {
            chooseGoodsList2.value = repository.shopGoodsList(page, size, goods_name, order_fields, order_type, is_ac_must, group_id)
                .dataConvert() ?: listOf()
        }
    }

    fun getCarouselMaterialLib() {
        launch {
            // Uses the page field rather than an argument, so requesting another page means
            // changing page first.
            bannerListBean.value = repository.shopCarouselMaterialLib(page, size).dataConvert() ?: listOf()
        }
    }

    fun shopAdCarouselMaterialLib() {
        launch {
            bannerListBean.value = repository.shopAdCarouselMaterialLib(page, size).dataConvert() ?: listOf()
        }
    }

    fun shopNavigateMaterialLib() {
        // Unlike the two carousel libraries, this one runs through launchWithDialog.
        launchWithDialog {
            shopNavigateMaterialList.value = repository.shopNavigateMaterialLib(page, size).dataConvert() ?: listOf()
        }
    }

    fun getShopCarouselSetInfo() {
        launchWithDialog {
            // A null reply becomes an empty ShopCarouseSetInfoBean whose item_list is empty.
            shopCarouseSetInfoList.value = repository.shopCarouselSetInfo().dataConvert() ?: ShopCarouseSetInfoBean()
        }
    }

    fun shopCarouserSetting(carousel: String?) {
        launchWithDialog {
            // A null carousel string is sent as empty; on return, notify_shop_act is posted and
            // isCloseActivity is set.
            repository.shopCarouserSetting(carousel.orEmpty()).dataConvert()
            LiveEventBus.get("notify_shop_act", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    fun shopNavigateSetInfo() {
        launchWithDialog {
            // A null reply leaves shopNavigateInfoList unchanged.
            repository.shopNavigateSetInfo().dataConvert()?.let { shopNavigateInfoList.value = it }
        }
    }

    fun shopNavSetting(navigate: String?) {
        launchWithDialog {
            // Mirrors shopCarouserSetting for navigation: null is sent as empty, then
            // notify_shop_act is posted and the page is closed.
            repository.shopNavigateSetting(navigate.orEmpty()).dataConvert()
            LiveEventBus.get("notify_shop_act", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    fun getTagList(tag: String = "") {
        launch {
            tagListBeanM.value = repository.getDealerGoodsTagListM(tag).dataConvert()
        }
    }

    /**
     * 店铺首页的模块依次为：轮播、导航、优惠券、营销活动、新建活动
     */
    fun getShopDecorateSetInfo() {
        launchWithLoadState {
            // With a null reply every module still appears, with its default title, is_disable 0
            // and null item lists, except module 4, whose advert is an empty list.
            val bean = repository.shopDecorateSetInfo().dataConvert()
            val list = mutableListOf<FurnishTypeInfo>()
            list.add(FurnishTypeInfo(1, bean?.carousel?.block_name ?: "轮播图", bean?.carousel?.block_id,
                bean?.carousel?.is_disable ?: 0, banners = bean?.carousel?.item_list))
            list.add(FurnishTypeInfo(2, bean?.navigate?.block_name ?: "导航", bean?.navigate?.block_id,
                bean?.navigate?.is_disable ?: 0, datas = bean?.navigate?.item_list))
            list.add(FurnishTypeInfo(3, bean?.coupon?.block_name ?: "优惠券", bean?.coupon?.block_id,
                bean?.coupon?.is_disable ?: 0, coupon = bean?.coupon?.item_list))
            // Module 4 has a fixed title and no blockId; module 5 carries only its title.
            list.add(FurnishTypeInfo(4, "营销活动", advert = bean?.temporary_activity ?: mutableListOf(), isDisable = 0))
            list.add(FurnishTypeInfo(5, "新建活动"))
            homeBean.value = list
            loadState.value = LoadState.Success()
        }
    }

    fun temporaryActivityAdvertStop(block_id: Int, is_disable: Int, position: Int) {
        launchWithDialog {
            // position is not sent to the server; it only tells the page which row changed once
            // the request returns.
            repository.temporaryActivityAdvertStop(block_id, is_disable).dataConvert()
            changeStataus.value = position
        }
    }

    fun groupDlist(group_name: String) {
        launch {
            // A null reply leaves groupDlist unchanged.
            repository.groupDlist(group_name).dataConvert()?.let { groupDlist.value = it }
        }
    }

    fun groupDel(id: String) {
        launchWithDialog {
            repository.groupDel(id).dataConvert()
            groupDel.value = id
        }
    }

    fun groupGoodsDel(group_id: String, goods_id: String) {
        launchWithDialog {
            repository.groupGoodsDel(group_id, goods_id).dataConvert()
            groupGoodsDel.value = goods_id
        }
    }

    fun groupAdd(group_name: String, goods_ids: String) {
        launchWithDialog {
            repository.groupAdd(group_name, goods_ids).dataConvert()
            addStatus.value = group_name
        }
    }

    fun groupUpdata(group_name: String, id: String, goods_ids: String) {
        launchWithDialog {
            repository.groupUpdata(group_name, id, goods_ids).dataConvert()
            editStatus.value = id
        }
    }

    fun shopBills() {
        launchWithDialog {
            repository.shopBills().dataConvert()?.let { shopBills.value = it }
        }
    }

    fun shopBillSetting(template_name: String) {
        launchWithDialog {
            repository.shopBillSetting(template_name).dataConvert()
            // Reloads the poster list after the save returns, so use_flag reflects the newly
            // chosen template.
            shopBills()
        }
    }

    fun temporaryActivityAdvertSetInfo(block_id: Int) {
        launchWithDialog {
            // A null reply leaves the previous ad settings in place.
            repository.temporaryActivityAdvertSetInfo(block_id).dataConvert()?.let { activityAdvertSetInfoList.value = it }
        }
    }

    fun temporaryActivityAdvertSetting(block_id: Int, start_time: String, end_time: String, advert: String) {
        launchWithDialog {
            // Saves the time window and advert string, then posts notify_shop_act and sets
            // isCloseActivity; temporaryActivityAdvertDel ends the same way.
            repository.temporaryActivityAdvertSetting(block_id, start_time, end_time, advert).dataConvert()
            LiveEventBus.get("notify_shop_act", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    fun temporaryActivityAdvertDel(block_id: Int) {
        launchWithDialog {
            repository.temporaryActivityAdvertDel(block_id).dataConvert()
            LiveEventBus.get("notify_shop_act", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    fun shopTemporaryActivitySetInfo(block_id: Int) {
        launchWithDialog {
            repository.shopTemporaryActivitySetInfo(block_id).dataConvert()?.let { activitySetInfoBean.value = it }
        }
    }

    fun shopTemporaryActivitySetting(
        block_name: String, item_name: String, template_id: String?, goods_list: String,
        start_time: String?, end_time: String?, block_id: Int
    ) {
        launchWithDialog {
            // template_id and the times are sent as empty strings when null, and a block_id of -1
            // is sent as null.
            repository.shopTemporaryActivitySetting(
                block_name, item_name, template_id.orEmpty(), goods_list,
                start_time.orEmpty(), end_time.orEmpty(), if (block_id == -1) null else block_id
            ).dataConvert()
            LiveEventBus.get("notify_shop_act", String::class.java).post("")
            isCloseActivity.value = true
        }
    }

    fun goodsListSetInfo() {
        launchWithDialog {
            repository.goodsListSetInfo().dataConvert()?.let { mGoodsListSetInfo.value = it }
        }
    }

    fun setGoodsListSetting(code: String, value: String) {
        launchWithDialog {
            // settingInfo gets the value sent once the request returns; code is not published.
            repository.shopGoodsListSetting(code, value).dataConvert()
            settingInfo.value = value
        }
    }
}
