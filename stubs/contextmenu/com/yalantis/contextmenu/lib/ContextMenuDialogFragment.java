/*
 * Stand-in for Yalantis Context-Menu.Android (not served by the registry): a dialog at the top end
 * of the screen with one row per MenuObject (title and icon, each row actionBarSize high). A click
 * reports the row's position and closes the menu; a long click only reports it.
 */
package com.yalantis.contextmenu.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.yalantis.contextmenu.lib.interfaces.OnMenuItemClickListener;
import com.yalantis.contextmenu.lib.interfaces.OnMenuItemLongClickListener;

public class ContextMenuDialogFragment extends DialogFragment {
    public static final String TAG = "ContextMenuDialogFragment";

    private MenuParams params;
    private OnMenuItemClickListener clickListener;
    private OnMenuItemLongClickListener longClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        // The params stay only in this field in this stub, so a fragment the system rebuilds has
        // none, while the Yalantis fragment keeps them in its arguments.
        fragment.params = menuParams;
        return fragment;
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        clickListener = listener;
    }

    public void setItemLongClickListener(OnMenuItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (params == null) {
            // Brought back by the system without its items: close it.
            params = new MenuParams();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        Context context = requireContext();
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        int size = params.actionBarSize > 0 ? params.actionBarSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Rows appear at once in this stub, without the unfolding animation the Yalantis menu
        // plays.
        for (int i = 0; i < params.menuObjects.size(); i++) {
            MenuObject item = params.menuObjects.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            if (item.title != null) {
                TextView title = new TextView(context);
                title.setText(item.title);
                title.setPadding(size / 4, 0, size / 4, 0);
                row.addView(title);
            }
            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (item.drawable != null) {
                icon.setImageDrawable(item.drawable);
            } else if (item.bitmap != null) {
                icon.setImageBitmap(item.bitmap);
            } else if (item.resource != 0) {
                icon.setImageResource(item.resource);
            }
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
            final int position = i;
            row.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onMenuItemClick(v, position);
                }
                dismissAllowingStateLoss();
            });
            row.setOnLongClickListener(v -> {
                if (longClickListener != null) {
                    longClickListener.onMenuItemLongClick(v, position);
                }
                return true;
            });
            menu.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return menu;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(params.closableOutside);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.TOP | Gravity.END);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
