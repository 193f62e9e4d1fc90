/*
 * Stand-in for wyt's SearchBox (not served by the registry): a dialog at the top of the screen with
 * a search field; searching a keyword that is not blank closes it and hands the keyword to the
 * listener.
 */
package com.wyt.searchbox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.wyt.searchbox.custom.IOnSearchClickListener;

public class SearchFragment extends DialogFragment {
    private IOnSearchClickListener listener;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setOnSearchClickListener(IOnSearchClickListener searchClickListener) {
        listener = searchClickListener;
    }

    public void showFragment(FragmentManager manager, String tag) {
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            show(manager, tag);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // The view is built in code with only the field and its button; SearchBox's search history
        // and opening animation are absent in this stub.
        Context context = requireContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        EditText input = new EditText(context);
        input.setHint("搜索");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        TextView go = new TextView(context);
        go.setText("搜索");
        int pad = input.getPaddingLeft();
        go.setPadding(pad, pad, pad, pad);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(go);
        Runnable search = () -> {
            String keyword = input.getText().toString().trim();
            if (!keyword.isEmpty()) {
                dismiss();
                if (listener != null) {
                    listener.OnSearchClick(keyword);
                }
            }
        };
        go.setOnClickListener(v -> search.run());
        input.setOnEditorActionListener((v, actionId, event) -> {
            search.run();
            return true;
        });
        return bar;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
