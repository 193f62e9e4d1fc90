/*
 * Shows a lesson's chapters and sections in an expandable list and passes the chosen section's
 * video to the host activity, which must implement CallBackValue. On view creation it reads the
 * course id, prices and uid from preferences and fetches the chapter list, which is kept in data
 * and handed to the adapter. A child click looks up the same group and child in data. Sections of
 * the first group play if unlocked, while later groups first ask the server whether the user may
 * learn them and offer a purchase dialog when not.
 */
package com.example.yuanren123.learnjanpanese.kt.video.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import androidx.fragment.app.Fragment

import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.activity.classmate.CourseActivity
import com.example.yuanren123.learnjanpanese.kt.video.adapter.MyExtendableListViewAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.PayBean
import com.example.yuanren123.learnjanpanese.model.VideoGKBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import okhttp3.Request

class VideoFragmentOne : Fragment(), ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Returning false leaves expanding and collapsing groups to the list's default handling.
     */
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        return false
    }

    /**
     * Receives the video URL and section id of a section that may be played.
     */
    interface CallBackValue {
        fun sendMessageValue(strValue: String, section_id: String)
    }

    private var callBackValue: CallBackValue? = null
    private lateinit var builder: AlertDialog.Builder
    private var lid:Int = 0
    private var oldPrice:Int = 0
    private var dPrice:Int = 0
    private var uid: String? = null
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The cast throws ClassCastException if the host activity does not implement
        // CallBackValue.
        callBackValue = this.activity as CallBackValue?
    }
    override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        // Group 0 skips the permission request; for example, groupPosition 2 triggers the check
        // below before its section is looked at.
        if (groupPosition>=1){
            activity?.let {
                // The lesson id and uid are appended to the permission endpoint, and a null uid is
                // written as the text null.
                OkHttpManagerKt.getAsync(it,"${Constant.checkUserLearnPermission}112604533&uid=${uid}",
                        object :ResultCallback<PayBean>(){
                            override fun onResponse(response: PayBean) {
                                // An rc of 200 grants access, but the section's own is_unlock flag
                                // still decides whether it plays.
                                if (response.rc==200){
                                    // Relies on data having been filled by the chapter-list
                                    // response; the !! throws while it is still null.
                                    if (data?.rv!![groupPosition].sections[childPosition].is_unlock == "Y"){
                                        callBackValue?.sendMessageValue(data?.rv!![groupPosition].sections[childPosition].video_url,
                                        data?.rv!![groupPosition].sections[childPosition].section_id)
                                    }else{
                                        ToastUtil.showShortToast("当前视频还未解锁，请先学习上一个")
                                    }
                                }else{
                                    // Any other rc shows a purchase prompt; buying stores the
                                    // course id and both prices read in onViewCreated, then opens
                                    // CourseActivity with a title extra.
                                    builder = AlertDialog.Builder(activity)
                                            .setTitle("提示")
                                            .setMessage("接下来的章节需要付费观看")
                                            .setPositiveButton("去购买"){_,_->
                                                SharedPreferencesUtils.saveLid(activity, lid)
                                                SharedPreferencesUtils.saveCourseOPrice(activity, oldPrice)
                                                SharedPreferencesUtils.saveCourseDPrice(activity, dPrice)

                                                val intent = Intent(activity, CourseActivity::class.java)
                                                intent.putExtra("title", "高考日语")
                                                startActivity(intent)
                                            }
                                            .setNegativeButton("取消"){dialogInterface, _ ->
                                                dialogInterface.dismiss()
                                            }
                                    builder.create().show()
                                }
                            }

                            // A failed request leaves the screen as it is.
                            override fun onError(request: Request, exception: Exception) {

                            }

                        },"加载中")
            }
        }else{
            if (data?.rv!![groupPosition].sections[childPosition].is_unlock == "Y"){
                callBackValue?.sendMessageValue(data?.rv!![groupPosition].sections[childPosition].video_url,
                        data?.rv!![groupPosition].sections[childPosition].section_id)
            }else{
                ToastUtil.showShortToast("当前视频还未解锁，请先学习上一个")
            }
        }

        // Returning true marks every child click as handled.
        return true
    }

    /**
     * Set by the chapter-list response and indexed by group and child in onChildClick, matching
     * the lists given to the adapter.
     */
    var data: VideoGKBean?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_one,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These values are read once here and reused by every later click and purchase prompt.
        oldPrice = SharedPreferencesUtils.getCourseOPrice(activity)
        dPrice = SharedPreferencesUtils.getCourseDPrice(activity)
        lid = SharedPreferencesUtils.getLid(activity)
        uid = SharedPreferencesUtils.getUid(activity)

        requireView().findViewById<ExpandableListView>(R.id.video_one_exp_lv).setOnGroupClickListener(this)
        requireView().findViewById<ExpandableListView>(R.id.video_one_exp_lv).setOnChildClickListener(this)
        activity?.let {
            OkHttpManagerKt.getAsync(it,"https://www.lesson-api.example/lesson/chapterListByLessonId.php?lesson_id=112604533&uid=${uid}",
                    object :ResultCallback<VideoGKBean>(){
                        override fun onResponse(response: VideoGKBean) {
                            data = response
                            // The safe call on view skips the adapter when the response arrives
                            // after the view is gone; the adapter receives response.rv for both of
                            // its list arguments.
                            this@VideoFragmentOne.view?.findViewById<ExpandableListView>(R.id.video_one_exp_lv)?.setAdapter(
                                    activity?.let { MyExtendableListViewAdapter(it, 1, response.rv, response.rv) }
                            )
                        }

                        override fun onError(request: Request, exception: Exception) {
                        }

                    },"加载中")
        }

    }


}
