/*
 * Shows one group of levels as a swipeable pager of images and lets the user open the chosen level
 * in AnswerActivity. initData reads the group number from the "position" extra and, for groups 1,
 * 2, 3, 4, 7 and 8, picks an image array, sets the title, installs a PassPagerAdapter and a page
 * listener, then jumps to the page given by the "viewPager" extra. Each listener keeps
 * positionPass equal to the selected page and restyles the level label, the start button and the
 * two edge arrows from arrays indexed by that page. The button sends the group as "region" and
 * positionPass + 1 as "position" to AnswerActivity, then closes this screen.
 */
package com.example.yuanren123.learnjanpanese.activity.pass

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.adapter.pass.PassPagerAdapter
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity

/**
 * 关卡预览界面
 */

class PassShowActivity : BaseKtActivity() {

    /**
     * Supplies the layout resource that the base activity inflates; every view looked up below by
     * id is expected to exist in activity_pass_show.
     */
    override fun setLayout(): Int {
        return R.layout.activity_pass_show
    }

    /**
     * Assigned only inside one of the branches of initData; if the group number matches no branch
     * it stays unset and reading it would throw.
     */
    private lateinit var mAdapter: PassPagerAdapter
    /**
     * Same rule as mAdapter: set only by a matching branch of initData, then read by the final
     * currentItem assignment of that branch.
     */
    private lateinit var viewPager: ViewPager

    /**
     * Page images for groups 1 and 2; its 9 entries mean 9 pages, so page indexes run 0 to 8 and
     * match the 9 entries of passName, passBtnBackground and textColor.
     */
    private val imgRes = intArrayOf(R.mipmap.pic_01, R.mipmap.pic_02, R.mipmap.pic_03, R.mipmap.pic_05, R.mipmap.pic_07, R.mipmap.pic_08, R.mipmap.pic_06, R.mipmap.pic_09, R.mipmap.pic_10)
    /**
     * Page images for groups 3 and 4; with 5 entries those groups show 5 pages and only the first
     * five entries of the per-page style arrays are ever read.
     */
    private val imgRes1 = intArrayOf(R.mipmap.pic_01, R.mipmap.pic_02, R.mipmap.pic_03, R.mipmap.pic_05, R.mipmap.pic_01)
    /**
     * Page images for groups 7 and 8, again 5 pages, so page indexes run 0 to 4.
     */
    private val imgRes3 = intArrayOf(R.mipmap.pic_01, R.mipmap.pic_02, R.mipmap.pic_03, R.mipmap.pic_05, R.mipmap.pic_07)
    /**
     * Level labels indexed by the 0-based page position, so page 0 shows the first label and page
     * 8 the ninth.
     */
    private val passName = arrayOf("第一关", "第二关", "第三关", "第四关", "第五关", "第六关", "第七关", "第八关", "第九关")
    /**
     * Button background drawables, indexed by page position in the same way as passName.
     */
    private val passBtnBackground = intArrayOf(R.drawable.btn_pass_one, R.drawable.btn_pass_two, R.drawable.btn_pass_three, R.drawable.btn_pass_four, R.drawable.btn_pass_five, R.drawable.btn_pass_six, R.drawable.btn_pass_seven, R.drawable.btn_pass_eight, R.drawable.btn_pass_nine)
    /**
     * Label text colours as hex strings for Color.parseColor, one per page position; they must
     * stay in a format parseColor accepts or it throws.
     */
    private val textColor = arrayOf("#39d1a4", "#bb9bca", "#ee4622", "#e27753", "#092f44", "#8f85e6", "#5d6b8d", "#cccc0e", "#ff9c00")
    /**
     * Screen background colours indexed by group number minus one, not by page; with 8 entries the
     * largest group handled, 8, reads index 7, the last one.
     */
    private val background = arrayOf("#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF")
    /**
     * Page currently selected in the pager, 0-based; it stays 0 until onPageSelected fires, and
     * the button converts it to a 1-based level number.
     */
    private var positionPass: Int = 0

    /**
     * Installs the layout toolbar as the support action bar and makes its navigation icon close
     * this screen.
     */
    override fun initView() {
        findViewById<Toolbar>(R.id.toolbar).title = ""
        setSupportActionBar(findViewById(R.id.toolbar))
        // The non-null assertions rely on setSupportActionBar on the line above having just
        // installed an action bar.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The up arrow shown by the two calls above does nothing by itself here; this listener
        // makes it call finish().
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    /**
     * Builds the whole pager for the requested group; the six branches share one structure and
     * differ only in title, image array, the group number sent onward and the array used for the
     * last-page check.
     */
    override fun initData() {
        val intent = getIntent()
        // Group number chosen on the previous screen; it selects the branch below and, minus one,
        // indexes the background array.
        val passPosition = intent.getIntExtra("position", 0)
        // Page to open first; the default of -1 is used when the caller sends no page.
        val viewPagerIndex = intent.getIntExtra("viewPager", -1)
        // Only the values 1, 2, 3, 4, 7 and 8 have a branch; for any other value nothing below
        // runs and the pager is left without an adapter.
        when (passPosition) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "清音平假名"
                // For group 1 this reads background[0], turning "#FFFFFF" into opaque white for
                // the container.
                findViewById<LinearLayout>(R.id.ll_pass_show).setBackgroundColor(Color.parseColor(background[passPosition - 1]))
                // The third argument passes the group number on to the adapter together with the
                // nine images in imgRes.
                mAdapter = PassPagerAdapter(this, imgRes, 1)
                viewPager = findViewById<View>(R.id.viewPager) as ViewPager
                // Leaves a 50-pixel gap between neighbouring pages.
                viewPager.pageMargin = 50
                // Keeps up to three pages on each side of the current one alive so nearby images
                // do not need rebuilding while swiping.
                viewPager.offscreenPageLimit = 3
                viewPager.adapter = mAdapter
                // Only onPageSelected does work; the scroll callbacks are left empty.
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // Runs each time a new page becomes the selected one and restyles the screen
                    // for that page before recording it in positionPass.
                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.tv_pass_number).text = passName[position]
                        findViewById<TextView>(R.id.tv_pass_number).setTextColor(Color.parseColor(textColor[position]))
                        // Looks up the drawable for this page's button; at page 2 that is
                        // passBtnBackground[2], the third button style.
                        val drawable = resources.getDrawable(passBtnBackground[position])
                        findViewById<Button>(R.id.btn_pass).background = drawable
                        // Edge arrows: with imgRes of size 9, page 8 hides the right arrow, page 0
                        // hides the left arrow, and pages 1 to 7 show both.
                        if (position == imgRes.size - 1) {  //最右侧
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.GONE
                        } else if (position == 0) {  //最左侧
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        }
                        // Stored so the button click, which does not receive a page, knows which
                        // level to open.
                        positionPass = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
                // Inside this lambda this is the activity, so it serves as the Context for the
                // Intent; the inner intent shadows the one read from getIntent.
                findViewById<Button>(R.id.btn_pass).setOnClickListener {
                    val intent = Intent(this, AnswerActivity::class.java)
                    intent.putExtra("region", 1)
                    // Converts the 0-based page into a 1-based level number, so page 0 sends 1 and
                    // page 8 sends 9.
                    intent.putExtra("position", positionPass + 1)
                    startActivity(intent)
                    // Closes this screen so going back from AnswerActivity does not return to it.
                    finish()
                }
                // Any exception thrown while setting the page makes the pager fall back to the
                // first page.
                try {
                    viewPager.currentItem = viewPagerIndex
                } catch (e: Exception) {
                    viewPager.currentItem = 0
                }
            }
            // Same setup as group 1 with the nine images of imgRes; only the title and the group
            // number given to the adapter and to AnswerActivity change.
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "清音片假名"
                findViewById<LinearLayout>(R.id.ll_pass_show).setBackgroundColor(Color.parseColor(background[passPosition - 1]))
                // Shares imgRes with group 1, so this group also has nine pages and the last-page
                // check below uses imgRes.size.
                mAdapter = PassPagerAdapter(this, imgRes, 2)
                viewPager = findViewById<View>(R.id.viewPager) as ViewPager
                viewPager.pageMargin = 50
                viewPager.offscreenPageLimit = 3
                viewPager.adapter = mAdapter
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.tv_pass_number).text = passName[position]
                        findViewById<TextView>(R.id.tv_pass_number).setTextColor(Color.parseColor(textColor[position]))
                        val drawable = resources.getDrawable(passBtnBackground[position])
                        findViewById<Button>(R.id.btn_pass).background = drawable
                        if (position == imgRes.size - 1) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.GONE
                        } else if (position == 0) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        }
                        positionPass = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
                findViewById<Button>(R.id.btn_pass).setOnClickListener {
                    val intent = Intent(this, AnswerActivity::class.java)
                    intent.putExtra("region", 2)
                    intent.putExtra("position", positionPass + 1)
                    startActivity(intent)
                    finish()
                }
                // Same jump to the requested page, with page 0 used if setting it throws.
                try {
                    viewPager.currentItem = viewPagerIndex
                } catch (e: Exception) {
                    viewPager.currentItem = 0
                }
            }
            // Group 3 shows the five images of imgRes1 instead of nine.
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "浊音平假名"
                // Group 3 reads background[2] for the container colour.
                findViewById<LinearLayout>(R.id.ll_pass_show).setBackgroundColor(Color.parseColor(background[passPosition - 1]))
                mAdapter = PassPagerAdapter(this, imgRes1, 3)
                viewPager = findViewById<View>(R.id.viewPager) as ViewPager
                viewPager.pageMargin = 50
                viewPager.offscreenPageLimit = 3
                viewPager.adapter = mAdapter
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.tv_pass_number).text = passName[position]
                        findViewById<TextView>(R.id.tv_pass_number).setTextColor(Color.parseColor(textColor[position]))
                        val drawable = resources.getDrawable(passBtnBackground[position])
                        findViewById<Button>(R.id.btn_pass).background = drawable
                        // With imgRes1 of size 5, page 4 is the last, so only there the right
                        // arrow is hidden.
                        if (position == imgRes1.size - 1) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.GONE
                        } else if (position == 0) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        }
                        positionPass = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
                findViewById<Button>(R.id.btn_pass).setOnClickListener {
                    val intent = Intent(this, AnswerActivity::class.java)
                    intent.putExtra("region", 3)
                    intent.putExtra("position", positionPass + 1)
                    startActivity(intent)
                    finish()
                }
                try {
                    viewPager.currentItem = viewPagerIndex
                } catch (e: Exception) {
                    viewPager.currentItem = 0
                }
            }
            // Group 4 uses the same five images as group 3 and differs only in title and in the
            // group number it passes on.
            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "浊音片假名"
                findViewById<LinearLayout>(R.id.ll_pass_show).setBackgroundColor(Color.parseColor(background[passPosition - 1]))
                mAdapter = PassPagerAdapter(this, imgRes1, 4)
                viewPager = findViewById<View>(R.id.viewPager) as ViewPager
                viewPager.pageMargin = 50
                viewPager.offscreenPageLimit = 3
                viewPager.adapter = mAdapter
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.tv_pass_number).text = passName[position]
                        findViewById<TextView>(R.id.tv_pass_number).setTextColor(Color.parseColor(textColor[position]))
                        val drawable = resources.getDrawable(passBtnBackground[position])
                        findViewById<Button>(R.id.btn_pass).background = drawable
                        // Last-page check again uses imgRes1, so page 4 hides the right arrow.
                        if (position == imgRes1.size - 1) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.GONE
                        } else if (position == 0) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        }
                        positionPass = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
                findViewById<Button>(R.id.btn_pass).setOnClickListener {
                    val intent = Intent(this, AnswerActivity::class.java)
                    intent.putExtra("region", 4)
                    intent.putExtra("position", positionPass + 1)
                    startActivity(intent)
                    finish()
                }
                try {
                    viewPager.currentItem = viewPagerIndex
                } catch (e: Exception) {
                    viewPager.currentItem = 0
                }
            }
            // The case jumps from 4 to 7; group 7 uses the five images of imgRes3.
            7 -> {
                findViewById<TextView>(R.id.tv_title).text = "拗音平假名"
                // Group 7 reads background[6].
                findViewById<LinearLayout>(R.id.ll_pass_show).setBackgroundColor(Color.parseColor(background[passPosition - 1]))
                mAdapter = PassPagerAdapter(this, imgRes3, 7)
                viewPager = findViewById<View>(R.id.viewPager) as ViewPager
                viewPager.pageMargin = 50
                viewPager.offscreenPageLimit = 3
                viewPager.adapter = mAdapter
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.tv_pass_number).text = passName[position]
                        findViewById<TextView>(R.id.tv_pass_number).setTextColor(Color.parseColor(textColor[position]))
                        val drawable = resources.getDrawable(passBtnBackground[position])
                        findViewById<Button>(R.id.btn_pass).background = drawable
                        // imgRes3 also has size 5, so page 4 is the last page here.
                        if (position == imgRes3.size - 1) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.GONE
                        } else if (position == 0) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        }
                        positionPass = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
                findViewById<Button>(R.id.btn_pass).setOnClickListener {
                    val intent = Intent(this, AnswerActivity::class.java)
                    intent.putExtra("region", 7)
                    intent.putExtra("position", positionPass + 1)
                    startActivity(intent)
                    finish()
                }
                try {
                    viewPager.currentItem = viewPagerIndex
                } catch (e: Exception) {
                    viewPager.currentItem = 0
                }
            }
            // Group 8 shares imgRes3 with group 7 and differs only in title and in the group
            // number it passes on.
            8 -> {
                findViewById<TextView>(R.id.tv_title).text = "拗音片假名"
                // Group 8 reads background[7], the last entry of that array.
                findViewById<LinearLayout>(R.id.ll_pass_show).setBackgroundColor(Color.parseColor(background[passPosition - 1]))
                mAdapter = PassPagerAdapter(this, imgRes3, 8)
                viewPager = findViewById<View>(R.id.viewPager) as ViewPager
                viewPager.pageMargin = 50
                viewPager.offscreenPageLimit = 3
                viewPager.adapter = mAdapter
                viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        findViewById<TextView>(R.id.tv_pass_number).text = passName[position]
                        findViewById<TextView>(R.id.tv_pass_number).setTextColor(Color.parseColor(textColor[position]))
                        val drawable = resources.getDrawable(passBtnBackground[position])
                        findViewById<Button>(R.id.btn_pass).background = drawable
                        if (position == imgRes3.size - 1) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.GONE
                        } else if (position == 0) {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        } else {
                            findViewById<ImageView>(R.id.iv_pass_left).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_pass_right).visibility = View.VISIBLE
                        }
                        positionPass = position
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                })
                findViewById<Button>(R.id.btn_pass).setOnClickListener {
                    val intent = Intent(this, AnswerActivity::class.java)
                    // AnswerActivity receives 8 as the region, the same number that selected this
                    // branch.
                    intent.putExtra("region", 8)
                    intent.putExtra("position", positionPass + 1)
                    startActivity(intent)
                    finish()
                }
                // A page index outside the pager range, or the default -1 when no page was sent,
                // goes through here; if setting it throws, page 0 is shown instead.
                try {
                    viewPager.currentItem = viewPagerIndex
                } catch (e: Exception) {
                    viewPager.currentItem = 0
                }
            }
        }
    }
}
