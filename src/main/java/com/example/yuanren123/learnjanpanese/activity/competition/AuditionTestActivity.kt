/*
 * Runs a sound check before a listening test: it plays one audio clip, keeps the user on the
 * screen while it plays, and shows a countdown to the competition end. initData reads belong_id
 * and end_time from the intent, fetches the server time, and starts a one-second CountDownTimer
 * that posts messages to timeHandler. It then fills the list and calls Play. The player callbacks
 * flip isPlaying and swap the icons. Once playback completes or fails, the button opens
 * TestHearingActivity with the same extras and closes this screen. nowTime, record and end_time
 * are shared between the activity and timeHandler, which reads them on every tick.
 */
package com.example.yuanren123.learnjanpanese.activity.competition

import android.content.Intent
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.competition.HearingAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.widget.CusIjkPlayer
import com.example.yuanren123.learnjanpanese.model.TimeNowBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import kotlinx.android.synthetic.main.activity_audition_test.*
import okhttp3.Request
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

class AuditionTestActivity: BaseKtActivity(),VideoListener {
    private var belong_id:String?=null
    private var adapter: HearingAdapter?=null
    /**
     * Set to the external storage root in initData before Play runs, because Play builds the local
     * file path from it.
     */
    private var filePath: String? = null
    /**
     * Server time as received; timeHandler multiplies it by 1000, so it is treated as seconds
     * while end_time is in milliseconds.
     */
    private var nowTime:Long = 0L
    private var end_time:Long = 0L
    var timehandler: timeHandler?=null
    /**
     * Set true right after Play in initData and false in onCompletion and onError; the button and
     * the back key both check it.
     */
    private var isPlaying = false
    /**
     * Number of ticks handled so far; each tick adds one second to the server time to estimate the
     * current time without another request.
     */
    private var record = 0
    private var timer: CountDownTimer? = null
    override fun setLayout(): Int {
        return R.layout.activity_audition_test
    }

    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        btn_audition.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (isPlaying){
                    //播放中
                    ToastUtil.showShortToast("听力试音播放中")
                }else {
                    //播放完了
                    val intent = Intent(this@AuditionTestActivity, TestHearingActivity::class.java)
                    // Forwards the same id and deadline so the test screen counts down to the same
                    // end.
                    intent.putExtra("belong_id",belong_id)
                    intent.putExtra("end_time",end_time)
                    startActivity(intent)
                    // Finishing here means going back from the test screen does not return to the
                    // sound check.
                    finish()
                }
            }

        })
        rv_hearing.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
    }

    override fun initData() {
        val intent = getIntent()
        belong_id = intent.getStringExtra("belong_id")
        // If the extra is missing, end_time is 0, so the first tick finds the deadline passed and
        // finishes the activity.
        end_time = intent.getLongExtra("end_time",0L )
        timehandler = timeHandler(this@AuditionTestActivity)
        val handler11 = handler1(this@AuditionTestActivity)
        Glide.with(this).load(R.drawable.horn).into(iv_test_hearing_gif)
        filePath = Environment.getExternalStorageDirectory().absolutePath
        val urlTestJoin = Constant.url2+"competition/getNowTime"
        OkHttpManagerKt.getAsync(this,urlTestJoin,object :ResultCallback<TimeNowBean>(){
            // Failures are ignored, so no timer starts and the time label stays unset.
            override fun onError(request: Request, exception: Exception) {
            }

            override fun onResponse(response: TimeNowBean?) {
                nowTime = response?.rv?.now_time?.toLong()!!
                // The long duration only serves as a repeating one-second trigger; onFinish does
                // nothing.
                val countDownTimer = object : CountDownTimer(100000000L, 1000) {
                    override fun onFinish() {}
                    override fun onTick(millisUntilFinished: Long) {
                        timehandler!!.sendEmptyMessage(1)
                    }
                }
                countDownTimer.start()
                // Kept so onDestroy can cancel it and stop ticks after the activity closes.
                timer = countDownTimer
            }

        })
        val data = ArrayList<String>()
        data.add("6か月")
        data.add("9か月")
        data.add("12か月")
        adapter = HearingAdapter(this,data,handler11,"B")
        rv_hearing.adapter = adapter

        // With id "-1" the local copy looked up is filePath + "/listeningTest-1.mp3".
        Play("http://audio.example//word//2020//03//28//35f54b4ac256702373823bde48befb66.mp3","-1")
        isPlaying = true

    }


    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer, p1: Int) {
    }

    override fun onCompletion(iMediaPlayer: IMediaPlayer) {
        isPlaying = false
        iv_test_hearing_question.visibility = View.VISIBLE
        iv_test_hearing_gif.visibility = View.INVISIBLE
        btn_audition.setBackgroundResource(R.drawable.down_question)
        // Only a completed clip is recorded under belong_id; onError changes the UI in the same
        // way but saves nothing.
        SharedPreferencesUtils.saveAuditionTestTest(this,belong_id)
    }

    override fun onError(iMediaPlayer: IMediaPlayer, p1: Int, p2: Int): Boolean {
        isPlaying = false
        iv_test_hearing_question.visibility = View.VISIBLE
        iv_test_hearing_gif.visibility = View.INVISIBLE
        btn_audition.setBackgroundResource(R.drawable.down_question)
        return false
    }

    override fun onInfo(iMediaPlayer: IMediaPlayer, p1: Int, p2: Int): Boolean {
        return false
    }

    override fun onPrepared(iMediaPlayer: IMediaPlayer) {
        // Playback begins only once the player reports it is prepared, and the icons switch to the
        // playing state at the same point.
        player.start()
        iv_test_hearing_question.visibility = View.INVISIBLE
        iv_test_hearing_gif.visibility = View.VISIBLE
        btn_audition.setBackgroundResource(R.drawable.up_question)

    }

    override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
    }

    override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer, p1: Int, p2: Int, p3: Int, p4: Int) {
    }
    fun Play(url :String,id:String){//播放音乐
        player.setVideoListener(this)
        val playPath = filePath + "/listeningTest" + id + ".mp3"
        // A local file is used only when the preference for this id is set and the file exists; in
        // every other case the url is streamed.
        if (SharedPreferencesUtils.getListeningTest(this, id)){
            if(fileIsExists(playPath)){
                player.setPath(playPath)
            }else{
                player.setPath(url)
            }
            Log.d("cjkajczxzcsad", "播放本地音频")
        }else{
            player.setPath(url)
            Log.d("cjkajczxzcsad", "播放网络音频")
        }
        // If load throws, the user sees a toast and no player callback resets the UI.
        try{
            player.load()
        }catch (e:Exception){
            ToastUtil.showShortToast("播放失败")
        }
    }
    /**
     * Returns false when the file is missing or when checking it throws.
     */
    private fun fileIsExists(filePath: String): Boolean {
        try {
            val f = File(filePath)
            if (!f.exists()) {
                return false
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops new tick messages from reaching timeHandler.
        timer?.cancel()
        if (player!=null){
            player.stop()
            player.release()
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode) {
            KeyEvent.KEYCODE_BACK ->{
                //返回键被按下时不直接返回，交给exit()处理
                exit()
                // Skipping super here means the default back handling never runs, so back only
                // leaves through exit().
                return false}
        }
        return super.onKeyDown(keyCode, event)
    }
    private fun exit(){
        if (isPlaying){
            ToastUtil.showShortToast("听力试音播放中")
        }else{
            finish()
        }
    }
    class handler1(activity: AuditionTestActivity):Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
    /**
     * Holds the activity weakly so that queued tick messages do not keep a closed activity alive.
     */
    class timeHandler(activity: AuditionTestActivity): Handler(){
        private val activityWeakReference: WeakReference<AuditionTestActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            if (activity != null){
                activity.record += 1
                // Example: nowTime=1000 and record=5 give timeNow=1,005,000 ms.
                val timeNow = activity.nowTime*1000+1000*activity.record
                val between_ms:Long = activity.end_time - timeNow
                // Example: between_ms=3,725,000 gives min=62 and sec=(3,725,000-3,720,000)/1000=5.
                var min = (between_ms / (1000*60)).toInt()
                val sec = ((between_ms - (min)*1000*60) / (1000)).toInt()
                // Continuing the example, 62 > 60, so hour=1 and min=2, shown as "1:02:05".
                // Exactly 60 minutes takes the else branch and shows "60:..".
                if (min > 60){
                    val hour =min/60
                    min-=hour*60
                    var minStr = min.toString()+""
                    var secStr = sec.toString()+""
                    if (sec<10){
                        secStr = "0$secStr"
                    }
                    if (min<10){
                        minStr = "0$minStr"
                    }
                    activity.tv_hearing_time.text = ""+hour+":"+minStr+":"+secStr
                }else{
                    var minStr = min.toString()+""
                    var secStr = sec.toString()+""
                    if (sec<10){
                        secStr = "0$secStr"
                    }
                    if (min<10){
                        minStr = "0$minStr"
                    }
                    activity.tv_hearing_time.text = minStr+":"+secStr
                }
                // The screen closes once timeNow is within one minute of end_time. For example,
                // with end_time=1,000,000 and timeNow=940,000 the sum is 0, so it finishes.
                if (timeNow-activity.end_time+1000*60>=0){
                    //结束界面
                    activity.finish()
                }
            }
        }
    }
}
