/*
 * Shows two lists of circles, refreshed on every resume from a circleListBean fetched for the
 * stored uid: a three-column grid of followed (attention) circles and a vertical list of
 * recommended ones. Each adapter gets its own Handler, and a Message whose what is a list position
 * opens CircleListHomeActivity with that circle's id. On API 23 and up, that navigation first
 * checks the write-storage permission. If it is missing, the permission is requested with code
 * 321. A permanent denial shows a dialog leading to the app settings, and the return from settings
 * (code 123) re-checks the permission.
 */
package com.example.yuanren123.learnjanpanese.fragment.circle

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.circle.CircleListHomeActivity
import com.example.yuanren123.learnjanpanese.adapter.circle.CircleHRecycleAdapter
import com.example.yuanren123.learnjanpanese.adapter.circle.CircleRecycleAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.circleListBean
import com.example.yuanren123.learnjanpanese.util.NetWorkUtils
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.tencent.open.utils.Global
import java.util.Objects
import okhttp3.Request

class CircleFragment : BaseKtFragment() {
    /**
     * Index 0 is read by every permission check and by the request in startRequestPermission.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Held so that onActivityResult can dismiss the settings prompt once the permission is
     * granted.
     */
    private var dialog: AlertDialog? = null
    override fun initView() {
        // Three columns per row; the height of this grid is set later from the response.
        requireView().findViewById<RecyclerView>(R.id.rv_circle_my).layoutManager =GridLayoutManager(activity,3)
        requireView().findViewById<RecyclerView>(R.id.rv_circle).layoutManager =LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // The fetch runs here rather than in initData, so the lists reload each time the fragment
        // resumes.
        if(null!=activity){
            val uid = SharedPreferencesUtils.getUid(Objects.requireNonNull(activity))
            if (NetWorkUtils.isNetworkAvailable(activity)) {
                // The uid is appended directly to Constant.circleList to form the request URL.
                OkHttpManagerKt.getAsyncNoDialog(
                    activity!!,
                    Constant.circleList + uid,
                    object : ResultCallback<circleListBean>() {
                    // Failures are ignored, leaving any adapters set by an earlier response in
                    // place.
                    override fun onError(request: Request, e: Exception) {
                    }

                    override fun onResponse(response: circleListBean) {
                        // The response can arrive after the view or activity is gone; requireView
                        // would then throw, so the callback returns early.
                        if (view == null || activity == null) return
                        circleListBean = response
                        // Height rule: more than 3 followed circles (more than one grid row) sets
                        // 120dp, none hides the whole section, and 1 to 3 sets 60dp.
                        if (circleListBean.getRv().getAttention_circles().size > 3) {
                            requireView().findViewById<LinearLayout>(R.id.ll_my_circle)
                                .setVisibility(View.VISIBLE)
                            // The cast expects the grid's parent to be a LinearLayout, since
                            // LayoutParams take the parent's type.
                            val layoutParams =
                                requireView().findViewById<RecyclerView>(R.id.rv_circle_my)
                                    .getLayoutParams() as LinearLayout.LayoutParams
                            // The height is set in pixels, so the dp value is converted for the
                            // current screen density.
                            layoutParams.height =
                                dp2px(Objects.requireNonNull(activity)!!, 120f)
                            requireView().findViewById<RecyclerView>(R.id.rv_circle_my)
                                .setLayoutParams(layoutParams)
                        } else if (circleListBean.getRv().getAttention_circles().size == 0) {
                            requireView().findViewById<LinearLayout>(R.id.ll_my_circle)
                                .setVisibility(View.GONE)

                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_my_circle)
                                .setVisibility(View.VISIBLE)
                            val layoutParams =
                                requireView().findViewById<RecyclerView>(R.id.rv_circle_my)
                                    .getLayoutParams() as LinearLayout.LayoutParams
                            layoutParams.height =
                                dp2px(Objects.requireNonNull(activity)!!, 60f)
                            requireView().findViewById<RecyclerView>(R.id.rv_circle_my)
                                .setLayoutParams(layoutParams)
                        }
                        // Each adapter gets the handler that indexes its own list: recommended
                        // with mHandler, followed with mHandler1.
                        val adapter =
                            CircleRecycleAdapter(
                                activity!!,
                                circleListBean.getRv().getRecommend_circles(),
                                mHandler
                            )
                        val adapter1 =
                            CircleHRecycleAdapter(
                                activity!!,
                                circleListBean.getRv().getAttention_circles(),
                                mHandler1
                            )
                        requireView().findViewById<RecyclerView>(R.id.rv_circle_my)
                            .setAdapter(adapter1)
                        requireView().findViewById<RecyclerView>(R.id.rv_circle).setAdapter(adapter)

                    }


                })
            } else {
                ToastUtil.showShortToast("当前网络不可用")
            }
        }

    }

    /**
     * Assigned only in onResponse; both handlers read it when a row is tapped.
     */
    private lateinit var circleListBean: circleListBean
    public override fun setLayout(): Int {
        return R.layout.activity_circle_home
    }

    /**
     * Handles taps from the followed-circles grid.
     */
    var mHandler1 = object : Handler() {
        public override fun handleMessage(msg: Message) {
            // msg.what is the tapped position, used as an index into getAttention_circles().
            val number = msg.what
            // Below API 23 there is no runtime permission check, so the tap navigates straight
            // away.
            if (Build.VERSION.SDK_INT >= 23) {
                val CheckPermissionResult =
                    ContextCompat.checkSelfPermission(
                        Objects.requireNonNull(activity)!!,
                        permissions[0]
                    )
                if (CheckPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    // The tap is not replayed after the request; the user has to tap again once
                    // the permission is granted.
                    startRequestPermission()
                } else {
                    val intent = Intent(activity, CircleListHomeActivity::class.java)
                    intent.putExtra("id", circleListBean.getRv().getAttention_circles()[number].getCircle_id())
                    startActivity(intent)
                }
            } else {
                val intent = Intent(activity, CircleListHomeActivity::class.java)
                intent.putExtra("id", circleListBean.getRv().getAttention_circles()[number].getCircle_id())
                startActivity(intent)
            }
        }
    }
     //点击事件接口
     var mHandler: Handler = object : Handler() {
        // Handles taps from the recommended list and follows the same permission gate as
        // mHandler1.
        public override fun handleMessage(msg: Message) {
            // 两个框中，点击事件 一样，全部跳入圈子首页
            val number = msg.what
            if (Build.VERSION.SDK_INT >= 23) {
                val CheckPermissionResult =
                    ContextCompat.checkSelfPermission(
                        Objects.requireNonNull(activity)!!,
                        permissions[0]
                    )
                if (CheckPermissionResult != PackageManager.PERMISSION_GRANTED) {
                    startRequestPermission()
                } else {
                    val intent = Intent(activity, CircleListHomeActivity::class.java)
                    intent.putExtra("id", circleListBean.getRv().getRecommend_circles()[number].getCircle_id())
                    startActivity(intent)
                }
            } else {
                val intent = Intent(activity, CircleListHomeActivity::class.java)
                intent.putExtra("id", circleListBean.getRv().getRecommend_circles()[number].getCircle_id())
                startActivity(intent)
            }
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 60dp at density 2.625 is 157.5,
     * plus 0.5 is 158.0, giving 158.
     */
    private fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
    private fun startRequestPermission() {
        // The fragment's own requestPermissions routes the result back to this fragment's
        // onRequestPermissionsResult under code 321.
        requestPermissions(permissions, 321)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 请求被取消时结果为空
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //判断是否勾选禁止后不再询问
                val showRequestPermission = shouldShowRequestPermissionRationale(permissions[0])
                if (!showRequestPermission) {
                    // 解释原因，并且引导用户去设置页面打开权限
                    showDialogTipUserGoToAppSettling()
                }
            } else {
                ToastUtil.showShortToast("权限获取成功")
            }
        }
    }


    //提示用户去应用设置界面手动开启权限
    private fun showDialogTipUserGoToAppSettling() {
        // The dialog is not cancelable, so it closes only through one of its two buttons; the
        // instance is kept in dialog.
        dialog = AlertDialog.Builder(
            activity
        )
            .setTitle("存储权限不可用")
            .setMessage("请在-应用设置-权限-中，允许示例应用使用存储权限来保存用户数据")
            .setPositiveButton(
                "立即开启"
            ) { dialog, which -> // 跳转到应用设置界面
                goToAppSetting()
            }
            .setNegativeButton("取消") { dialog, which -> }.setCancelable(false).show()
    }

    //跳转到应用设置界面
    private fun goToAppSetting() {
        val intent = Intent()
        // This action opens the system details page for the package named in the URI.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", Global.getPackageName(), null)
        intent.data = uri
        // Code 123 lets onActivityResult recognise the return from the settings page.
        startActivityForResult(intent, 123)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from settings reopens the dialog while the permission is still missing, so the
        // user stays in that loop until granting it or tapping cancel.
        if (requestCode == 123 && Build.VERSION.SDK_INT >= 23) {
            //由于不知道是否选择了允许所以需要再次判断
            val CheckPermissionResult =
                ContextCompat.checkSelfPermission(
                    Objects.requireNonNull(activity)!!,
                    permissions[0]
                )
            if (CheckPermissionResult != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserGoToAppSettling()
            } else {
                // The dialog may never have been created or may already be closed, so it is
                // dismissed only if it exists and is showing.
                if (null != dialog) {
                    if (dialog!!.isShowing) {
                        dialog!!.dismiss()
                    }
                }
                ToastUtil.showShortToast("权限获取成功")
            }
        }
    }


}
