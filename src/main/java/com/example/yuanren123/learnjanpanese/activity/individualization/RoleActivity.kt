/*
 * Shows five role buttons that pop in one after another, each scaling up from a tenth of its size
 * while sliding from the screen centre to its own position. Tapping a button highlights it, greys
 * the other four and opens a follow-up activity with a shared-element transition, passing a role
 * label as the "name" extra. initData stores the display size in x and y before starting the
 * timers, and animator1 reads those fields to find the screen centre. Whenever the window's focus
 * changes while a stored agreement flag is set, an agreement popup appears, and its callback
 * finishes this activity.
 */
package com.example.yuanren123.learnjanpanese.activity.individualization

import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import com.example.yuanren123.learnjanpanese.view.popwindows.AgreementPopWindow
import kotlinx.android.synthetic.main.activity_role.*
import java.lang.ref.WeakReference

class RoleActivity : BaseKtActivity() {


    /**
     * Display width and height in pixels, filled in initData before any timer fires; animator1
     * halves them to get the screen centre.
     */
    private var x: Int = 0
    private var y: Int = 0
    private var isFirst = true
    /**
     * Inflated here with no parent; its only use is as the anchor view passed to showAtLocation.
     */
    private lateinit var contentView1: View
    private lateinit var pop: AgreementPopWindow
    private lateinit var handler:Handler1
    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep it alive;
     * any message finishes the activity if it still exists.
     */
    private class Handler1(activity: RoleActivity):Handler(){
        private val activityWeakReference: WeakReference<RoleActivity> = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // get() returns null once the activity has been collected, and the safe call then
            // skips finish().
            val landingPageActivity: RoleActivity? = activityWeakReference.get()
            landingPageActivity?.finish()
        }
    }


    /**
     * Runs on every focus change, whether the window gains or loses focus, so the popup is shown
     * again each time while getFirstAgreement returns true.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (SharedPreferencesUtils.getFirstAgreement(this)) {
            isFirst = false
                pop.backgroundAlpha(this, 0.5f)//0.0-1.0
                pop.showAtLocation(contentView1, Gravity.CENTER, 0, 0)
        }

    }

    override fun initView() {

        contentView1 = LayoutInflater.from(this).inflate(R.layout.activity_role, null)
        // The callback finishes this activity whatever id it receives.
        pop = AgreementPopWindow(this, object : AgreementPopWindow.PopCallBack {
            override fun onCallBack(id: String) {
                finish()
            }
        })
        handler = Handler1(this)

        // All five listeners follow one pattern: the tapped button gets circular_role_blue with
        // white text, the other four get circular_gray with black text, then the target starts
        // with a "name" label and a scene transition that shares the tapped button under
        // "sharedView". The target's matching view must carry that same transition name.
        btn_main_one.setOnClickListener {
            btn_main_one.setBackgroundResource(R.drawable.circular_role_blue)
            btn_main_one.setTextColor(Color.WHITE)
            btn_main_two.setBackgroundResource(R.drawable.circular_gray)
            btn_main_two.setTextColor(Color.BLACK)
            btn_main_three.setBackgroundResource(R.drawable.circular_gray)
            btn_main_three.setTextColor(Color.BLACK)
            btn_main_four.setBackgroundResource(R.drawable.circular_gray)
            btn_main_four.setTextColor(Color.BLACK)
            btn_main_five.setBackgroundResource(R.drawable.circular_gray)
            btn_main_five.setTextColor(Color.BLACK)
            val intent = Intent(this, IdentityActivity::class.java)
            intent.putExtra("name", "上班族")
            val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    btn_main_one, "sharedView"
            )
            startActivity(intent, optionsCompat.toBundle())
        }

        btn_main_two.setOnClickListener {
            btn_main_two.setBackgroundResource(R.drawable.circular_role_blue)
            btn_main_two.setTextColor(Color.WHITE)
            btn_main_one.setBackgroundResource(R.drawable.circular_gray)
            btn_main_one.setTextColor(Color.BLACK)
            btn_main_three.setBackgroundResource(R.drawable.circular_gray)
            btn_main_three.setTextColor(Color.BLACK)
            btn_main_four.setBackgroundResource(R.drawable.circular_gray)
            btn_main_four.setTextColor(Color.BLACK)
            btn_main_five.setBackgroundResource(R.drawable.circular_gray)
            btn_main_five.setTextColor(Color.BLACK)
            val intent = Intent(this, IdentityTwoActivity::class.java)
            intent.putExtra("name", "高中生")
            val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    btn_main_two, "sharedView"
            )
            startActivity(intent, optionsCompat.toBundle())
        }

        btn_main_three.setOnClickListener {
            btn_main_three.setBackgroundResource(R.drawable.circular_role_blue)
            btn_main_three.setTextColor(Color.WHITE)
            btn_main_two.setBackgroundResource(R.drawable.circular_gray)
            btn_main_two.setTextColor(Color.BLACK)
            btn_main_one.setBackgroundResource(R.drawable.circular_gray)
            btn_main_one.setTextColor(Color.BLACK)
            btn_main_four.setBackgroundResource(R.drawable.circular_gray)
            btn_main_four.setTextColor(Color.BLACK)
            btn_main_five.setBackgroundResource(R.drawable.circular_gray)
            btn_main_five.setTextColor(Color.BLACK)
            // Button three opens IdentityFourActivity, and button four below opens
            // IdentityThreeActivity.
            val intent = Intent(this, IdentityFourActivity::class.java)
            intent.putExtra("name", "大学生")
            val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    btn_main_three, "sharedView"
            )
            startActivity(intent, optionsCompat.toBundle())
        }

        btn_main_four.setOnClickListener {
            btn_main_four.setBackgroundResource(R.drawable.circular_role_blue)
            btn_main_four.setTextColor(Color.WHITE)
            btn_main_two.setBackgroundResource(R.drawable.circular_gray)
            btn_main_two.setTextColor(Color.BLACK)
            btn_main_three.setBackgroundResource(R.drawable.circular_gray)
            btn_main_three.setTextColor(Color.BLACK)
            btn_main_one.setBackgroundResource(R.drawable.circular_gray)
            btn_main_one.setTextColor(Color.BLACK)
            btn_main_five.setBackgroundResource(R.drawable.circular_gray)
            btn_main_five.setTextColor(Color.BLACK)
            val intent = Intent(this, IdentityThreeActivity::class.java)
            intent.putExtra("name", "初中生")
            val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    btn_main_four, "sharedView"
            )
            startActivity(intent, optionsCompat.toBundle())
        }

        btn_main_five.setOnClickListener {
            btn_main_five.setBackgroundResource(R.drawable.circular_role_blue)
            btn_main_five.setTextColor(Color.WHITE)
            btn_main_two.setBackgroundResource(R.drawable.circular_gray)
            btn_main_two.setTextColor(Color.BLACK)
            btn_main_three.setBackgroundResource(R.drawable.circular_gray)
            btn_main_three.setTextColor(Color.BLACK)
            btn_main_four.setBackgroundResource(R.drawable.circular_gray)
            btn_main_four.setTextColor(Color.BLACK)
            btn_main_one.setBackgroundResource(R.drawable.circular_gray)
            btn_main_one.setTextColor(Color.BLACK)
            // Opens the same activity as button one; only the "name" extra tells the two apart.
            val intent = Intent(this, IdentityActivity::class.java)
            intent.putExtra("name", "其他")
            val optionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    btn_main_five, "sharedView"
            )
            startActivity(intent, optionsCompat.toBundle())
        }
        //跳过此步
        iv_role_skip.setOnClickListener {
            // Goes straight to MainThreeActivity, and the finish() below removes this screen, so
            // Back does not return to it.
            val intent = Intent(this,MainThreeActivity :: class.java)
            startActivity(intent)
            finish()
        }
    }

    override fun initData() {

        // getSize reports the app's usable display area in pixels, which can be smaller than the
        // physical screen.
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        x=size.x
        y=size.y

        // Each timer's interval equals its total length, so onTick does nothing and onFinish fires
        // once. The buttons appear 200 ms apart, at 1000, 1200, 1400, 1600 and 1800 ms, in the
        // order two, five, three, one, four.
        object : CountDownTimer(1000,1000){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                btn_main_two.visibility=View.VISIBLE
                // Passes position 1f, so the slide starts at the screen centre, with 500 ms for
                // both the scale and the slide.
                animator1(btn_main_two,1f,500,500)
            }

        }.start()
        object : CountDownTimer(1200,1200){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                btn_main_five.visibility=View.VISIBLE
                animator1(btn_main_five,1f,500,500)
            }

        }.start()

        object : CountDownTimer(1400,1400){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                btn_main_three.visibility=View.VISIBLE
                animator1(btn_main_three,1f,500,500)
            }

        }.start()

        object : CountDownTimer(1600,1600){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                btn_main_one.visibility=View.VISIBLE
                animator1(btn_main_one,1f,500,500)
            }

        }.start()

        object : CountDownTimer(1800,1800){
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                btn_main_four.visibility=View.VISIBLE
                animator1(btn_main_four,1f,500,500)
            }

        }.start()

    }

    override fun setLayout(): Int {
        return R.layout.activity_role
    }
    /**
     * Runs two animations together on iv: a view ScaleAnimation (time1) and a ValueAnimator
     * (time2) that moves the view by calling layout() on each frame.
     */
    private fun animator1(iv: Button, position: Float, time1:Long, time2:Long){

        // Scales from 0.1 to 1.0 on both axes around the view's own centre (pivot 0.5 relative to
        // self); fillAfter keeps it at full size once finished.
        val scaleAnimation = ScaleAnimation(
                0.1f,
                1.0f,
                0.1f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = time1
        scaleAnimation.fillAfter = true
        iv.startAnimation(scaleAnimation )
        // All three listener callbacks are empty.
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        // Screen coordinates of the view's top-left corner, read once when animator1 starts.
        val location = IntArray(2)  //用于传给location x,y值的数组
        iv.getLocationOnScreen(location)
        // The parent's screen position is needed because layout() takes coordinates relative to
        // the parent.
        val parentLocation = IntArray(2)
        (iv.parent as View).getLocationOnScreen(parentLocation)
        val  viewX = location[0]
        val  viewY = location[1]
        Log.d("dakjdksad",viewX.toString())
        Log.d("dakjdksad",viewY.toString())
        Log.d("dakjdksad", (x/2).toString())
        Log.d("dakjdksad", (y/2).toString())

        // f falls from position to 0. With position 1, cx starts at x/2 and ends at viewX. For
        // example, with x = 1080 and viewX = 200: at f = 1, cx = 540; at f = 0.5, cx = 540 -
        // 340*0.5 = 370; at f = 0, cx = 200. cy follows the same rule with y and viewY.
        val animator = ValueAnimator.ofFloat(position, 0f)
        animator.duration = time2
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            // The view's top-left corner, not its centre, starts at the screen centre.
            val cx = x / 2 -((x / 2-viewX )*(1 - f)).toInt()
            val cy = y / 2 - ((y / 2-viewY)*(1 - f)).toInt()
            Log.d("dakjdksad", ((y / 2-viewY)*(1 - f)).toInt().toString())
            Log.d("dakjdksad", ((x / 2-viewX)*(1 - f)).toInt().toString())
            // Subtracting the parent's screen offset turns the screen position into parent
            // coordinates, and the right and bottom edges keep the view's current size. A position
            // set through layout() lasts only until the parent's next layout pass.
            iv.layout(cx - parentLocation[0], cy - parentLocation[1],
                    iv.width + cx - parentLocation[0], iv.height + cy - parentLocation[1])
            Log.d("dsadsad", (cx - iv.width / 2).toString())
            Log.d("dsadsad", (cy - iv.height / 2).toString())
        }
        animator.start()
    }
}
