/*
 * Covers the lesson screens of a bought class. One is the pager-based lesson activity, with a
 * recordings page and a courseware page; the other two are the per-lesson screens for one
 * course_guid. buyer registers a mobile, pays for lesson 11 and logs in, in that order, so every
 * screen loads for a buyer. Fragments come from the FragmentPagerAdapter through getItem, and
 * their views are read with requireView. Courseware downloads go through the FileDownloader
 * service, which the test binds by hand.
 */
package com.example.yuanren123.learnjanpanese.activity.lesson

import android.content.ComponentName
import android.content.Intent
import com.liulishuo.filedownloader.services.FileDownloadService
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.TestSupport
import com.example.yuanren123.learnjanpanese.activity.newearly.NewEarlyVideoSourceActivity
import com.example.yuanren123.learnjanpanese.activity.newearly.NewEarlyWareSourceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyLessonActivityTest {
    /** A fresh user who has bought lesson 11 (the test pays the order). */
    private fun buyer(mobile: String): String {
        val uid = TestSupport.register(mobile)
        TestSupport.buy(uid, 11, 19900)
        TestSupport.logIn(RuntimeEnvironment.getApplication(), uid, mobile)
        return uid
    }

    @Test
    fun recordingsPlayAndCoursewareDownloadsOnce() {
        buyer("13900000601")
        val intent = Intent().putExtra("class_id", "11").putExtra("room_id", "room11").putExtra("name", "小林")
        val lesson = Robolectric.buildActivity(MyLessonActivity::class.java, intent).setup().get()
        val pages = lesson.findViewById<ViewPager>(R.id.viewPager_my_lesson).adapter as FragmentPagerAdapter
        // requireView throws unless the fragment's view exists, so this depends on setup having
        // created page 0.
        val videos = pages.getItem(0).requireView().findViewById<RecyclerView>(R.id.rv_my_lesson)
        TestSupport.waitFor("the recordings") { videos.adapter != null && videos.childCount == 2 }
        videos.getChildAt(0).findViewById<android.view.View>(R.id.btn_my_lesson_item_play).performClick()
        TestSupport.waitFor("the player") { shadowOf(lesson).peekNextStartedActivity() != null }
        assertEquals(MyLessonPlayActivity::class.java.name, shadowOf(lesson).nextStartedActivity.component!!.className)

        // Page 1 is selected before its fragment view is read.
        lesson.findViewById<ViewPager>(R.id.viewPager_my_lesson).currentItem = 1
        val wares = pages.getItem(1).requireView().findViewById<RecyclerView>(R.id.rv_my_lesson)
        TestSupport.waitFor("the courseware") { wares.adapter != null && wares.childCount == 1 }
        assertTrue(TestSupport.texts(wares).contains("五十音图讲义"))
        val file = File(lesson.filesDir, "jinChuanDownload/kana.pdf")
        // Removing any file left from an earlier run keeps the download wait from passing at once.
        file.delete()
        // the downloader's service, bound as Android binds it
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        // Bind requests for the separate-process service's component now receive this service's
        // binder, so the download runs within the test.
        shadowOf(lesson.application).setComponentNameAndServiceForBindService(
            ComponentName(lesson, FileDownloadService.SeparateProcessService::class.java), service.onBind(Intent()))
        wares.getChildAt(0).findViewById<android.view.View>(R.id.iv_item_my_lesson_download).performClick()
        // The file must both exist and begin with %PDF, so an empty file or a non-PDF body does
        // not pass.
        TestSupport.waitFor("the download") { file.exists() && file.readText().startsWith("%PDF") }
        Thread.sleep(1100)  // past the double-click guard
        wares.getChildAt(0).findViewById<android.view.View>(R.id.iv_item_my_lesson_download).performClick()
        // Once the file is present, a second click reports the download as finished instead of
        // starting it again.
        assertEquals("已经下载完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aClassLessonsOwnRecordingsAndCourseware() {
        buyer("13900000602")
        val extras = Intent().putExtra("class_id", "11").putExtra("course_guid", "c11-1")
        val videos = Robolectric.buildActivity(NewEarlyVideoSourceActivity::class.java, extras).setup().get()
        val list = videos.findViewById<RecyclerView>(R.id.rv_my_lesson)
        TestSupport.waitFor("the recordings") { list.adapter != null && list.childCount == 1 }
        list.getChildAt(0).findViewById<android.view.View>(R.id.btn_my_lesson_item_play).performClick()
        TestSupport.waitFor("the player") { shadowOf(videos).peekNextStartedActivity() != null }
        val played = shadowOf(videos).nextStartedActivity
        assertEquals("http://media.example/class/11/lesson1.mp4", played.getStringExtra("url"))
        // The captured intent is handed on, so the player screen itself is exercised with the URL
        // checked above.
        TestSupport.playsInThePlayer(played)

        // The same extras as the recordings screen, so both screens load the same class and
        // course_guid.
        val wares = Robolectric.buildActivity(NewEarlyWareSourceActivity::class.java, extras).setup().get()
        val wareList = wares.findViewById<RecyclerView>(R.id.rv_my_lesson)
        TestSupport.waitFor("the courseware") { wareList.adapter != null && wareList.childCount == 1 }
        assertTrue(TestSupport.texts(wareList).contains("五十音图讲义"))
    }
}
