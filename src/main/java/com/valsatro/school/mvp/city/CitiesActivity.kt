/*
 * Shows two three-column city grids: recently chosen cities and cities that are open. initParams
 * builds both adapters and then asks the presenter to read the launch intent. The presenter pushes
 * data back through the show methods. Taps on a grid item or on the location label go to the
 * presenter. The page closes when true is posted on the PAGE_FINISH channel.
 */
package com.valsatro.school.mvp.city

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.TextView
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.valsatro.school.R
import com.valsatro.school.adapter.CityAdapter
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.CityBean

class CitiesActivity : MvpBaseActivity<CitiesPresenterImpl>(), CitiesContract.CitiesView {

    private var openAdapter: CityAdapter?= null
    private var historyAdapter: CityAdapter?= null


    companion object {
        /**
         * The flag is read back by the presenter's handleIntent, which defaults to false when the
         * extra is absent.
         */
        fun start(context: Context, isAuth:Boolean) {
            val intent = Intent(context, CitiesActivity::class.java)
            intent.putExtra("IS_AUTH", isAuth )
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cities
    }

    override fun initViews() {
    }

    override fun initData() {
        setMainTitle(getString(R.string.cities_label))
    }

    /**
     * The adapters are created here, so initListeners can attach click handlers only if this has
     * already run. Otherwise the ?. calls on null adapters skip silently and taps do nothing.
     */
    override fun initParams() {
        historyAdapter = CityAdapter(this)
        val manager = GridLayoutManager(this, 3)
        findViewById<EasyRecyclerView>(R.id.historyRv).setLayoutManager(manager)
        findViewById<EasyRecyclerView>(R.id.historyRv).setAdapter(historyAdapter)
        openAdapter = CityAdapter(this)
        // Each grid gets its own layout manager instance, because one manager is not shared
        // between two lists.
        val omanager = GridLayoutManager(this, 3)
        findViewById<EasyRecyclerView>(R.id.openRv).setLayoutManager(omanager)
        findViewById<EasyRecyclerView>(R.id.openRv).setAdapter(openAdapter)
        // Runs after both adapters exist, because the presenter's results are delivered into them.
        presenter.handleIntent(getIntent())

        // Observing with this activity as lifecycle owner limits delivery to the activity's
        // lifecycle.
        com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("PAGE_FINISH").observe(this,object : Observer<Any>{
            override fun onChanged(t: Any?) {
            // Values posted on this channel must be Booleans; any other value, including null,
            // fails this cast.
            if (t as Boolean) {
                closePage()
            }
            }
        })
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_location_city).setOnClickListener {
            presenter.locate()
        }

        historyAdapter?.setOnItemClickListener(object : EasyRecyclerViewHolder.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A null item is ignored, so only a real CityBean reaches chooseCity.
                val o = historyAdapter?.getItem(position) as CityBean?
                if (o != null) {
                    presenter.chooseCity(o)
                }
            }
        })

        openAdapter?.setOnItemClickListener (object : EasyRecyclerViewHolder.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val o = openAdapter?.getItem(position) as CityBean?
                if (o != null) {
                    presenter.chooseCity(o)
                }
            }
        })
    }

    /**
     * The visible flag shows or hides the title and the grid together. The list is still replaced
     * when hidden, so the grid is current if it is shown later.
     */
    override fun showPastCities(pastCities: ArrayList<CityBean>, visible: Boolean) {
        if (visible) {
            findViewById<TextView>(R.id.tv_history_title).setVisibility(View.VISIBLE)
            findViewById<EasyRecyclerView>(R.id.historyRv).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.tv_history_title).setVisibility(View.GONE)
            findViewById<EasyRecyclerView>(R.id.historyRv).setVisibility(View.GONE)
        }
        historyAdapter?.setList(pastCities)
        historyAdapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the whole list and redraws the grid.
     */
    override fun showOpenCities(openCities: ArrayList<CityBean>) {
        openAdapter?.setList(openCities)
        openAdapter?.notifyDataSetChanged()
    }

    override fun showCity(city: String) {
        findViewById<TextView>(R.id.tv_location_city).setText(city)
    }

    /**
     * An empty tip clears the label.
     */
    override fun showTip(tip: String) {
        findViewById<TextView>(R.id.tv_location_tip).setText(tip)
    }

    override fun createPresenter(): CitiesPresenterImpl {
        // The activity is passed both as the Context and as the view.
        return CitiesPresenterImpl(this,this)
    }


    fun closePage() {
        finish()
    }
}
