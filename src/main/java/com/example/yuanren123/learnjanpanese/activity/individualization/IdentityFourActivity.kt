/*
 * Shows a role title and five choice buttons that appear one after another. Tapping a button marks
 * it selected and opens LevelActivity with an objective string and the role name. initView reads
 * the "name" extra and wires the back and skip icons. initData records the screen size into x and
 * y and starts five CountDownTimers. As each timer ends it reveals one button and calls animator1,
 * which scales the button up while sliding it from the screen centre to its laid-out position.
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
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

class IdentityFourActivity : BaseKtActivity(){

    /**
     * Role name from the launching intent, shown as the title and passed on to LevelActivity as
     * the "role" extra.
     */
    private var name:String="";

    /**
     * Screen width in pixels, set in initData. Together with y, half of it gives animator1 the
     * starting point of its slide.
     */
    private var x:Int=0

    private var y:Int=0

    override fun setLayout(): Int {

        return R.layout.activity_identity_four
    }

    override fun initView() {


        // The !! throws NullPointerException if the launching intent has no "name" extra, so every
        // caller must supply it.
        name=intent.getStringExtra("name")!!;

        findViewById<TextView>(R.id.tv_main_two_title).text=name;

        val activity=this;

        findViewById<ImageView>(R.id.iv_back_four).setOnClickListener {

            activity.finish()
        }

        // 跳过按钮点击事件
        findViewById<ImageView>(R.id.iv_role_skip).setOnClickListener {
            // Skip opens MainThreeActivity and then finishes this screen, so pressing back does
            // not return here.
            val intent = Intent(activity, MainThreeActivity::class.java);

            startActivity(intent);

            activity.finish()
        }

    }

    override fun initData() {

        val manager=windowManager;

       var point=Point()

        // getSize fills point with the display size in pixels. If x and y were still 0 when
        // animator1 ran, each slide would start at the top-left corner instead of the centre.
        manager.defaultDisplay.getSize(point);

       x=point.x

       y=point.y

        val activity=this

        // All five listeners follow one pattern: paint the tapped button blue with white text,
        // reset the other four to gray with black text, then open LevelActivity with that button's
        // own objective string. Adding or removing a button means editing every block.
        findViewById<Button>(R.id.btn2).setOnClickListener{

            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_role_blue)

            findViewById<Button>(R.id.btn2).setTextColor(Color.WHITE)

            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn5).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn6).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn7).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn8).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn8).setTextColor(Color.BLACK)


            val intent=Intent(activity,LevelActivity::class.java)

            intent.putExtra("objective","过级")

            intent.putExtra("role",name)

            // The tapped button becomes the shared element under the transition name "sharedView".
            // LevelActivity needs a view with the same transition name for the two screens to be
            // linked.
            val option= ActivityOptions.makeSceneTransitionAnimation(activity,findViewById<Button>(R.id.btn2),"sharedView")

            startActivity(intent,option.toBundle())
        }

        findViewById<Button>(R.id.btn5).setOnClickListener{

            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_role_blue)

            findViewById<Button>(R.id.btn5).setTextColor(Color.WHITE)

            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn2).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn6).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn7).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn8).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn8).setTextColor(Color.BLACK)

            val intent=Intent(activity,LevelActivity::class.java)

            intent.putExtra("objective","兴趣")

            intent.putExtra("role",name)

            val option= ActivityOptions.makeSceneTransitionAnimation(activity,findViewById<Button>(R.id.btn5),"sharedView")

            startActivity(intent,option.toBundle())
        }
        findViewById<Button>(R.id.btn6).setOnClickListener{

            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_role_blue)

            findViewById<Button>(R.id.btn6).setTextColor(Color.WHITE)

            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn5).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn2).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn7).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn8).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn8).setTextColor(Color.BLACK)

            val intent=Intent(activity,LevelActivity::class.java)

            intent.putExtra("objective","口语")

            intent.putExtra("role",name)

            val option= ActivityOptions.makeSceneTransitionAnimation(activity,findViewById<Button>(R.id.btn6),"sharedView")

            startActivity(intent,option.toBundle())
        }

        findViewById<Button>(R.id.btn7).setOnClickListener{

            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_role_blue)

            findViewById<Button>(R.id.btn7).setTextColor(Color.WHITE)

            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn5).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn6).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn2).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn8).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn8).setTextColor(Color.BLACK)

            val intent=Intent(activity,LevelActivity::class.java)

            intent.putExtra("objective","出国")

            intent.putExtra("role",name)

            val option= ActivityOptions.makeSceneTransitionAnimation(activity,findViewById<Button>(R.id.btn7),"sharedView")

            startActivity(intent,option.toBundle())
        }

        findViewById<Button>(R.id.btn8).setOnClickListener{

            findViewById<Button>(R.id.btn8).setBackgroundResource(R.drawable.circular_role_blue)

            findViewById<Button>(R.id.btn8).setTextColor(Color.WHITE)

            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn5).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn6).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn7).setTextColor(Color.BLACK)

            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_gray)

            findViewById<Button>(R.id.btn2).setTextColor(Color.BLACK)

            val intent=Intent(activity,LevelActivity::class.java)

            intent.putExtra("objective","考研")

            intent.putExtra("role",name)

            val option= ActivityOptions.makeSceneTransitionAnimation(activity,findViewById<Button>(R.id.btn8),"sharedView")

            startActivity(intent,option.toBundle())
        }

        // The interval equals the total, so onTick never does any work and only onFinish matters.
        // The timers end at 1000, 1200, 1400, 1600 and 1800 ms, revealing btn2, btn5, btn6, btn7
        // and btn8 200 ms apart in that order.
        object :CountDownTimer(1000,1000){
            override fun onFinish() {

                findViewById<Button>(R.id.btn2).visibility=View.VISIBLE

                animator1(findViewById<Button>(R.id.btn2),1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()

        object :CountDownTimer(1200,1200){
            override fun onFinish() {

                findViewById<Button>(R.id.btn5).visibility=View.VISIBLE

                animator1(findViewById<Button>(R.id.btn5),1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()

        object :CountDownTimer(1400,1400){
            override fun onFinish() {

                findViewById<Button>(R.id.btn6).visibility=View.VISIBLE

                animator1(findViewById<Button>(R.id.btn6),1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()

        object :CountDownTimer(1600,1600){
            override fun onFinish() {

                findViewById<Button>(R.id.btn7).visibility=View.VISIBLE

                animator1(findViewById<Button>(R.id.btn7),1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()

        object :CountDownTimer(1800,1800){
            override fun onFinish() {

                findViewById<Button>(R.id.btn8).visibility=View.VISIBLE

                animator1(findViewById<Button>(R.id.btn8),1f,500,500)
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()

    }

    /**
     * Runs a scale animation and a slide on iv together. time1 is the scale duration and time2 the
     * slide duration. position is the slide's starting fraction, where 1 starts at the screen
     * centre. Every caller here passes 1f, 500 and 500.
     */
    private fun animator1(
            iv:Button,
            position:Float,
            time1:Long,
            time2:Long
    ) {

        // Grows from 10% to full size about the view's own centre, since both pivots are 0.5
        // relative to itself. fillAfter keeps the final size after the animation ends.
        val animation= ScaleAnimation(0.1f,1f,0.1f,1f,ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f)

        animation.duration=time1

        animation.fillAfter=true

        iv.startAnimation(animation)

        animation.setAnimationListener(object :Animation.AnimationListener{

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {


            }

        }

        )

        // The laid-out left and top are read once, before the slide moves the view. They are the
        // point the slide ends on.
        val x1=iv.left

        val y1=iv.top

        Log.d("dakjdksad",x1.toString())

        Log.d("dakjdksad",y1.toString())

        Log.d("dakjdksad",(x/2).toString())

        Log.d("dakjdksad",(y/2).toString())

        // Counts from position down to 0. With position 1 the view starts at the screen centre and
        // ends where it was laid out.
        val animator=ValueAnimator.ofFloat(position,0f)

        animator.duration=time2

        animator.addUpdateListener {

            val value:Float=it.animatedValue as Float

            // Interpolates between the screen centre and x1. A value of 1 gives x/2 and a value of
            // 0 gives x1. For example, with x = 1080 and x1 = 100, value 1 gives 540, value 0.5
            // gives 540 - 440*0.5 = 320, and value 0 gives 100. The view's top-left corner, not
            // its centre, is what passes through the screen centre.
            var cx=(x/2)-(((x/2)-x1)*(1-value)).toInt()

            // Same interpolation on the vertical axis, from y/2 down or up to the laid-out top y1.
            var cy=(y/2)-(((y/2)-y1)*(1-value)).toInt()

            Log.d("dakjdksad",(((y/2)-y1)*(1-value)).toInt().toString())

            Log.d("dakjdksad",(((x/2)-x1)*(1-value)).toInt().toString())

            // Calling layout() moves the view directly on every frame and keeps its current width
            // and height.
            iv.layout(cx,cy,cx+iv.width,cy+iv.height)

            Log.d("dsadsad",(cx-iv.width/2).toString())

            Log.d("dsadsad",(cy-iv.height/2).toString())

        }

        animator.start()
    }
}
