/*
 * Fetches a lesson's detail once the view exists and lists its rv entries as images in a vertical
 * RecyclerView through VideoTwoRecycleAdapter.
 */
package com.example.yuanren123.learnjanpanese.kt.video.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.kt.video.adapter.VideoTwoRecycleAdapter
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.model.VideoDetailBean

import okhttp3.Request

class VideoFragmentTwo : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_video_two,null)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set first so the list can lay out rows as soon as the adapter
        // arrives.
        requireView().findViewById<RecyclerView>(R.id.rv_frag_video).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        activity?.let {
            OkHttpManagerKt.getAsync(it, "https://www.lesson-api.example/lesson/getLessonInfo.php?lid=112604533",
                    object :ResultCallback<VideoDetailBean>(){
                        override fun onResponse(response: VideoDetailBean) {
                            // Looking the view up again inside the callback skips the update when
                            // the fragment's view is gone or the activity is detached.
                            this@VideoFragmentTwo.view?.findViewById<RecyclerView>(R.id.rv_frag_video)
                                    ?.adapter = activity?.let { VideoTwoRecycleAdapter(it, response.rv) }
                        }

                        // Errors leave the list empty.
                        override fun onError(request: Request, exception: Exception) {
                        }

                    },"加载中")
        }
    }
}
