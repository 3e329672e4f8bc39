/*
 * Displays one side of an inspection sheet, pick-up or return, chosen by the "TYPE" argument.
 * initParams creates the two list adapters and then hands the arguments to CheckCarListPresenter.
 * The presenter calls back into the show methods to set texts, visibilities and adapter contents.
 * The two photo URLs are kept in fields so later taps can open them full size. One listener object
 * takes both view clicks and inspection-item taps and forwards them to the presenter.
 */
package com.valsatro.school.mvp.orderlist.checkcarlist

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.valsatro.school.R
import com.valsatro.school.adapter.CarThingsAdapter
import com.valsatro.school.adapter.CheckCarImagesAdapter
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.bean.ValidatesBean

class CheckCarListFragment : MvpBaseFragment<CheckCarListPresenter>(),CheckCarListContract.CheckCarListView{
    /**
     * Set by showImageUrls and read by the click listener; null until the presenter has called it.
     */
    private var frontUrl:String?=null
    private var fuelUrl:String?=null
    private var carThingsAdapter:CarThingsAdapter?=null
    private var carImagesAdapter:CheckCarImagesAdapter?=null

    override fun getLayoutId(): Int {
        return R.layout.fragment_check_car_list
    }

    override fun createPresenter(): CheckCarListPresenter {
        return CheckCarListPresenter(supportActivity,this)
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {

    }

    override fun initData() {

    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.btn_checkcar_list_good)?.apply {
            setOnClickListener(listener)
        }
        findViewById<ImageView>(R.id.feul_image_iv)?.apply {
            setOnClickListener(listener)
        }

        findViewById<ImageView>(R.id.front_image_iv)?.apply {
            setOnClickListener(listener)
        }

        // Does nothing while carImagesAdapter is still null, since the adapter is only created in
        // initParams.
        carImagesAdapter?.setOnMyItemListener(listener)
    }

    override fun initParams() {
        // Passes the itemArray string array resource to CarThingsAdapter, or null when there is no
        // activity.
        carThingsAdapter = CarThingsAdapter(supportActivity?.resources?.getStringArray(R.array.itemArray))
        findViewById<EasyRecyclerView>(R.id.car_things_rv)?.setAdapter(carThingsAdapter)

        carImagesAdapter = CheckCarImagesAdapter(supportActivity)
        findViewById<EasyRecyclerView>(R.id.car_images_rv)?.setAdapter(carImagesAdapter)

        // Must come after both adapters exist, because the presenter calls the show methods that
        // fill them during this call.
        presenter?.handleArguments(arguments)
    }

    //显示取车/还车里程
    override fun showMileage(milesName: String, milesValue: String, feulName: String, feulValue: String) {
        findViewById<TextView>(R.id.miles_name_tv)?.apply { text = milesName }
        findViewById<TextView>(R.id.miles_value_tv)?.apply { text = milesValue }
        findViewById<TextView>(R.id.feul_name_tv)?.apply { text = feulName }
        findViewById<TextView>(R.id.feul_value_tv)?.apply { text = feulValue }
    }

    //显示车物
    override fun showCarThings(list: List<String>?) {
        carThingsAdapter?.setList(list)
        carThingsAdapter?.notifyDataSetChanged()
    }

    //显示取/还车的图片地址
    override fun showImageUrls(fuelUrl: String?, frontUrl: String?) {
        this.frontUrl = frontUrl
        this.fuelUrl = fuelUrl
        // Both URLs empty hides the whole photo row; otherwise each photo frame is shown or hidden
        // on its own. Example: fuelUrl "a.jpg" with a null frontUrl shows only the fuel frame.
        when(TextUtils.isEmpty(fuelUrl) && TextUtils.isEmpty(frontUrl)){
            //不显示图片
            true -> {
                findViewById<LinearLayout>(R.id.feul_front_ll)?.apply { visibility = View.GONE }
            }
            //显示图片
            false -> {
                findViewById<LinearLayout>(R.id.feul_front_ll)?.apply { visibility = View.VISIBLE }

                if (TextUtils.isEmpty(fuelUrl)){
                    findViewById<RelativeLayout>(R.id.feul_image_ll)?.apply { visibility = View.GONE }
                } else {
                    findViewById<RelativeLayout>(R.id.feul_image_ll)?.apply { visibility = View.VISIBLE }
                    Glide.with(supportActivity).load(fuelUrl)
                            .into(findViewById<ImageView>(R.id.feul_image_iv)!!)
                }

                if (TextUtils.isEmpty(frontUrl)){
                    findViewById<LinearLayout>(R.id.front_image_ll)?.apply { visibility = View.GONE }
                } else {
                    findViewById<LinearLayout>(R.id.front_image_ll)?.apply { visibility = View.VISIBLE }
                    Glide.with(supportActivity).load(frontUrl)
                            .into(findViewById<ImageView>(R.id.front_image_iv)!!)
                }
            }
        }
    }

    //显示验车详情
    override fun showValidates(isTakeCar: Boolean, validates: List<ValidatesBean>?) {
        // On pick-up, the item list shows only when there are items and the empty-description text
        // is always hidden. On return, the list area always shows and the description appears only
        // when there are no items, so a null list on the return page shows the description.
        when(isTakeCar){
            true -> {
                findViewById<LinearLayout>(R.id.check_car_image_ll)?.apply { visibility = if ((validates?.size?:0) <= 0) View.GONE else View.VISIBLE }
                findViewById<TextView>(R.id.check_description_tv)?.apply { visibility = View.GONE }
            }
            false -> {
                findViewById<LinearLayout>(R.id.check_car_image_ll)?.apply { visibility = View.VISIBLE }
                findViewById<TextView>(R.id.check_description_tv)?.apply { visibility = if ((validates?.size?:0) <= 0) View.VISIBLE else View.GONE }
            }
        }

        carImagesAdapter?.setList(validates)
        carImagesAdapter?.notifyDataSetChanged()
    }


    //显示内容
    override fun showContentOrEmpty(hasContent: Boolean) {
        // The scroll content and the no-data layout are always opposite: exactly one of the two is
        // visible.
        findViewById<NestedScrollView>(R.id.scroll_view)?.apply { visibility = if(hasContent) View.VISIBLE else View.GONE }
        findViewById<LinearLayout>(R.id.no_data_ll)?.apply { visibility = if(hasContent) View.GONE else View.VISIBLE }
    }

    //在fragment的根布局中查找控件,根布局不存在时返回null
    private fun <T : View> findViewById(id: Int): T? {
        // Returns null while the fragment has no root view.
        return view?.findViewById(id)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }
    /**
     * One object is both the click listener for the three views registered in initListeners and
     * the item listener of carImagesAdapter, so all taps reach the presenter.
     */
    private val listener = object : View.OnClickListener, CheckCarImagesAdapter.OnImageItemListener {
        override fun onValidateClick(bean: ValidatesBean?) {
            presenter?.openCheckImage(bean)
        }

        override fun onClick(view: View?) {
            // Matches the clicked view against views looked up again from the layout, so a view
            // not listed here is ignored.
            when(view){
                findViewById<LinearLayout>(R.id.btn_checkcar_list_good) -> {
                    //设置车物的展开与收起
                    findViewById<LinearLayout>(R.id.car_things_detail_ll)?.apply {
                        visibility = if (findViewById<LinearLayout>(R.id.car_things_detail_ll)?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }

                    // Reads the visibility after the flip above, so the arrow points up when the
                    // panel has just opened and down when it has closed.
                    findViewById<ImageView>(R.id.car_things_arrow_iv)?.apply {
                        setImageResource(if (findViewById<LinearLayout>(R.id.car_things_detail_ll)?.visibility == View.VISIBLE) R.mipmap.arrow_up_grey else R.mipmap.arrow_down_grey)
                    }
                }

                findViewById<ImageView>(R.id.feul_image_iv) -> {
                    // Uses the URL stored by showImageUrls; the presenter ignores an empty or null
                    // URL.
                    presenter?.openBigImage(fuelUrl)
                }

                findViewById<ImageView>(R.id.front_image_iv) -> {
                    presenter?.openBigImage(frontUrl)
                }
            }
        }
    }
}
