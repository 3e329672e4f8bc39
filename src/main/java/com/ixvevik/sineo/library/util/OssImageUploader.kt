/*
 * Uploads local images to OSS with temporary credentials and reports a URL or a failure for each
 * image to one DualMapCallback. Building an instance starts an asynchronous token request; its
 * reply stores tokenResult and builds ossClient, whose credential provider reads that token.
 * uploadImages resets the shared maps, re-saves each image to a numbered local file and starts one
 * asynchronous put per file. Each completion records its result under the index parsed back from
 * the file path. Whichever completion brings the total up to the path count hands both maps to the
 * listener on the main thread and clears the compressed folder.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.ixvevik.sineo.library.bean.AliYunUserTokenResult
import com.ixvevik.sineo.library.bean.UserRequest
import com.ixvevik.sineo.library.listeners.DualMapCallback
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit

class OssImageUploader(private val appContext: Context) {

    companion object {
        // The school.oss.endpoint setting points uploads at another server.
        private var ossEndpoint = System.getProperty("school.oss.endpoint", "oss-cn-beijing.aliyuncs.com")
        /**
         * imageBucket is used only when EnvConfig reports environment 2, and testImageBucket in
         * every other case; see getBucketName.
         */
        private var imageBucket = "img-zuche"
        private var testImageBucket = "test-img-zuche"
        private var validateDirectory = "validate_car"
        private const val userDriverTag = "user-driver"
        private const val remoteTag = "remote"
        private const val orderPrintTag = "order_print"
        private const val smartKeyTag = "smart-key"

        /**
         * These values live in the companion object, so every instance sees the same directory
         * name.
         */
        fun getValidateDirectory(): String {
            return validateDirectory
        }
    }

    /**
     * Holds the tasks started by the latest uploadImages call and is emptied at the start of each
     * call.
     */
    private val uploadTasks = ArrayList<OSSAsyncTask<*>>()

    /**
     * Holds the results of the latest batch, keyed by the 1-based index that parseIndex recovers:
     * a URL for each success and an empty string for each failure. Both maps are cleared on every
     * call and passed to the listener as they are.
     */
    private val successMap = HashMap<Int, String>()
    private val failureMap = HashMap<Int, String>()


    /**
     * Set by the token reply; credentialProvider reads it whenever OSS asks for credentials.
     */
    private var tokenResult: AliYunUserTokenResult? = null
    private var ossClient: OSS? = null

    /**
     * Replaced on every uploadImages call, so any completions still pending from an earlier batch
     * report to the newer listener.
     */
    private var listener: DualMapCallback? = null


    /**
     * The token is requested as soon as the instance is built. Uploads started before it arrives
     * have no client and are reported as failed.
     */
    init {
        requestToken()
    }

    /**
     * Asks the API for temporary upload credentials for category ZUCHE and signs the request
     * through ApiManager.
     */
    private fun requestToken() {
        val userRequest = UserRequest()
        userRequest.category = "ZUCHE"
        //获取上传阿里云服务临时凭证
        val apiManager = ApiManager.getInstance(appContext)
        // The request times out after 10 s, runs on the io scheduler and delivers its reply on the
        // main thread. Errors go to ErrorLogCallback, which only logs, so a failed request leaves
        // ossClient null.
        apiManager.apiService.getAliyunToken(ApiManager.getInstance(appContext).signRequest(userRequest))
                .timeout(10000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(SubscribeConsumer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<AliYunUserTokenResult>(ErrorLogCallback) {
                    // The token is stored before createClient runs, so the credential provider
                    // already finds it when OSS first asks.
                    override fun onSuccess(t: AliYunUserTokenResult) {
                        tokenResult = t
                        createClient()
                    }
                })
    }

    private fun createClient() {
        val conf = ClientConfiguration()
        // Both timeouts are in milliseconds, 20 s each.
        conf.connectionTimeout = 20000
        conf.socketTimeout = 20000
        // At most 9 requests run at once, and each failed request is retried up to 3 times.
        conf.maxConcurrentRequest = 9
        conf.maxErrorRetry = 3
        // OSS names the Host header itself only for its own hosts; an endpoint given by address needs it set.
        conf.ipWithHeader = ossEndpoint
        // Kotlin initializes properties and init blocks in the order they are declared, so
        // credentialProvider is assigned only after init has called requestToken. This call
        // depends on the token reply arriving through the schedulers after the constructor has
        // returned.
        ossClient = OSSClient(appContext, ossEndpoint, credentialProvider, conf)
    }


    private val credentialProvider = object : OSSFederationCredentialProvider() {
        // Returns null when no token has arrived or when Credentials is missing: the !! throws and
        // the catch turns that into null. Otherwise it wraps the key id, the secret, the security
        // token and the expiration.
        override fun getFederationToken(): OSSFederationToken? {
            try {
                if (tokenResult == null) {
                    return null
                }
                val credentialsBean = tokenResult!!.Credentials!!
                LogUtil.logDebug("OSSFederationCredentialProvider credentialsBean expiration =${credentialsBean.Expiration}")
                return OSSFederationToken(credentialsBean.AccessKeyId, credentialsBean.AccessKeySecret, credentialsBean.SecurityToken, credentialsBean.Expiration)
            } catch (e: Exception) {
                LogUtil.logDebug("ALCloudPicUtil OSSFederationCredentialProvider, exception =$e")
                return null
            }
        }
    }

    /**
     * Starts one asynchronous upload per path under key, and results arrive later through a single
     * listener.onResult per batch. With an empty list and a ready client, nothing starts and
     * onResult is never called.
     */
    fun uploadImages(paths: ArrayList<String>, key: String, listener: DualMapCallback) {
        this.listener = listener
        uploadTasks.clear()
        successMap.clear()
        failureMap.clear()
        if (ossClient == null) {
            // Marks every path failed under keys 1..n, so 3 paths give keys 1, 2 and 3, each
            // mapped to an empty string.
            paths.indices.forEach { failureMap[it + 1] = "" }
            listener.onResult(successMap, failureMap)
            return
        }

        var listeningIndex = 1
        paths.forEach { path ->
            val bitmap = ImageUtils.decodeBitmap(path)
            // The counter goes into getPhotoPath before the file is saved, and parseIndex later
            // reads the digits back from that path to key the result.
            val newPath = ImageUtils.getPhotoPath(listeningIndex.toString())
            listeningIndex++
            ImageUtils.saveBitmap(newPath, bitmap)

            val file = File(newPath)
            // Object keys take the form key/date/uuid.extension. For example, key "car" and a .jpg
            // file give car/<date>/<random UUID>.jpg, so each upload gets a fresh key.
            val objectKey = key + "/" + DateUtil.getAliyunDate() + "/" + UUID.randomUUID() + "." + FileUtils.getFileExtension(file.name)

            //创建上传文件的request
            val metadata = ObjectMetadata()
            // The object key is also stored on the object as user metadata.
            metadata.addUserMetadata("objectKey", objectKey)
            val put = PutObjectRequest(getBucketName(), objectKey, file.path, metadata)
            LogUtil.logDebug("filePath===>${file.path}")
            put.progressCallback = NoOpProgressListener
            // The final report goes through observeOn(mainThread), so listener.onResult runs on
            // the main thread whatever thread the SDK calls back on.
            val task = ossClient?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    LogUtil.logDebug("asyncPutObject onSuccess")

                    val index = parseIndex(request)
                    val imageUrl = buildObjectUrl(request)
                    successMap[index] = imageUrl

                    LogUtil.logDebug("failure.size()+success.size() =${failureMap.size}${successMap.size}")
                    // The batch is done when the two maps together hold one entry per path. With 3
                    // paths and one failure already in, the second success makes 1 + 2 = 3 and
                    // triggers the report.
                    if (failureMap.size + successMap.size == paths.size) {
                        LogUtil.logDebug("number == paths.size()")
                        // Emits once through SuccessEmitterSource, and onNext then calls the
                        // listener on the main thread.
                        Observable.create(SuccessEmitterSource)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<Boolean> {
                                    override fun onComplete() {

                                    }

                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onNext(t: Boolean) {
                                        LogUtil.logDebug("onSuccess onNext")
                                        this@OssImageUploader.listener?.onResult(successMap, failureMap)
                                    }

                                    override fun onError(e: Throwable) {

                                    }
                                })

                        //在上传完成后清空压缩文件夹
                        FileUtils.clearCompressedFolder()
                    }
                }

                // Does the same bookkeeping as onSuccess but stores an empty string. The listener
                // gets the same two maps either way, so callers tell outcomes apart by which map
                // holds each index.
                override fun onFailure(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    LogUtil.logDebug("asyncPutObject onFailure")

                    val index = parseIndex(request)
                    failureMap[index] = ""


                    LogUtil.logDebug("failure.size()+success.size() =${failureMap.size}${successMap.size}")
                    if (failureMap.size + successMap.size == paths.size) {
                        LogUtil.logDebug("number == paths.size()")

                        // Whether a success or a failure closes the batch, the listener receives
                        // identical arguments; only the log line differs.
                        Observable.create(FailureEmitterSource)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<Boolean> {
                                    override fun onComplete() {

                                    }

                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    override fun onNext(t: Boolean) {
                                        LogUtil.logDebug("onFailure onNext")
                                        this@OssImageUploader.listener?.onResult(successMap, failureMap)
                                    }

                                    override fun onError(e: Throwable) {

                                    }
                                })

                        //在上传完成后清空压缩文件夹
                        FileUtils.clearCompressedFolder()
                    }
                }
            })
            if (task != null) {
                uploadTasks.add(task)
            }
        }
    }

    /**
     * Only environment value 2 selects imageBucket, and every other value uploads to
     * testImageBucket. The chosen bucket also appears in the returned URL.
     */
    private fun getBucketName(): String {
        return if (EnvConfig.getCurrentEnv() == 2) {
            imageBucket
        } else {
            testImageBucket
        }
    }

    /**
     * Reads the digits just before the four-character extension of the upload file path. For a value ending in "3.jpg" that gives
     * 3, and "13.jpg" gives 13. A null, too-short or non-digit value falls back to 0.
     */
    private fun parseIndex(request: PutObjectRequest?): Int {
        return try {
            Integer.valueOf(request?.uploadFilePath?.let { it.substring(0, it.length - 4).takeLastWhile { c -> c.isDigit() } })
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Uses the request's own bucket and key, so the URL names the place the object was written to.
     */
    private fun buildObjectUrl(request: PutObjectRequest?): String {
        return "https://" + request?.bucketName + "." + ossEndpoint + "/" + request?.objectKey
    }
}
