/*
 * Shows an order's progress as a horizontally paged strip of seven fixed step titles, with one
 * step highlighted. initView inflates the layout and pads the ViewPager on both sides by a third
 * of the screen width, so neighbouring steps show beside the centred one. setSelectedItem then
 * builds one item view per title, installs a fresh adapter over that cached list and scrolls to
 * the given step. A page listener moves selection off the first and last steps onto the inner
 * ones.
 */
package com.ixvevik.sineo.library.widget

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ixvevik.sineo.library.R

class OrderSlideView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // The context must be an Activity, or the cast throws; a missing display width leaves the
        // padding at zero.
        screenWidth = (context as Activity).windowManager?.defaultDisplay?.width ?: 0
        val view = View.inflate(context, R.layout.layout_order_slide, this)
        pager = view?.findViewById(R.id.view_pager)
        // Example: on a 1080-pixel-wide display, each side gets 360 pixels of padding.
        pager?.setPadding(screenWidth / 3, 0, screenWidth / 3, 0)

        // Allowing as many offscreen pages as there are titles, seven, keeps every step's view
        // attached while scrolling.
        pager?.offscreenPageLimit = titles.size
        setupPageListener()
    }

    private var pager: ViewPager? = null
    private var screenWidth = 0
    private val itemViews = ArrayList<View>()
    private val titles = arrayOf("预订车辆", "预付租金", "待用车", "用车", "费用结算", "违章处理", "完成")

    /**
     * pos is a zero-based index into titles; each call inflates all seven views again and replaces
     * the adapter, dropping the previous views.
     */
    fun setSelectedItem(pos: Int) {
        itemViews.clear()
        for ((i, _) in titles.withIndex()) {
            var itemView = View.inflate(context, R.layout.item_order_slide, null)
            val textView = itemView.findViewById<TextView>(R.id.text_tv)
            val leftImg = itemView.findViewById<ImageView>(R.id.left_iv)
            val centerImg = itemView.findViewById<ImageView>(R.id.middle_iv)
            val rightImg = itemView.findViewById<ImageView>(R.id.right_iv)

            textView?.text = titles[i]
            if (i == pos) {
                centerImg.setImageResource(R.drawable.icon_dot_red)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                textView.setTextColor(context?.resources?.getColor(R.color.color_white)
                        ?: 0)
            } else {
                centerImg.setImageResource(R.drawable.icon_dot_grey)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                textView.setTextColor(context?.resources?.getColor(R.color.color_616469)
                        ?: 0)
            }
            // The first step hides its left image and the last step hides its right one; every
            // middle step shows both.
            if (i == 0) {
                leftImg.visibility = View.INVISIBLE
                rightImg.visibility = View.VISIBLE
            } else if (i == titles.size - 1) {
                leftImg.visibility = View.VISIBLE
                rightImg.visibility = View.INVISIBLE
            } else {
                leftImg.visibility = View.VISIBLE
                rightImg.visibility = View.VISIBLE
            }
            itemViews.add(itemView)
        }
        pager?.adapter = MyAdapter()
        pager?.setCurrentItem(pos, true)
    }

    inner class MyAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key is its item view itself, which instantiateItem returns, so identity
            // comparison is enough.
            return view === `object`
        }

        override fun getCount(): Int {
            return itemViews.size
        }

        /**
         * A cached view may still belong to a container from an earlier pass, and adding a view
         * that already has a parent throws, so it is detached first.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = itemViews.get(position)
            val parent = item.parent
            if (parent != null) {
                val viewGroup = parent as ViewGroup
                viewGroup.removeView(item)
            }
            container.addView(item)
            return item
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Item views stay cached in itemViews and are detached again in instantiateItem
        }
    }


    private fun setupPageListener() {
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Landing on index 0 scrolls on to 1, and landing on index 6 scrolls back to 5, so
            // only steps 1 through 5 stay selected.
            override fun onPageSelected(position: Int) {
                // 去除两端
                if (position == 0) {
                    pager?.setCurrentItem(1, true)
                }
                if (position == titles.size - 1) {
                    pager?.setCurrentItem(titles.size - 2, true)
                }
            }
        })
    }

}
