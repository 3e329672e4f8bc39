package com.ixvevik.sineo.library.util

import android.content.Context
import com.alibaba.a.a.a.a_2 as ClientConfiguration
import com.alibaba.a.a.a.b_2 as ClientException
import com.alibaba.a.a.a.c_2 as OSS
import com.alibaba.a.a.a.d_2 as OSSClient
import com.alibaba.a.a.a.e_2 as ServiceException
import com.alibaba.a.a.a.a.a_2 as OSSCompletedCallback
import com.alibaba.a.a.a.b.a.d_2 as OSSFederationCredentialProvider
import com.alibaba.a.a.a.b.a.e_2 as OSSFederationToken
import com.alibaba.a.a.a.c.c_2 as OSSAsyncTask
import com.alibaba.a.a.a.d.h as ObjectMetadata
import com.alibaba.a.a.a.d.i as PutObjectRequest
import com.alibaba.a.a.a.d.j as PutObjectResult
import com.ixvevik.sineo.library.bean.AliYunUserTokenResult
import com.ixvevik.sineo.library.bean.UserRequest
import com.ixvevik.sineo.library.listeners.DualMapCallback
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.RetrofitHelper
import io.reactivex.i_2 as Observable
import io.reactivex.n as Observer
import io.reactivex.a.b_2 as Disposable
import io.reactivex.android.b.a_2 as AndroidSchedulers
import io.reactivex.g.a_2 as Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Uploads go to one bucket chosen by getBucketName(). Each finished batch reports through a
 * DualMapCallback: a map of index to URL, and a map of index to empty string for failures.
 */
class OssImageUploader(private val appContext: Context) {

    /**
     * These are companion members, so every instance shares the same endpoint, bucket names and
     * directory.
     */
    companion object {
        private var ossEndpoint = "oss-cn-beijing.aliyuncs.com"
        private var imageBucket = "img-zuche"
        private var testImageBucket = "test-img-zuche"
        private var validateDirectory = "validate_car"
        private const val userDriverTag = "user-driver"
        private const val remoteTag = "remote"
        private const val orderPrintTag = "order_print"
        private const val smartKeyTag = "smart-key"

        fun getValidateDirectory(): String {
            return validateDirectory
        }
    }

    private val uploadTasks = ArrayList<OSSAsyncTask<*>>()

    private val successMap = HashMap<Int, String>()
    private val failureMap = HashMap<Int, String>()


    private var tokenResult: AliYunUserTokenResult? = null
    private var ossClient: OSS? = null

    private var listener: DualMapCallback? = null


    /**
     * The token is requested as soon as the instance is built. Uploads started before it arrives
     * have no client.
     */
    init {
        requestToken()
    }

    private fun requestToken() {
        val userRequest = UserRequest()
        userRequest.category = "ZUCHE"
        //获取上传阿里云服务临时凭证
        val retrofitHelper = RetrofitHelper.getInstance(appContext)
        retrofitHelper.apiService.getAliYunUserToken(RetrofitHelper.getInstance(appContext).transObjectToMap(userRequest))
                .b(1000L, TimeUnit.MILLISECONDS)
                .b(Schedulers.b())
                .a(SubscribeConsumer)
                .a(AndroidSchedulers.a())
                .a(object : ResultObserver<AliYunUserTokenResult>(ErrorLogCallback) {
                    // Store the token before building the client, so the credential provider
                    // already has credentials when the client first asks.
                    override fun onSuccess(t: AliYunUserTokenResult) {
                        tokenResult = t
                        createClient()
                    }
                })
    }

    private fun createClient() {
        val conf = ClientConfiguration()
        conf.c(20000)
        conf.b(20000)
        conf.a(9)
        conf.d(3)
        ossClient = OSSClient(appContext, ossEndpoint, credentialProvider, conf)
    }


    /**
     * Returns null until a token has arrived. A token with null credentials throws inside the try
     * and also yields null.
     */
    private val credentialProvider = object : OSSFederationCredentialProvider() {
        override fun a(): OSSFederationToken? {
            try {
                if (tokenResult == null) {
                    return null
                }
                val credentialsBean = tokenResult!!.credentials!!
                LogUtil.logDebug("OSSFederationCredentialProvider credentialsBean expiration =${credentialsBean.expiration}")
                return OSSFederationToken(credentialsBean.accessKeyId, credentialsBean.accessKeySecret, credentialsBean.securityToken, credentialsBean.expiration)
            } catch (e: Exception) {
                LogUtil.logDebug("ALCloudPicUtil OSSFederationCredentialProvider, exception =$e")
                return null
            }
        }
    }

    /**
     * Each call resets the task list and both result maps, so results from an earlier batch are
     * dropped and the listener is replaced.
     */
    fun uploadImages(paths: ArrayList<String>, key: String, listener: DualMapCallback) {
        this.listener = listener
        uploadTasks.clear()
        successMap.clear()
        failureMap.clear()


        // Local copies are numbered from 1, e.g. three paths give photo paths built from "1", "2"
        // and "3".
        var listeningIndex = 1
        paths.forEach { path ->
            val bitmap = ImageUtils.decodeBitmap(path)
            val newPath = ImageUtils.getPhotoPath(listeningIndex.toString())
            listeningIndex++
            ImageUtils.saveBitmap(newPath, bitmap)

            val file = File(newPath)
            // Example key: "<key>/<getAliyunDate()>/<random UUID>.jpg". The UUID keeps two uploads
            // in one batch from sharing a key.
            val objectKey = key + "/" + DateUtil.getAliyunDate() + "/" + UUID.randomUUID() + "." + FileUtils.getFileExtension(file.name)

            //创建上传文件的request
            val metadata = ObjectMetadata()
            metadata.a("objectKey", objectKey)
            val put = PutObjectRequest(getBucketName(), objectKey, file.path, metadata)
            LogUtil.logDebug("filePath===>${file.path}")
            put.a(NoOpProgressListener)
            // While ossClient is still null, no task starts and this path never reaches either
            // callback. The batch total then can't be met.
            val task = ossClient?.a(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun a(request: PutObjectRequest?, result: PutObjectResult?) {
                    LogUtil.logDebug("asyncPutObject onSuccess")

                    val index = parseIndex(request)
                    val imageUrl = buildObjectUrl(request)
                    successMap[index] = imageUrl

                    LogUtil.logDebug("failure.size()+success.size() =${failureMap.size}${successMap.size}")
                    // Whichever callback arrives last, success or failure, notifies the listener.
                    // That happens once both maps together hold one entry per path.
                    if (failureMap.size + successMap.size == paths.size) {
                        LogUtil.logDebug("number == paths.size()")
                        Observable.a(SuccessEmitterSource)
                                .b(Schedulers.b())
                                .a(AndroidSchedulers.a())
                                .a(object : Observer<Boolean> {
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

                override fun a(request: PutObjectRequest?, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    LogUtil.logDebug("asyncPutObject onFailure")

                    val index = parseIndex(request)
                    // Failures keep only their index. The value is always an empty string.
                    failureMap[index] = ""


                    LogUtil.logDebug("failure.size()+success.size() =${failureMap.size}${successMap.size}")
                    if (failureMap.size + successMap.size == paths.size) {
                        LogUtil.logDebug("number == paths.size()")

                        Observable.a(FailureEmitterSource)
                                .b(Schedulers.b())
                                .a(AndroidSchedulers.a())
                                .a(object : Observer<Boolean> {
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

    private fun getBucketName(): String {
        // Only environment 2 uses imageBucket. Every other value uploads to testImageBucket.
        return if (EnvConfig.getCurrentEnv() == 2) {
            imageBucket
        } else {
            testImageBucket
        }
    }

    /**
     * Reads the one character fifth from the end of d(). For a value ending in "3.jpg" that gives
     * 3. A null, too-short or non-digit value falls back to 0, so only a single digit is ever
     * read.
     */
    private fun parseIndex(request: PutObjectRequest?): Int {
        return try {
            Integer.valueOf(request?.d()?.let { it.substring(it.length - 5, it.length - 4) })
        } catch (e: Exception) {
            0
        }
    }

    private fun buildObjectUrl(request: PutObjectRequest?): String {
        return "https://" + request?.a() + "." + ossEndpoint + "/" + request?.c()
    }
}
