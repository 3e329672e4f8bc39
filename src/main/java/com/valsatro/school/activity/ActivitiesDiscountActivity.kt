/*
 * Lets the user pick one promotional discount from a list passed in through the intent, or choose
 * none, and returns the choice to the caller with result code 152. initParams puts a placeholder
 * at index 0 for "no discount", hands the list to ActivitiesDiscountAdapter and marks the row
 * whose id matches the "select" extra. Tapping the placeholder returns an empty "activity_id" at
 * once. Tapping any other row opens ActivityDiscountDialog with that row's html and id, and only
 * the dialog's confirm callback returns that id.
 */
package com.valsatro.school.activity

import android.content.Intent
import android.view.View
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.valsatro.school.R
import com.valsatro.school.adapter.ActivitiesDiscountAdapter
import com.valsatro.school.utils.HelpPageNavigator
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.ActivitiesDiscountBean
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.widget.ActivityDiscountDialog

class ActivitiesDiscountActivity : BaseActivity(), EasyRecyclerViewHolder.OnItemClickListener {

    /**
     * The adapter and this activity share the same list object, so indexes in onItemClick match
     * the adapter's positions, with index 0 as the placeholder.
     */
    private var adapter = ActivitiesDiscountAdapter(this)

    private var activities: ArrayList<ActivitiesDiscountBean> = ArrayList()

    private var selectedId: String? = null

    private var dialog: ActivityDiscountDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_activities_discount
    }

    override fun onItemClick(v: View, position: Int) {
        // Position 0 is always the placeholder inserted in initParams. Every higher position is a
        // real discount passed in through the intent.
        if (position > 0) {
            if (activities[position].id != null) {
                // The dialog is null until initViews runs. If it is still null, the safe calls
                // skip both show and setContent without error.
                dialog?.show()
                dialog?.setContent(
                        activities[position].html,
                        activities[position].id
                )
            } else {
                onError2("活动优惠异常")
            }
        } else {
            // An empty id tells the caller that no discount was chosen.
            val intent = Intent()
            intent.putExtra("activity_id", "")
            setResult(152, intent)
            finish()
        }
    }

    override fun initViews() {
        dialog = ActivityDiscountDialog(this, R.style.CheckVersionDialog)
    }

    override fun initData() {
        setMainTitle("使用活动优惠")
        setSubTitle("活动说明")
    }

    override fun initListeners() {
        adapter.setOnItemClickListener(this)

        // Confirming in the dialog hands back the id given to setContent, so the result carries
        // the tapped row's id.
        dialog?.setListener(object : ActivityDiscountDialog.OkListener {
            override fun onConfirm(id: String) {
                val intent = Intent()
                intent.putExtra("activity_id", id)
                setResult(152, intent)
                finish()
            }

        })

        getSubTitle().setOnClickListener { view -> openUsageRules() }
    }

    override fun initParams() {
        // The cast fails if the "list" extra is missing or is not an ArrayList of beans.
        activities = intent.getSerializableExtra("list") as ArrayList<ActivitiesDiscountBean>
        selectedId = intent.getStringExtra("select")

        // empty entry at the top stands for "no discount"
        val bean = ActivitiesDiscountBean()
        // Inserting at index 0 shifts every real entry up by one. For example, two passed entries
        // end up at positions 1 and 2.
        activities.add(0, bean)

        LogUtil.logDebug("list-->" + activities.size)
        adapter.setList(activities)
        val recycler = findViewById<EasyRecyclerView>(R.id.activities_discount_recycler)
        recycler.setAdapter(adapter)

        // Each miss resets the selection to 0, and a match stops the loop. The loop therefore
        // leaves the first matching index selected, or 0 if nothing matches.
        for (i in 0..activities.size - 1) {
            if (activities[i].id.equals(selectedId)) {
                adapter.setSelectedPosition(i)
                break
            } else {
                adapter.setSelectedPosition(0)
            }
        }

    }

    private fun openUsageRules() {
        HelpPageNavigator(this).openUsageRules()
    }
}
