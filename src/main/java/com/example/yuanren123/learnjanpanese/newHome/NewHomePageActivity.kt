/*
 * Builds a home screen fragment in two steps. initView stretches the banner to the screen width
 * less a margin, at a fixed aspect ratio. initData fills the live list, starts an auto-playing
 * banner with one image and requests the course list. The course request is posted without a
 * dialog, and its callback fills the second RecyclerView only while the fragment still has an
 * activity and a view.
 */
package com.example.yuanren123.learnjanpanese.newHome

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.classmate.OtherCourseAdapter
import com.example.yuanren123.learnjanpanese.adapter.home.HomeLiveAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtFragment
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.NewLessonListBean
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.google.gson.JsonObject
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import okhttp3.Request

class NewHomePageActivity: BaseKtFragment() {
    override fun initView() {
        val activity = getActivity()!!;
        val manager = activity.windowManager
        val outMetrics = DisplayMetrics()
        // Fills outMetrics with the display size so that widthPixels can set the banner width.
        manager.defaultDisplay.getMetrics(outMetrics)

        val width2 = outMetrics.widthPixels// 屏幕宽度
        val layoutParams = requireView().findViewById<Banner>(R.id.banner_nhp).layoutParams
        layoutParams.width = width2 - ToastUtil.dip2px(activity, 24f)
        // Height keeps a 2.2:1 ratio to the width: on a 1080 px screen where dip2px returns 72,
        // the width is 1008 and the height is (1008/2.2).toInt() = 458.
        layoutParams.height = ((width2 - ToastUtil.dip2px(activity, 24f))/2.2f).toInt()
        Log.d("HomeThreeFragment",((width2 - ToastUtil.dip2px(activity, 24f))/2.2f).toInt().toString())
        // Assigning layoutParams back makes the banner request a new layout at the changed size.
        requireView().findViewById<Banner>(R.id.banner_nhp).layoutParams=layoutParams

    }

    override fun initData() {
        val activity = getActivity()!!;
        val adapter = HomeLiveAdapter(activity);
        requireView().findViewById<RecyclerView>(R.id.rv_nhp_live).adapter = adapter
        // The banner's image list, which here holds a single URL.
        var list = ArrayList < String>()
        list.add("https://foo.lessons.example/app/advertising/2022/04/13/405f064e2c772c1e0a6fe5e4e326c9a8.png")
        val banner = requireView().findViewById<Banner>(R.id.banner_nhp)
        banner.setBannerStyle(1)//设置banner样式
        banner.setImageLoader(MyLoader())//设置图片加载器
//设置图片URL地址数组
        banner.setImages(list)
//设置banner动画效果
        banner.setBannerAnimation( Transformer.Default)
//设置轮播时间
        banner.setDelayTime(5000)
//设置自动轮播
        banner.isAutoPlay(true)
//设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7)
        //banner设置方法全部调用完毕时最后调用
        banner.start()

        val js = JsonObject();
        val params = HashMap<String,String>()
        // The request body sends an empty Gson JsonObject, serialized as "{}", in the "param"
        // field.
        params.put("param",js.toString())
        OkHttpManagerKt.postAsyncNoDialog(activity,
            Constant.newLessonList, params, object : ResultCallback<NewLessonListBean>() {
                override fun onResponse(response: NewLessonListBean) {
                    // The callback can run after the fragment has left its activity or lost its
                    // view; in either case it returns without touching the UI.
                    val act = getActivity() ?: return
                    val root = getView() ?: return
                    // The lesson list sits under rv.lesson_data in the response and feeds
                    // OtherCourseAdapter directly.
                    val data = response.rv.lesson_data;
                     var adapter = OtherCourseAdapter(data,act)

                    root.findViewById<RecyclerView>(R.id.rv_nhp_course).adapter = adapter
                }
                override fun onError(request: Request, exception: Exception) {
                }
            })
    }

    override fun setLayout(): Int {
        return R.layout.fragment_new_home_page;
    }

    private class MyLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any, imageView: ImageView) {
            // Crops first and then rounds the corners with radius 12, so the rounding applies to
            // the cropped image that fills the ImageView. path is cast to String, which matches
            // the URL strings given to setImages.
            Glide.with(context).load(path as String).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(12))).into(imageView)
        }
    }
}
