/*
 * Lets the user pick a shop location on a Tencent map screen by typing a place name and choosing
 * one of the returned suggestions. On start, the map takes this activity as its location source
 * and one location fix is requested. That fix sets the city used to scope searches and is
 * forwarded to the map's listener. Each edit of the search field sends a suggestion query for the
 * current city, and the response passes through a Handler to the list adapter. Picking a row posts
 * a ShopLocationEvent on LiveEventBus and closes the screen.
 */
package com.jaldabex.module.storemg.activity

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.module.storemg.adapter.ShopLocationAdapter
import com.jaldabex.module.storemg.bean.event.ShopLocationEvent
import com.jaldabex.module.storemg.databinding.StoremgActivityShopLocationaBinding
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
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.tool.UIUtilsSl

class ShopLocationActivity : BaseMVVMActivity<ShopInfoActivityViewModel, StoremgActivityShopLocationaBinding>(),
    TencentLocationListener,
    LocationSource, TencentMapGestureListener {

    // The binding is inflated through its generated static inflate(LayoutInflater) method
    override val binding: StoremgActivityShopLocationaBinding by lazy {
        StoremgActivityShopLocationaBinding::class.java
            .getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as StoremgActivityShopLocationaBinding
    }

    override val mViewModel: ShopInfoActivityViewModel by viewModel()

    val mLocationManager by lazy { TencentLocationManager.getInstance(this) }
    /**
     * Filled in initData from the system's last known fix; as a lateinit it throws if read before
     * then.
     */
    lateinit var mLocation: Location
    val mRequest by lazy { TencentLocationRequest.create() }
    /**
     * Set when the map calls activate; onLocationChanged needs it, so a fix must not arrive before
     * activate has run.
     */
    lateinit var mLocationChangedListener: LocationSource.OnLocationChangedListener
    val mTencentMap by lazy { binding.mapview.map }
    var address = ""

    override fun initView() {
        super.initView()
        binding.mRecyclerView.layoutManager = LinearLayoutManager(this@ShopLocationActivity)
        // Reading adapter here creates it bound to mList, which the handler later changes in
        // place.
        binding.mRecyclerView.adapter = adapter
    }


    override fun initData() {
        super.initData()
        mLocation = getLocation()
        // The map calls activate on this activity and receives fixes through the listener it
        // passes in.
        mTencentMap.setLocationSource(this)
        mTencentMap.isMyLocationEnabled = true
        mTencentMap.addTencentMapGestureListener(this)
        // Only one fix is requested, and it is delivered on the main looper so onLocationChanged
        // can touch the map; city keeps its default until it arrives.
        mLocationManager.requestSingleFreshLocation(null, this, Looper.getMainLooper())
    }

    override fun initListener() {
        super.initListener()
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit, so each keystroke starts a new suggestion request; clearing the
            // field sends none and leaves the current list shown.
            override fun afterTextChanged(s: Editable?) {
                searchMap(s.toString())

            }

        })
    }

    fun searchMap(str: String) {
        if (str.isEmpty()) return
        val mTencentSearch = TencentSearch(this);
        // 自动补全
        val suggestionParam = SuggestionParam(str, city)
        mTencentSearch.suggestion(suggestionParam, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(statusCode: Int, response: BaseObject?) {
                val msg = Message()
                // handleMessage matches on this same what value, so both places must change
                // together.
                msg.what = 1002
                msg.obj = response
                handler.sendMessage(msg)
            }

            override fun onFailure(statusCode: Int, responseString: String?, throwable: Throwable?) {
                // A failure only shows a toast; the list keeps its previous rows.
                Toast.makeText(this@ShopLocationActivity, responseString, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * The adapter holds this same list object, so it must be changed in place with clear and
     * addAll rather than reassigned, or the adapter keeps showing the old list.
     */
    var mList: MutableList<SuggestionResultObject.SuggestionData> = mutableListOf()
    val adapter: ShopLocationAdapter by lazy {
        ShopLocationAdapter(mList).also {
            it.setOnItemClickListener { adapter, view, position ->
                // 把坐标传回去
                val longitude = mList[position].latLng.longitude.toFloat()
                val latitude = mList[position].latLng.latitude.toFloat()
                val address = mList[position].address

                val event = ShopLocationEvent(longitude, latitude, address)
                Log.e("fhxx",event.lat.toString() +"======="+ event.operating_address)
                // Subscribers to the key notify_location_msg with type ShopLocationEvent receive
                // the chosen point, and then the activity closes.
                LiveEventBus.get("notify_location_msg",ShopLocationEvent::class.java).post(event)

                finish()

            }
        }
    }
    //搜索接口返回定点
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1002 -> {

                    // The cast assumes the success body is a SuggestionResultObject; any other
                    // BaseObject type throws ClassCastException here.
                    val suggestionResultObject = msg.obj as SuggestionResultObject
                    val result = suggestionResultObject.data
                    // An empty result only hides the list and does not clear mList.
                    if (result.isEmpty()) {
                        binding.mRecyclerView.visibility = View.GONE
                    } else {
                        binding.mRecyclerView.visibility = View.VISIBLE
                        mList.clear()
                        mList.addAll(result)
                        adapter.notifyDataSetChanged()

                    }
                }
            }
        }
    }
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // A null listener throws here through !!.
        mLocationChangedListener = listener!!

    }

    override fun deactivate() {
        // Stops location updates to this activity when the map no longer needs the source.
        mLocationManager.removeUpdates(this)
    }


    /**
     * Default search city, replaced by the city of the first successful fix in onLocationChanged.
     */
    var city = "北京"

    override fun onLocationChanged(
        tencentLocation: TencentLocation?,
        status: Int,
        desc: String?,
    ) {
        Log.e("fhxx", "onLocationChanged:${tencentLocation?.address} i:${status} s:${desc}")
        // Only a successful fix updates city and the map; other statuses are only logged.
        if (status == TencentLocation.ERROR_OK && mLocationChangedListener != null) {
            city = tencentLocation!!.city
            // The Tencent fix is copied into a platform Location because that is the type the
            // map's listener accepts.
            val location = Location(tencentLocation.provider)
            location.latitude = tencentLocation.latitude
            location.longitude = tencentLocation.longitude
            location.accuracy = tencentLocation.accuracy.toFloat()
            location.bearing = tencentLocation.bearing.toFloat()
            mLocationChangedListener.onLocationChanged(location)
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }

    /**
     * All gesture callbacks return false and onMapStable does nothing, so this listener adds no
     * behaviour of its own.
     */
    override fun onDown(x: Float, y: Float): Boolean {
        return false
    }

    override fun onUp(x: Float, y: Float): Boolean {
        return false
    }

    override fun onSingleTap(x: Float, y: Float): Boolean {
        return false
    }

    override fun onDoubleTap(x: Float, y: Float): Boolean {
        return false
    }

    override fun onScroll(x: Float, y: Float): Boolean {
        return false
    }

    override fun onFling(x: Float, y: Float): Boolean {
        return false
    }

    override fun onMapStable() {

    }

    override fun onLongPress(x: Float, y: Float): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tears down the map view together with the activity.
        binding.mapview.onDestroy()
    }

    /**
     * Tries the GPS last known fix, then the network one. If neither exists, it returns an empty
     * GPS-provider Location whose latitude and longitude are 0.0. Location permission must already
     * be granted, or the platform throws SecurityException.
     */
    fun getLocation(): Location {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
        return location ?: Location(LocationManager.GPS_PROVIDER)


    }

    companion object {
        /**
         * Starts this screen with the address parts in the extras bundle under the keys province,
         * city, county and address.
         */
        fun goHere(province: String, city: String, county: String, address: String) {
            val data = Bundle()
            data.putString("province", province)
            data.putString("city", city)
            data.putString("county", county)
            data.putString("address", address)

            UIUtilsSl.startActivity(ShopLocationActivity::class.java, data)
        }


        /**
         * Starts the screen with an empty extras bundle.
         */
        fun goHere() {
            val data = Bundle()

            UIUtilsSl.startActivity(ShopLocationActivity::class.java, data)
        }
    }
}
