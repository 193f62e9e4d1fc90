/*
 * Shows one early-reading item to a teacher: a list header with the item's audio, seek bar and
 * details, a paged comment list, and a class member list whose picks become the targets of a new
 * comment. initData sends three separate async requests (comments page one, item detail, class
 * members), and each response builds the header or an adapter. The adapters and the recording
 * popup report back through Handler subclasses. Those handlers set the shared fields parentId,
 * commentAtData1, posi, isSelectStudent and inputType, which upLoadComment reads to decide who a
 * new text or voice comment goes to and where it is added to the list. A successful post puts
 * these fields back to their defaults. The recorded file path and length are read from, and
 * cleared in, the "sp_name_audio" preferences.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.Constant
import com.example.yuanren123.learnjanpanese.adapter.earlyreading.EarlyReadingForTeacherRecycleAdapter
import com.example.yuanren123.learnjanpanese.adapter.mylesson.MyLessonStudentAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.kt.video.http.OkHttpManagerKt
import com.example.yuanren123.learnjanpanese.kt.video.http.ResultCallback
import com.example.yuanren123.learnjanpanese.kt.video.video.listener.VideoListener
import com.example.yuanren123.learnjanpanese.kt.video.video.util.TimeUtils
import com.example.yuanren123.learnjanpanese.model.ClassMemberDataBean
import com.example.yuanren123.learnjanpanese.model.CommentBackBean
import com.example.yuanren123.learnjanpanese.model.EarlyReadingCommentBean
import com.example.yuanren123.learnjanpanese.model.EarlyReadingDetailBean
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.util.TimeUtil
import com.example.yuanren123.learnjanpanese.util.ToastUtil
import com.example.yuanren123.learnjanpanese.util.upVoice.UpYunUntil
import com.example.yuanren123.learnjanpanese.view.popwindows.PostingPopWindow1
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jcodecraeer.xrecyclerview.XRecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_early_reading_for_teacher.*
import okhttp3.Request
import tv.danmaku.ijk.media.player.IMediaPlayer
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.stream.Collectors

/**
 * The activity itself is the VideoListener for the header player jik_early_player; the comment
 * player jik_early_player_comment gets its own anonymous listener in initView.
 */
class EarlyReadingForTeacherActivity : BaseKtActivity(), VideoListener {
    override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {}
    /**
     * Header views are found on the inflated head layout, not through synthetic properties,
     * because they live in a header added to the XRecyclerView and not in the activity layout.
     */
    override fun initView() {
        //原声窗口控制
        jik_early_player.setVideoListener(this)
        //原声头展示
        var head = LayoutInflater.from(this).inflate(R.layout.head_early_reading, null)
        //头部seekbar
        seekBar = head.findViewById(R.id.sb_early_head)
        //头部剩余时间
        tvTime = head.findViewById(R.id.tv_early_head_time)
        //头像
        civHead = head.findViewById(R.id.cv_early_head_avatar)
        //名字
        tvHeadName = head.findViewById(R.id.tv_early_head_nickname)
        //原文
        tvHeadContent = head.findViewById(R.id.tv_head_early_content)
        //头部图片背景
        ivHeadBg = head.findViewById(R.id.iv_head_early_bg)
        //标题
        tvHeadTitle = head.findViewById(R.id.tv_head_early_title)
        //评论数
        tvCommentNumber = head.findViewById(R.id.tv_early_number_comment)
        //点赞、
        tvLike = head.findViewById(R.id.tv_early_like_number)
        //播放按钮
        rlEarlyHeadPlay = head.findViewById(R.id.rl_early_head_play)
        //添加头部到列表
        xr_early_reading.addHeaderView(head)
        // The toolbar's own title is blanked so only tv_title shows text, while the toolbar still
        // supplies the up arrow that finishes the activity.
        toolbar.setTitle("")
        setSupportActionBar(toolbar)
        //显示“返回”箭头
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tv_title.text = "早读"
        // 设置Navgation按钮点击事件
        toolbar.setNavigationOnClickListener { finish() }
        //关闭下拉刷新
        xr_early_reading.setPullRefreshEnabled(false)
        //开启加载更多
        xr_early_reading.setLoadingMoreEnabled(true)
        //列表展开点击
        iv_early_all.setOnClickListener {
            // isShow true means the student list is hidden, so the first tap shows it and the next
            // tap hides it again.
            if (isShow) {
                rv_early_student.visibility = View.VISIBLE
                isShow = false
            } else {
                rv_early_student.visibility = View.GONE
                isShow = true
            }
        }
        //进入语音界面
        iv_early_mc.setOnClickListener {
            //隐藏键盘
            hintKeyBoard()
            // inputType true means text mode: a tap then asks for RECORD_AUDIO or, once granted,
            // opens the recording popup. In voice mode the same tap switches back to the text box.
            if (inputType) {
                //语音录制权限判断
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.RECORD_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    //申请RECORD_AUDIO权限
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf<String>(Manifest.permission.RECORD_AUDIO), 1
                    )
                } else {
                    // The popup gets recordHandler; any message it sends to that handler runs
                    // updateProgress, which puts the bar into voice mode.
                    val mPopWindow = PostingPopWindow1(this, recordHandler)
                    mPopWindow.showAtLocation(it, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else {
                // Back to text mode: the voice bar is hidden, the text box is shown, and the mic
                // icon is restored so the next tap records again.
                rl_detail_early_voice.visibility = View.GONE
                et_early_comment.visibility = View.VISIBLE
                iv_early_mc.setImageResource(R.mipmap.early_teacher_voice)
                inputType = true
            }
        }
        //发布评论
        btn_comment_sub.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                //先判断语音还是文字
                if (inputType) {
                    //输入框
                    val comment = et_early_comment.text.toString()
                    // trim { it <= ' ' } strips spaces, tabs and newlines, so input such as "  \n"
                    // counts as empty and nothing is sent.
                    if (comment.trim { it <= ' ' }.isEmpty()) {
                        ToastUtil.showShortToast("输入内容为空不能上传")
                    } else {
                        //上传评论
                        upLoadComment(true,"")
                    }
                } else {
                    // In voice mode the recording is found only through the saved path; the
                    // default "" plus the blank check means nothing is uploaded when no recording
                    // exists.
                    val path = getSharedPreferences("sp_name_audio", 0).getString("audio_path", "")!!
                    if (path.trim { it <= ' ' }.isEmpty()) {
                        ToastUtil.showShortToast("输入内容为空不能上传")
                    } else {
                        //音频文件
                        val fileVioce = File(path)
                        //上传音频返回url
                        UpYunUntil.parallelUpload(fileVioce, object : UpYunUntil.ResultCallbackUp() {
                            // Upload failure shows the returned message and posts no comment.
                            override fun onError(request: String) {
                                ToastUtil.showShortToast(request)
                            }

                            // The path returned by the upload is put after a fixed host prefix to
                            // form source_url, and the comment is then posted as a voice comment.
                            override fun onResponse(response: String) {
                                upLoadComment(false,"http://cdn.example" + response)
                            }
                        })
                    }
                }
            }

        })
        //加载更多
        xr_early_reading.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {}
            // Loads the next comment page. pageInt starts at 2 because initData already fetched
            // page 1, and it moves forward only when a page comes back with rows, 10 per page.
            override fun onLoadMore() {
                //评论列表
                val js = JsonObject()
                js.addProperty("page", pageInt)
                js.addProperty("uid", SharedPreferencesUtils.getUid(this@EarlyReadingForTeacherActivity))
                js.addProperty("read_id", readId)
                js.addProperty("limit", 10)
                js.addProperty("timer", 111111)
                val params = HashMap<String, String>()
                params["param"] = js.toString()
                Log.d("xzjckxzjcxzc", js.toString())
                //请求
                OkHttpManagerKt.postAsync(this@EarlyReadingForTeacherActivity, Constant.postGetClassEarlyReadCommentData, params, object : ResultCallback<EarlyReadingCommentBean>() {
                    override fun onError(request: Request, e: Exception) {

                    }

                    override fun onResponse(response: EarlyReadingCommentBean) {
                        // An empty page means the end; pageInt is not advanced, so a later scroll
                        // asks for the same page again.
                        if (response.rv.size == 0) {
                            ToastUtil.showShortToast("没有更多了")
                            xr_early_reading.loadMoreComplete()
                        } else {
                            //添加数据
                            mainAdapter.addData(response.rv)
                            //选项列表
                            val chooseList = ArrayList<Boolean>()
                            // One false flag is added per new row, so the adapter's selection
                            // flags stay the same length as its rows after appending.
                            repeat(response.rv.size) { chooseList.add(false) }
                            mainAdapter.addChooseList(chooseList)
                            pageInt++
                            xr_early_reading.loadMoreComplete()
                        }
                    }
                }, "加载中")
            }
        })
        //评论播放
        jik_early_player_comment.setVideoListener(object : VideoListener {
            override fun onSeekComplete(p0: IMediaPlayer?) {

            }

            override fun onInfo(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                return false
            }

            override fun onVideoSizeChanged(
                p0: IMediaPlayer?,
                p1: Int,
                p2: Int,
                p3: Int,
                p4: Int
            ) {

            }

            override fun onBufferingUpdate(p0: IMediaPlayer?, p1: Int) {
            }

            // The comment player starts as soon as it is prepared and pauses the header player, so
            // the two never play at once.
            override fun onPrepared(p0: IMediaPlayer?) {
                jik_early_player_comment.start()
                ToastUtil.showShortToast("播放")
                if (jik_early_player.isPlaying) {
                    jik_early_player.pause()
                    rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_play)
                }
            }

            override fun onCompletion(p0: IMediaPlayer?) {

            }

            override fun onError(p0: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                // Audio errors only show a toast; the player is left as it is.
                ToastUtil.showShortToast("音频错误")
                return false
            }
        })
    }

    /**
     * Builds the comment payload from the shared reply state. If isSelectStudent is set, it is a
     * top-level comment (parent 0) that mentions every id in selectStudentData. Otherwise
     * commentAtData1 "-1" means a reply to parentId with no mention, and any other value is a
     * reply to parentId that mentions that one id. On success the new comment is added locally and
     * the reply state is reset.
     */
    fun upLoadComment(isInputText:Boolean,url:String) {
        //上传评论接口
        val js1 = JsonObject()
        if (isSelectStudent) {
            // Multi-select mode with nothing selected stops here, before any request.
            if (selectStudentData.size == 0) {
                ToastUtil.showShortToast("请选择至少一个学生")
                return
            } else {
                js1.addProperty("parent_id", "0")
                js1.addProperty("uid", SharedPreferencesUtils.getUid(this))
                js1.addProperty("read_id", readId)
                js1.addProperty("is_top", "Y")
                js1.addProperty("at_type", "1")
                val array = JsonArray()
                for (i in selectStudentData) {
                    array.add(i)
                }
                js1.add("comment_at_data", array)
                if (isInputText) {
                    js1.addProperty("content", et_early_comment.text.toString())
                    js1.addProperty("source_url","")
                    js1.addProperty("source_type","")
                    js1.addProperty("duration",0)
                }else{
                    val sp: SharedPreferences =
                        getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
                    val time: Long = sp.getLong("elpased",0)
                    // The saved length is in milliseconds and is cut down to whole seconds, e.g.
                    // 4500 becomes 4.
                    val duration = (time / 1000).toInt()
                    js1.addProperty("content","")
                    js1.addProperty("source_url",url)
                    js1.addProperty("source_type","SOUND")
                    js1.addProperty("duration",duration)
                }
            }
        } else {
            // "-1" is the "no one mentioned" value set by the reset below and by ReplyHandler.
            if (commentAtData1 == "-1") {
                js1.addProperty("parent_id", parentId)
                js1.addProperty("uid", SharedPreferencesUtils.getUid(this))
                js1.addProperty("read_id", readId)
                js1.addProperty("is_top", "Y")
                js1.addProperty("at_type", "-1")
                // In this branch comment_at_data is sent as an empty string rather than a JSON
                // array.
                js1.addProperty("comment_at_data", "")
                if (isInputText) {
                    js1.addProperty("content", et_early_comment.text.toString())
                    js1.addProperty("source_url","")
                    js1.addProperty("source_type","")
                    js1.addProperty("duration",0)
                }else{
                    val sp: SharedPreferences =
                        getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
                    val time: Long = sp.getLong("elpased",0)
                    val duration = (time / 1000).toInt()
                    js1.addProperty("content","")
                    js1.addProperty("source_url",url)
                    js1.addProperty("source_type","SOUND")
                    js1.addProperty("duration",duration)
                }

            } else {
                js1.addProperty("parent_id", parentId)
                js1.addProperty("uid", SharedPreferencesUtils.getUid(this))
                js1.addProperty("read_id", readId)
                js1.addProperty("is_top", "Y")
                js1.addProperty("at_type", "1")
                val array = JsonArray()
                array.add(commentAtData1)
                js1.add("comment_at_data", array)
                if (isInputText) {
                    js1.addProperty("content", et_early_comment.text.toString())
                    js1.addProperty("source_url","")
                    js1.addProperty("source_type","")
                    js1.addProperty("duration",0)
                }else{
                    val sp: SharedPreferences =
                        getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
                    val time: Long = sp.getLong("elpased",0)
                    val duration = (time / 1000).toInt()
                    js1.addProperty("content","")
                    js1.addProperty("source_url",url)
                    js1.addProperty("source_type","SOUND")
                    js1.addProperty("duration",duration)
                }

            }
        }
        val params1 = HashMap<String, String>()
        params1["param"] = js1.toString()
        Log.d("dsajkxjzcxcz", js1.toString())
        // The whole JSON is sent as one form field named "param", like the other requests here.
        OkHttpManagerKt.postAsync(this, Constant.postAddEarlyReadComment, params1, object : ResultCallback<CommentBackBean>() {
            override fun onResponse(response: CommentBackBean) {
                //更新该条评论的评论内容
                if (parentId == "0") {
                    //添加到主adapter添加该条评论
                    val rvBean = EarlyReadingCommentBean.RvBean()
                    rvBean.comment_id = response.rv.comment_id.toString()
                    rvBean.user_nickname = response.rv.user_nickname
                    rvBean.user_avatar = response.rv.user_avatar
                    val date = Date(System.currentTimeMillis())
                    rvBean.createtime = TimeUtil.getChangeDateToMilliscond(date)
                    rvBean.uid = SharedPreferencesUtils.getUid(this@EarlyReadingForTeacherActivity)
                    rvBean.comment_count = "0"
                    rvBean.is_top = "Y"
                    rvBean.like_count = "0"
                    rvBean.at_type = "-1"
                    val listChild = ArrayList<EarlyReadingCommentBean.RvBean.ChildCommetDataBean>()
                    rvBean.child_commet_data = listChild
                    if (isInputText) {
                        rvBean.content = et_early_comment.text.toString()
                        rvBean.source_type = "TEXT"
                    }else{
                        val sp: SharedPreferences =
                                getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
                        val time: Long = sp.getLong("elpased",0)
                        val duration = (time / 1000).toInt()
                        rvBean.content = ""
                        rvBean.source_type = "SOUND"
                        rvBean.source_url = url
                        rvBean.duration = duration.toString()
                    }
                    mainAdapter.addOneData(rvBean)
                    val str = tvCommentNumber.text.toString()
                    // Reads the first digit run in the count text and writes back one more, e.g.
                    // "共12回复" gives 12 and becomes "共13回复".
                    val pattern: Pattern = Pattern.compile("\\d+")
                    val matcher: Matcher = pattern.matcher(str)
                    matcher.find()
                    val commentNumber = matcher.group()
                    val number = commentNumber.toInt() + 1
                    tvCommentNumber.text = "共" + number + "回复"
                } else {
                    // posi is the row that ReplyHandler recorded; -1 means no row, so the reply is
                    // not added locally. After adding it, posi is reset so a later post does not
                    // reuse it.
                    if (posi != -1) {
                        //添加评论的评论
                        val rvBean = EarlyReadingCommentBean.RvBean.ChildCommetDataBean()
                        rvBean.comment_id = response.rv.comment_id.toString()
                        rvBean.user_nickname = response.rv.user_nickname
                        rvBean.user_avatar = response.rv.user_avatar
                        val date = Date(System.currentTimeMillis())
                        rvBean.createtime = TimeUtil.getChangeDateToMilliscond(date)
                        rvBean.uid = SharedPreferencesUtils.getUid(this@EarlyReadingForTeacherActivity)
                        rvBean.comment_count = "0"
                        rvBean.is_top = "N"
                        rvBean.like_count = "0"
                        rvBean.at_type = "-1"
                        if (isInputText) {
                            rvBean.content = et_early_comment.text.toString()
                            rvBean.source_type = "TEXT"
                        }else{
                            val sp: SharedPreferences =
                                    getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
                            val time: Long = sp.getLong("elpased",0)
                            val duration = (time / 1000).toInt()
                            rvBean.content = ""
                            rvBean.source_type = "SOUND"
                            rvBean.source_url = url
                            rvBean.duration = duration.toString()
                        }
                        mainAdapter.addOneItemData(rvBean, posi!!);
                        posi = -1
                    }

                }
                // After a successful post everything goes back to defaults: text mode, empty box,
                // no reply target, no mention, not in multi-select mode.
                et_early_comment.setText("")
                et_early_comment.hint = "输入你的评论"
                iv_early_mc.setImageResource(R.mipmap.early_teacher_voice)
                rl_detail_early_voice.visibility = View.GONE
                et_early_comment.visibility = View.VISIBLE
                commentAtData1 = "-1"
                parentId = "0"
                isSelectStudent = false
                inputType = true
                //清空录音缓存
                getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
                    .edit()
                    .putString("audio_path","")
                    .putLong("elpased", 0)
                    .apply()
                // Both adapters drop their checked rows, so the next CheckHandler message starts
                // from an empty selection.
                mainAdapter.chooseNone()
                studentAdapter.chooseNone()
            }
            override fun onError(request: Request, e: Exception) {
                // On failure the typed text, the recording and the reply state are all kept, so
                // the user can send again.
                ToastUtil.showShortToast("服务器错误")
            }

        }, "加载中")
    }

    /**
     * Hides the soft keyboard only when some view has focus and is attached to a window; otherwise
     * it does nothing.
     */
    private fun hintKeyBoard() {
        //拿到InputMethodManager
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //如果window上view获取焦点 && view不为空
        if (imm.isActive && currentFocus != null) {
            //拿到view的token 不为空
            if (currentFocus!!.windowToken != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * The handlers are created before any adapter because the adapters are built with them. The
     * three requests below are independent, and their replies can arrive in any order.
     */
    override fun initData() {
        replyHandler = ReplyHandler(this)
        playAudioHandler = PlayAudioHandler(this)
        // Both extras are required; `!!` throws if the caller left either out.
        readId = intent.getStringExtra("read_id")!!
        val classId = intent.getStringExtra("class_id")!!
        progressHandler = ProgressHandler(this)
        recordHandler = RecordHandler(this)
        checkHandler = CheckHandler(this)
        mLinearLayoutManager = LinearLayoutManager(this)
        xr_early_reading.layoutManager = mLinearLayoutManager
        //评论列表
        val js = JsonObject()
        js.addProperty("page", 1)
        js.addProperty("uid", SharedPreferencesUtils.getUid(this))
        js.addProperty("read_id", readId)
        js.addProperty("limit", 10)
        js.addProperty("timer", 111111)
        val params = HashMap<String, String>()
        params["param"] = js.toString()
        Log.d("xzjckxzjcxzc", js.toString())
        //请求
        OkHttpManagerKt.postAsync(this, Constant.postGetClassEarlyReadCommentData, params, object : ResultCallback<EarlyReadingCommentBean>() {
            override fun onError(request: Request, e: Exception) {
                // Even on failure an empty adapter is set, so mainAdapter is initialized before
                // onLoadMore, CheckHandler or upLoadComment use it. pageInt is set to 1 so loading
                // more retries the first page.
                pageInt = 1
                mainAdapter = EarlyReadingForTeacherRecycleAdapter(
                    this@EarlyReadingForTeacherActivity,
                    readId,
                    ArrayList<EarlyReadingCommentBean.RvBean>(),
                    progressHandler,
                    replyHandler,
                    playAudioHandler,
                    ArrayList<Boolean>(),
                    checkHandler
                )
                xr_early_reading.adapter = mainAdapter
            }

            // Success uses page 1's rows with one false selection flag each; pageInt keeps its
            // starting value 2.
            override fun onResponse(response: EarlyReadingCommentBean) {
                Log.d("dsaklxkzcxc", response.rv.size.toString())
                //选项列表
                val chooseList = ArrayList<Boolean>()
                repeat(response.rv.size) { chooseList.add(false) }
                mainAdapter = EarlyReadingForTeacherRecycleAdapter(
                    this@EarlyReadingForTeacherActivity,
                    readId,
                    response.rv,
                    progressHandler,
                    replyHandler,
                    playAudioHandler,
                    chooseList,
                    checkHandler
                )
                xr_early_reading.adapter = mainAdapter
            }
        }, "加载中")
        //早读详情请求
        val js1 = JsonObject()
        js1.addProperty("uid", SharedPreferencesUtils.getUid(this))
        js1.addProperty("read_id", readId)
        val params1 = HashMap<String, String>()
        params1["param"] = js1.toString()
        //请求
        OkHttpManagerKt.postAsync(this, Constant.postGetClassEarlyReadDetail, params1, object : ResultCallback<EarlyReadingDetailBean>() {
            override fun onError(request: Request, e: Exception) {
                ToastUtil.showShortToast("服务器错误")
            }

            override fun onResponse(response: EarlyReadingDetailBean) {
                Glide.with(this@EarlyReadingForTeacherActivity).load(response.rv.creater_avatar).into(civHead)
                tvHeadName.text = response.rv.creater_name
                // A missing text or image hides its view with INVISIBLE, which keeps the header's
                // layout space.
                if (response.rv.content != null) {
                    tvHeadContent.visibility = View.VISIBLE
                    tvHeadContent.text = response.rv.content
                } else {
                    tvHeadContent.visibility = View.INVISIBLE
                }
                if (response.rv.img_source != null) {
                    ivHeadBg.visibility = View.VISIBLE
                    Glide.with(this@EarlyReadingForTeacherActivity).load(response.rv.img_source).into(ivHeadBg)
                } else {
                    ivHeadBg.visibility = View.INVISIBLE
                }
                tvHeadTitle.text = response.rv.title
                tvCommentNumber.text = "共" + response.rv.comment_count + "回复"
                tvLike.text = response.rv.like_count
                // The player is stopped and released before setPath, so loading a new source
                // replaces any earlier one.
                if (jik_early_player != null) {
                    jik_early_player.stop()
                    jik_early_player.release()
                }
                jik_early_player.setPath(response.rv.sound_source)
                Log.d("xczjcxkzjcxzc", response.rv.sound_source)
                try {
                    // load() prepares the source; the activity's onPrepared then starts the
                    // progress thread and keeps the audio paused until the play button is tapped.
                    jik_early_player.load()
                } catch(e:IOException) {
                    ToastUtil.showShortToast("播放失败")
                    e.printStackTrace()
                }
                //主视频播放暂停
                rlEarlyHeadPlay.setOnClickListener {
                    // Toggles the header audio and swaps the icon, and always stops and releases
                    // the comment player so two clips never overlap.
                    if (jik_early_player != null) {
                        if (jik_early_player.isPlaying) {
                            jik_early_player.pause()
                            rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_play)
                        } else {
                            jik_early_player.resume()
                            rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_pause)
                        }
                        if (jik_early_player_comment != null) {
                            jik_early_player_comment.stop()
                            jik_early_player_comment.release()
                        }
                    }
                }
            }
        }, "加载中")
        //学生列表
        val js2 = JsonObject()
        js2.addProperty("uid", SharedPreferencesUtils.getUid(this))
        js2.addProperty("class_id", classId)
        js2.addProperty("timer", 111111)
        val params2 = HashMap<String, String>()
        params2["param"] = js2.toString()
        //请求
        OkHttpManagerKt.postAsync(this, Constant.postGetClassMemberData, params2, object : ResultCallback<ClassMemberDataBean>() {
            override fun onError(request: Request, e: Exception) {
                // On failure an empty adapter still initializes studentAdapter, which CheckHandler
                // reads.
                chooseList = ArrayList<Boolean>()
                studentAdapter = MyLessonStudentAdapter(this@EarlyReadingForTeacherActivity, ArrayList<ClassMemberDataBean.RvBean>(), chooseList, checkHandler)
                rv_early_student.adapter = studentAdapter
            }

            override fun onResponse(response: ClassMemberDataBean) {
                val data = ArrayList<ClassMemberDataBean.RvBean>()
                // A "全体成员" entry with empty ids is put at index 0 ahead of the real members, and
                // chooseList is sized to include it, e.g. 20 members give 21 flags.
                val all = ClassMemberDataBean.RvBean()
                all.uid = ""
                all.user_avatar = ""
                all.user_nickname = "全体成员"
                all.appuser_id = ""
                data.add(all)
                data.addAll(response.rv)
                chooseList = ArrayList<Boolean>()
                repeat(data.size) { chooseList.add(false) }
                studentAdapter = MyLessonStudentAdapter(this@EarlyReadingForTeacherActivity, data, chooseList,checkHandler)
                rv_early_student.adapter = studentAdapter
            }
        }, "加载中")

    }

    /**
     * BaseKtActivity inflates this layout.
     */
    override fun setLayout(): Int {
        return R.layout.activity_early_reading_for_teacher
    }

    /**
     * Setting keepTrue false ends the progress thread after its current one-second sleep. Clearing
     * the handler drops updates already queued, and releasing both players and clearing the
     * recording prefs means nothing is left over for the next visit.
     */
    override fun onDestroy() {
        //停止进度更新线程
        keepTrue = false
        progressHandler.removeCallbacksAndMessages(null)
        if (jik_early_player != null) {
            jik_early_player.stop()
            jik_early_player.release()
        }
        if (jik_early_player_comment != null) {
            jik_early_player_comment.stop()
            jik_early_player_comment.release()
        }
        //清空录音缓存
        getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
            .edit()
            .putString("audio_path","")
            .putLong("elpased", 0)
            .apply()
        super.onDestroy()
    }

    /**
     * Holds the activity only weakly, so queued progress messages do not keep a finished activity
     * alive. Messages with what 9999 carry duration and currentPosition in milliseconds, and the
     * label shows what is left, e.g. 60000 and 15000 give 45 seconds.
     */
    private class ProgressHandler(activity: EarlyReadingForTeacherActivity) : Handler() {
        private val activityWeakReference: WeakReference<EarlyReadingForTeacherActivity>

        init {
            activityWeakReference = WeakReference<EarlyReadingForTeacherActivity>(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityWeakReference.get()
            when (msg.what) {
                9999 -> {
                    val bundle = msg.data
                    val duration = bundle.getInt("duration")
                    val currentPosition = bundle.getInt("currentPosition")
                    activity!!.seekBar.setMax(duration)
                    activity.seekBar.setProgress(currentPosition)
                    activity.tvTime.text = TimeUtils.getHms(((duration - currentPosition) / 1000).toLong(), false)
                }
            }
        }
    }

    /**
     * 更新进度条
     */
    private fun updateSeekBar() {
        // duration is read once when the thread starts. The thread then reads the position every
        // second while keepTrue holds and hands it to progressHandler, because views may only be
        // changed on the main thread.
        var duration = jik_early_player.duration.toInt()
        object : Thread() {
            override fun run() {
                while (keepTrue) {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    val currentPosition = jik_early_player.currentDuration.toInt()
                    val message = Message.obtain()
                    val duration_except_current = Bundle()
                    duration_except_current.putInt("duration", duration)
                    duration_except_current.putInt("currentPosition", currentPosition)
                    message.data = duration_except_current
                    message.what = 9999
                    progressHandler.sendMessage(message)
                }
            }
        }.start()
    }


    /**
     * Info events are not handled and return false.
     */
    override fun onInfo(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        return false
    }

    override fun onVideoSizeChanged(
        iMediaPlayer: IMediaPlayer?,
        p1: Int,
        p2: Int,
        p3: Int,
        p4: Int
    ) {
    }

    override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, p1: Int) {}

    /**
     * keepThreadTrue lets only one progress thread start, even if the header audio is prepared
     * again after a reload. If the player is already playing when prepared, it is paused so
     * playback waits for the play button.
     */
    override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
        keepTrue = true

        if (keepThreadTrue) {
            keepThreadTrue = false
            updateSeekBar()
        }
        if (jik_early_player.isPlaying) {
            jik_early_player.pause()
            rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_play)
        }
    }

    /**
     * At the end of the header audio the icon goes back to "play"; the progress thread keeps
     * running until onDestroy.
     */
    override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
        rlEarlyHeadPlay.setBackgroundResource(R.mipmap.early_play)
    }

    override fun onError(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
        return false
    }


    /**
     * keepThreadTrue is a one-time latch for starting the thread; keepTrue keeps the thread's loop
     * running.
     */
    private var keepThreadTrue = true
    private var keepTrue: Boolean = false
    private lateinit var seekBar: SeekBar
    private lateinit var tvTime: TextView
    private lateinit var civHead: CircleImageView
    private lateinit var tvHeadName: TextView
    private lateinit var tvHeadContent: TextView
    private lateinit var ivHeadBg: ImageView
    private lateinit var tvHeadTitle: TextView
    private lateinit var tvCommentNumber: TextView
    private lateinit var tvLike: TextView
    private lateinit var rlEarlyHeadPlay: RelativeLayout
    private lateinit var progressHandler: ProgressHandler
    private lateinit var recordHandler: RecordHandler

    private lateinit var checkHandler: CheckHandler

    /**
     * Runs when the recording popup messages recordHandler: the bar switches to voice mode and
     * shows the saved length in whole seconds, e.g. 3200 ms gives "3s".
     */
    private fun updateProgress() {
        rl_detail_early_voice.visibility = View.VISIBLE
        et_early_comment.visibility = View.GONE
        inputType = false
        val sp: SharedPreferences =
            getSharedPreferences("sp_name_audio", Activity.MODE_PRIVATE)
        val time: Long = sp.getLong("elpased", 0)
        val duration = (time / 1000).toInt()
        tv_early_voice.text = duration.toString() + "s"
        iv_early_mc.setImageResource(R.mipmap.icon_keyboard)
    }

    /**
     * true means text input, false means a recorded voice comment is waiting to be sent.
     */
    private var inputType = true
    private var isShow = true
    private var readId: String = ""
    /**
     * "0" means a top-level comment; any other value is the id of the comment being replied to.
     */
    private var parentId: String = "0"
    /**
     * Next page for onLoadMore; page 1 comes from initData.
     */
    var pageInt = 2
    private lateinit var replyHandler: ReplyHandler

    private lateinit var playAudioHandler: PlayAudioHandler

    /**
     * Row of the comment being replied to, or -1 when there is none.
     */
    private var posi = -1

    private lateinit var studentAdapter: MyLessonStudentAdapter

    /**
     * Id of the single user mentioned in a reply, or "-1" for none.
     */
    private var commentAtData1 = "-1"
    private var selectStudentData: MutableList<String> = ArrayList<String>()
    private lateinit var chooseList: MutableList<Boolean>
    /**
     * true after students or comments are checked; it routes upLoadComment to the multi-mention
     * branch.
     */
    private var isSelectStudent = false

    private lateinit var mLinearLayoutManager: LinearLayoutManager

    private lateinit var mainAdapter: EarlyReadingForTeacherRecycleAdapter


    //录音器
    private class RecordHandler(activity: EarlyReadingForTeacherActivity) : Handler() {
        /**
         * Weak reference so a popup holding this handler does not keep the activity alive; any
         * message, whatever its what, switches to voice mode.
         */
        private val activityWeakReference: WeakReference<EarlyReadingForTeacherActivity> =
            WeakReference<EarlyReadingForTeacherActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: EarlyReadingForTeacherActivity? = activityWeakReference.get()
            if (activity != null) {
                activity.updateProgress()
            }
        }
    }

    //选择学生后更新回复对象
    private class CheckHandler(activity: EarlyReadingForTeacherActivity) : Handler() {
        /**
         * Rebuilds the whole mention list on every message from the checked students plus the
         * users of checked comments, so unchecking works without tracking single changes.
         */
        private val activityWeakReference: WeakReference<EarlyReadingForTeacherActivity> =
            WeakReference<EarlyReadingForTeacherActivity>(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: EarlyReadingForTeacherActivity? = activityWeakReference.get()
            if (activity != null) {
                //汇总当前选中的学生
                activity.selectStudentData = ArrayList<String>()
                val selectStudent: List<String> = activity.studentAdapter.select
                val selectComment: List<String> = activity.mainAdapter.getSelect()
                activity.selectStudentData.addAll(selectStudent)
                activity.selectStudentData.addAll(selectComment)
                // Duplicates are removed only on API 24+, where Stream is available, e.g.
                // ["a","b","a"] becomes ["a","b"] and the hint reads "回复2人"; on older versions
                // duplicates stay and are counted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.selectStudentData =
                        activity.selectStudentData.stream().distinct().collect(Collectors.toList())
                }
                activity.et_early_comment.hint = "回复" + activity.selectStudentData.size + "人"

                // Checking anything ends reply-to-comment mode, and parentId "0" makes the post
                // top-level.
                activity.isSelectStudent = true
                activity.parentId = "0"
            }
        }
    }

    //主列表评论回复
    private class ReplyHandler(activity: EarlyReadingForTeacherActivity) : Handler() {
        private val activityWeakReference: WeakReference<EarlyReadingForTeacherActivity> =
            WeakReference<EarlyReadingForTeacherActivity>(activity)

        /**
         * what 0 means "reply to this comment": the box is focused with a keyboard, and the target
         * id, mentioned user and row are saved. Any other what is taken as a finished delete and
         * lowers the header count.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: EarlyReadingForTeacherActivity? = activityWeakReference.get()
            if (activity != null) {
                val b: Bundle = msg.data
                val id = b.getString("id")
                val name = b.getString("name")
                val position = b.getInt("position")
                //comment_at_data
                val comment_at_data = b.getString("comment_at_data")
                if (msg.what == 0) {
                    activity.rl_detail_early_voice.visibility = View.GONE
                    activity.et_early_comment.visibility = View.VISIBLE
                    activity.iv_early_mc.setImageResource(R.mipmap.early_teacher_voice)
                    activity.et_early_comment.hint = "回复：" + name
                    activity.et_early_comment.setText("")
                    activity.et_early_comment.isFocusable = true
                    activity.et_early_comment.isFocusableInTouchMode = true
                    activity.et_early_comment.requestFocus()
                    activity.window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    )

                    // The adapter must supply id and comment_at_data; `!!` throws if either is
                    // missing.
                    activity.parentId = id!!
                    activity.commentAtData1 = comment_at_data!!
                    activity.posi = position
                    //回复单条评论，不再按选中学生回复
                    activity.isSelectStudent = false
                } else {
                    ToastUtil.showShortToast("删除成功")
                    //当前评论数减一
                    val str = activity.tvCommentNumber.text.toString()
                    val pattern: Pattern = Pattern.compile("\\d+")
                    val matcher: Matcher = pattern.matcher(str)
                    matcher.find()
                    val commentNumber = matcher.group()
                    // Same digit parsing as when adding, one lower, e.g. "共5回复" becomes "共4回复".
                    val number = commentNumber.toInt() - 1
                    activity.tvCommentNumber.text = "共" + number + "回复"
                }
            }
        }
    }

    //播放音频
    private class PlayAudioHandler(activity: EarlyReadingForTeacherActivity) : Handler() {
        private val activityWeakReference: WeakReference<EarlyReadingForTeacherActivity> =
            WeakReference<EarlyReadingForTeacherActivity>(activity)

        /**
         * Each request stops and releases the previous comment clip before loading the new url,
         * and the comment player's onPrepared then starts it and pauses the header audio.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity: EarlyReadingForTeacherActivity? = activityWeakReference.get()
            if (activity != null) {
                val b: Bundle = msg.data
                // The url extra is required; `!!` throws if the adapter did not put it in the
                // bundle.
                val url = b.getString("url")!!
                if (activity.jik_early_player_comment != null) {
                    activity.jik_early_player_comment.stop()
                    activity.jik_early_player_comment.release()
                }
                activity.jik_early_player_comment.setPath(url)
                try {
                    activity.jik_early_player_comment.load()
                } catch(e:IOException) {
                    ToastUtil.showShortToast("播放失败")
                    e.printStackTrace()
                }
            }
        }
    }
}
