/*
 * Lets the user pick a shop address. The screen locates the device through the Tencent location
 * SDK and shows the city. It then asks the Tencent search SDK for keyword suggestions near that
 * position, and tapping a suggestion sends its address fields and coordinates to the view model's
 * shopEditShopAddress. Each location fix lands in onLocationChanged, which overwrites the shared
 * province, city, county, address and coordinate fields; suggestion() then reads these for its
 * city filter and location. The map starts continuous updates through activate and stops them
 * through deactivate, and updates are also removed once a fix carries an address, and in
 * onDestroy.
 */
package com.jaldabex.module.storemg.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.ext.dp
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.R
import com.jaldabex.module.storemg.databinding.StoremgActivitySearchAddressBinding
import com.jaldabex.module.storemg.databinding.StoremgItemSearchAddressBinding
import com.jaldabex.module.storemg.viewmodel.ShopInfoActivityViewModel
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.SuggestionParam
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle
import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.adapter.BaseAdapterInterface
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * Acts as the location listener that receives fixes, and as the map's LocationSource so that the
 * map can start and stop the feed that moves its location marker.
 */
class ShopInfoSearchAddressActivity : BaseMVVMActivity<ShopInfoActivityViewModel, StoremgActivitySearchAddressBinding>(),
    TencentLocationListener, LocationSource {

    /**
     * Set in initLocation and nulled in deactivate; after that, every safe call on it, including
     * the one in activate, does nothing.
     */
    var locationManager: TencentLocationManager? = null
    var locationRequest: TencentLocationRequest? = null

    protected var tencentMap: TencentMap? = null

    private var mapView: TextureMapView? = null
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    private var locationStyle: MyLocationStyle? = null //声明locationstyle对象

    /**
     * Both start at 0, so a search typed before the first fix is centred on 0,0; each fix and each
     * tapped suggestion overwrites them.
     */
    var latitude: Float = 0f
    var longitude: Float = 0f

    var province: String? = ""
    var city: String? = ""
    var county: String? = ""
    var address: String? = ""
    /**
     * Keeps the address passed at launch apart from address, so the list can still mark the
     * matching row after a fix or a tap changes address.
     */
    var oldAddress: String? = ""
    var house_number: String? = ""

    companion object {
        /**
         * Puts the five values under the keys that initView reads back; a null argument comes back
         * as null.
         */
        fun goHere(province: String?, city: String?, county: String?, address: String?, house_number: String?) {
            val bundle = Bundle()
            bundle.putString("province", province)
            bundle.putString("city", city)
            bundle.putString("county", county)
            bundle.putString("address", address)
            bundle.putString("house_number", house_number)
            UIUtilsSl.startActivity(ShopInfoSearchAddressActivity::class.java, bundle)
        }
    }

    override fun initView() {
        super.initView()
        province = intent.getStringExtra("province")
        city = intent.getStringExtra("city")
        county = intent.getStringExtra("county")
        address = intent.getStringExtra("address")
        oldAddress = address
        house_number = intent.getStringExtra("house_number")

        // Every non-empty edit sends a new suggestion request; clearing the field sends none and
        // leaves the last results in the list.
        binding.etSearch.setTextAfterChange {
            if (it.isNotEmpty()) {
                suggestion(it.toString())
            }
        }
    }

    /**
     * Holds the latest successful suggestion response, replaced on each success.
     */
    var suggestionResultObject: SuggestionResultObject? = null

    /**
     * Builds a new TencentSearch for each call and passes the current city and the last known
     * coordinates, so results follow whatever the latest fix or tap stored.
     */
    protected fun suggestion(keyword: String) {
        // 创建Sugg实例
        val mSuggestion = TencentSearch(this)
        val lng: LatLng = LatLng(latitude.toDouble(), longitude.toDouble())
        //创建SuggestionParam实例
        val suggestionParam = SuggestionParam(keyword, city)
            .regionFix(false)
            .location(lng)
        //suggestion接口查询关键词提示
        val responseListener: HttpResponseListener<*> = object : com.tencent.lbssearch.httpresponse.HttpResponseListener<BaseObject?>() {
            override fun onSuccess(statusCode: Int, response: BaseObject?) {
                // The layout manager is assigned again on every successful response.
                binding.rv.layoutManager = LinearLayoutManager(this@ShopInfoSearchAddressActivity)

                // The response is cast to the suggestion result type, and its data list replaces
                // the whole adapter contents; the first response here also creates the lazy
                // adapter.
                suggestionResultObject = response as SuggestionResultObject
                adapter?.setList(suggestionResultObject?.data)
            }

            override fun onFailure(statusCode: Int, responseString: String, throwable: Throwable) {
                // Shows the SDK's response text; the list keeps its previous contents.
                Toast.makeText(this@ShopInfoSearchAddressActivity, responseString, Toast.LENGTH_SHORT).show()
            }
        }
        mSuggestion.suggestion(suggestionParam, responseListener)
    }

    override val binding by lazy {
        StoremgActivitySearchAddressBinding.inflate(layoutInflater)
    }

    override val mViewModel by viewModel<ShopInfoActivityViewModel>()

    /**
     * Created lazily on first use, bound to binding.rv, with a divider drawable and a 13 dp
     * divider padding.
     */
    val adapter by lazy {
        DefaultRecyclerAdapter.getInstanceLinearLayout(binding.rv,
            object : BaseAdapterInterface<SuggestionResultObject.SuggestionData, StoremgItemSearchAddressBinding> {
                override fun initItemViewBinding(parent: ViewGroup, viewType: Int): StoremgItemSearchAddressBinding {
                    return StoremgItemSearchAddressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                }

                override fun setData(
                    itemViewBinding: StoremgItemSearchAddressBinding,
                    item: SuggestionResultObject.SuggestionData,
                    layoutPosition: Int,
                    itemViewType: Int,
                    helper: BaseViewHolder
                ) {
                    // Example: with oldAddress "A", a row titled "A" shows ivY, hides ivN and uses
                    // the main colour; any other title hides ivY (it still takes space), shows ivN
                    // and uses text_color_1.
                    itemViewBinding.ivY.visibility = if (oldAddress != item.title) View.INVISIBLE else View.VISIBLE
                    itemViewBinding.ivN.visibility = if (oldAddress == item.title) View.GONE else View.VISIBLE
                    itemViewBinding.title.setTextColor(
                        UIUtilsSl.getColor(
                            if (oldAddress != item.title) R.color.text_color_1 else R.color.main
                        )
                    )
                    itemViewBinding.title.text = item.title
                    itemViewBinding.content.text = item.address
                }
            }, onItemClickListener = object :
                DefaultRecyclerAdapter.OnItemClick<SuggestionResultObject.SuggestionData> {
                override fun onItemClick(
                    item: SuggestionResultObject.SuggestionData,
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The suggestion's title becomes address and its address text becomes
                    // house_number; the coordinates are narrowed from Double to Float before being
                    // sent with the flag true.
                    province = item.province
                    city = item.city
                    county = item.district
                    address = item.title
                    house_number = item.address
                    longitude = item.latLng.longitude.toFloat()
                    latitude = item.latLng.latitude.toFloat()

                    mViewModel.shopEditShopAddress(province, city, county, address, house_number, longitude, latitude, true)
                }
            },
            fgLineDrawable = R.drawable.fenge_line_2,
            fgLinePadding = 13.dp
        )
    }

    /**
     * Builds the style for the map's location marker from a drawable scaled by getBitMap.
     */
    private fun setLocMarkerStyle() {
        locationStyle = MyLocationStyle()
        val icon = BitmapDescriptorFactory.fromBitmap(getBitMap(R.drawable.storemg_shop_iv_location))
        locationStyle?.icon(icon) //设置小蓝点的图标
    }

    /**
     * Scales the decoded resource to a 30 dp square whatever its aspect ratio. Example: a 60×90 px
     * image, with 30 dp equal to 90 px, gives sx = 1.5 and sy = 1.0.
     */
    private fun getBitMap(resourceId: Int): Bitmap? {
        val origin = BitmapFactory.decodeResource(resources, resourceId)
        val origin_width = origin.width
        val origin_height = origin.height
        val result: Bitmap?
        val out_width: Int = 30.dp
        val out_height: Int = 30.dp
        val matrix = Matrix()
        val sx = out_width.toFloat() / origin_width
        val sy = out_height.toFloat() / origin_height
        matrix.postScale(sx, sy)
        result = Bitmap.createBitmap(origin, 0, 0, origin_width, origin_height, matrix, true)
        return result
    }

    override fun initData() {
        super.initData()
        mapView = findViewById(com.jaldabex.module.storemg.R.id.mapview)
        // Lets the map view draw as non-opaque.
        mapView?.isOpaque = false
        tencentMap = mapView?.map

        // Turns on the location layer before initLocation attaches this activity as its source.
        tencentMap?.isMyLocationEnabled = true

        initLocation()
    }


    override fun onLocationChanged(
        tencentLocation: TencentLocation?,
        errorNo: Int,
        reason: String?,
    ) {

        // Only fixes with ERROR_OK are used; any other error number is ignored without feedback.
        if (TencentLocation.ERROR_OK == errorNo) {
            val locationChanged = Location(tencentLocation?.provider)
            if (tencentLocation != null) {
                //设置纬度
                locationChanged.latitude = tencentLocation.latitude
                //设置经度
                locationChanged.longitude = tencentLocation.longitude
                //设置精度，这里取值为平面误差
                locationChanged.accuracy =
                    tencentLocation.accuracy
                // Only the city is shown in the label, while all address parts are stored in the
                // fields.
                binding.tvAddress.text = tencentLocation.city

                province = tencentLocation.province
                city = tencentLocation.city
                county = tencentLocation.district
                address = tencentLocation.address

                latitude = tencentLocation.latitude.toFloat()
                longitude = tencentLocation.longitude.toFloat()

                //将位置信息返回给地图
                locationChangedListener?.onLocationChanged(locationChanged)

                // Each accepted fix starts a search with this fixed keyword, so with the 1000 ms
                // update interval, searches repeat until a fix brings a non-empty address.
                suggestion("写字楼") // 可根据需要提供不同关键词（POI）
                // 已拿到地址后停止持续定位
                if (!TextUtils.isEmpty(tencentLocation.address)) locationManager?.removeUpdates(
                    this
                )
            }
        }
    }

    /**
     * Status changes of the location providers are not handled.
     */
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    /**
     * Builds the request that activate later passes to requestLocationUpdates, asking for updates
     * every 1000 ms. It also asks for one fresh fix on the main looper without a request object.
     */
    private fun initLocation() {
        locationManager = TencentLocationManager.getInstance(this)
        locationRequest = TencentLocationRequest.create()
        locationRequest?.setInterval(1000)
        locationRequest?.setRequestLevel(3) //获取地址信息
        locationRequest?.setAllowGPS(true) //允许使用GPS
        locationRequest?.setAllowDirection(true) //允许方向传感器
        locationRequest?.setIndoorLocationMode(true) //设置室内定位


        // Registering this activity as the source lets the map call activate and deactivate.
        tencentMap?.setLocationSource(this)
        tencentMap?.setMyLocationEnabled(true)
        locationManager?.requestSingleFreshLocation(null, this, Looper.getMainLooper())


        // 设置定位蓝点的Style
        setLocMarkerStyle()
        // The style is applied after the source is set.
        tencentMap?.setMyLocationStyle(locationStyle)
    }

    /**
     * Checks only the coarse location permission; when it is missing, it asks for all three
     * permissions under code 222. It then calls initLocation right away, without waiting for the
     * answer.
     */
    private fun get() {
        // 检查定位权限，如果没有打开定位权限
        val permissions = arrayOf<String>(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
        )

        val checkResult = ContextCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 222)
        }

        initLocation()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result for code 222 does nothing; a result for any other request code runs get().
        when (requestCode) {
            222 -> {}
            else ->
                get()
        }
    }

    /**
     * Keeps the map's listener, so that fixes can be passed to it, and starts continuous updates
     * on the calling thread's looper.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        this.locationChangedListener = listener
        val errorNum: Int?
        errorNum = this.locationManager?.requestLocationUpdates(this.locationRequest, this,
            Looper.myLooper())
        // Codes 1, 2 and 3 each show their own message; 0, any other value, and null from a
        // missing manager show nothing.
        if (1 == errorNum) {
            Toast.makeText(this, "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show()
        } else if (2 == errorNum) {
            Toast.makeText(this, "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show()
        } else if (3 == errorNum) {
            Toast.makeText(this, "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stops updates and drops the manager, request and listener; a later activate would then
     * request nothing until initLocation runs again.
     */
    override fun deactivate() {
        if (this.locationManager != null) {
            this.locationManager?.removeUpdates(this)
        }
        this.locationManager = null
        this.locationRequest = null
        this.locationChangedListener = null
    }

    override fun onDestroy() {
        // Removes updates before the activity is destroyed, in case deactivate has not already
        // done so.
        this.locationManager?.removeUpdates(this)
        super.onDestroy()
    }
}
