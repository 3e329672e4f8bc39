/*
 * Shows one inspection item passed in the "VALIDATES" extra. During initParams, Glide loads its
 * image and its position, type and comment texts are filled into the layout.
 */
package com.valsatro.school.mvp.orderlist.checkcarlist

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.ValidatesBean

//显示取还车的验车图片信息的界面
class CheckCarImageActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_check_car_image

    override fun initViews() {

    }

    override fun initListeners() {

    }

    override fun initParams() {
        // A missing extra gives null, and every field below then falls back to empty text instead
        // of failing.
        val bean = intent?.getSerializableExtra("VALIDATES") as ValidatesBean?

        Glide.with(this).load(bean?.image?:"")
                .into(findViewById<ImageView>(R.id.image_iv))
        findViewById<TextView>(R.id.position_tv)?.apply { text = bean?.position_name?:"" }
        findViewById<TextView>(R.id.question_tv)?.apply { text = bean?.type_name?:"" }
        findViewById<TextView>(R.id.description_tv)?.apply { text = bean?.comments?:"" }
    }

    override fun initData() {

    }

}
