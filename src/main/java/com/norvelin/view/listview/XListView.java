/*
 * Extends ListView with a pull-down header that triggers a refresh, and a footer that triggers
 * loading more when pulled up past a threshold or tapped. onTouchEvent tracks the raw Y change of
 * each move. At the top it grows the header; at the bottom it adds to mFooterPull. On release it
 * either starts a refresh or a load and calls the listener, or collapses. The owner ends each
 * operation with stopRefresh or stopLoadMore, and until then mPullRefreshing or mPullLoading
 * blocks a repeat. The footer is added only in setAdapter.
 */
package com.norvelin.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 头部固定为第0项，所以点击事件里的position要减1。
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by 1.8, so a 90px drag extends the header by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拉动距离与头部/底部伸出距离之比
	private static final int PULL_LOAD_MORE_DELTA_DP = 50; // 上拉超过这个距离松手即加载更多

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 means no Y position has been recorded yet for the current gesture.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Set to 60dp in pixels during init.
	 */
	private int mHeaderHeight; // 头部内容的高度，拉过它松手即刷新
	/**
	 * The height currently given to the header inside its wrapper; 0 hides it.
	 */
	private int mHeaderVisibleHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * False until setPullLoadEnable(true) is called, so the footer content starts hidden.
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	private int mFooterVisibility = View.VISIBLE;
	/**
	 * The upward pull at the end of the list, already divided by OFFSET_RADIO. It is not a view
	 * height; it only decides the footer state.
	 */
	private float mFooterPull;
	private int mPullLoadDelta;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2, the refresh threshold is 120px and the load threshold is 100px.
		mHeaderHeight = (int) (60 * density + 0.5f);
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density + 0.5f);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// ListView不按0高度测量列表项，所以把头部放进一个外层，改头部自己的高度
		LinearLayout headerWrapper = new LinearLayout(context);
		// The header starts at height 0, so it stays hidden until pulled.
		headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The header is added before any adapter and cannot be selected, so it always sits at
		// position 0.
		addHeaderView(headerWrapper, null, false);

		// Passing this list as the parent without attaching keeps the root's layout attributes.
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		updateFooterContent();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后，且只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// While a refresh is running, the header stays open; stopRefresh collapses it later.
		if (!enable && !mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	/** 是否允许加载更多；不允许时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling resets any load in progress and makes the whole footer tappable to load
			// more.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.setOnClickListener(null);
		}
		updateFooterContent();
	}

	/** 显示或隐藏底部（只在允许加载更多时显示） */
	public void setFooterViewVisibility(int visibility) {
		mFooterVisibility = visibility;
		updateFooterContent();
	}

	private void updateFooterContent() {
		// 列表项的可见性不影响它占的高度，所以隐藏的是里面的内容
		mFooterContent.setVisibility(mEnablePullLoad ? mFooterVisibility : View.GONE);
	}

	/** 刷新完成，收起头部 */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so repeated calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	/** 加载更多完成 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights from an upward drag are clamped to 0.
		mHeaderVisibleHeight = Math.max(0, height);
		// These are the LinearLayout params created when the header was added to its wrapper.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		lp.height = mHeaderVisibleHeight;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// The arrow turns 180 degrees once the header is pulled past the threshold, showing that a
		// release will refresh.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// Stops a second start from a tap plus a pull, and stops taps while loading is turned off.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives without a recorded down, so its first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY means the finger moved down.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The branch also runs while the header is open, so pushing back up shrinks the
			// header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				// 在顶部下拉：头部跟着伸出
				setHeaderVisibleHeight((int) (mHeaderVisibleHeight + deltaY / OFFSET_RADIO));
				setHeaderState(mHeaderVisibleHeight > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list pinned at the header while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 在底部上拉
				mFooterPull = Math.max(0, mFooterPull - deltaY / OFFSET_RADIO);
				setFooterState(mFooterPull > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
			}
			break;
		// Any action other than down and move, including up and cancel, ends the gesture here.
		default:
			mLastY = -1;
			if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
				// If released past the header height, the header is held at exactly that height
				// while loading and the listener is notified. Otherwise the header collapses.
				if (mEnablePullRefresh && mHeaderVisibleHeight > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					setHeaderVisibleHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			// Only a real lift loads more; a cancel just resets the footer.
			if (mFooterPull > mPullLoadDelta && ev.getAction() == MotionEvent.ACTION_UP) {
				startLoadMore();
			} else if (!mPullLoading && mEnablePullLoad) {
				setFooterState(STATE_NORMAL);
			}
			mFooterPull = 0;
			break;
		}
		// ListView still gets every event, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
