/*
 * Opens the lesson player for the user's first lesson, after storing that lesson's id in shared
 * preferences.
 */
package com.example.yuanren123.learnjanpanese.fragment.home

import android.content.Intent
import android.view.View
import com.example.yuanren123.learnjanpanese.kt.video.mylesson.MyLessonPlayActivity
import com.example.yuanren123.learnjanpanese.util.NoDoubleClickListener
import com.example.yuanren123.learnjanpanese.util.SharedPreferencesUtils
import java.util.Objects

/**
 * myLessonBean is read from the fragment at click time, so each tap uses whatever the fragment
 * last loaded.
 */
internal class CourseIntoClickListener( // 去上课

    private val fragment: FragmentMy
) : NoDoubleClickListener() {
    override fun onNoDoubleClick(v: View) {
        // The first lesson's lid is saved before launch. myLessonBean must hold at least one
        // lesson, or rv[0] throws.
        SharedPreferencesUtils.saveMyLessonId(
            Objects.requireNonNull(
                fragment.activity
            )
        , fragment.myLessonBean!!.rv[0].lid
        )
        // The id is saved before the launch, so it is already stored when the new screen starts.
        val intent5 =
            Intent(
                fragment.activity,
                MyLessonPlayActivity::class.java
            )
        // The title extra comes from the same first lesson as the saved id, so the two always
        // describe one lesson.
        intent5.putExtra("title", fragment.myLessonBean!!.rv[0].lesson_title)
        fragment.startActivity(intent5)
    }
}
