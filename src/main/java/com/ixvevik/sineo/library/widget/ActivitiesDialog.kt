/*
 * Shows a list of promotion entries in a frameless dialog fragment. A caller passes the list to
 * showActivities, which stores it in the fragment arguments under "activities_data" and shows the
 * dialog with tag "activities". onCreateView later reads the list back from those arguments, hands
 * it to an ActivitiesAdapter and binds it to the list view. The close icon dismisses the dialog.
 */
package com.ixvevik.sineo.library.widget

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.adapter.ActivitiesAdapter
import com.ixvevik.sineo.library.bean.PromotionActivityBean
import java.io.Serializable

/**
 * Description : 推广信息列表
 */
class ActivitiesDialog : DialogFragment() {

    /**
     * 适配器
     */
    private var adapter: ActivitiesAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 样式
        val style = DialogFragment.STYLE_NO_FRAME
        val theme = R.style.AlertDialogStyle
        // The style is set in onCreate, before the dialog and its view are created, so the
        // frameless look and the theme apply to them.
        setStyle(style, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 加载布局
        var rootView = inflater.inflate(R.layout.dialog_activities, container)
        var listView = rootView?.findViewById<View>(R.id.list_rv) as EasyRecyclerView
        var closeBtn = rootView?.findViewById<View>(R.id.cancel_iv) as ImageView
        var datas: Serializable? = null
        var bundle = arguments
        if (bundle != null) {
            datas = bundle.getSerializable("activities_data")
        }
        // 设置数据
        if (datas != null) {
            val activitiesData = datas as List<PromotionActivityBean>?
            adapter = ActivitiesAdapter()
            adapter!!.setList(activitiesData)
            listView.setAdapter(adapter!!)
        }
        // 事件监听
        closeBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        return rootView
    }

    override fun onDestroyView() {
        // 销毁
        super.onDestroyView()
    }

    /**
     * 设置数据
     */
    private fun setActivitiesData(activitiesData: List<PromotionActivityBean>?) {
        val bundle = Bundle()
        bundle.putSerializable("activities_data", activitiesData as Serializable)
        // Keeping the list in the arguments bundle lets onCreateView read it again if the fragment
        // is recreated.
        arguments = bundle
    }

    /**
     * 显示
     */
    fun showActivities(fragmentManager: FragmentManager, activitiesData: List<PromotionActivityBean>?) {
        // A null or empty list shows nothing, so the dialog never opens without entries.
        if (activitiesData != null && activitiesData!!.size > 0) {
            // 设置数据
            setActivitiesData(activitiesData)
            try {
                show(fragmentManager, "activities")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
