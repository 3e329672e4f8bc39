/*
 * Shows the service page: a four-column grid of help categories above a vertical list of their
 * contents, plus buttons that hand navigation to the presenter. initParams sets up both lists and
 * asks for categories, and the presenter answers through showCategories. Choosing a category sends
 * its id back, and its contents arrive through showContents. The adapters exist only after
 * initParams, so earlier calls to the show methods or the listener setup do nothing.
 */
package com.valsatro.school.mvp.school.servicepage

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.valsatro.school.R
import com.valsatro.school.adapter.MainServiceContentAdapter
import com.valsatro.school.adapter.MainServiceTitleAdapter
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.bean.CategoryBean
import com.ixvevik.sineo.library.bean.ServiceContentBean
import kotlinx.android.synthetic.main.fragment_service_page.*

class ServicePageFragment : MvpBaseFragment<ServicePagePresenter>(), ServicePageContract.ServicePageView {
    companion object {
        /**
         * Starts with an empty arguments Bundle; nothing is put into it.
         */
        fun newInstance() = ServicePageFragment().apply {
            arguments = Bundle()
        }
    }

    private var titleAdapter: MainServiceTitleAdapter? = null
    private var contentAdapter: MainServiceContentAdapter? = null

    override fun createPresenter(): ServicePagePresenter {
        return createPresenter4()
    }

    // Builds the presenter from the hosting activity as its Context and this fragment as its view.
    protected fun createPresenter4(): ServicePagePresenter {
        return ServicePagePresenter(supportActivity as Context, this)
    }


    override fun initParams() {
        val gridTitle = GridLayoutManager(_mActivity, 4)
        main_service_choose_title_recycler.layoutManager = gridTitle
        val contentLayoutManager = LinearLayoutManager(_mActivity)
        contentLayoutManager.orientation=LinearLayoutManager.VERTICAL
        main_service_choose_content_recycler.layoutManager = contentLayoutManager
        (main_service_xm_icon.drawable as AnimationDrawable).start()
        titleAdapter = MainServiceTitleAdapter(_mActivity)
        main_service_choose_title_recycler.adapter = titleAdapter
        contentAdapter = MainServiceContentAdapter(_mActivity)
        main_service_choose_content_recycler.adapter = contentAdapter
        // Requested only after both adapters are attached, so the reply has somewhere to go.
        presenter.loadServiceTitles()
    }

    // The handlers only forward to the presenter: the robot button opens the guide, the
    // customer-service button the category picker, the guide card the help center and the feedback
    // button the feedback screen.
    override fun initListeners() {
        btn_sc_robot.setOnClickListener { _ ->
            presenter.openGuide()
        }
        btn_sc_cust_service.setOnClickListener { _ ->
            presenter.openCategoryPicker()
        }
        card_view_main_service_title_guide.setOnClickListener { _ ->
            presenter.openHelpCenter()
        }
        btn_sc_feedback.setOnClickListener { _ ->
            presenter.openFeedback()
        }

        // Registered only if initParams has already created the adapter.
        titleAdapter?.setListener(object : MainServiceTitleAdapter.OnCategorySelectedListener {
            override fun onCategorySelected(bean: CategoryBean) {
                // Shows the loading state before the contents request; a category with a null id
                // throws at the !! operator.
                onStart2()
                presenter.loadServiceContents(bean.getHelp_category_id()!!)
            }

        })
    }

    // Replaces the whole list and redraws every row.
    override fun showCategories(categories: ArrayList<CategoryBean>) {
        titleAdapter?.setList(categories)
        titleAdapter?.notifyDataSetChanged()
    }

    override fun showContents(contents: ArrayList<ServiceContentBean>) {
        contentAdapter?.setList(contents)
        contentAdapter?.notifyDataSetChanged()
    }

    override fun initData() {
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_service_page
    }
}
