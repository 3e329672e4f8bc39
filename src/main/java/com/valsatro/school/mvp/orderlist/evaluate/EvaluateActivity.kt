/*
 * Shows a rating screen for an order with four star bars (overall, car condition, service,
 * procedure) and a free-text comment, and sends them to the "order/mark" endpoint. Each bar's
 * listener stores its whole-star value in a field, never lets a user-set value drop to zero, and
 * recolours the submit button. Submitting checks the four fields, trims the comment and starts
 * SubmitTask. SubmitTask builds the request and sends an analytics event on a background thread,
 * then reports the outcome on the main thread. The order id and uid come from intent extras, and a
 * successful submit closes the screen with a result code.
 */
package com.valsatro.school.mvp.orderlist.evaluate

import android.content.Context
import android.os.AsyncTask
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.gson.Gson
import com.valsatro.school.R
import com.valsatro.school.net.ApiClient
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.CommitMarkBean
import com.ixvevik.sineo.library.bean.CommitMarkEntity
import com.ixvevik.sineo.library.util.AnalyticsUtil
import com.ixvevik.sineo.library.util.Constants
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.ToastUtil2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONObject

class EvaluateActivity : BaseActivity() {

    private var context: Context? = null

    /**
     * Each rating stays 0 until the user sets its bar. The listeners then store at least 1, so a
     * value above 0 means "rated" in toolBarColor and submitEvaluation.
     */
    private var generalRating: Int = 0
    private var carRating: Int = 0
    private var serviceRating: Int = 0
    private var procedureRating: Int = 0

    private var comment: String? = null

    private var generalBar: RatingBar? = null
    private var oneRatingText: TextView? = null
    private var carConditionBar: RatingBar? = null
    /**
     * Tags are attached to the car part of the request only when this list is non-empty. The same
     * holds for serviceTags.
     */
    private var carTags: MutableList<String>? = null

    private var serviceBar: RatingBar? = null

    private var procedureBar: RatingBar? = null

    private var serviceTags: MutableList<String>? = null
    private var commentEdit: EditText? = null
    private var countText: TextView? = null
    private var submitButton: Button? = null

    /**
     * orderId and uid are filled by readIntentExtras from the "ORDER_ID" and "CMMT_SINGLE_ID"
     * extras. They are sent only when non-empty.
     */
    private var orderId: String? = null
    private var uid: String? = null

    override fun initViews() {
        generalBar = findViewById<View>(R.id.ratingbar_general) as RatingBar
        oneRatingText = findViewById<View>(R.id.tv_one_rating) as TextView
        carConditionBar = findViewById<View>(R.id.ratingbar_car_condition) as RatingBar
        serviceBar = findViewById<View>(R.id.ratingbar_car_service) as RatingBar
        procedureBar = findViewById<View>(R.id.ratingbar_precedure) as RatingBar

        commentEdit = findViewById<View>(R.id.ed_comment) as EditText
        countText = findViewById<View>(R.id.count) as TextView
        submitButton = findViewById<View>(R.id.bottomBtn) as Button
        // Both tag lists start empty here, so sendMark's null checks pass once views are
        // initialised.
        carTags = ArrayList()
        serviceTags = ArrayList()
    }

    override fun initData() {
        setMainTitle("评价")
    }

    override fun initParams() {
        readIntentExtras()
        context = this@EvaluateActivity
    }

    override fun initListeners() {
        commentEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only a removed character replaces the text; spaces at the ends stay while typing
                // (the comment is trimmed on submit). Replacing the text from inside the watcher
                // fires onTextChanged again, and the caret is moved to the end because setText
                // resets it.
                val inString = this@EvaluateActivity.commentEdit!!.text.toString()
                val outString = TextUtil.sanitizeFileName(inString)
                if (inString.trim() != outString) {
                    this@EvaluateActivity.commentEdit!!.setText(outString)
                    this@EvaluateActivity.commentEdit!!.setSelection(outString.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 200, for example "37/200个字". It runs after
                // every edit, including the setText done by onTextChanged.
                countText?.setText(s?.length.toString() + "/200个字")
            }
        })

        generalBar?.setOnRatingBarChangeListener(
                object : RatingBar.OnRatingBarChangeListener {
                    @SensorsDataInstrumented
                    override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                        var rating = rating
                        if (fromUser) {
                            // A rating of zero is reserved for "not yet rated" by toolBarColor and
                            // submitEvaluation, so dragging a bar to zero is pushed back to one star
                            // instead of clearing it.
                            if (rating == 0f) {
                                generalBar!!.setRating(1f)
                                rating = 1f
                            }
                            // toInt truncates, so a half-star value such as 3.5 is stored and
                            // shown as 3.
                            generalRating = rating.toInt()
                            // Maps the whole-star value to a description. Any value outside 1 to 5
                            // falls through to the five-star text.
                            when (generalRating) {
                                1 -> oneRatingText?.setText("非常不满意，各方面都很差")
                                2 -> oneRatingText?.setText("不满意，体验很差")
                                3 -> oneRatingText?.setText("一般，有待改进")
                                4 -> oneRatingText?.setText("比较满意，仍有改进空间")
                                5 -> oneRatingText?.setText("非常满意，各方面都很棒")
                                else -> oneRatingText?.setText("非常满意，各方面都很棒")
                            }
                            toolBarColor()
                        }
                        // Tracking sits outside the fromUser check, so programmatic changes are
                        // also reported. That includes the setRating(1f) reset above, which
                        // re-enters this listener with fromUser false.
                        SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar)
                    }
                }
        )
        carConditionBar?.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            @SensorsDataInstrumented
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                if (fromUser) {
                    var rating = rating
                    // Same zero-to-one rule as the overall bar, without a description label.
                    if (rating == 0f) {
                        carConditionBar!!.setRating(1f)
                        rating = 1f
                    }
                    carRating = rating.toInt()
                    toolBarColor()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar)
            }
        })
        serviceBar?.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            @SensorsDataInstrumented
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                if (fromUser) {
                    var rating = rating
                    if (rating == 0f) {
                        serviceBar!!.setRating(1f)
                        rating = 1f
                    }
                    serviceRating = rating.toInt()
                    toolBarColor()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar)
            }
        })

        procedureBar?.setOnRatingBarChangeListener(object : RatingBar.OnRatingBarChangeListener {
            @SensorsDataInstrumented
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                if (fromUser) {
                    var rating = rating
                    if (rating == 0f) {
                        procedureBar?.setRating(1f)
                        rating = 1f
                    }
                    procedureRating = rating.toInt()
                    toolBarColor()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(ratingBar)
            }
        })

        submitButton?.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                this@EvaluateActivity.submitEvaluation()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Run once after the listeners are attached, so the button starts in the "not all rated"
        // background. All ratings are still 0 at that point.
        toolBarColor()
    }

    /**
     * 按钮变色
     */
    private fun toolBarColor() {
        // The red background appears only when all four ratings are set. The button stays
        // clickable either way, and submitEvaluation repeats the check.
        if (generalRating > 0 && serviceRating > 0 && procedureRating > 0 && carRating > 0) {
            submitButton?.setBackgroundResource(R.drawable.bg_no_stroke_red_solid_3dp)
        } else {
            submitButton?.setBackgroundResource(R.drawable.bg_button_color2)
        }
    }


    private fun submitEvaluation() {
        // Checks run in a fixed order (overall, service, procedure, car). Only the first missing
        // rating gets a toast, and nothing is sent.
        if (generalRating == 0) {
            ToastUtil2.showToast(this, "亲，给个综合评价吧~")
            return
        }

        if (serviceRating == 0) {
            ToastUtil2.showToast(this, "亲，给个服务质量评价吧~")
            return
        }
        if (procedureRating == 0) {
            ToastUtil2.showToast(this, "亲，给个流程便捷评价吧~")
            return
        }
        if (carRating == 0) {
            ToastUtil2.showToast(this, "亲，给个车辆整备的评价吧~")
            return
        }
        // The trim removes every character with a code at or below a space, control characters
        // included. An all-blank comment becomes empty, and sendMark then leaves it out of the
        // request.
        comment = commentEdit?.text.toString().trim { it <= ' ' }
        // A new task is started on every valid tap. Nothing here blocks a second submit while one
        // is in flight.
        SubmitTask().execute()
    }

    private inner class SubmitTask : AsyncTask<Void, Void, BaseResult>() {
        override fun doInBackground(vararg params: Void?): BaseResult {
            // Runs off the main thread. sendMark always returns a non-null BaseResult, either the
            // server's reply or an error-marked one.
            return sendMark(*params)
        }

        override fun onPostExecute(result: BaseResult?) {
            handleResult(result)
        }

        protected fun sendMark(vararg args: Void?): BaseResult {
            val apiClient = ApiClient.getInstance(this@EvaluateActivity.getApplicationContext())
            var result = BaseResult()

            // Optional string fields are set only when non-empty, so a missing uid, order id or
            // comment is left unset rather than sent as an empty string.
            val req = CommitMarkEntity()

            if (!TextUtils.isEmpty(uid)) {
                req.setUid(uid)
            }
            if (!TextUtils.isEmpty(orderId)) {
                req.setOrderid(orderId)
            }
            if (!TextUtils.isEmpty(comment)) {
                req.setComment(comment)
            }

            req.setGeneral(generalRating)

            // Car, service and procedure each become a CommitMarkBean holding the rating.
            // Procedure never carries tags.
            val car = CommitMarkBean()
            car.setRate(carRating)
            val ca = carTags
            if (ca != null) {
                if (ca.size > 0) {
                    car.setTags(ca)
                }
            }
            req.setCar(car)

            val service = CommitMarkBean()
            service.setRate(this@EvaluateActivity.serviceRating)
            val treeMap = this@EvaluateActivity.serviceTags
            if (treeMap != null) {
                if (treeMap.size > 0) {
                    service.setTags(treeMap)
                }
            }
            req.setService(service)

            val procedure = CommitMarkBean()
            procedure.setRate(this@EvaluateActivity.procedureRating)
            req.setProcedure(procedure)
            // The analytics event repeats the four scores and the order id. It is sent before the
            // network request, so it is recorded even if the request fails.
            try {

                val obj = JSONObject()
                obj.put("order_id", orderId)
                obj.put("overall_score", generalRating)
                obj.put("service_score", serviceRating)
                obj.put("process_score", procedureRating)
                obj.put("car_score", carRating)
                AnalyticsUtil.trackSensorsEvent(Constants.EVENT_COMMENT_PARTY, obj)
            } catch (ex: Exception) {
                // analytics failures do not block the submission
            }

            try {
                // The request body is the Gson serialisation of the entity.
                result = apiClient.request(Gson().toJson(req), "order/mark", BaseResult::class.java) as BaseResult
                return result
            } catch (e: Exception) {
                // On any exception, the result returned is the fresh BaseResult marked with an
                // error code from the exception. handleResult then shows an error toast instead of
                // a message.
                NetworkWebUtils.markErrorCode(result, e)
                return result
            }
        }

        /**
         * Called from onPostExecute on the main thread. The !! relies on doInBackground never
         * returning null.
         */
        fun handleResult(result: BaseResult?) {
            super.onPostExecute(result)
            // An errCode of -1 is the branch where a server reply was received. Inside it, code
            // "0" is success, and any other code shows the server's own message.
            if (result!!.errCode == -1) {
                if (result.getCode().equals("0")) {
                    ToastUtil2.showToast(this@EvaluateActivity, "评价成功")
                    // The calling screen receives this result code before the activity closes.
                    this@EvaluateActivity.setResult(28683)
                    this@EvaluateActivity.finish()
                } else {
                    ToastUtil2.showToast(this@EvaluateActivity, result.getMsg())
                }
            } else {
                // Reached when sendMark marked the result with an error, for example after an
                // exception during the request.
                ToastUtil2.showErrorToast(this@EvaluateActivity, result.getErrCode())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_evaluate
    }


    /**
     * Returns the order id, or null if the extras lack "ORDER_ID". Returns an empty string when
     * the intent has no extras at all, in which case orderId and uid keep their previous values.
     */
    protected fun readIntentExtras(): String? {
        val intent = getIntent()
        val bundle = intent.getExtras()
        if (bundle != null) {
            if (intent.hasExtra("ORDER_ID")) {
                orderId = bundle.getString("ORDER_ID")
            }
            if (intent.hasExtra("CMMT_SINGLE_ID")) {
                uid = bundle.getString("CMMT_SINGLE_ID")
            }
            return orderId
        }
        return ""
    }

}
