/*
 * Lets the user pick a school from three lists: past schools in a grid, open schools, and search
 * results. initParams builds the adapters, gives the launch intent to the presenter and asks it
 * for schools. initListeners sends search text, the clear tap and item taps on to the presenter.
 * The presenter calls back through the view methods below to fill the lists, switch between the
 * browse and result sections, and finish the page.
 */
package com.valsatro.school.mvp.chooseschool

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.valsatro.school.adapter.PastSchoolAdapter
import com.valsatro.school.adapter.SchoolAdapter
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.SchoolRollBean
import kotlinx.android.synthetic.main.activity_choose_school.*

/**
 * 切换学校页面
 */

class ChooseSchoolActivity : MvpBaseActivity<ChooseSchoolPresenter>(), ChooseSchoolContract.ChooseSchoolView {

    // These stay null until initParams runs, so the `?.` listener calls in initListeners register
    // nothing if they run before it.
    private var pastAdapter: PastSchoolAdapter? = null
    private var openAdapter: SchoolAdapter? = null
    private var resultAdapter: SchoolAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_school
    }

    override fun initViews() {

    }

    override fun initData() {
        setMainTitle(getString(R.string.choose_school_label))
    }

    override fun initParams() {
        pastAdapter = PastSchoolAdapter(this@ChooseSchoolActivity)
        // Past schools use a grid of three columns; no layout manager is set here for the open or
        // result lists.
        val manager = GridLayoutManager(this@ChooseSchoolActivity, 3)
        pastRv.layoutManager = manager
        pastRv.adapter = pastAdapter

        openAdapter = SchoolAdapter(this@ChooseSchoolActivity)
        openRv.adapter = openAdapter

        resultAdapter = SchoolAdapter(this@ChooseSchoolActivity)
        resultRv.adapter = resultAdapter

        // handleIntent has to come first, because it sets the city name that requestSchools sends.
        presenter.handleIntent(intent)
        presenter.requestSchools()
    }

    override fun initListeners() {
        // Tapping the field turns on focusability and opens the soft keyboard itself.
        et_search_school.setOnClickListener {
            et_search_school.isFocusable = true
            et_search_school.isFocusableInTouchMode = true
            et_search_school.requestFocus()
            et_search_school.findFocus()
            val imm = et_search_school.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(et_search_school, 0)
        }
        // Every edit, including deleting all the text, runs a new search. Empty text switches back
        // to the browse section.
        et_search_school.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                presenter.searchSchools(editable.toString())
            }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }
        })
        iv_past_clear.setOnClickListener{
            presenter.confirmClearHistory()
        }
        // All three item listeners work the same way: the tapped item is cast to SchoolRollBean
        // and, if it is not null, handed to chooseSchool.
        pastAdapter?.setOnItemClickListener(EasyRecyclerViewHolder.OnItemClickListener { view, position ->
            val location = pastAdapter?.getItem(position) as SchoolRollBean?
            location?.let { presenter.chooseSchool(it) }
        })
        openAdapter?.setOnItemClickListener(EasyRecyclerViewHolder.OnItemClickListener { view, position ->
            val location = openAdapter?.getItem(position) as SchoolRollBean?
            location?.let { presenter.chooseSchool(it) }
        })
        resultAdapter?.setOnItemClickListener(EasyRecyclerViewHolder.OnItemClickListener { view, position ->
            val location = resultAdapter?.getItem(position) as SchoolRollBean?
            location?.let { presenter.chooseSchool(it) }
        })
    }

    companion object Launcher {
        /**
         * The flag goes under "IS_AUTH", the key handleIntent reads. It decides which channel the
         * chosen school is posted to.
         */
        fun start(context: Context, isAuth: Boolean) {
            val addressIntent = Intent(context, ChooseSchoolActivity::class.java)
            addressIntent.putExtra("IS_AUTH", isAuth)
            context.startActivity(addressIntent)
        }

    }

    override fun createPresenter(): ChooseSchoolPresenter {
        // The activity serves as both the context and the view.
        return ChooseSchoolPresenter(this@ChooseSchoolActivity,this@ChooseSchoolActivity)
    }

    override fun showCity(city: String) {
        tv_city_name.text = city
    }

    override fun setClearVisible(visible: Boolean) {
        iv_past_clear.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun showPastSchools(past: ArrayList<SchoolRollBean>) {
        pastAdapter?.setList(past)
        pastAdapter?.notifyDataSetChanged()
    }

    override fun showOpenSchools(open:ArrayList<SchoolRollBean>) {
        openAdapter?.setList(open)
        openAdapter?.notifyDataSetChanged()
    }

    // True shows sl_school and hides ll_result, and false does the reverse. The presenter passes
    // true when the search text is empty.
    override fun showResultLayout(isShow:Boolean) {
        if (isShow) {
            sl_school.visibility = View.VISIBLE
            ll_result.visibility = View.GONE
        } else {
            sl_school.visibility = View.GONE
            ll_result.visibility = View.VISIBLE
        }
    }

    // Hides the result list and shows the empty-state page with a tip; showSearchResults undoes
    // both.
    override fun showNoSearchResults() {
        resultRv.visibility = View.GONE
        errorPage.visibility = View.VISIBLE
        errorPage.showTips(R.mipmap.icon_search_empty,"未找到相关学校")
    }

    override fun showSearchResults(school:ArrayList<SchoolRollBean>) {
        resultAdapter?.setList(school)
        resultAdapter?.notifyDataSetChanged()
        resultRv.visibility = View.VISIBLE
        errorPage.visibility = View.GONE
    }

    override fun closePage() {
        finish()
    }

}
