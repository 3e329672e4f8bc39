/*
 * Hosts the inspection sheet as two CheckCarListFragment pages, pick-up and return, in a
 * NoScrollViewPager that a RadioGroup switches. The order detail comes from the "ORDER_DETAIL"
 * extra and is copied, with a type string, into each fragment's arguments, so each page works from
 * its own bundle.
 */
package com.valsatro.school.mvp.orderlist.checkcarlist

import android.os.Bundle
import android.widget.RadioGroup
import com.valsatro.school.R
import com.valsatro.school.adapter.MyFragmentAdapter
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.widget.NoScrollViewPager

//验车单的展示界面
class CheckCarListActivity : BaseActivity() {
    private var orderDetail:OrderDetailResult?=null

    override fun getLayoutId(): Int {
        // The order is read as a side effect of supplying the layout id, before any fragment
        // bundle is built in initViews.
        readOrderDetail()
        return R.layout.activity_check_car_list
    }

    override fun initData() {
        getMainTitle()?.text = "验车单"
    }

    private fun readOrderDetail(){
        orderDetail = intent?.getSerializableExtra("ORDER_DETAIL") as OrderDetailResult?
    }

    override fun initViews() {
        val adapter = MyFragmentAdapter(this, supportFragmentManager)
        // Page order matters: index 0 is the pick-up page and index 1 the return page, matching
        // the indexes the radio buttons select below.
        val takeFragment = CheckCarListFragment().apply { arguments = buildTypeBundle("TAKE_CAR") }
        val returnFragment = CheckCarListFragment().apply { arguments = buildTypeBundle("RETURN_CAR") }

        adapter.addFragment(takeFragment)
        adapter.addFragment(returnFragment)

        findViewById<NoScrollViewPager>(R.id.view_pager)?.adapter = adapter
    }

    override fun initListeners() {
        findViewById<RadioGroup>(R.id.radio_group)?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    R.id.btn_checkcar_list_get -> {
                        // Only moves the pager when it is not already on the target page; passing
                        // true to setCurrentItem animates the switch.
                        if (this@CheckCarListActivity.findViewById<NoScrollViewPager>(R.id.view_pager)?.currentItem != 0){
                            this@CheckCarListActivity.findViewById<NoScrollViewPager>(R.id.view_pager)?.setCurrentItem(0,true);
                        }
                    }
                    R.id.btn_checkcar_list_return -> {
                        if (this@CheckCarListActivity.findViewById<NoScrollViewPager>(R.id.view_pager)?.currentItem != 1){
                            this@CheckCarListActivity.findViewById<NoScrollViewPager>(R.id.view_pager)?.setCurrentItem(1,true);
                        }
                    }
                }

            }
        }
    }

    override fun initParams() {

    }

    /**
     * orderDetail is copied into the bundle when this is called, so readOrderDetail must
     * already have run, or both fragments get a null order.
     */
    private fun buildTypeBundle(type:String):Bundle{
        return Bundle().apply {
            putString("TYPE",type)
            putSerializable("ORDER_DETAIL",orderDetail)
        }
    }

}
