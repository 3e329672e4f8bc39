/*
 * Shows one image full screen in a PhotoView, taken from one of three sources in order of
 * priority. The first is a server file path, which is signed and turned into a read URL. The
 * second is a plain URI, and the last is a mipmap resource. The "UNNEED" extra switches the screen
 * between two modes. When it is absent, a button is shown that returns result code 99. When it is
 * present, the button is hidden and tapping the photo closes the screen.
 */
package com.valsatro.school.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.ImageBean
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.EnvConfig
import com.ixvevik.sineo.library.util.ImageLoadUtil
import com.ixvevik.sineo.library.util.LogUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ShowBigImageActivity : BaseActivity() {

    override fun initViews() {

    }

   /**
    * Set from the "UNNEED" extra in initParams. It is read in initListeners, so that check only
    * sees it if initParams has already run.
    */
   private var unneedValue: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_show_big_image
    }

    override fun initData() {
        setMainTitle("查看照片")
    }

    override fun initListeners() {

        findViewById<TextView>(R.id.big_img_btn).setOnClickListener { v ->
            val intent = Intent()
            // The result intent carries no extras. Code 99 alone is the signal to the caller.
            setResult(99, intent)
            finish()
        }

        // Without this extra the photo has no click listener, and the visible button is the only
        // way to leave with a result.
        if (!TextUtils.isEmpty(unneedValue)) {
            findViewById<PhotoView>(R.id.big_img_view).setOnClickListener { v -> finish() }
        }
    }

    override fun initParams() {
        unneedValue = intent.getStringExtra("UNNEED")
        val imgUri = intent.getStringExtra("IMG_URI")
        val imgPath = intent.getStringExtra("IMG_PATH_ENCODE")
        // This resource is used only when neither a path nor a URI is given. It defaults to the
        // placeholder image.
        val imgMipMap = intent.getIntExtra("IMG_MIPMAP", R.mipmap.bg_place_image)

        findViewById<TextView>(R.id.big_img_btn).visibility = if (TextUtils.isEmpty(unneedValue)) View.VISIBLE else View.GONE
        // A path takes priority over a URI, even when both extras are present.
        if (imgPath != null) {
            val bean = ImageBean()
            bean.setPath(imgPath)
            // The path and a fixed flag are signed together. The signed map becomes the query
            // string of the read request.
            bean.setFlag("ZUCHE")
            val params = ApiManager.getInstance(this).signRequest(bean)
            try {
                val builder = StringBuilder()
                var i = 0
                // Joins the pairs as key=value, separated by "&", with each value URL-encoded as
                // UTF-8. For example, {a:"x y", b:"1"} gives "a=x+y&b=1". Keys are not encoded.
                for (key in params.keys) {
                    if (i > 0) {
                        builder.append("&")
                    }
                    val promt = String.format("%s=%s", key, URLEncoder.encode(params[key], "utf-8"))
                    builder.append(promt)
                    i++
                }
                val paramStr = builder.toString()
                val url = EnvConfig.getApiBaseUrl() + "file/operation/read?" + paramStr

                LogUtil.logDebug("ImageUrl --->>>>> " + url)
                Glide.with(this).load(url).into(findViewById<PhotoView>(R.id.big_img_view))
            } catch (e: UnsupportedEncodingException) {
                // If encoding fails, the error is only printed and no image is loaded into the
                // view.
                e.printStackTrace()
            }

        } else if (imgUri != null) {
            LogUtil.logDebug("ImageUrl --->>>>> " + imgUri)
            ImageLoadUtil.loadImage(this, imgUri, findViewById<PhotoView>(R.id.big_img_view))
        } else {
            LogUtil.logDebug("imgMipMap --->>>>> " + imgMipMap)
            Glide.with(this).load(imgMipMap).into(findViewById<PhotoView>(R.id.big_img_view))
        }
    }

    companion object {
    }
}
