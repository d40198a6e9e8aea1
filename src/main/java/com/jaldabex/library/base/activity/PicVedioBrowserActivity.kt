/*
 * Shows a swipeable full-screen gallery of images and videos, with one prebuilt page view for each
 * entry of a url array. The companion launchers pack into a Bundle the urls, the start url, an
 * optional position, and the video paths together with the url indices they belong to. initView
 * reads these back, builds listViews in url order, picks the start page and starts playback if
 * that page is a video. The page listener pauses the video on the page being left and plays the
 * one on the new page, both through the shared index field. Long-pressing a remote image offers a
 * download through onLoad.
 */
package com.jaldabex.library.base.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.jaldabex.library.base.R
import com.jaldabex.library.base.bean.Gallay
import com.jaldabex.library.base.databinding.PicShowBinding
import com.jaldabex.library.base.view.PlayVedioView

import org.koin.androidx.viewmodel.ext.android.viewModel

import tools.shenle.slbaseandroid.baseall.DownLoadViewModel
import tools.shenle.slbaseandroid.baseall.bean.MediaBean
import tools.shenle.slbaseandroid.baseall.showMsgTC
import tools.shenle.slbaseandroid.baseinterface.FinishInterface
import tools.shenle.slbaseandroid.tool.MyUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl
import tools.shenle.slbaseandroid.tool.loadImage
import tools.shenle.slbaseandroid.view.BaseMessageDialog
import tools.shenle.slbaseandroid.view.photoview.PhotoView

class PicVedioBrowserActivity : BaseMVVMActivity<DownLoadViewModel, PicShowBinding>(), FinishInterface {

    override val binding: PicShowBinding by lazy {
        PicShowBinding.inflate(layoutInflater)
    }
    override val mViewModel: DownLoadViewModel by viewModel()
    /**
     * Holds one view per url, in url order, so a pager position is also an index into this list.
     */
    private var listViews: ArrayList<View>? = null
    /**
     * Current page. initView sets it, onPageSelected updates it, and onLoad uses it to pick the
     * url to download.
     */
    private var index = 0
    private var image: String? = null
    private var urls: Array<String>? = null
    private var type: String? = null
    private var vedio_path: ArrayList<String>? = null
    /**
     * Holds the url indices that are videos. vedio_path is parallel to it, so the path for page p
     * is found at vedio_position.indexOf(p).
     */
    private var vedio_position: ArrayList<Int>? = null

    companion object {
        val TYPE_LOCATE = "locate"

        /**
         * Items that are neither Gallay nor MediaBean, and MediaBean items that are neither video
         * nor image, leave a null slot in urls. Example: an image Gallay, then a video Gallay,
         * then an image gives vedio_position [1] and vedio_path [img_url of item 1]. A MediaBean
         * video puts path into urls but falls back to url for its vedio_path entry.
         */
        fun <T> goHere(comment_image_list: List<T>, position: Int) {
            val urls = arrayOfNulls<String>(comment_image_list.size)
            var vedio_position: ArrayList<Int> = arrayListOf()
            var vedio_path = arrayListOf<String?>()
            comment_image_list.forEachIndexed { m, it ->
                if (it is Gallay) {
                    if (it.is_video == 1) {
                        vedio_position.add(m)
                        vedio_path.add(it.img_url)
                        urls[m] = it.img_url
                    } else {
                        urls[m] = it.img_url
                    }
                } else if (it is MediaBean) {
                    if (it.mediaType == MediaBean.MEDIA_TYPE_VIDEO) {
                        vedio_position.add(m)
                        vedio_path.add(it.path ?: it.url)
                        urls[m] = it.path
                    } else if (it.mediaType == MediaBean.MEDIA_TYPE_IMAGE) {
                        urls[m] = it.path ?: it.url
                    }
                }
            }

            val intent = Bundle()
            intent.putStringArray("urls", urls)
            // initView opens on the passed position rather than matching this string against urls.
            intent.putString("image", urls[position])
            intent.putInt("position", position)
            intent.putBoolean("isLocate", false)
            intent.putStringArrayList("vedio_path", vedio_path)
            intent.putIntegerArrayList("vedio_position", vedio_position)
            UIUtilsSl.startActivity(PicVedioBrowserActivity::class.java, intent)
        }

        /**
         * No position is passed, so initView finds the start page by matching pic against urls.
         * Both video lists are empty, so every page becomes a PhotoView.
         */
        fun goHere(pic: String, comment_image_list: ArrayList<String>? = null) {
            val urls = comment_image_list?.toTypedArray() ?: arrayOf(pic)
            var vedio_position: ArrayList<Int> = arrayListOf()
            var vedio_path = arrayListOf<String>()
            val intent = Bundle()
            intent.putStringArray("urls", urls)
            intent.putString("image", pic)
            intent.putBoolean("isLocate", false)
            intent.putStringArrayList("vedio_path", vedio_path)
            intent.putIntegerArrayList("vedio_position", vedio_position)
            UIUtilsSl.startActivity(PicVedioBrowserActivity::class.java, intent)
        }

        /**
         * Builds a single page: the thumbnail is the page url and index 0 is marked as the video,
         * so it plays on open.
         */
        fun goHere(vedio_url: String?, vedio_img: String?) {
            val urls = arrayOf(vedio_img)
            val vedio_position = arrayListOf(0)
            val vedio_path = arrayListOf(vedio_url)
            val intent = Bundle()
            intent.putStringArray("urls", urls)
            intent.putString("image", vedio_img)
            intent.putBoolean("isLocate", false)
            intent.putStringArrayList("vedio_path", vedio_path)
            intent.putIntegerArrayList("vedio_position", vedio_position)
            UIUtilsSl.startActivity(PicVedioBrowserActivity::class.java, intent)
        }
    }

    override fun initStatusBar() {
        setFullStatuesBar()
    }

    override fun initView() {
        super.initView()
        // vedio_path, vedio_position and isLocate must be read before the page loop, because
        // initListViews consults them for each page.
        urls = intent.getStringArrayExtra("urls")
        image = intent.getStringExtra("image")
        type = intent.getStringExtra("type")
        isLocate = intent.getBooleanExtra("isLocate", false)
        vedio_path = intent.getStringArrayListExtra("vedio_path")
        vedio_position = intent.getIntegerArrayListExtra("vedio_position")
        binding.gallery01.addOnPageChangeListener(pageChangeListener)
        for (i in urls!!.indices) {
            initListViews(urls!![i], i)
        }
        adapter = MyPageAdapter(listViews)
        binding.gallery01.adapter = adapter
        // The margin dimen is resolved by name at runtime, not through R.
        binding.gallery01.pageMargin = resources.getDimensionPixelOffset(resources.getIdentifier("ui_10_dip", "dimen", packageName))
        println("image:$image")
        for (i in urls!!.indices) {
            try {
                println("urls:" + urls!![i])
                // If the start url appears more than once, the last match wins. With no match,
                // index stays 0.
                if (image == urls!![i]) {
                    index = i
                }
            } catch (e: Exception) {
            }
        }
        // The default of -1 fails the range check, so launchers that pass no position keep the
        // string match. Example: position 2 with 5 urls overrides the match and opens the third
        // page.
        val startPosition = intent.getIntExtra("position", -1)
        if (startPosition in urls!!.indices) {
            index = startPosition
        }
        binding.gallery01.currentItem = index
        Log.d("index", "index:$index")
        binding.tvCNum.text = "" + (index + 1).toString()
        // The counter is hidden when there is only one page.
        binding.tvCNum.visibility = if (urls!!.size == 1) View.GONE else View.VISIBLE
        binding.tvANum.text = "/" + urls!!.size
        binding.tvANum.visibility = if (urls!!.size == 1) View.GONE else View.VISIBLE
        // The start page's video is started here directly. The cast holds because initListViews
        // builds a PlayVedioView for every index listed in vedio_position.
        vedio_position?.let {
            if (it.contains(index)) {
                (listViews!![index] as PlayVedioView).startPlay()
            }
        }
    }

    /**
     * Appends a bitmap-backed PhotoView with the same full-size black layout. It has no long-press
     * download handler.
     */
    private fun initListViews(bm: Bitmap) {
        if (listViews == null) {
            listViews = ArrayList<View>()
        }
        val img = PhotoView(this, this)
        img.setBackgroundColor(Color.BLACK)
        img.setImageBitmap(bm)
        img.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        listViews!!.add(img)
    }

    /**
     * Only when this is true does tapping a video surface close the activity.
     */
    private var isNeedOnClickBack = false
    /**
     * Builds the page for one url. Calls must come in url order, because the view's position in
     * listViews becomes its page index.
     */
    private fun initListViews(url: String, position: Int) {
        if (listViews == null) {
            listViews = ArrayList()
        }
        if (vedio_position != null) {
            if (vedio_position!!.contains(position)) {
                val playVedioView = PlayVedioView(this)
                // Example: vedio_position [1, 3] and position 3 give indexOf 1, so vedio_path[1]
                // is used.
                playVedioView.setPath(vedio_path!!.get(vedio_position!!.indexOf(position)), url, isLocate)
                playVedioView.getTXCloudVideoView()?.setOnClickListener {
                    if (isNeedOnClickBack) finish()
                }
                listViews!!.add(playVedioView)
                return
            }
        }
        val img = PhotoView(this, this)
        img.setBackgroundColor(UIUtilsSl.getColor(R.color.black))
        img.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (isLocate) {
            val uri: Uri = Uri.parse("file://$url")
            loadImage(uri, img)
        } else {
            loadImage(url, img)
            img.setOnLongClickListener {
                img.setStopFinish()
                showMsgTC(null,
                        { onLoad(null) }, "是否要下载该图片?", null,
                        BaseMessageDialog.BLUE, null)
                // Returning false leaves the long click unconsumed.
                false
            }
        }
        listViews!!.add(img)
    }

    /**
     * Set in initView before the pages are built. Every launcher shown passes false.
     */
    private var isLocate = false
    private var adapter: MyPageAdapter? = null

    /**
     * Serves the prebuilt views directly. size is cached at construction and in setListViews, so
     * views added to the list later don't change getCount until setListViews runs.
     */
    inner class MyPageAdapter(private var listViews: ArrayList<View>?) : PagerAdapter() {
        private var size = 0

        fun setListViews(listViews: ArrayList<View>?) {
            this.listViews = listViews
            size = listViews?.size ?: 0
        }

        init {
            size = listViews?.size ?: 0
        }

        override fun getCount(): Int {
            return size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * Positions stay below size, so the modulo maps each position to the same list index.
         */
        override fun destroyItem(container: View, position: Int, obj: Any) {
            (container as ViewPager).removeView(listViews!![position % size])
        }

        override fun instantiateItem(container: View, position: Int): Any {
            // Errors from addView are swallowed, and the same view is still returned as the page
            // key.
            try {
                (container as ViewPager).addView(listViews!![position % size], 0)
            } catch (e: Exception) {
            }
            // The returned key is the view itself, which is why isViewFromObject compares by
            // identity.
            return listViews!![position % size]
        }

        override fun finishUpdate(container: View) {
        }

        /**
         * Returns the view's list index. A view no longer in the list gets POSITION_NONE, so
         * notifyDataSetChanged drops its page.
         */
        override fun getItemPosition(obj: Any): Int {
            val index = listViews?.indexOf(obj) ?: -1
            return if (index >= 0) {
                index
            } else {
                PagerAdapter.POSITION_NONE
            }
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // The old video is paused through index before index is reassigned, and only then is the
        // new page's video played. Swapping these steps would pause the wrong page.
        override fun onPageSelected(position: Int) {
            listViews?.let {
                if (listViews!!.size > index) {
                    if (listViews!![index] is PlayVedioView) {
                        (listViews!![index] as PlayVedioView).onAutoPause()
                    }
                }
            }
            index = position
            binding.tvCNum.text = "" + (index + 1).toString()
            binding.tvANum.text = "/" + urls!!.size
            listViews?.let {
                if (listViews!!.size > index) {
                    if (listViews!![index] is PlayVedioView) {
                        (listViews!![index] as PlayVedioView).onPlay()
                    }
                }
            }

        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    fun onLoad(v: View?) {
        // The TYPE_LOCATE type extra blocks the download with a toast. None of the shown launchers
        // set type.
        if (type != null && type == TYPE_LOCATE) {
            showToast("已经是本地图片")
            return
        }
        // Downloads whichever url is on the current page, through the activity's view model.
        MyUtils.loadImageToLocal(mViewModel, urls!![index], this@PicVedioBrowserActivity, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

}
