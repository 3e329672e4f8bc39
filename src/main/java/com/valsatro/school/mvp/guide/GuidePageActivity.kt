/*
 * Runs a one-time, three-page image guide in a ViewPager. initParams clears the show-guide
 * setting, builds one ImageView per image and hands that list to ViewPagerAdapter.
 * DepthPageTransformer animates the pages as they are swiped. The page-change listener reveals the
 * enter button only on the last page. The back key is swallowed, so that button is the only way
 * out, and start() replaces the calling activity with this one.
 */
package com.valsatro.school.mvp.guide

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valsatro.school.R
import com.valsatro.school.mvp.school.SchoolActivity
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.util.AppCache
import kotlinx.android.synthetic.main.activity_guide_page.*
import kotlin.math.abs

class GuidePageActivity : BaseActivity(), View.OnClickListener {

    private var pagerAdapter: ViewPagerAdapter? = null
    /**
     * Array order is page order; index 2 is the last page, which is the index onPageSelected
     * checks, so adding or removing an image means updating that check too.
     */
    private val guideImages = intArrayOf(R.mipmap.guide_page_1, R.mipmap.guide_page_2, R.mipmap.guide_page_3)
    /**
     * Filled once in initParams and passed to the adapter by reference, so the adapter and the
     * activity share the same list.
     */
    private val guideViews = ArrayList<View>()

    override fun isShowToolbar(): Boolean =
        false

    override fun getLayoutId(): Int {
        return R.layout.activity_guide_page
    }

    override fun initViews() {

    }

    override fun initParams() {
        // The flag is cleared as soon as the guide is set up, not when the user reaches the end,
        // so leaving early still counts as having seen it.
        AppCache(this).setShowGuidePage(false)
        // Clearing first keeps pages from doubling if initParams runs again on the same instance.
        guideViews.clear()
        pagerAdapter = ViewPagerAdapter()
        // With three pages the furthest neighbour is two away, so a limit of 3 keeps every page
        // attached while swiping.
        guideVp.offscreenPageLimit = 3
        for (i in guideImages.indices) {
            val imageView = ImageView(this)
            imageView.adjustViewBounds = true
            imageView.setBackgroundResource(guideImages[i])
            guideViews.add(imageView)
        }
        pagerAdapter?.setViews(guideViews)
        guideVp.adapter = pagerAdapter
        // Reverse drawing order paints the left page over the right one, which the depth effect
        // needs because the incoming right page must sit behind.
        guideVp.setPageTransformer(true, DepthPageTransformer())
    }

    override fun initData() {
    }

    override fun initListeners() {
        btn_go_main_page.setOnClickListener(this)
        guideVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                // ViewPager does not call onPageSelected for the initial page, so the button's
                // state on page 0 comes from the layout until the first swipe.
                btn_go_main_page.visibility = if (i == 2) View.VISIBLE else View.GONE
                btn_go_main_page.isEnabled = i == 2
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_go_main_page -> SchoolActivity.start(this, null)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is consumed and never reaches super, so the user cannot leave the guide with
            // the back key.
            KeyEvent.KEYCODE_BACK -> return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * The context must be an AppCompatActivity or the cast throws; the caller is finished so
         * it is not left on the back stack.
         */
        fun start(context: Context) {
            val intent = Intent(context, GuidePageActivity::class.java)
            val activity = context as AppCompatActivity
            activity.startActivity(intent)
            activity.finish()
        }
    }

    inner class ViewPagerAdapter : PagerAdapter() {

        private var mViewList: ArrayList<View>? = null

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        fun setViews(mViewList: ArrayList<View>) {
            this.mViewList = mViewList
        }

        override fun getCount(): Int {
            // Reports zero pages until setViews has been called.
            return if (mViewList == null) 0 else mViewList!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // setViews must run before the pager asks for items, because both the lookup here and
            // the one in destroyItem use !!.
            container.addView(mViewList!![position])
            return mViewList!![position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(mViewList!![position])
        }
    }

    /**
     * position is the page's offset from the centre: 0 is centred, -1 is one full page to the
     * left, and 1 is one full page to the right.
     */
    inner class DepthPageTransformer : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val pageWidth = page.width

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.alpha = 0f

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                page.alpha = 1f
                // These resets undo the translation and scale a page may still carry from when it
                // sat on the right side.
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                page.alpha = 1 - position

                // Counteract the default slide transition
                page.translationX = pageWidth * -position

                // Scale the page down (between 0.75 and 1)
                val scaleFactor = 0.75f + (1 - abs(position)) * (1 - 0.75f)
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.alpha = 0f
            }
        }
    }
}
