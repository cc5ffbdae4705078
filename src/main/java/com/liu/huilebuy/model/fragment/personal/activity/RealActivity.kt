/*
 * Runs an identity-verification screen: it shows the ID number, name and card photo passed in the
 * launching intent, lets the user photograph an ID card, and submits the details through
 * PersonalPresenter. A camera capture is uploaded as base64, and the returned path replaces
 * card_img; the same image also goes to the Baidu OCR SDK, whose number and name overwrite id_card
 * and name. When the fetched pay state is "2", tapping the card first opens a fee dialog, and
 * toPay leads to an Alipay PayTask on a worker thread whose result comes back through mHandler
 * and, on success, opens the camera. The presenter callbacks that dismiss the loading dialog rely
 * on initDialog having run first.
 */
package com.liu.huilebuy.model.fragment.personal.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alipay.sdk.app.PayTask
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.IDCardParams
import com.baidu.ocr.sdk.model.IDCardResult
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.huilebuy.R
import com.liu.huilebuy.model.fragment.personal.contract.PersonalContract
import com.liu.huilebuy.model.fragment.personal.contract.PersonalModel
import com.liu.huilebuy.model.fragment.personal.contract.PersonalPresenter
import com.liu.huilebuy.model.response.AlipayResponse
import com.liu.huilebuy.model.response.BillListResponse
import com.liu.huilebuy.model.response.PayInfoResponse
import com.liu.huilebuy.model.response.PayStateResponse
import com.liu.huilebuy.model.response.RecommendResponse
import com.liu.huilebuy.model.response.UploadResponse
import com.liu.huilebuy.model.response.UserInfoResponse
import com.liu.huilebuy.network.request.Request
import com.liu.huilebuy.network.schedules.SchedulerProvider
import com.liu.huilebuy.ocr_ui.camera.CameraActivity
import com.liu.huilebuy.ocr_ui.camera.CameraNativeHelper
import com.liu.huilebuy.utils.FileUtil
import com.liu.huilebuy.utils.ImageBase64
import com.liu.huilebuy.utils.PayResult
import com.liu.huilebuy.utils.StatusBarUtil
import com.liu.huilebuy.utils.ToastUtil
import com.liu.huilebuy.view.LoadingDialog

import java.io.File

class RealActivity : AppCompatActivity(), PersonalContract.View {
    /**
     * Request code passed to startActivityForResult for the camera screen; onActivityResult acts
     * only on results carrying this code.
     */
    var REQUEST_CODE_CAMERA = 102

    /**
     * Start as the intent extras, are overwritten by upload and OCR results, and are sent together
     * by the save button.
     */
    var card_img: String? = ""
    var id_card: String? = ""
    var name: String? = ""
    var is_auth: String? = ""

    private var dialogs: LoadingDialog? = null
    private val SDK_PAY_FLAG = 1
    /**
     * Empty until payStateSuccess arrives, so a card tap before that response goes straight to the
     * camera instead of the fee dialog.
     */
    var state = ""
    var payMoney = ""

    /**
     * Built on first use, which is the payState call in initView; the !! throws if the scheduler
     * singleton is null.
     */
    private val presenter by lazy {
        PersonalPresenter(PersonalModel(), this, SchedulerProvider.getInstatnce()!!)
    }
    /**
     * Created with the activity on the main thread, so results posted from the payment worker
     * thread are handled here, where views and toasts can be touched.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG ->                     //同步返回结果
                {
                    // payV2 returns the result as a string map; PayResult reads the status out of
                    // it.
                    var result = msg.obj as Map<String?, String?>
                    var payResult = PayResult(result)
                    var resultStatus = payResult.getResultStatus()
                    // Only status "9000" is treated as success; it opens the same front-side
                    // camera flow as a card tap and refreshes the pay state so later taps skip the
                    // fee dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        var intent: Intent = Intent(this@RealActivity, CameraActivity::class.java)
                        val outFile = FileUtil.getSaveFile(getApplication());
                        intent.putExtra("outputFilePath", outFile.getAbsolutePath());
                        intent.putExtra("contentType", "IDCardFront");
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        presenter.payState()
                        ToastUtil.showShortToast("支付成功")
                    } else {
                        ToastUtil.showShortToast("支付失败")
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real)
        StatusBarUtil.setTranslucentStatus(this)
        card_img = intent.getStringExtra("card_img")
        id_card = intent.getStringExtra("id_card")
        name = intent.getStringExtra("name")
        is_auth = intent.getStringExtra("is_auth")
        initView()
    }

    private fun initView() {
        // Fetched on entry so state and payMoney are known before the card is tapped.
        presenter.payState()
        findViewById<ImageButton>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).setText("实名认证")
        findViewById<TextView>(R.id.etNumber).setText(id_card)
        findViewById<TextView>(R.id.etName).setText(name)
        // Only "2" makes the save button visible and lets card taps do anything; "1" hides it, and
        // any other value leaves the layout's default visibility.
        if (is_auth == "2") {
            findViewById<TextView>(R.id.tvPreserva).visibility = View.VISIBLE
        } else if (is_auth == "1") {
            findViewById<TextView>(R.id.tvPreserva).visibility = View.GONE
        }

        Glide.with(this@RealActivity)
            .load(Request.HOST_IMAGE + card_img)
            .apply(
                RequestOptions()
                    .error(R.mipmap.icon_real_open)
                    .placeholder(R.mipmap.icon_real_open)
            )
            .into(findViewById<ImageView>(R.id.ivCard))

        findViewById<TextView>(R.id.tvPreserva).setOnClickListener {
            var map = HashMap<String, String>()
            // Each value must be non-null here, or the !! throws; a missing intent extra with no
            // later OCR or upload result would trigger that.
            map.put("id_card", id_card!!)
            map.put("name", name!!)
            map.put("card_img", card_img!!)
            presenter.nameAuth(map)
            initDialog()
        }
        findViewById<ImageView>(R.id.ivCard).setOnClickListener {
            // For example, is_auth "2" with state "2" shows the fee dialog, while is_auth "2" with
            // state "1" opens the camera directly.
            if (is_auth == "2") {
                if (state == "2") {
                    showPayDialog()
                } else {
                    var intent: Intent = Intent(this@RealActivity, CameraActivity::class.java)
                    val outFile = FileUtil.getSaveFile(getApplication());
                    intent.putExtra("outputFilePath", outFile.getAbsolutePath());
                    intent.putExtra("contentType", "IDCardFront");
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            }
        }
    }

    // 身份证识别
    private fun recIDCard(idCardSide: String, filePath: String) {
        // Sends one image side to the Baidu OCR SDK; on success only the ID number and name fields
        // are copied back into the fields and views.
        val param = IDCardParams()
        param.imageFile = File(filePath)
        // 设置身份证正反面
        param.idCardSide = idCardSide
        // 设置方向检测
        param.isDetectDirection = true
        // 设置图像参数压缩质量
        param.imageQuality = 20

        OCR.getInstance().recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult?) {
                if (result != null) {
                    id_card = result.getIdNumber().toString()
                    name = result.getName().toString()
                    findViewById<TextView>(R.id.etNumber).setText(id_card)
                    findViewById<TextView>(R.id.etName).setText(name)
                }
            }

            override fun onError(error: OCRError) {
                ToastUtil.showShortToast("信息识别失败,请重新提交!")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val contentType = data.getStringExtra("contentType")
                // The image is read back from the FileUtil save file, not from a path in the
                // result intent, matching the outputFilePath handed to the camera.
                val saveFile = FileUtil.getSaveFile(getApplicationContext())
                var filePath = saveFile.getAbsolutePath()
                var base64 =
                    ImageBase64.bitmaptoString(BitmapFactory.decodeFile(filePath))
                val map = HashMap<String, String>()
                map["base64"] = base64
                // The upload and the OCR request run at the same time; the loading dialog is
                // dismissed only by the upload callbacks.
                presenter.fileUpload(map)
                initDialog()
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront" == contentType) {
                        recIDCard(
                            "front",
                            filePath
                        );
                    } else if ("IDCardBack" == contentType) {
                        recIDCard(
                            "back",
                            filePath
                        );
                    }
                }
            }
        }
    }

    /**
     * Replaces dialogs with a fresh instance on each call, so a callback dismisses only the dialog
     * shown most recently.
     */
    private fun initDialog() {
        dialogs = LoadingDialog.Builder(this)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(false).create();
        dialogs!!.show()
    }

    /**
     * Closes the screen after a successful submission, so the caller sees the result on return.
     */
    override fun nameAuthSuccess() {
        dialogs!!.dismiss()
        ToastUtil.showShortToast("实名认证成功!")
        finish()
    }

    override fun nameAuthFail(errorMsg: String) {
        dialogs!!.dismiss()
        ToastUtil.showShortToast(errorMsg)
    }

    override fun fileUploadSuccess(uploadResponse: UploadResponse) {
        dialogs!!.dismiss()
        // Keeps the server path, not the local file, so the next nameAuth sends the uploaded image
        // and the view below reloads it from HOST_IMAGE.
        card_img = uploadResponse.path
        Glide.with(this@RealActivity)
            .load(Request.HOST_IMAGE + card_img)
            .apply(
                RequestOptions()
                    .error(R.mipmap.icon_real_open)
                    .placeholder(R.mipmap.icon_real_open)
            )
            .into(findViewById<ImageView>(R.id.ivCard))
    }

    override fun fileUploadFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    override fun toPaySuccess(alipayResponse: AlipayResponse) {
        dialogs!!.dismiss()
        // payV2 blocks while the Alipay flow runs, so it is called on a new thread and its result
        // is handed to mHandler for the main-thread work.
        var runnable: Runnable = Runnable {
            //向支付宝发起支付请求
            var payTask: PayTask = PayTask(this)
            var result = payTask.payV2(alipayResponse.str, true)
            var message = Message()
            message.what = SDK_PAY_FLAG
            message.obj = result
            mHandler.sendMessage(message)
        }
        var thread = Thread(runnable)
        thread.start()
    }

    override fun toPayFail(errorMsg: String) {
        dialogs!!.dismiss()
    }

    /**
     * Stores the state that decides whether card taps need payment and the fee shown in both the
     * tips text and the pay dialog.
     */
    override fun payStateSuccess(payStateResponse: PayStateResponse) {
        state = payStateResponse.state
        payMoney = payStateResponse.payMoney
        findViewById<TextView>(R.id.tvTips).setText("提示：商户实名认证需要缴纳${payStateResponse.payMoney}元手续费")
    }

    /**
     * The confirm button starts the payment request and shows the loading dialog that toPaySuccess
     * or toPayFail dismisses.
     */
    fun showPayDialog() {
        var builder: AlertDialog.Builder = AlertDialog.Builder(this)
        var view: View = View.inflate(this, R.layout.login_dialog_view, null)
        view.findViewById<TextView>(R.id.tvCount).setText("您需要支付${payMoney}元手续费，方可进行实名认证!")
        var dialog: AlertDialog = builder.create()

        //确定
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            presenter.toPay()
            initDialog()
            dialog.dismiss()
        }
        //取消
        view.findViewById<TextView>(R.id.tvCancels).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setView(view)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        //设置尺寸和位置
        var params = dialog.window!!.attributes
        // Width is a fixed 800 pixels and the height wraps the content; these attributes are
        // applied after show() so they are the ones in effect.
        params.width = 800
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = params
        dialog.window!!.setGravity(Gravity.CENTER)
    }

    /**
     * The remaining PersonalContract.View callbacks do nothing in this screen, which uses only the
     * name-auth, upload, pay and pay-state results.
     */
    override fun payStateFail(errorMsg: String) {
    }

    override fun userInfoFail(errorMsg: String) {
    }

    override fun userInfoSuccess(userInfoResponse: UserInfoResponse) {
    }

    override fun editUserSuccess() {
    }

    override fun editUserFail(errorMsg: String) {
    }

    override fun resetPaySuccess() {
    }

    override fun resetPayFail(errorMsg: String) {
    }

    override fun recommendSuccess(recommendResponse: RecommendResponse) {
    }

    override fun recommendFail(errorMsg: String) {
    }

    override fun payInfoSuccess(payInfoResponse: PayInfoResponse) {
    }

    override fun payInfoFail(errorMsg: String) {
    }

    override fun billListSuccess(billListResponse: BillListResponse) {
    }

    override fun billListFail(errorMsg: String) {
    }

    override fun setPaySuccess() {
    }

    override fun setPayFail(errorMsg: String) {
    }

    override fun editPaySuccess() {
    }

    override fun editPayFail(errorMsg: String) {
    }

    override fun resetSuccess() {
    }

    override fun resetFail(errorMsg: String) {
    }

    override fun onDestroy() {
        // Releases the native camera helper before the activity is torn down, then unsubscribes
        // the presenter so pending requests stop calling back into this activity.
        CameraNativeHelper.release()
        super.onDestroy()
        presenter.unSubscribe()
    }
}
