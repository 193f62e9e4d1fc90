/*
 * Shows a screen where the user, already given a name by the launching intent, picks one of four
 * objectives. Each choice opens the level screen and passes it the objective and that name.
 * initData records the display size, wires the four buttons and starts four timers that reveal the
 * buttons one after another. Each reveal calls animator1, which scales the button up while sliding
 * it from the screen centre to its own place, using the stored display size. A click restyles the
 * set so only the clicked button is highlighted, then launches with a shared-element transition
 * from it.
 */
package com.example.yuanren123.learnjanpanese.activity.individualization

import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.CountDownTimer
import android.util.Log
import android.view.Display
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

class IdentityThreeActivity : BaseKtActivity() {
    /**
     * Display width and height in pixels. They are set at the start of initData and read by
     * animator1 to find the screen centre. The y field is the height, not a vertical position.
     */
    private var x: Int=0
    private var y: Int=0
    /**
     * Role text from the launching intent. It is shown as the title and sent as the "role" extra
     * on every objective click.
     */
    private var name: String=""
    override fun initView() {
        // The launching intent must carry a "name" string extra. If it is absent, the !! throws a
        // NullPointerException and the screen fails to open.
        name= intent.getStringExtra("name")!!
        findViewById<TextView>(R.id.tv_main_two_title).text=name
        findViewById<ImageView>(R.id.iv_back_three).setOnClickListener {
            finish()
        }
        // Skipping sets no objective: MainThreeActivity starts with no extras, and this screen is
        // finished so back does not return to it.
        findViewById<ImageView>(R.id.iv_role_skip).setOnClickListener {
            val intent=Intent(this,MainThreeActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun initData() {
        // getSize writes the display dimensions into the Point. The fields must be set before the
        // first reveal timer fires after 1000 ms, which holds because they are assigned here
        // before any timer starts.
        val defaultDisplay: Display = windowManager.defaultDisplay
        val point = Point()
        defaultDisplay.getSize(point)
        x= point.x
        y= point.y
        // The four click handlers follow one pattern. The clicked button gets the blue background
        // and white text, and the other three get the gray background and black text, so only one
        // looks selected. The handlers differ only in the button and the objective string they
        // send.
        findViewById<Button>(R.id.btn2).setOnClickListener {
            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_role_blue)
            findViewById<Button>(R.id.btn2).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn5).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn6).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn7).setTextColor(Color.BLACK)
            val intent=Intent(this,LevelActivity::class.java)
            intent.putExtra("objective","过级")
            intent.putExtra("role", name)
            // The clicked button is passed as the shared element under the transition name
            // "sharedView". The framework animates it into a view with the same transition name in
            // the started screen.
            startActivity(
                intent,  ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    this@IdentityThreeActivity.findViewById(R.id.btn2),
                    "sharedView"
                ).toBundle()
            )
        }
        findViewById<Button>(R.id.btn5).setOnClickListener {
            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_role_blue)
            findViewById<Button>(R.id.btn5).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn2).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn6).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn7).setTextColor(Color.BLACK)
            val intent=Intent(this,LevelActivity::class.java)
            intent.putExtra("objective","兴趣")
            intent.putExtra("role", name)
            startActivity(
                intent,  ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    this@IdentityThreeActivity.findViewById(R.id.btn5),
                    "sharedView"
                ).toBundle()
            )
        }
        findViewById<Button>(R.id.btn6).setOnClickListener {
            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_role_blue)
            findViewById<Button>(R.id.btn6).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn5).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn2).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn7).setTextColor(Color.BLACK)
            val intent=Intent(this,LevelActivity::class.java)
            intent.putExtra("objective","口语")
            intent.putExtra("role", name)
            startActivity(
                intent,  ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    this@IdentityThreeActivity.findViewById(R.id.btn6),
                    "sharedView"
                ).toBundle()
            )
        }
        findViewById<Button>(R.id.btn7).setOnClickListener {
            findViewById<Button>(R.id.btn7).setBackgroundResource(R.drawable.circular_role_blue)
            findViewById<Button>(R.id.btn7).setTextColor(Color.WHITE)
            findViewById<Button>(R.id.btn5).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn5).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn6).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn6).setTextColor(Color.BLACK)
            findViewById<Button>(R.id.btn2).setBackgroundResource(R.drawable.circular_gray)
            findViewById<Button>(R.id.btn2).setTextColor(Color.BLACK)
            val intent=Intent(this,LevelActivity::class.java)
            intent.putExtra("objective","出国")
            intent.putExtra("role", name)
            startActivity(
                intent,  ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    this@IdentityThreeActivity.findViewById(R.id.btn7),
                    "sharedView"
                ).toBundle()
            )
        }
        // Each timer uses its total duration as its tick interval, so it acts as a one-shot delay.
        // onFinish fires once, after 1000, 1200, 1400 and 1600 ms, and reveals btn2, btn5, btn6
        // and btn7 in 200 ms steps. Every reveal runs a 500 ms scale and a 500 ms slide, so the
        // last one ends about 2100 ms after the timers start.
        val mCountDownTimer2: CountDownTimer = object : CountDownTimer(1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                findViewById<Button>(R.id.btn2).visibility= View.VISIBLE
                animator1(findViewById(R.id.btn2),0,1F,500,500)
            }
        }
        mCountDownTimer2.start()
        val mCountDownTimer3: CountDownTimer = object : CountDownTimer(1200L, 1200L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                findViewById<Button>(R.id.btn5).visibility= View.VISIBLE
                animator1(findViewById(R.id.btn5),0,1F,500,500)
            }
        }
        mCountDownTimer3.start()
        val mCountDownTimer4: CountDownTimer = object : CountDownTimer(1400L, 1400L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                findViewById<Button>(R.id.btn6).visibility= View.VISIBLE
                animator1(findViewById(R.id.btn6),0,1F,500,500)
            }
        }
        mCountDownTimer4.start()
        val mCountDownTimer5: CountDownTimer = object : CountDownTimer(1600L, 1600L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                findViewById<Button>(R.id.btn7).visibility= View.VISIBLE
                animator1(findViewById(R.id.btn7), 0, 1F, 500, 500)
            }
        }
        mCountDownTimer5.start()

    }
    /**
     * Runs two animations on the button at the same time. One is a view scale from 10% to full
     * size over time1. The other is a ValueAnimator over time2 that moves the button's layout
     * position from the screen centre to where it sits now. position is the starting value of the
     * slide factor; callers pass 1, which means fully at the centre.
     */
    private fun animator1(
        ib: Button,
        number: Int,
        position: Float,
        time1: Long,
        time2: Long
    ) {
        // The pivot is at half the button's own width and height, so it grows from its centre.
        // fillAfter keeps the full-size state after the scale ends.
        val animation = ScaleAnimation(
            0.1f,
            1.0f,
            0.1f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.duration=time1
        animation.fillAfter=true
        ib.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }
            override fun onAnimationEnd(animation: Animation) {
            }
            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        // The button's and its parent's screen positions are read once, before the slide starts.
        // The button position becomes the slide's end point. The parent position turns screen
        // coordinates into the parent-relative ones that layout expects.
        val outLocation = IntArray(2)
        ib.getLocationOnScreen(outLocation)
        val parentLocation = IntArray(2)
        (ib.parent as View).getLocationOnScreen(parentLocation)
        // These locals shadow the fields. Here x and y are the button's top-left corner on screen,
        // while this.x and this.y are the display width and height.
        val x=outLocation[0]
        val y=outLocation[1]
        Log.d("dakjdksad",x.toString())
        Log.d("dakjdksad",y.toString())
        Log.d("dakjdksad",(this.x / 2).toString())
        Log.d("dakjdksad",(this.y / 2).toString())
        // Animates from position down to 0. Callers pass 1, so the factor runs from 1 to 0 over
        // time2 milliseconds.
        val animator: ValueAnimator = ValueAnimator.ofFloat(position, 0f)
        animator.duration = time2
        animator.addUpdateListener {
            val currentValue = it.animatedValue as Float
            // Moves the top-left corner between the screen centre and the button's screen position
            // by (1 - currentValue). Example: a width of 1080 gives a centre of 540. With the
            // button at x 100 and currentValue 0.5, l = 540 - (440 * 0.5) = 320, and at 0 it
            // reaches 100. The corner, not the button's centre, starts at the screen centre.
            val l = this.x /2 - ((this.x /2 - x) * (1 - currentValue)).toInt()
            val t = this.y /2 - ((this.y /2 - y) * (1 - currentValue)).toInt()
            Log.d("dakjdksad",((this.y /2 - y) * (1 - currentValue)).toInt().toString())
            Log.d("dakjdksad",((this.x /2 - x) * (1 - currentValue)).toInt().toString())
            // Moves the button from the screen centre back to its own position
            val pl = l - parentLocation[0]
            val pt = t - parentLocation[1]
            // Places the button straight at the computed position on every frame and keeps its
            // current width and height.
            ib.layout(pl,pt,pl+ib.width,pt+ib.height)
            Log.d("dsadsad",(l-ib.width/2).toString())
            Log.d("dsadsad",(t-ib.height/2).toString())
        }
        animator.start()
    }

    override fun setLayout(): Int {
        return R.layout.activity_identity_three
    }
}
