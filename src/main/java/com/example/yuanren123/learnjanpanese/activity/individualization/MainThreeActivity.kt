/*
 * Plays a timed intro animation, then opens the guide screen. initView stores the screen size in x
 * and y, then starts every animation and timer at once. Twenty-four small circles are sent in
 * three waves of eight, at 0, 500 and 1000 ms, by animator1, which shrinks each circle while
 * sliding it from an offset back to the screen centre. The centre circle grows, the rl_show layout
 * turns half a circle, and at 2000 ms the background circle appears while the centre circle climbs
 * upward. At 2500 ms the first-install flag is cleared and the activity hands over to
 * GuideActivity.
 */
package com.example.yuanren123.learnjanpanese.activity.individualization

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Point
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.example.yuanren123.learnjanpanese.GuideActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils

class MainThreeActivity : BaseKtActivity() {
    override fun setLayout(): Int {
       return R.layout.activity_main_three
    }

    override fun initData() {
    }

    /**
     * Holds the circle views in wave order, so index n here is the number passed to animator1.
     */
    private val img = mutableListOf<ImageView>()
    /**
     * x and y hold the screen width and height in pixels; they are 0 until initView sets them, and
     * animator1 and the rising timer read them to find the screen centre.
     */
    var x = 0
    var y = 0
    override fun initView() {

        img.add(findViewById(R.id.iv_circle1))
        img.add(findViewById(R.id.iv_circle2))
        img.add(findViewById(R.id.iv_circle3))
        img.add(findViewById(R.id.iv_circle4))
        img.add(findViewById(R.id.iv_circle5))
        img.add(findViewById(R.id.iv_circle6))
        img.add(findViewById(R.id.iv_circle7))
        img.add(findViewById(R.id.iv_circle8))
        img.add(findViewById(R.id.iv_circle9))
        img.add(findViewById(R.id.iv_circle10))
        img.add(findViewById(R.id.iv_circle11))
        img.add(findViewById(R.id.iv_circle12))
        img.add(findViewById(R.id.iv_circle13))
        img.add(findViewById(R.id.iv_circle14))
        img.add(findViewById(R.id.iv_circle15))
        img.add(findViewById(R.id.iv_circle16))
        img.add(findViewById(R.id.iv_circle17))
        img.add(findViewById(R.id.iv_circle18))
        img.add(findViewById(R.id.iv_circle19))
        img.add(findViewById(R.id.iv_circle20))
        img.add(findViewById(R.id.iv_circle21))
        img.add(findViewById(R.id.iv_circle22))
        img.add(findViewById(R.id.iv_circle23))
        img.add(findViewById(R.id.iv_circle24))

        // The screen size must be read before any animator1 call, because its update listener
        // places each circle relative to x / 2 and y / 2.
        val wm = windowManager
        val size = Point()
        wm.defaultDisplay.getSize(size)

        //获取尺寸
        x = size.x
        y = size.y
        Log.d("dsadhjakdsad", "$x!!!!!!$y")
        // Both scale animators run together in one AnimatorSet, so the centre circle grows evenly
        // from 30% to 120% over 2 seconds.
        val anim1: ObjectAnimator =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_circle), "scaleX", 0.3f, 1.2f)
        anim1.repeatCount = 0
        val anim2: ObjectAnimator =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_circle), "scaleY", 0.3f, 1.2f)
        anim2.repeatCount = 0
        val animatorSet = AnimatorSet()
        animatorSet.play(anim1).with(anim2)
        animatorSet.duration = 2000
        animatorSet.start()
        // Each call passes an offset in pixels from the centre; for example, circle 0 starts 540
        // px right of and 800 px below the centre.
        animator1(img, 0, 1f, 540f, 800f, 1000, 1000)
        animator1(img, 1, 1f, -900f, 1200f, 1000, 1000)
        animator1(img, 2, 1f, 1300f, -700f, 1000, 1000)
        animator1(img, 3, 1f, -1200f, -1111f, 1000, 1000)
        animator1(img, 4, 1f, 1200f, 1300f, 1000, 1000)
        animator1(img, 5, 1f, -500f, 600f, 1000, 1000)
        animator1(img, 6, 1f, 800f, -1200f, 1000, 1000)
        animator1(img, 7, 1f, -800f, -1000f, 1000, 1000)
        // The timer here and the one below delay the second and third waves by 500 ms and 1000 ms;
        // onTick is unused, since only the delay matters.
        object : CountDownTimer(500, 500) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                animator1(img, 8, 1f, 1500f, 1700f, 1000, 1000)
                animator1(img, 9, 1f, -1200f, 900f, 1000, 1000)
                animator1(img, 10, 1f, 1100f, -1200f, 1000, 1000)
                animator1(img, 11, 1f, -540f, -400f, 1000, 1000)
                animator1(img, 12, 1f, 1000f, 900f, 1000, 1000)
                animator1(img, 13, 1f, 600f, -800f, 1000, 1000)
                animator1(img, 14, 1f, -1200f, 900f, 1000, 1000)
                animator1(img, 15, 1f, -1100f, -1000f, 1000, 1000)
            }
        }.start()
        object : CountDownTimer(1000, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                animator1(img, 16, 1f, 540f, 1200f, 1000, 1000)
                animator1(img, 17, 1f, -1800f, -1300f, 1000, 1000)
                animator1(img, 18, 1f, 777f, -888f, 1000, 1000)
                animator1(img, 19, 1f, -999f, 666f, 1000, 1000)
                animator1(img, 20, 1f, -540f, -888f, 1000, 1000)
                animator1(img, 21, 1f, 1111f, -1222f, 1000, 1000)
                animator1(img, 22, 1f, -1333f, 1333f, 1000, 1000)
                animator1(img, 23, 1f, 1666f, 1555f, 1000, 1000)
            }
        }.start()
        // Counts the ticks of the inner timer, so each tick can lift the centre circle 50 px
        // further.
        var timer3: Int = 0
        object : CountDownTimer(2000, 10) {
            override fun onTick(millisUntilFinished: Long) {
            }

            /**
             * The rising motion starts only after 2 seconds, when the grow animation of the centre
             * circle has ended.
             */
            override fun onFinish() {
                findViewById<ImageView>(R.id.iv_circle_bg).visibility = View.VISIBLE
                object : CountDownTimer(1000, 10) {
                    override fun onTick(millisUntilFinished: Long) {
                        // On each tick of about 10 ms the circle is placed centred on x, 50 *
                        // timer3 px above the screen centre; after 4 ticks, for example, its
                        // centre is 200 px above the middle.
                        timer3++
                        findViewById<ImageView>(R.id.iv_circle).layout(
                            x / 2 - findViewById<ImageView>(R.id.iv_circle).width / 2,
                            y / 2 - timer3 * 50 - findViewById<ImageView>(R.id.iv_circle).height / 2,
                            x / 2 + findViewById<ImageView>(R.id.iv_circle).width / 2,
                            y / 2 - timer3 * 50 + findViewById<ImageView>(R.id.iv_circle).height / 2
                        )
                    }

                    override fun onFinish() {

                    }
                }.start()
            }
        }.start()
        //设置点
        val pivotType = 1
        // A pivot type of 1 is Animation.RELATIVE_TO_SELF, so the 0.5f values turn rl_show about
        // its own centre.
        val rotateAnimation = RotateAnimation(
            0f,
            180f,
            pivotType,
            0.5f,
            pivotType,
            0.5f
        ) //（fromDegrees，toDegrees，pivotXType,pivotXValue,pivotYType
        //                     ,pivotYValue）
        rotateAnimation.duration = 2000
        rotateAnimation.repeatCount = 0
        // fillAfter keeps rl_show turned by 180 degrees after the 2-second animation ends, rather
        // than snapping it back.
        rotateAnimation.fillAfter = true
        findViewById<RelativeLayout>(R.id.rl_show).startAnimation(rotateAnimation)
        // Fires 500 ms after the rotation and grow animations end. Clearing the first-install flag
        // before starting GuideActivity is what marks this intro as already shown; finish() then
        // removes this activity from the back stack.
        object : CountDownTimer(2500, 2500) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                SharedPreferencesUtils.setIsFirstInstall(this@MainThreeActivity ,false)
                val intent = Intent(this@MainThreeActivity, GuideActivity::class.java)
                startActivity(intent)
                finish()
            }
        }.start()
    }

    /**
     * Animates iv[number] with two animations that run side by side. One shrinks it to 30% about
     * its own centre over time1 ms, and fillAfter keeps it small. The other slides its centre from
     * (screen centre + position * offset) to the screen centre over time2 ms. number must be a
     * valid index into iv.
     */
    private fun animator1(
        iv: MutableList<ImageView>,
        number: Int,
        position: Float,
        x: Float,
        y: Float,
        time1: Long,
        time2: Long
    ) {
        val scaleAnimation =
            ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = time1
        scaleAnimation.fillAfter = true
        iv[number].startAnimation(scaleAnimation)
        scaleAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        // The animated value runs from position down to 0, so the offset shrinks to nothing and
        // every circle ends at the screen centre.
        val valueAnimator = ValueAnimator.ofFloat(position, 0f)
        valueAnimator.duration = time2
        valueAnimator.addUpdateListener { valueAnimator ->
            //获取当前进度
            val f = valueAnimator.animatedValue as Float
            //计算 X、Y 轴距离
            val x1 = this@MainThreeActivity.x / 2 + (f * x).toInt()
            val y1 = this@MainThreeActivity.y / 2 + (f * y).toInt()
            iv[number].layout(
                x1 - iv[number].width / 2,
                y1 - iv[number].height / 2,
                x1 + iv[number].width / 2,
                y1 + iv[number].height / 2
            )
        }
        valueAnimator.start()
    }
}
