/*
 * ListView that builds its own refresh header and load-more footer in code and drives both from
 * onTouchEvent. A drag down at the top grows the header at half the finger's travel; a release
 * beyond threshold starts a refresh, anything less collapses it. A drag up at the list's end adds
 * to pulledUp, and a release beyond threshold, like a tap on the footer, starts loading. The
 * refreshing and loading flags block repeat callbacks until the matching stop method runs.
 */
package com.example.yuanren123.learnjanpanese.view.refresh.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh (a header that grows while pulled at the top) and load-more
 * (a footer tapped, or the list pulled up at its end). The listener hears onRefresh / onLoadMore;
 * the host ends them with stopRefresh / stopLoadMore. Its own header is header 0.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final LinearLayout header;
    private final TextView headerHint;
    private final TextView headerTime;
    private final LinearLayout footer;
    private final TextView footerHint;
    /**
     * 60 dp in pixels, the pull distance that arms refresh or load-more; for example, 120 px at
     * density 2.
     */
    private final int threshold;
    private boolean pullRefresh = true, pullLoad = true, refreshing, loading, footerAdded;
    /**
     * lastY is -1 when no drag is being tracked; pulledUp sums upward travel at the list's end
     * within one gesture.
     */
    private float lastY = -1, pulledUp;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = text(context, "下拉刷新");
        headerTime = text(context, "");
        headerTime.setVisibility(GONE);
        header.addView(headerHint);
        header.addView(headerTime);
        // The header starts collapsed at height 0 and is added as not selectable, so it never
        // takes clicks.
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = new LinearLayout(context);
        footerHint = text(context, "查看更多");
        // A quarter of threshold above and below the text; for example, 30 px at density 2.
        footerHint.setPadding(0, threshold / 4, 0, threshold / 4);
        footerHint.setOnClickListener(v -> startLoadMore());
        footer.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, String s) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setText(s);
        return tv;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after any header or footer the host added.
        if (!footerAdded) {
            // The flag keeps a second setAdapter from adding the footer again.
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        // Disabling also collapses an open header; later touches skip the header branch.
        pullRefresh = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // Clears any pending load and either shows the tappable footer text again or hides it.
        loading = false;
        footerHint.setText("查看更多");
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        // Ignored unless a refresh is running, so it cannot collapse a header the user is still
        // dragging.
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        // Same guard for loading; the footer returns to its tappable hint.
        if (loading) {
            loading = false;
            footerHint.setText("查看更多");
        }
    }

    /** Shown under the refresh hint, e.g. "刚刚". */
    public void setRefreshTime(String time) {
        headerTime.setText("上次更新：" + time);
        headerTime.setVisibility(VISIBLE);
    }

    private int headerHeight() {
        // Null only before any params are set; the constructor sets them, so this reads the last
        // height applied.
        return header.getLayoutParams() == null ? 0 : header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so an upward drag cannot shrink the header past closed.
        height = Math.max(0, height);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        header.setLayoutParams(lp);
        // Refreshing wins; otherwise the hint depends on threshold. With threshold 120, a height
        // of 130 shows the release hint and 100 the pull hint.
        headerHint.setText(refreshing ? "正在刷新..." : height > threshold ? "松开刷新数据" : "下拉刷新");
    }

    private void startLoadMore() {
        // Guard so that a tap plus a pull, or two taps, give only one onLoadMore until
        // stopLoadMore or setPullLoadEnable.
        if (pullLoad && !loading) {
            loading = true;
            footerHint.setText("正在加载...");
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the list shifting as the header grows does not
                // distort dy.
                lastY = ev.getRawY();
                pulledUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    // A move with no recorded down (lastY reset to -1 at a release) starts
                    // measuring from here.
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Header branch: refresh is enabled, none is running, the header row is at the
                // top, and the finger moves down or the header is already open, so an upward move
                // can shrink it.
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || headerHeight() > 0)) {
                    // Resistance: the header grows at half the finger's speed.
                    setHeaderHeight(headerHeight() + (int) (dy / 2));
                    // For example, 80 px down adds 40 px. While the header is open the move is
                    // consumed and the list does not scroll; once it is back at 0 the list scrolls
                    // normally.
                    if (headerHeight() > 0) {
                        return true;
                    }
                } else if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
                    pulledUp -= dy;
                    if (pullLoad && !loading) {
                        footerHint.setText(pulledUp > threshold ? "松开载入更多" : "查看更多");
                    }
                }
                break;
            // Any other action ends the gesture: up and cancel, and also a second pointer going
            // down or up.
            default:
                lastY = -1;
                // Recorded before the header changes, so it still tells afterwards whether this
                // gesture was a header pull.
                boolean pulled = !refreshing && headerHeight() > 0;
                if (pullRefresh && !refreshing && headerHeight() > threshold) {
                    refreshing = true;
                    // The header snaps to threshold and stays there, showing the refreshing hint,
                    // until stopRefresh.
                    setHeaderHeight(threshold);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    // Released short of threshold, or with refresh disabled: the header closes.
                    setHeaderHeight(0);
                }
                if (pulledUp > threshold) {
                    startLoadMore();
                }
                pulledUp = 0;
                if (pulled && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Turning the release of a header pull into a cancel keeps ListView from
                    // treating it as a tap on the row under the finger.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        // Every event still reaches ListView except moves consumed while the header is open.
        return super.onTouchEvent(ev);
    }
}
