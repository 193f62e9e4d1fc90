/*
 * Lets the user report problems with one Japanese word: the word text and an int tag arrive as
 * Intent extras, ten checkboxes pick error categories, and a submit button sends them. Each
 * checkbox click re-reads all ten boxes and shows either the active submit button or a gray one,
 * so exactly one of that pair is visible after any click. The gray button only shows a prompt
 * toast, while the active one asks SharedPreferencesUtils about the tag. When that call returns
 * true, the handler appends the label of each checked box to errorMsg, records the tag through
 * saveErrorCode and starts MyThread to post the text. The tag and errorMsg fields are shared by
 * the click handler and the thread, so both must be set before MyThread starts.
 */
package com.example.yuanren123.learnjanpanese.activity.words

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.base.BaseKtActivity
import com.example.yuanren123.learnjanpanese.util.HttpUtils
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import java.util.HashMap

/**
 * 日文单词错误提交页面
 */

class ReportErrorsActivity : BaseKtActivity() {
    /**
     * Tag number of the reported word, read from the Intent in initView, and 0 if the extra is
     * absent. It is used as the SharedPreferencesUtils key in string form (tag 12 becomes the key
     * "12") and again inside the posted content.
     */
    private var tag = 0
    /**
     * Category labels joined with no separator, built in the submit handler and read by MyThread
     * when it runs. For example, boxes one and five give "单词发音错误单词拼写错误".
     */
    private var errorMsg = ""
    /**
     * Layout resource handed to BaseKtActivity. It must contain every view id that initView looks
     * up, because the results are used directly without null checks.
     */
    override fun setLayout(): Int {
        return R.layout.activity_report_errors
    }

    /**
     * Sets up the toolbar, shows the reported word, and attaches listeners to the ten checkboxes
     * and both submit buttons. Checkbox state is read from the views at click time and is not
     * cached in fields.
     */
    override fun initView() {
        // 设置工具栏标题
        findViewById<Toolbar>(R.id.toolbar).title = ""
        // The toolbar is installed as the support action bar before supportActionBar is read on
        // the next line, so that property refers to this toolbar and the !! below does not throw.
        setSupportActionBar(findViewById(R.id.toolbar))
        val actionBar = supportActionBar
        // Together with setDisplayHomeAsUpEnabled, this shows the navigation icon, and the
        // navigation listener set below finishes the activity.
        actionBar!!.setHomeButtonEnabled(true) // 设置返回键可用
        actionBar.setDisplayHomeAsUpEnabled(true)
        // 为标题栏小标题赋值
        val tvTitle: TextView = findViewById(R.id.tv_title)
        // The heading goes into the layout's own title view, which is why the toolbar's built-in
        // title is blanked above.
        tvTitle.text = "报错提交"
        // 标题栏返回监听
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }

        //获取值并赋值
        val intent: Intent = intent
        // The word to display. getStringExtra returns null when the extra is missing, and a null
        // text leaves the TextView empty rather than failing.
        val Ja: String? = intent.getStringExtra("Ja")
        // Falls back to 0 when the Intent carries no "tag" extra, so every such report shares the
        // key "0".
        tag = intent.getIntExtra("tag", 0)
        val tvErrorWord: TextView = findViewById(R.id.tv_error_word)
        tvErrorWord.text = Ja
        // A CheckBox toggles its checked state before its click listener runs, so the isChecked
        // reads below already see the new state of this box.
        findViewById<CheckBox>(R.id.ck_report_one).setOnClickListener {
            // The box is made unclickable while the check runs and made clickable again in both
            // branches, so it never stays locked after the handler returns.
            findViewById<CheckBox>(R.id.ck_report_one).isClickable = false
            // True only when none of the ten boxes is checked. For example, unchecking the last
            // checked box lands here, while checking any box goes to the else branch.
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                // With nothing selected, the real submit button is hidden and the gray one is
                // shown, and the gray one's handler only asks the user to pick an item.
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_one).isClickable = true
            } else {
                // At least one box is checked, so the active submit button is shown and submission
                // is allowed.
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_one).isClickable = true
            }
        }
        // Same logic as box one, repeated for box two. Each of the ten listeners tests all ten
        // boxes, so adding or removing a box means editing every copy as well as the label list in
        // the submit handler.
        findViewById<CheckBox>(R.id.ck_report_two).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_two).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_two).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_two).isClickable = true
            }
        }
        // Box three copy. Only the id of the box that is locked and restored differs between
        // copies.
        findViewById<CheckBox>(R.id.ck_report_three).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_three).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_three).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_three).isClickable = true
            }
        }
        findViewById<CheckBox>(R.id.ck_report_four).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_four).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_four).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_four).isClickable = true
            }
        }
        findViewById<CheckBox>(R.id.ck_report_five).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_five).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_five).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_five).isClickable = true
            }
        }
        findViewById<CheckBox>(R.id.ck_report_six).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_six).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_six).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_six).isClickable = true
            }
        }
        findViewById<CheckBox>(R.id.ck_report_seven).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_seven).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_seven).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_seven).isClickable = true
            }
        }
        findViewById<CheckBox>(R.id.ck_report_eight).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_eight).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_eight).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_eight).isClickable = true
            }
        }
        findViewById<CheckBox>(R.id.ck_report_nine).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_nine).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_nine).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_nine).isClickable = true
            }
        }
        // Last of the ten identical listeners. Like the others, it locks and restores only its own
        // box and toggles the same two buttons.
        findViewById<CheckBox>(R.id.ck_report_ten).setOnClickListener {
            findViewById<CheckBox>(R.id.ck_report_ten).isClickable = false
            if (!findViewById<CheckBox>(R.id.ck_report_one).isChecked && !findViewById<CheckBox>(R.id.ck_report_two).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_three
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_four).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_five
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_six).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_seven
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_eight).isChecked && !findViewById<CheckBox>(
                    R.id.ck_report_nine
                ).isChecked && !findViewById<CheckBox>(R.id.ck_report_ten).isChecked
            ) {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.GONE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.ck_report_ten).isClickable = true
            } else {
                findViewById<Button>(R.id.btn_sub_error).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sub_error_gray).visibility = View.GONE
                findViewById<CheckBox>(R.id.ck_report_ten).isClickable = true
            }
        }
        // This button is visible only while no box is checked, so it just shows a prompt and never
        // builds or sends a report.
        findViewById<Button>(R.id.btn_sub_error_gray).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                Toast.makeText(
                    this@ReportErrorsActivity,
                    "请至少选择一项",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
        // This button is visible only while at least one box is checked, so the label list built
        // below is never empty when the report is sent.
        findViewById<Button>(R.id.btn_sub_error).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View) {
                // The check is keyed by the tag as a string. The report is built, recorded and
                // sent only when this returns true; otherwise only the thank-you toast is shown.
                if (SharedPreferencesUtils.getErrorCode(
                        this@ReportErrorsActivity, "" + tag
                    )
                ) {
                    // Each checked box appends its fixed Chinese label in box order one to ten,
                    // with no separator between labels, and the result goes into the errorMsg
                    // field that MyThread reads.
                    if (findViewById<CheckBox>(R.id.ck_report_one).isChecked) {
                        errorMsg += "单词发音错误"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_two).isChecked) {
                        errorMsg += "单词与图片不符"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_three).isChecked) {
                        errorMsg += "单词与例句不符"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_four).isChecked) {
                        errorMsg += "例句发音错误"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_five).isChecked) {
                        errorMsg += "单词拼写错误"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_six).isChecked) {
                        errorMsg += "例句拼写错误"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_seven).isChecked) {
                        errorMsg += "日文选意思错误"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_eight).isChecked) {
                        errorMsg += "中文选词错误"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_nine).isChecked) {
                        errorMsg += "听音辨意错误"
                    }
                    if (findViewById<CheckBox>(R.id.ck_report_ten).isChecked) {
                        errorMsg += "其他"
                    }
                    // The tag is recorded through saveErrorCode under the same key checked above,
                    // and this happens before the thread starts.
                    SharedPreferencesUtils.saveErrorCode(
                        this@ReportErrorsActivity,
                        "" + tag
                    )
                    // errorMsg is fully built before the thread starts, because MyThread reads the
                    // activity field when it runs rather than taking an argument.
                    MyThread().start()
                    // The toast appears at once and does not wait for the thread, so the user sees
                    // the thanks regardless of how the post turns out.
                    Toast.makeText(
                        this@ReportErrorsActivity,
                        "感谢您的报错，我们会尽快修改",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // Same message as the sending branch, so from the user's side both outcomes
                    // look alike.
                    Toast.makeText(
                        this@ReportErrorsActivity,
                        "感谢您的报错，我们会尽快修改",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * No separate data loading takes place here; everything this screen needs is read from the
     * Intent in initView.
     */
    override fun initData() {}

    /**
     * An inner class so that run can read the activity's tag and errorMsg fields. Running the post
     * on its own Thread keeps it off the UI thread that handled the click.
     */
    private inner class MyThread : Thread() {
        override fun run() {
            // Form fields for the post, built fresh on each run from the current field values.
            val params: MutableMap<String, String> = HashMap()
            // A fixed label that marks the report as coming from the word error screen.
            params["contact"] = "单词报错"
            // Combines the tag and the labels. For example, tag 12 with boxes two and ten checked
            // gives "第12错误单词与图片不符其他".
            params["content"] = "第${tag}错误$errorMsg"
            // A fixed type value sent with every report from this screen.
            params["type"] = "2"
            // Sends the three fields with the charset name "utf-8". The return value is not used,
            // and nothing on screen reflects whether the post succeeded.
            HttpUtils.submitPostData(
                "http://www.feedback-host.example/more/feedback.php", params, "utf-8"
            )
        }
    }
}
