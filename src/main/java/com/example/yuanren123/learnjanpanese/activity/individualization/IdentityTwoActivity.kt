/*
 * Shows five goal buttons that pop in one after another and opens the level screen for the tapped
 * goal. initView reads the "name" extra into the shared name field and wires the back and skip
 * icons. initData stores the screen size in x and y, wires each button, and starts five timers.
 * Each timer makes one button visible and calls animator1, which scales the button up while
 * sliding it from the screen centre to its laid-out spot, using x and y. A tap leaves only the
 * tapped button highlighted, then opens LevelActivity with that goal and the name.
 */
package com.example.yuanren123.learnjanpanese.activity.individualization

import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Point
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import kotlinx.android.synthetic.main.activity_identity_two.*

class IdentityTwoActivity : BaseKtActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_identity_two
    }

    // Screen width and height in pixels, filled in initData and used by animator1 as the slide's
    // starting point at the screen centre.
    private var x: Int = 0
    private var y: Int = 0
    // Role name from the launching Intent, shown as the title and passed on to LevelActivity as
    // "role".
    private var name: String = ""

    override fun initView() {
        // The launching Intent must carry a "name" extra; if it is absent, !! throws
        // NullPointerException and the screen fails to open.
        name = intent.getStringExtra("name")!!
        tv_main_two_title.text = name
        iv_back_two.setOnClickListener {
            finish()
        }
        // Skipping goes straight to MainThreeActivity and finishes this screen, so Back will not
        // return here.
        iv_role_skip.setOnClickListener {
            val intent=Intent(this,MainThreeActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun initData() {
        // The display size is read before the timers start, because animator1 needs x and y when
        // each timer fires.
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        x = point.x
        y = point.y
        btn2.setOnClickListener {
            // As ARGB colour ints, -1 is opaque white and -16777216 (0xFF000000) is opaque black.
            // Every click handler gives its own button the blue drawable with white text and
            // resets the other four to grey with black text, so exactly one looks chosen.
            btn2.setBackgroundResource(R.drawable.circular_role_blue)
            btn2.setTextColor(-1)
            btn3.setBackgroundResource(R.drawable.circular_gray)
            btn3.setTextColor(-16777216)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(-16777216)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(-16777216)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(-16777216)

            // This activity is not finished after the launch, so coming back from LevelActivity
            // shows the last tapped button still highlighted. The goal string goes in as
            // "objective" and the role name as "role".
            val intent= Intent(this, LevelActivity::class.java)
            intent.putExtra("objective","过级")
            intent.putExtra("role",name)
            // The tapped button is the shared element of the scene transition, under the name
            // "sharedView".
            val options = ActivityOptions.makeSceneTransitionAnimation(this, btn2, "sharedView")
            startActivity(intent, options.toBundle())
        }
        btn3.setOnClickListener {
            btn3.setBackgroundResource(R.drawable.circular_role_blue)
            btn3.setTextColor(-1)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(-16777216)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(-16777216)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(-16777216)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(-16777216)

            val intent= Intent(this, LevelActivity::class.java)
            intent.putExtra("objective","高考")
            intent.putExtra("role",name)
            val options = ActivityOptions.makeSceneTransitionAnimation(this, btn3, "sharedView")
            startActivity(intent, options.toBundle())
        }
        btn5.setOnClickListener {
            btn5.setBackgroundResource(R.drawable.circular_role_blue)
            btn5.setTextColor(-1)
            btn3.setBackgroundResource(R.drawable.circular_gray)
            btn3.setTextColor(-16777216)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(-16777216)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(-16777216)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(-16777216)

            val intent= Intent(this, LevelActivity::class.java)
            intent.putExtra("objective","兴趣")
            intent.putExtra("role",name)
            val options = ActivityOptions.makeSceneTransitionAnimation(this, btn5, "sharedView")
            startActivity(intent, options.toBundle())
        }
        btn6.setOnClickListener {
            btn6.setBackgroundResource(R.drawable.circular_role_blue)
            btn6.setTextColor(-1)
            btn3.setBackgroundResource(R.drawable.circular_gray)
            btn3.setTextColor(-16777216)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(-16777216)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(-16777216)
            btn7.setBackgroundResource(R.drawable.circular_gray)
            btn7.setTextColor(-16777216)

            val intent= Intent(this, LevelActivity::class.java)
            intent.putExtra("objective","口语")
            intent.putExtra("role",name)
            val options = ActivityOptions.makeSceneTransitionAnimation(this, btn6, "sharedView")
            startActivity(intent, options.toBundle())
        }
        btn7.setOnClickListener {
            btn7.setBackgroundResource(R.drawable.circular_role_blue)
            btn7.setTextColor(-1)
            btn3.setBackgroundResource(R.drawable.circular_gray)
            btn3.setTextColor(-16777216)
            btn5.setBackgroundResource(R.drawable.circular_gray)
            btn5.setTextColor(-16777216)
            btn6.setBackgroundResource(R.drawable.circular_gray)
            btn6.setTextColor(-16777216)
            btn2.setBackgroundResource(R.drawable.circular_gray)
            btn2.setTextColor(-16777216)

            val intent= Intent(this, LevelActivity::class.java)
            intent.putExtra("objective","出国")
            intent.putExtra("role",name)
            val options = ActivityOptions.makeSceneTransitionAnimation(this, btn7, "sharedView")
            startActivity(intent, options.toBundle())
        }
        // Five one-shot timers spaced 200 ms apart (1000, 1200, 1400, 1600, 1800 ms) reveal the
        // buttons in order. Only onFinish does any work.
        object : CountDownTimer(1000, 1000) {
            override fun onFinish() {
                btn2.visibility = View.VISIBLE
                animator1(btn2, 0, 1f, 500, 500)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()

        object : CountDownTimer(1200, 1200) {
            override fun onFinish() {
                btn3.visibility = View.VISIBLE
                animator1(btn3, 0, 1f, 500, 500)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()

        object : CountDownTimer(1400, 1400) {
            override fun onFinish() {
                btn5.visibility = View.VISIBLE
                animator1(btn5, 0, 1f, 500, 500)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()

        object : CountDownTimer(1600, 1600) {
            override fun onFinish() {
                btn6.visibility = View.VISIBLE
                animator1(btn6, 0, 1f, 500, 500)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()

        object : CountDownTimer(1800, 1800) {
            override fun onFinish() {
                btn7.visibility = View.VISIBLE
                animator1(btn7, 0, 1f, 500, 500)
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
    }

    // Scales the button in and moves it from the screen centre towards its own position
    private fun animator1(button: Button, number: Int, position: Float, time1: Long, time2: Long) {
        // Grows the button from 10% to full size around its own centre over time1 ms; fillAfter
        // keeps the final scale after the animation ends.
        val animation = ScaleAnimation(
            0.1f, 1f, 0.1f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = time1
        animation.fillAfter = true
        button.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        })

        // The button's current screen position is where the slide ends. The parent's screen
        // position turns screen coordinates into the parent-relative ones that layout() takes.
        val location = IntArray(2)
        button.getLocationOnScreen(location)
        val parentLocation = IntArray(2)
        (button.parent as View).getLocationOnScreen(parentLocation)
        val l = location[0]
        val t = location[1]
        Log.d("dakjdksad", l.toString())
        Log.d("dakjdksad", t.toString())
        Log.d("dakjdksad", (x / 2).toString())
        Log.d("dakjdksad", (y / 2).toString())

        // The value runs from position down to 0, so with position = 1 the term (1 - fraction)
        // grows from 0 to 1 over time2 ms.
        val valueAnimator = ValueAnimator.ofFloat(position, 0f)
        valueAnimator.duration = time2
        valueAnimator.addUpdateListener { valueAnimator1 ->
            val fraction = valueAnimator1.animatedValue as Float
            // left = x/2 - (x/2 - l)(1 - fraction). With x = 1080 and l = 100 this gives 540 at
            // the start, 540 - 440*0.5 = 320 halfway, and 100 at the end. The button's top-left
            // corner therefore travels from the screen centre to its original spot, and top
            // follows the same rule with y and t.
            var left = x / 2
            left -= ((x / 2 - l) * (1 - fraction)).toInt()
            var top = y / 2
            top -= ((y / 2 - t) * (1 - fraction)).toInt()
            Log.d("dakjdksad", ((y / 2 - t) * (1 - fraction)).toInt().toString())
            Log.d("dakjdksad", ((x / 2 - l) * (1 - fraction)).toInt().toString())
            // layout() places the view directly at its current width and height, bypassing the
            // parent's layout pass, after removing the parent's screen offset.
            button.layout(
                left - parentLocation[0], top - parentLocation[1],
                left - parentLocation[0] + button.width, top - parentLocation[1] + button.height
            )
            Log.d("dsadsad", (left - button.width / 2).toString())
            Log.d("dsadsad", (top - button.height / 2).toString())
        }
        valueAnimator.start()
    }
}
