/*
 * Shows a role-specific screen where the user picks one of six study objectives: the role arrives
 * as the "name" extra and is forwarded, with the chosen objective, to LevelActivity. initView
 * fills the title and header image from that role and wires the back and skip icons. initData
 * records the screen size into x and y, attaches the six click handlers and starts six timers. The
 * timers fire 200 ms apart and each reveals one button through animator1, which scales it up and
 * slides it from the screen center to its laid-out spot using x and y.
 */
package com.example.yuanren123.learnjanpanese.activity.individualization

import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button

import com.baijiayun.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import kotlinx.android.synthetic.main.activity_identity_one.*

class IdentityActivity : BaseKtActivity() {
    // Screen width and height in pixels, set at the start of initData before any timer is started,
    // so animator1 always reads real values rather than the initial 0.
    private var x:Int=0
    private var y:Int=0
    // Role string from the launching intent; it becomes the title, picks the header image and is
    // passed on as the "role" extra.
    private  var name:String=""
    override fun setLayout(): Int { return R.layout.activity_identity_one }
    override fun initView() {
        // The !! throws if the launching intent carries no "name" extra, so callers must always
        // supply it.
        name=intent.getStringExtra("name")!!
        tv_main_two_title.text=name
        iv_back.setOnClickListener { finish() }
        iv_role_skip.setOnClickListener {
            // Skip opens MainThreeActivity and finishes this screen, so pressing back there does
            // not return here.
            startActivity(Intent(this, MainThreeActivity::class.java))
            finish()
        }
        // Only the exact string 上班族 gets role1_title; any other role, including an empty one,
        // falls through to role5_title.
        if (name=="上班族"){
        Glide.with(this).load(R.mipmap.role1_title).into(iv_role1)}

        else Glide.with(this).load(R.mipmap.role5_title).into(iv_role1)
    }

    override fun initData() {
        val wm:WindowManager = windowManager
        val point= Point()
        val d=wm.defaultDisplay
        // getSize writes the display size in pixels into point; half of each dimension becomes the
        // start point of every button's slide.
        d.getSize(point)

         x=point.x
         y=point.y

        // Each handler repeats one pattern: paint its own button blue with white text and reset
        // the other five to gray with black text, so exactly one button looks selected, then open
        // LevelActivity with its own "objective" and the current role.
        btn1.setOnClickListener {

            btn1.setBackgroundResource(R.drawable.circular_role_blue)
           btn1.setTextColor(Color.WHITE)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(Color.BLACK)
            btn4.setBackgroundResource(R.drawable.circular_gray)
            btn4.setTextColor(Color.BLACK)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(Color.BLACK)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(Color.BLACK)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(Color.BLACK)

                 val intent=Intent(this,LevelActivity::class.java)
                intent.putExtra("objective","兴趣")
                 intent.putExtra("role",name )
                // The scene transition pairs the tapped button with the view whose transition name
                // is "sharedView" in the next screen, so the button appears to carry over.
                startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this,btn1,"sharedView").toBundle())

        }
        btn2.setOnClickListener {

            btn2.setBackgroundResource(R.drawable.circular_role_blue)
            btn2.setTextColor(Color.WHITE)

            btn1.setBackgroundResource(R.drawable.circular_gray)
            btn1.setTextColor(Color.BLACK)
            btn4.setBackgroundResource(R.drawable.circular_gray)
            btn4.setTextColor(Color.BLACK)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(Color.BLACK)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(Color.BLACK)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(Color.BLACK)

            // Same extras as btn1, built with apply; only the objective string differs.
            val intent=Intent(this,LevelActivity::class.java).apply {
                putExtra("objective","过级")
                putExtra("role",name )
            }
            startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this,btn2,"sharedView").toBundle())

        }
        btn4.setOnClickListener {

            btn4.setBackgroundResource(R.drawable.circular_role_blue)
            btn4.setTextColor(Color.WHITE)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(Color.BLACK)
            btn1.setBackgroundResource(R.drawable.circular_gray)
            btn1.setTextColor(Color.BLACK)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(Color.BLACK)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(Color.BLACK)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(Color.BLACK)

            val intent=Intent(this,LevelActivity::class.java).apply {
                putExtra("objective","出国")
                putExtra("role",name )
            }
            startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this,btn4,"sharedView").toBundle())
        }
        btn5.setOnClickListener {
            btn5.setBackgroundResource(R.drawable.circular_role_blue)
            btn5.setTextColor(Color.WHITE)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(Color.BLACK)
            btn4.setBackgroundResource(R.drawable.circular_gray)
            btn4.setTextColor(Color.BLACK)
            btn1.setBackgroundResource(R.drawable.circular_gray)
            btn1.setTextColor(Color.BLACK)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(Color.BLACK)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(Color.BLACK)

            val intent=Intent(this,LevelActivity::class.java)
            intent.putExtra("objective","考研")
            intent.putExtra("role",name )
            startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this,btn5,"sharedView").toBundle())

        }
        btn6.setOnClickListener {


            btn6.setBackgroundResource(R.drawable.circular_role_blue)
            btn6.setTextColor(Color.WHITE)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(Color.BLACK)
            btn4.setBackgroundResource(R.drawable.circular_gray)
            btn4.setTextColor(Color.BLACK)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(Color.BLACK)
            btn1.setBackgroundResource(R.drawable.circular_gray)
            btn1.setTextColor(Color.BLACK)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(Color.BLACK)

            val intent=Intent(this,LevelActivity::class.java)
            intent.putExtra("objective","口语")
            intent.putExtra("role",name )
            startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this,btn6,"sharedView").toBundle())
        }
        btn7.setOnClickListener {


            btn7.setBackgroundResource(R.drawable.circular_role_blue)
            btn7.setTextColor(Color.WHITE)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(Color.BLACK)
            btn4.setBackgroundResource(R.drawable.circular_gray)
            btn4.setTextColor(Color.BLACK)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(Color.BLACK)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(Color.BLACK)
            btn1.setBackgroundResource(R.drawable.circular_gray)
            btn1.setTextColor(Color.BLACK)

            val intent=Intent(this,LevelActivity::class.java)
            intent.putExtra("objective","自考")
            intent.putExtra("role",name )
            startActivity(intent,ActivityOptions.makeSceneTransitionAnimation(this,btn7,"sharedView").toBundle())
        }
        // With the interval equal to the total, onTick does nothing useful and only onFinish
        // matters; totals step from 1000 to 2000 ms by 200, so the buttons appear in the order
        // btn1, btn2, btn4, btn5, btn6, btn7.
        object : CountDownTimer(1000,1000){

            override fun onFinish() {
                //设置控件为可见
                btn1.visibility= View.VISIBLE

                val activity=this@IdentityActivity
                // A start value of 1f with 500 ms for both phases makes the scale and the slide
                // run side by side for the same half second.
                activity.animator1(btn1,1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {
                //每隔countDownInterval毫秒会回调一次onTick()方法
            }
        }.start()

        object : CountDownTimer(1200,1200){

            override fun onFinish() {
                //设置控件为可见
                btn2.visibility= View.VISIBLE

                val activity=this@IdentityActivity
                activity.animator1(btn2,1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {
                //每隔countDownInterval毫秒会回调一次onTick()方法
            }
        }.start()

        object : CountDownTimer(1400,1400){

            override fun onFinish() {
                //设置控件为可见
                btn4.visibility= View.VISIBLE

                val activity=this@IdentityActivity
                activity.animator1(btn4,1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {
                //每隔countDownInterval毫秒会回调一次onTick()方法
            }
        }.start()
        object : CountDownTimer(1600,1600){

            override fun onFinish() {
                //设置控件为可见
                btn5.visibility= View.VISIBLE

                val activity=this@IdentityActivity
                activity.animator1(btn5,1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {
                //每隔countDownInterval毫秒会回调一次onTick()方法
            }
        }.start()
        object : CountDownTimer(1800,1800){

            override fun onFinish() {
                //设置控件为可见
                btn6.visibility= View.VISIBLE

                val activity=this@IdentityActivity
                activity.animator1(btn6,1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {
                //每隔countDownInterval毫秒会回调一次onTick()方法
            }
        }.start()
        object : CountDownTimer(2000,2000){

            override fun onFinish() {
                //设置控件为可见
                btn7.visibility= View.VISIBLE

                val activity=this@IdentityActivity
                activity.animator1(btn7,1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {
                //每隔countDownInterval毫秒会回调一次onTick()方法
            }
        }.start()

    }

    // Runs two animations on iv at once: a scale from 0.1x to 1x about its own center lasting
    // time1, and a slide of its layout from the screen center back to its own position, driven by
    // a ValueAnimator counting from position down to 0 over time2.
    private fun animator1(iv:Button,position:Float,time1:Long,time2: Long) {
        /*缩放动效*/
        var scaleAnimation = ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(time1);
        // fillAfter keeps the full-size state once the scale ends instead of snapping back to the
        // start value.
        scaleAnimation.setFillAfter(true);
        iv.startAnimation(scaleAnimation);
        // The listener is attached after the animation starts and all its callbacks are empty, so
        // it changes nothing.
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {

            }
            override fun onAnimationRepeat(animation: Animation) {}
        })



        // The button's left and top relative to its parent, read once at call time and used as the
        // slide's end point.
        val p1=iv.left
        val p2=iv.top

        Log.d("dakjdksad",p1.toString())
        Log.d("dakjdksad",p2.toString())
        Log.d("dakjdksad",(x/2).toString())
        Log.d("dakjdksad",(y/2).toString())



        // Counts from position down to 0; with position 1f the factor (1-angel) rises from 0 to 1
        // over the run.
        val animatorBack=ValueAnimator.ofFloat(position,0f)
        animatorBack.duration=time2

        /*添加动画监听事件*/
        animatorBack.addUpdateListener {
            val  angel=it.animatedValue as Float

            // At angel 1 the left edge sits at x/2 and at angel 0 it reaches p1; for example
            // x=1080 and p1=100 give 540 at the start, 540-(440*0.5)=320 halfway and 100 at the
            // end. v2 does the same vertically with y and p2.
            val v1=x/2-((x/2-p1)*(1-angel)).toInt()
            val v2=y/2-((y/2-p2)*(1-angel)).toInt()

            Log.d("dakjdksad",((y/2-p2)*(1-angel)).toInt().toString())
            Log.d("dakjdksad",((x/2-p1)*(1-angel)).toInt().toString())

            // Calling layout directly keeps the button's width and height while moving its
            // top-left corner to (v1, v2) on every frame.
            iv.layout(v1, v2, v1 + iv.width, v2 + iv.height);
            Log.d("dsadsad",(v1-iv.width/2).toString())
            Log.d("dsadsad",(v2-iv.height/2).toString())

        }
        animatorBack.start()

    }
}
