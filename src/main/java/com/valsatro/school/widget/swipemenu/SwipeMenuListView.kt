/*
 * Gives each list row a menu revealed by a left swipe, plus a text header for pull to refresh and
 * a tappable footer for loading more. onTouchEvent stores the swiped row in openRow and asks the
 * wrapping MenuAdapter to redraw. That adapter adds buttons to the open row only, built from a
 * fresh SwipeMenu that menuCreator fills. A button click clears openRow, calls the click listener
 * with the row position and button index, and redraws.
 */
package com.valsatro.school.widget.swipemenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.HeaderViewListAdapter
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

/** One button of a row's swipe menu. */
class SwipeMenuItem(val context: Context) {
    var background: Drawable? = null
    /**
     * Button width in pixels; 0 leaves the button no room in the row.
     */
    var width: Int = 0
    var titleSize: Int = 14
    var title: String? = null
    var titleColor: Int = Color.WHITE
}

/** The buttons a row shows when it is swiped to the left. */
class SwipeMenu {
    val menuItems = ArrayList<SwipeMenuItem>()

    fun addMenuItem(item: SwipeMenuItem) {
        menuItems.add(item)
    }
}

/**
 * A ListView whose rows show a menu when swiped to the left, with a pull-to-refresh header (so item
 * positions start at 1) and a load-more footer.
 */
class SwipeMenuListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ListView(context, attrs) {

    interface XListViewListener {
        fun onRefresh()
        fun onLoadMore()
    }

    private val header = TextView(context)
    private val footer = TextView(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var menuCreator: ((SwipeMenu) -> Unit)? = null
    private var menuItemClickListener: ((Int, SwipeMenu, Int) -> Unit)? = null
    private var listener: XListViewListener? = null
    private var pullRefresh = false
    private var pullLoad = false
    private var downX = 0f
    private var downY = 0f
    /**
     * Position in the caller's adapter of the one row whose menu shows; -1 means none.
     */
    private var openRow = -1

    init {
        header.gravity = Gravity.CENTER
        header.setPadding(0, 20, 0, 20)
        header.text = "下拉刷新"
        addHeaderView(header, null, false)
        footer.gravity = Gravity.CENTER
        footer.setPadding(0, 20, 0, 20)
        footer.text = "加载更多"
        // Taps load more only while load-more is on.
        footer.setOnClickListener { if (pullLoad) listener?.onLoadMore() }
        addFooterView(footer, null, false)
    }

    fun setMenuCreator(creator: (SwipeMenu) -> Unit) {
        menuCreator = creator
    }

    fun setOnMenuItemClickListener(listener: (position: Int, menu: SwipeMenu, index: Int) -> Unit) {
        menuItemClickListener = listener
    }

    fun setXListViewListener(listener: XListViewListener) {
        this.listener = listener
    }

    fun setPullRefreshEnable(enable: Boolean) {
        pullRefresh = enable
        header.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setPullLoadEnable(enable: Boolean) {
        pullLoad = enable
        footer.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun stopRefresh() {
        header.text = "下拉刷新"
    }

    fun stopLoadMore() {
        footer.text = "加载更多"
    }

    override fun setAdapter(adapter: ListAdapter?) {
        // Every adapter is wrapped so its rows can carry a menu; a null adapter is passed on
        // unwrapped.
        super.setAdapter(if (adapter == null) null else MenuAdapter(adapter))
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // A move past the slop that is wider than it is tall counts as a swipe; e.g. dx
                // -60 and dy 10 with slop 16 opens the row.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // A swipe to the left opens the row's menu, one to the right closes it.
                    val row = pointToPosition(downX.toInt(), downY.toInt()) - headerViewsCount
                    // The row comes from the down point minus the header count. A touch on the
                    // header or outside any row gives a negative value, and the footer gives the
                    // row count, so neither matches a row.
                    openRow = if (dx < 0) row else -1
                    // With the header and footer, the list's adapter wraps the menu adapter.
                    ((adapter as? HeaderViewListAdapter)?.wrappedAdapter as? MenuAdapter)?.notifyDataSetChanged()
                    // The list gets a cancel instead of this up, so the swipe does not also click
                    // the row.
                    val cancel = MotionEvent.obtain(ev)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    // Returning here skips the refresh check below.
                    return true
                }
                // A downward drag of more than four slops that ends with the header in view starts
                // a refresh; with slop 16 it must pass 64 px.
                if (pullRefresh && dy > touchSlop * 4 && firstVisiblePosition == 0) {
                    header.text = "正在刷新…"
                    listener?.onRefresh()
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    private inner class MenuAdapter(private val inner: ListAdapter) : BaseAdapter() {

        init {
            // Change notices from the caller's adapter are forwarded so the list redraws when its
            // data changes.
            inner.registerDataSetObserver(object : android.database.DataSetObserver() {
                override fun onChanged() = notifyDataSetChanged()
                override fun onInvalidated() = notifyDataSetInvalidated()
            })
        }

        override fun getCount() = inner.count
        override fun getItem(position: Int): Any? = inner.getItem(position)
        override fun getItemId(position: Int) = inner.getItemId(position)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // LinearLayout is horizontal by default. A recycled row offers its first child back to
            // the inner adapter as convertView.
            val row = convertView as? LinearLayout ?: LinearLayout(context)
            val item = inner.getView(position, row.getChildAt(0), row)
            // Clearing drops any buttons a reused row had from an earlier open position. Weight 1
            // lets the inner view fill the space the buttons leave.
            row.removeAllViews()
            row.addView(item, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (position == openRow) {
                // A new menu is filled each time the open row is drawn, so menuCreator runs on
                // every redraw of that row.
                val menu = SwipeMenu()
                menuCreator?.invoke(menu)
                menu.menuItems.forEachIndexed { index, menuItem ->
                    val button = TextView(context)
                    button.gravity = Gravity.CENTER
                    button.text = menuItem.title
                    button.textSize = menuItem.titleSize.toFloat()
                    button.setTextColor(menuItem.titleColor)
                    button.background = menuItem.background
                    button.setOnClickListener {
                        // openRow is cleared first so the redraw after the listener removes the
                        // buttons.
                        openRow = -1
                        menuItemClickListener?.invoke(position, menu, index)
                        notifyDataSetChanged()
                    }
                    row.addView(button, LinearLayout.LayoutParams(menuItem.width, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }
            return row
        }
    }
}
