/*
 * Hosts the main screen: a ViewPager2 of four fragments tied to a TabLayout whose custom tab views
 * swap icon and text colour on selection. initView builds the tabs, the hidden test bubble, the
 * update dialog holder and a double-press back handler. initListener watches view model LiveData
 * for app config (saved ids, local or third-party update check, H5 table refresh), for the
 * h5-to-app list written to AppDatabase, and for the cart count shown as a badge on the cart tab.
 * A companion reference to the live instance lets other code switch tabs through the show methods.
 */
package com.valvoza.shuzhigyl.main.activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.example.fragment.library.base.db.AppDatabase
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.immersionbar.ImmersionBar
import com.jaldabex.library.base.AppUtils
import com.jaldabex.library.base.activity.BaseMVVMActivity
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.valvoza.duolinsd.utils.myupdata.UpdateInfoDialogHolder
import com.valvoza.shuzhigyl.R
import com.valvoza.shuzhigyl.databinding.ActivityMainBinding
import com.valvoza.shuzhigyl.databinding.ItemTabMainBinding
import com.valvoza.shuzhigyl.main.fragment.HomeCartFragment
import com.valvoza.shuzhigyl.main.fragment.HomeFragment
import com.valvoza.shuzhigyl.main.fragment.HomeGoodsCateFragment
import com.valvoza.shuzhigyl.main.fragment.HomePersonFragment
import com.valvoza.shuzhigyl.myupdata.UpdateInfo
import com.valvoza.shuzhigyl.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import tools.shenle.slbaseandroid.tool.PackageUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.UIUtilsSl.Companion.getColor
import tools.shenle.slbaseandroid.tool.UIUtilsSl.Companion.isEmptyAnd0
import tools.shenle.slbaseandroid.view.floatingview.FloatingMagnetView
import tools.shenle.slbaseandroid.view.floatingview.MagnetViewListener

class MainActivity : BaseMVVMActivity<MainViewModel, ActivityMainBinding>() {
    /**
     * Time of the last back press that showed the toast. Starting at 0 makes the first press
     * always show it, since the current time minus 0 exceeds 2000.
     */
    private var exitTime = 0L
    /**
     * Created in initUpdate; while it is still null, the ?. calls in the app config observer do
     * nothing.
     */
    private var updateInfoDialogHolder: UpdateInfoDialogHolder? = null

    companion object {
        fun goHere() {
            UIUtilsSl.startActivity(MainActivity::class.java)
        }

        /**
         * Tab positions that index fragments, tabTexts, tabDrawable and tabDrawablePress, so all
         * four arrays must keep this order and length.
         */
        const val MAIN_HOME = 0
        const val MAIN_CATE = 1
        const val MAIN_CART = 2
        const val MAIN_MY = 3
        /**
         * Set in initView and cleared in onDestroy only while it still points at the instance
         * being destroyed, so an older instance cannot clear a newer one.
         */
        var mainActivity: MainActivity? = null

        /**
         * The companion property already produces a JVM getter named getMainActivity, so this
         * function needs a different JVM name to avoid a signature clash.
         */
        @JvmName("currentMainActivity")
        fun getMainActivity(): MainActivity? = mainActivity
    }


    /**
     * Resolved through Koin on first access.
     */
    override val mViewModel: MainViewModel by lazy {
        getViewModel<MainViewModel>()
    }

    //tab 集合和图标集合.
    private val fragments: ArrayList<BaseMVVMFragment<*, *>> = arrayListOf(
        HomeFragment.getInstance(),
        HomeGoodsCateFragment.getInstance(),
        HomeCartFragment.getInstance(),
        HomePersonFragment.getInstance()
    )

    /**
     * Labels for each tab position.
     */
    private val tabTexts = arrayOf("首页", "分类", "采购车", "我的")

    /**
     * Icons for unselected tabs; tabDrawablePress below holds the selected icons.
     */
    private val tabDrawable = intArrayOf(
        R.drawable.ic_main_home_nomorl,
        R.drawable.ic_main_shop_nomorl,
        R.drawable.ic_main_cart_nomorl,
        R.drawable.ic_main_my_nomorl
    )

    private val tabDrawablePress = intArrayOf(
        R.drawable.ic_main_home_press,
        R.drawable.ic_main_shop_press,
        R.drawable.ic_main_cart_press,
        R.drawable.ic_main_my_press
    )

    override fun initStatusBar() {
        ImmersionBar.with(mContext as Activity)
            .statusBarDarkFont(true, 0.2f).init()
    }

    override fun initListener() {
        super.initListener()
        // Saves both ids first. When is_local is "1", an update is offered only if the server
        // version_code is higher than the installed one, for example 12 against 11. Any other
        // is_local value hands off to beginTxCheck. When is_refresh is "1", upDateH5ToApp runs,
        // and its result comes back through h5ToAppBeanM.
        mViewModel.appInitBeanM.observe(this) {
            //初始化获取环境的时候保存id
            AppUtils.saveWxAppId(it.wx_app_id)
            AppUtils.saveWxMiniId(it.wx_mini_id)
            if (it.is_local == "1") {
                if (it.version_code > PackageUtils.getVersionCode()) {
                    val updateInfo = UpdateInfo()
                    updateInfo.description = it.description
                    updateInfo.version_code = it.version_code
                    updateInfo.version = it.version
                    updateInfo.url = it.app_down_url
                    updateInfoDialogHolder?.isTxUpdate = false
                    updateInfoDialogHolder?.setData(updateInfo)
                }
            } else {
                //三方更新
                updateInfoDialogHolder?.beginTxCheck()
            }
            //是否清除h5ToApp表
            if (it.is_refresh == "1") mViewModel.upDateH5ToApp()
        }
        mViewModel.h5ToAppBeanM.observe(this) {
            // A null list leaves the stored table untouched.
            it.list?.let { it1 -> AppDatabase.replaceAllH5ToApp(it1) }
        }

        mViewModel.cartNumM.observe(this) {
            // The badge sits inside the cart tab's custom view that the TabLayoutMediator in
            // initTabLayout creates, so the tabs must exist before a count arrives.
            val view = binding.tabLayoutMain.getTabAt(MAIN_CART)!!.customView!!
                .findViewById<TextView>(R.id.tv_cart_num)!!
            view.text = it.toString()
            // The badge is hidden when the count string passes isEmptyAnd0 and shown otherwise.
            view.visibility = if (it.toString().isEmptyAnd0()) View.GONE else View.VISIBLE
            try {
                // Caps the display: 150 becomes "99+", while 42 stays as it is. A parse failure is
                // caught and printed, and the text is left unchanged.
                if (Integer.parseInt(view.text.toString()) > 99) view.text = "99+"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Called after every observer is registered.
        mViewModel.init()
    }

    override fun initView() {
        super.initView()
        mainActivity = this
        initTabLayout()
        initTest()
        initUpdate()
        // 处理返回键的点击，不通过super.onBackPress
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A press more than 2000 ms after the recorded one shows the toast and records a
                // new time. For example, presses at 10000 and 11500 are 1500 ms apart, so the
                // second press sends the task to the background instead of finishing the activity.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    exitTime = System.currentTimeMillis()
                    showToast(getString(R.string.one_more_press_2_back))
                } else
                    moveTaskToBack(true)
            }

        })
    }

    private fun initUpdate() {
        // The null check keeps a single holder if initView runs again.
        if (updateInfoDialogHolder == null)
            updateInfoDialogHolder = UpdateInfoDialogHolder(this, mViewModel)
    }

    override fun onResume() {
        super.onResume()
        // Both counts are requested on every resume; the cart count comes back through cartNumM.
        mViewModel.getMsgNum()
        mViewModel.getCartNum()
    }

    override fun onDestroy() {
        if (mainActivity === this) mainActivity = null
        super.onDestroy()
    }

    private fun initTest() {
        // Stays hidden until showCeshi is called. A tap opens AppTestActivity, and removal does
        // nothing.
        binding.cvMainTest.visibility = View.GONE
        binding.cvMainTest.setMagnetViewListener(object : MagnetViewListener {
            override fun onClick(magnetView: FloatingMagnetView?) {
                AppTestActivity.goHere()
            }

            override fun onRemove(magnetView: FloatingMagnetView?) {
            }
        })
    }

    fun showCeshi(){
        binding.cvMainTest.visibility = View.VISIBLE
    }

    fun initTabLayout() {
        // Returns the instances created once in fragments by position, rather than new ones.
        binding.vpMain.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            // Sets the cache size to the page count (4) so pages that are switched away from keep
            // their views instead of being recycled.
            override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
                super.onAttachedToRecyclerView(recyclerView)
                //1.viewPager设置缓存
                recyclerView.setItemViewCacheSize(itemCount)
            }
        }
        //viewPager2禁止滑动
        binding.vpMain.isUserInputEnabled = false
        //tab
        //每次切换都把之前的改了，在改现在的
        binding.tabLayoutMain.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Restores the normal icon and text_color_3 on the tab being left.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    findViewById<ImageView>(R.id.iv_tab_icon)?.setImageResource(tabDrawable[tab.position])
                }
                tab.customView?.run {
                    findViewById<TextView>(R.id.tv_tab_name)?.setTextColor(R.color.text_color_3.getColor())
                }
            }

            // Applies the pressed icon and main colour to the newly selected tab.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.run {
                    findViewById<ImageView>(R.id.iv_tab_icon)?.setImageResource(tabDrawablePress[tab.position])
                }
                tab.customView?.run {
                    findViewById<TextView>(R.id.tv_tab_name)?.setTextColor(R.color.main.getColor())
                }
            }

        })
        // Passing true for autoRefresh and false for smoothScroll makes a tab click jump straight
        // to its page. Each tab inflates its own ItemTabMainBinding in the unselected style; the
        // listener above then restyles tabs on selection.
        TabLayoutMediator(
            binding.tabLayoutMain,
            binding.vpMain,
            true,
            false
        ) { tab, position ->
            val bindingView = ItemTabMainBinding.inflate(layoutInflater)
            bindingView.ivTabIcon.setImageResource(tabDrawable[position])
            bindingView.tvTabName.text = tabTexts[position]
            bindingView.tvTabName.setTextColor(R.color.text_color_3.getColor())
            tab.customView = bindingView.root
        }.attach()
    }


    /**
     * 切换展示Tab
     */

    fun showShoppingCart() {
        // Selecting the tab also moves the pager through the mediator.
        binding.tabLayoutMain.selectTab(binding.tabLayoutMain.getTabAt(MAIN_CART))
    }

    /**
     * 切换展示Tab
     */

    fun showShop() {
        binding.tabLayoutMain.selectTab(binding.tabLayoutMain.getTabAt(MAIN_HOME))
    }

    /**
     * 切换展示Tab
     * 切换商品分类的列表位置
     */

    fun showGoodsClass(index: Int = 0) {
        binding.tabLayoutMain.selectTab(binding.tabLayoutMain.getTabAt(MAIN_CATE))
        // The cast relies on position MAIN_CATE holding HomeGoodsCateFragment. showIndex runs 100
        // ms after the tab is selected, with index defaulting to 0.
        UIUtilsSl.postDelayed({
            (fragments[MAIN_CATE] as HomeGoodsCateFragment).showIndex(index)
        }, 100)
    }

    /**
     * Inflated lazily on first access.
     */
    override val binding: ActivityMainBinding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Reports false to the base class for slide-back support.
     */
    override fun supportSlideBack(): Boolean {
        return false
    }
}
