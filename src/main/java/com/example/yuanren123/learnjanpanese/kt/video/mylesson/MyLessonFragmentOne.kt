/*
 * Shows a lesson's chapters and sections in an expandable list and passes the chosen section's
 * video to the host activity. onViewCreated reads stored values through SharedPreferencesUtils,
 * registers this fragment as the group and child click listener, and then fetches the chapter list
 * asynchronously. The response is kept in data and bound to the list adapter. onChildClick later
 * indexes that same data by group and child position and sends the section's video URL and section
 * id through CallBackValue, which the host activity must implement.
 */
package com.example.yuanren123.learnjanpanese.kt.video.mylesson

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView

import androidx.fragment.app.Fragment

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.adapter.MyExtendableListViewAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.VideoGKBean
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil

import okhttp3.Request

class MyLessonFragmentOne : Fragment(), ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    var uid: String? = null
    var data: VideoGKBean? = null
    private var oldPrice = 0 //原来价格
    private var dPrice = 0 //折扣价
    private var lid = 0
    //回调
    private var callBackValue: CallBackValue? = null
    /**
     * Takes the host activity as the receiver of chosen sections; a host that does not implement
     * CallBackValue makes this cast throw ClassCastException.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        callBackValue = getActivity() as CallBackValue?
    }

    override fun onGroupClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {
        // Returning false leaves the click unhandled, so the ExpandableListView expands or
        // collapses the group itself.
        return false
    }

    private val interval: Long = 1000
    private var mLastClickTime: Long = 0
    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        val nowTime = System.currentTimeMillis()
        // With the last accepted click at 4500 ms, a click at 5200 (gap 700) only shows a toast
        // and keeps 4500, while a click at 5600 (gap 1100) is accepted and becomes the new mark.
        if (nowTime - mLastClickTime > interval){
            mLastClickTime = nowTime
                if (callBackValue != null) {
                    callBackValue!!.sendMessageValue(data?.rv!![groupPosition].sections[childPosition].video_url, data?.rv!![groupPosition].sections[childPosition].section_id)
                }
        }else{
            ToastUtil.showShortToast("视频加载中");
        }


        // True marks the child click as handled whether it was forwarded or only toasted.
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_one, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        oldPrice = SharedPreferencesUtils.getCourseOPrice(getActivity());
        dPrice = SharedPreferencesUtils.getCourseDPrice(getActivity());
        lid = SharedPreferencesUtils.getLid(getActivity());
        // uid has to be read here, before the request URL below is built from it.
        uid = SharedPreferencesUtils.getUid(getActivity());
        requireView().findViewById<ExpandableListView>(R.id.video_one_exp_lv).setOnGroupClickListener(this)
        requireView().findViewById<ExpandableListView>(R.id.video_one_exp_lv).setOnChildClickListener(this)
        val lesson_id = SharedPreferencesUtils.getMyLessonId(getActivity());
        getActivity()?.let { OkHttpManagerKt.getAsync(it,"https://www.lessons.example/lesson/chapterListByLessonId.php?lesson_id="+lesson_id+"&uid="+uid,object:
            ResultCallback<VideoGKBean>(){
            override fun onError(request: Request, exception: Exception) {

            }

            override fun onResponse(response: VideoGKBean) {
                Log.d("dsajdasjdsa","https://www.lessons.example/lesson/chapterListByLessonId.php?lesson_id="+lesson_id+"&uid="+uid);
                // Kept so that onChildClick can map list positions back to section URLs and ids.
                data = response
                // Uses the fragment's current view through safe calls, because the response can
                // arrive after that view is gone.
                this@MyLessonFragmentOne.view?.findViewById<ExpandableListView>(R.id.video_one_exp_lv)?.setAdapter(getActivity()?.let {
                    MyExtendableListViewAdapter(
                        it,0,
                        response.rv,
                        response.rv
                    )
                })
            }
        },"加载中")
        }



    }
    //创建接口
    interface CallBackValue {
        //回传数据
        fun sendMessageValue(strValue: String, section_id: String)
    }
}
