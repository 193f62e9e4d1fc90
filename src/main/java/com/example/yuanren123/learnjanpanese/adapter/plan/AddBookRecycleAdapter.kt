/*
 * Shows a grouped list in which each item carries an optional category header and up to four book
 * tiles, and opens a centered popup when a tile that is not yet added is tapped.
 * onCreateViewHolder inflates item_add_book_group, and ViewHolder looks up its views once.
 * onBindViewHolder fills as many tiles as the item's rows list holds and attaches a click handler
 * to each of the four frames. A row whose plan_type is "Y" gets the gray icon and a visible added
 * marker and ignores taps. Any other row opens SelectionAddBookWindow when its lcount is not "0",
 * else AddBookPopWindow; both receive the Handler passed in here.
 */
package com.example.yuanren123.learnjanpanese.adapter.plan

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.yuanren123.learnjanpanese.R
import com.example.yuanren123.learnjanpanese.model.addBookPlanMyBean
import com.example.yuanren123.learnjanpanese.view.popwindows.AddBookPopWindow
import com.example.yuanren123.learnjanpanese.view.popwindows.SelectionAddBookWindow

/**
 * The context must be an Activity for the tile popups to open, because each click casts it to
 * Activity. The data list is only read here, and getItemCount reports its size, so each entry is
 * one adapter item.
 */
class AddBookRecycleAdapter(private val context: Context, private val data: List<addBookPlanMyBean>, private val handler: Handler) : RecyclerView.Adapter<AddBookRecycleAdapter.ViewHolder>() {
    /**
     * Holds only the most recently opened AddBookPopWindow; each qualifying tap replaces it with a
     * new instance.
     */
    private var popWindow: AddBookPopWindow? = null
    /**
     * Holds only the most recently opened SelectionAddBookWindow; each qualifying tap replaces it.
     */
    private var popWindow1: SelectionAddBookWindow? = null

    /**
     * The un-suffixed views belong to the first tile, and the views suffixed 1, 2 and 3 belong to
     * the second, third and fourth tiles, framed by fl1 to fl4 in that order.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rl: RelativeLayout
        val tvName: TextView
        val tvNumber: TextView
        val tvBookName: TextView
        val fl1: FrameLayout
        val fl2: FrameLayout
        val fl3: FrameLayout
        val fl4: FrameLayout
        val tvNumber1: TextView
        val tvBookName1: TextView
        val tvNumber2: TextView
        val tvBookName2: TextView
        val tvNumber3: TextView
        val tvBookName3: TextView
        val ivAddBookGridView: ImageView
        val ivAddBookGridView1: ImageView
        val ivAddBookGridView2: ImageView
        val ivAddBookGridView3: ImageView
        val ivHasAdd: ImageView
        val ivHasAdd1: ImageView
        val ivHasAdd2: ImageView
        val ivHasAdd3: ImageView

        /**
         * Looks up every view once per holder, so binding a recycled holder reuses these
         * references instead of searching the layout again.
         */
        init {
            rl = itemView.findViewById(R.id.rl_add_book_sign)
            tvName = itemView.findViewById(R.id.tv_add_book_name)
            tvNumber = itemView.findViewById(R.id.tv_item_words_number)
            tvBookName = itemView.findViewById(R.id.tv_item_book_name)
            fl1 = itemView.findViewById(R.id.fl_add_book)
            fl2 = itemView.findViewById(R.id.fl_add_book2)
            fl3 = itemView.findViewById(R.id.fl_add_book3)
            fl4 = itemView.findViewById(R.id.fl_add_book4)
            tvNumber1 = itemView.findViewById(R.id.tv_item_words_number1)
            tvBookName1 = itemView.findViewById(R.id.tv_item_book_name1)
            tvNumber2 = itemView.findViewById(R.id.tv_item_words_number2)
            tvBookName2 = itemView.findViewById(R.id.tv_item_book_name2)
            tvNumber3 = itemView.findViewById(R.id.tv_item_words_number3)
            tvBookName3 = itemView.findViewById(R.id.tv_item_book_name3)
            ivAddBookGridView = itemView.findViewById(R.id.iv_add_book_grid_view)
            ivAddBookGridView1 = itemView.findViewById(R.id.iv_add_book_grid_view1)
            ivAddBookGridView2 = itemView.findViewById(R.id.iv_add_book_grid_view2)
            ivAddBookGridView3 = itemView.findViewById(R.id.iv_add_book_grid_view3)
            ivHasAdd = itemView.findViewById(R.id.iv_has_add)
            ivHasAdd1 = itemView.findViewById(R.id.iv_has_add1)
            ivHasAdd2 = itemView.findViewById(R.id.iv_has_add2)
            ivHasAdd3 = itemView.findViewById(R.id.iv_has_add3)
        }
    }

    /**
     * Every item uses the same layout; attachToRoot is false because the RecyclerView attaches the
     * view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_add_book_group, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each bind sets the header, the tile visibilities, the texts and the icons, then replaces all
     * four click listeners, so a recycled holder shows none of its previous item's state in the
     * branches below.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only items flagged isTitle show the header block; the others collapse it with GONE so it
        // takes no space.
        if (data[position].isTitle) {
            holder.rl.visibility = View.VISIBLE
        } else {
            holder.rl.visibility = View.GONE
        }
        holder.tvName.text = data[position].category_name
        // The number of rows picks how many tiles are shown, in order from the first. Unused tiles
        // are set INVISIBLE rather than GONE, so they still reserve their place and the shown
        // tiles keep their positions in the row.
        when (data[position].rows.size) {
            // One row: only the first tile is filled.
            1 -> {
                holder.fl1.visibility = View.VISIBLE
                holder.fl2.visibility = View.INVISIBLE
                holder.fl3.visibility = View.INVISIBLE
                holder.fl4.visibility = View.INVISIBLE
                holder.tvBookName.text = data[position].rows[0].name
                // wcount is appended to the word-count suffix as text, so a wcount of "120" shows
                // as "120词".
                holder.tvNumber.text = data[position].rows[0].wcount + "词"

                // plan_type "Y" marks a book as already added: the gray icon plus the visible
                // marker. Any other value, including an empty string, gets the blue icon and hides
                // the marker.
                if (data[position].rows[0].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.GONE
                }

            }

            // Two rows: the first two tiles are filled and each gets its own added or not-added
            // icon.
            2 -> {
                holder.fl1.visibility = View.VISIBLE
                holder.fl2.visibility = View.VISIBLE
                holder.fl3.visibility = View.INVISIBLE
                holder.fl4.visibility = View.INVISIBLE
                holder.tvBookName.text = data[position].rows[0].name
                holder.tvNumber.text = data[position].rows[0].wcount + "词"
                holder.tvBookName1.text = data[position].rows[1].name
                holder.tvNumber1.text = data[position].rows[1].wcount + "词"

                if (data[position].rows[0].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.GONE
                }
                if (data[position].rows[1].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView1)
                    holder.ivHasAdd1.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView1)
                    holder.ivHasAdd1.visibility = View.GONE
                }
            }

            // Three rows: the third tile uses the views suffixed 2.
            3 -> {
                holder.fl1.visibility = View.VISIBLE
                holder.fl2.visibility = View.VISIBLE
                holder.fl3.visibility = View.VISIBLE
                holder.fl4.visibility = View.INVISIBLE
                holder.tvBookName.text = data[position].rows[0].name
                holder.tvNumber.text = data[position].rows[0].wcount + "词"
                holder.tvBookName1.text = data[position].rows[1].name
                holder.tvNumber1.text = data[position].rows[1].wcount + "词"
                holder.tvBookName2.text = data[position].rows[2].name
                holder.tvNumber2.text = data[position].rows[2].wcount + "词"

                if (data[position].rows[0].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.GONE
                }
                if (data[position].rows[1].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView1)
                    holder.ivHasAdd1.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView1)
                    holder.ivHasAdd1.visibility = View.GONE
                }
                if (data[position].rows[2].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView2)
                    holder.ivHasAdd2.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView2)
                    holder.ivHasAdd2.visibility = View.GONE
                }

            }

            // Four rows, the most this layout can show: every frame is visible and the fourth tile
            // uses the views suffixed 3.
            4 -> {

                holder.fl1.visibility = View.VISIBLE
                holder.fl2.visibility = View.VISIBLE
                holder.fl3.visibility = View.VISIBLE
                holder.fl4.visibility = View.VISIBLE
                holder.tvBookName.text = data[position].rows[0].name
                holder.tvNumber.text = data[position].rows[0].wcount + "词"
                holder.tvBookName1.text = data[position].rows[1].name
                holder.tvNumber1.text = data[position].rows[1].wcount + "词"
                holder.tvBookName2.text = data[position].rows[2].name
                holder.tvNumber2.text = data[position].rows[2].wcount + "词"
                holder.tvBookName3.text = data[position].rows[3].name
                holder.tvNumber3.text = data[position].rows[3].wcount + "词"

                if (data[position].rows[0].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView)
                    holder.ivHasAdd.visibility = View.GONE
                }
                if (data[position].rows[1].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView1)
                    holder.ivHasAdd1.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView1)
                    holder.ivHasAdd1.visibility = View.GONE
                }
                if (data[position].rows[2].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView2)
                    holder.ivHasAdd2.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView2)
                    holder.ivHasAdd2.visibility = View.GONE
                }
                if (data[position].rows[3].plan_type == "Y") {
                    Glide.with(context).load(R.mipmap.add_book_gray).into(holder.ivAddBookGridView3)
                    holder.ivHasAdd3.visibility = View.VISIBLE

                } else {
                    Glide.with(context).load(R.mipmap.add_book_blue).into(holder.ivAddBookGridView3)
                    holder.ivHasAdd3.visibility = View.GONE
                }
            }
        }
        // The lambda captures this bind's position and reads data[position] when tapped, so it
        // shows whatever row is at that index at the moment of the tap. Each frame is paired with
        // rows 0 to 3 in order.
        holder.fl1.setOnClickListener { view ->
            if (data[position].rows[0].plan_type != "Y") {
                try {
                    // lcount is compared as a string: anything but exactly "0" opens the selection
                    // window with only the book's id. For example, an lcount of "3" opens
                    // SelectionAddBookWindow, while "0" opens AddBookPopWindow with the whole row
                    // object.
                    if (data[position].rows[0].lcount != "0") {
                        popWindow1 = SelectionAddBookWindow(context as Activity, data[position].rows[0].id, handler)
                        popWindow1!!.showAtLocation(view, Gravity.CENTER, 0, 0)

                    } else {
                        // If the context is not an Activity, the cast throws. The empty catch
                        // below then swallows it, so the tap does nothing.
                        popWindow = AddBookPopWindow(context as Activity, data[position].rows[0], handler)
                        //显示窗口

                        popWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                }

            }
        }
        // Same rule for the second tile, using rows[1].
        holder.fl2.setOnClickListener { view ->
            if (data[position].rows[1].plan_type != "Y") {
                try {
                    if (data[position].rows[1].lcount != "0") {
                        popWindow1 = SelectionAddBookWindow(context as Activity, data[position].rows[1].id, handler)
                        popWindow1!!.showAtLocation(view, Gravity.CENTER, 0, 0)

                    } else {
                        popWindow = AddBookPopWindow(context as Activity, data[position].rows[1], handler)
                        //显示窗口

                        popWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                }

            }

        }

        // Same rule for the third tile, using rows[2].
        holder.fl3.setOnClickListener { view ->
            if (data[position].rows[2].plan_type != "Y") {
                try {
                    if (data[position].rows[2].lcount != "0") {
                        popWindow1 = SelectionAddBookWindow(context as Activity, data[position].rows[2].id, handler)
                        //显示窗口
                        popWindow1!!.showAtLocation(view, Gravity.CENTER, 0, 0)

                    } else {
                        popWindow = AddBookPopWindow(context as Activity, data[position].rows[2], handler)
                        //显示窗口
                        popWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                }

            }
            // Runs on every tap of the third tile, whether or not the book is already added, and
            // logs that row's name under a fixed tag.
            Log.d("dsadsjxzcx", data[position].rows[2].name)

        }

        // Same rule for the fourth tile, using rows[3].
        holder.fl4.setOnClickListener { view ->
            if (data[position].rows[3].plan_type != "Y") {
                try {
                    if (data[position].rows[3].lcount != "0") {
                        popWindow1 = SelectionAddBookWindow(context as Activity, data[position].rows[3].id, handler)
                        //显示窗口
                        popWindow1!!.showAtLocation(view, Gravity.CENTER, 0, 0)

                    } else {
                        popWindow = AddBookPopWindow(context as Activity, data[position].rows[3], handler)
                        //显示窗口
                        popWindow!!.showAtLocation(view, Gravity.CENTER, 0, 0)
                    }
                } catch (e: Exception) {
                }

            }

        }

    }

    /**
     * Gives one adapter item per data entry, not per book; a single item can hold up to four
     * books.
     */
    override fun getItemCount(): Int {
        return data.size
    }
}
