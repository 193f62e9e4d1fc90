/*
 * Base activity that registers each instance with ActivityCollector from onCreate until onDestroy.
 * It colours the status bar and keeps the screen on, then runs the subclass hooks in a fixed
 * order: setLayout supplies the layout id for setContentView, then initView, then initData. It
 * also pins the font scale to 1.0, so text ignores the system font-size setting.
 */
package com.example.yuanren123.learnjanpanese.base

import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.util.ActivityCollector

abstract class BaseKtActivity : AppCompatActivity() {
    //初始化抽象方法
    abstract fun setLayout():Int
    abstract fun initView()
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCollector.addActivity(this)
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = this.resources.getColor(R.color.message_title)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(setLayout())
        // initView has to follow setContentView, so that subclasses can find their views.
        initView()
        initData()
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Mutating and reapplying the configuration resets the scale once; later calls see 1.0 and
        // skip the update.
        if (resources != null && resources.configuration.fontScale != 1.0f) {
            val configuration = resources.configuration
            configuration.fontScale = 1.0f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }
}
