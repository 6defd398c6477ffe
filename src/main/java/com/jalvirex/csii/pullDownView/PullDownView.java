/*
 * Vertical layout made of a hidden header, a ListView it creates itself and a footer row. A
 * downward drag that starts with the list at its top pulls the header into view; letting go past
 * the header's full height calls onRefresh. A footer click, or with auto fetch a touch ending near
 * the list end, calls onMore. onInterceptTouchEvent takes over the drag, onTouchEvent moves the
 * header and decides, and the owner must call notifyDidRefresh, notifyDidMore or notifyDidLoad
 * once data arrives to reset the header and footer.
 */
package com.jalvirex.csii.pullDownView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.csii.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、点击底部加载更多的列表。
 * The header sits above the ListView (not in it), so list rows start at position 0; the footer
 * is a non-selectable footer row of the list.
 */
public class PullDownView extends LinearLayout {

	/**
	 * Both callbacks run from touch handling on the UI thread. Until the matching notify call, the
	 * header stays open or the footer stays loading, and further pulls and fetches are blocked.
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	private static final int STATE_DONE = 0; // header hidden
	private static final int STATE_PULL = 1; // pulled, not far enough yet
	private static final int STATE_RELEASE = 2; // release to refresh
	private static final int STATE_REFRESHING = 3;

	private View mHeaderView;
	private ImageView mHeaderArrow;
	private TextView mHeaderText;
	private TextView mHeaderDate;
	private View mHeaderLoading;
	/**
	 * Measured once in init; it is both the hidden negative margin and the drag distance needed to
	 * reach STATE_RELEASE.
	 */
	private int mHeaderHeight;

	/**
	 * The FrameLayout is the list footer row; only the content inside it is hidden, so the row
	 * itself stays in the list before the first load.
	 */
	private FrameLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterText;
	private View mFooterLoading;

	private ListView mListView;
	private OnPullDownListener mOnPullDownListener;

	private int mState = STATE_DONE;
	/**
	 * True from fetchMore until notifyDidMore; it blocks another fetch and blocks starting a pull.
	 */
	private boolean mMoreLoading = false;
	private boolean mAutoFetchMore = false;
	private int mAutoFetchIndex = 1;
	private int mTouchSlop;
	/**
	 * Raw Y of the down event, reset to where a pull is taken over, so header distance is measured
	 * from there.
	 */
	private float mDownY;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：放在列表之上，用负的上边距藏起来
		mHeaderView = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderDate = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = mHeaderView.findViewById(R.id.pulldown_header_loading);
		// Measured unspecified before any layout so its natural height is known for the margin.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		headerParams.topMargin = -mHeaderHeight;
		addView(mHeaderView, headerParams);

		// Created in code, so callers reach the list only through getListView.
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 底部：首次加载完成前隐藏
		mFooterView = new FrameLayout(context);
		// A list footer needs AbsListView.LayoutParams, because it becomes a list row.
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterContent = inflater.inflate(R.layout.pulldown_footer, mFooterView, false);
		mFooterText = (TextView) mFooterContent.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = mFooterContent.findViewById(R.id.pulldown_footer_loading);
		mFooterView.addView(mFooterContent);
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		// Not selectable, so a click on it never reaches the callers' item listeners.
		mListView.addFooterView(mFooterView, null, false);

		// Sets the header texts and hides it from the start.
		setHeaderState(STATE_DONE);
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * enable: load more by itself once the last index rows are shown; otherwise only a click on
	 * the footer loads more.
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mAutoFetchMore = enable;
		mAutoFetchIndex = index;
	}

	/**
	 * 首次加载完成；同时结束未完成的刷新和加载更多
	 */
	public void notifyDidLoad() {
		// notifyDidRefresh shows the footer content, then notifyDidMore resets its text and hides
		// its spinner.
		notifyDidRefresh();
		notifyDidMore();
	}

	/**
	 * 刷新完成
	 */
	public void notifyDidRefresh() {
		mHeaderDate.setText("更新于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setHeaderState(STATE_DONE);
		// Finishing a refresh also shows the footer, so a first load reported by either notify
		// call reveals it.
		mFooterContent.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载更多完成
	 */
	public void notifyDidMore() {
		mMoreLoading = false;
		mFooterText.setText("更多");
		mFooterLoading.setVisibility(View.GONE);
		mFooterContent.setVisibility(View.VISIBLE);
	}

	private void fetchMore() {
		// Ignored while a fetch or a refresh is running, or with no listener.
		if (mMoreLoading || mState == STATE_REFRESHING || mOnPullDownListener == null) {
			return;
		}
		mMoreLoading = true;
		mFooterText.setText("加载中...");
		mFooterLoading.setVisibility(View.VISIBLE);
		// The footer shows loading while the listener works; notifyDidMore ends it.
		mOnPullDownListener.onMore();
	}

	/**
	 * At the top means position 0 is first and its top is not above the list's padding; an empty
	 * list with no child counts as at the top.
	 */
	private boolean isListAtTop() {
		if (mListView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = mListView.getChildAt(0);
		return first == null || first.getTop() >= mListView.getPaddingTop();
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * PULL and RELEASE change only the arrow and text while onTouchEvent drives the margin;
	 * REFRESHING pins the header fully shown at margin 0, and DONE hides it again.
	 */
	private void setHeaderState(int state) {
		mState = state;
		switch (state) {
		case STATE_PULL:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText("下拉可以刷新");
			break;
		case STATE_RELEASE:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(180);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText("松开即可刷新");
			break;
		case STATE_REFRESHING:
			mHeaderArrow.setVisibility(View.GONE);
			mHeaderLoading.setVisibility(View.VISIBLE);
			mHeaderText.setText("加载中...");
			setHeaderTopMargin(0);
			break;
		default:
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(0);
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderText.setText("下拉可以刷新");
			setHeaderTopMargin(-mHeaderHeight);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The list's scroll listener belongs to the callers, so the end of the list is checked
		// here when a touch ends.
		if (ev.getAction() == MotionEvent.ACTION_UP && mAutoFetchMore
				&& mListView.getCount() > 1
				&& mListView.getLastVisiblePosition() >= mListView.getCount() - mAutoFetchIndex) {
			fetchMore();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so the reference point does not shift as the header margin
			// moves the content.
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Take over a downward drag that starts with the list at its top.
			if (mState == STATE_DONE && !mMoreLoading && ev.getRawY() - mDownY > mTouchSlop
					&& isListAtTop()) {
				// Measuring restarts here so the header distance begins at zero rather than at the
				// slop.
				mDownY = ev.getRawY();
				setHeaderState(STATE_PULL);
				// Returning true takes the rest of the gesture from the list, and later events
				// come to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no drag is active, whether done or refreshing, touches fall back to the
		// LinearLayout handling.
		if (mState != STATE_PULL && mState != STATE_RELEASE) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance, so the header follows with some resistance.
			int distance = Math.max(0, (int) ((ev.getRawY() - mDownY) / 2));
			// Example: header 60px and finger 90px below the start give distance 45 and margin
			// -15, still PULL; at 120px the distance reaches 60 and the state becomes RELEASE.
			setHeaderTopMargin(distance - mHeaderHeight);
			int state = distance >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
			if (state != mState) {
				setHeaderState(state);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up or cancel in RELEASE starts a refresh and keeps the header shown; in any other
			// case the header hides again.
			if (mState == STATE_RELEASE && mOnPullDownListener != null) {
				setHeaderState(STATE_REFRESHING);
				mOnPullDownListener.onRefresh();
			} else {
				setHeaderState(STATE_DONE);
			}
			break;
		}
		// Every event of an active drag is consumed here.
		return true;
	}
}
