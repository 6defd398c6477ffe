/*
 * Draws an intraday chart: a header with name, code, latest price and average, a price panel
 * scaled evenly around the previous close, and a volume panel below it, one x step per minute
 * item. setData only stores the previous close, names and list. updateItems swaps the list,
 * schedules a redraw and calls the callback, and displayMe(true) also redraws. Each draw
 * recomputes everything from the fields and conf with one shared Paint.
 */
package com.jalvirex.csii.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvirex.adf.core.CallBack;

import java.util.ArrayList;

/**
 * 分时图：上部为价格线和均价线（以昨收为中线），下部为成交量。
 * 是ViewGroup，布局里可以放行情文字（自选详情页在里面找这些TextView）。
 */
public class TimeChartView extends FrameLayout {

	// 一天的分钟数 9:30-11:30, 13:00-15:00
	private static final int MINUTES = 241;

	private TimeChartConf2 conf = new TimeChartConf2();
	/**
	 * Shared by every drawing step, so each section sets its own style, colour, text size and
	 * alignment, and label steps put alignment back to LEFT.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept by reference as passed in; null or empty draws only the frame, title and time labels.
	 */
	private ArrayList<TimeChartItem> items;
	private float preClose;
	private String stockCode = "";
	private String stockName = "";
	private CallBack callBack;
	private int upColor = Color.RED;
	private int downColor = Color.rgb(27, 143, 14);

	public TimeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A FrameLayout skips onDraw by default, so without this the chart would never be painted.
		setWillNotDraw(false);
		setBackgroundColor(conf._bgColor);
	}

	/**
	 * 数据画好后回调，参数为本视图
	 */
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Nothing is redrawn here; drawing waits for updateItems or displayMe(true). Null code or name
	 * become empty strings so drawText and measureText always get a value.
	 */
	public void setData(ArrayList<TimeChartItem> items, float preClose, String stockCode, String stockName) {
		this.preClose = preClose;
		this.stockCode = stockCode == null ? "" : stockCode;
		this.stockName = stockName == null ? "" : stockName;
		this.items = items;
	}

	public void updateItems(ArrayList<TimeChartItem> items) {
		this.items = items;
		// invalidate only schedules onDraw, so the callback runs before the new items are actually
		// painted.
		invalidate();
		if (callBack != null) {
			callBack.handler(this);
		}
	}

	/**
	 * 切换图表时显示或隐藏
	 */
	public void displayMe(boolean show) {
		setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		if (show) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = conf.leftCap, right = getWidth() - conf.rightCap;
		float titleBot = conf.topCap + conf._stkNameSize + 6;
		float bottom = getHeight() - conf.botCap;
		// Too small to draw anything once the margins and header are taken.
		if (right <= left || bottom <= titleBot) {
			return;
		}
		float textSize = conf._titleFontSize * 0.75f;
		float volHeight = (bottom - titleBot) * conf._volHeightPerc;
		// The price panel stops one text line above the volume panel, leaving room for the time
		// labels.
		float priTop = titleBot, volTop = bottom - volHeight, priBot = volTop - textSize - 4;
		// With 241 points and 240 px of width the step is 1 px, so step*60 lands on each hour and
		// step*120 on the centre label; a longer list shrinks the step so every item fits.
		float step = (right - left) / (Math.max(MINUTES, items == null ? 0 : items.size()) - 1);

		// 标题：名称、代码
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(conf._titleColor);
		paint.setTextSize(conf._stkNameSize);
		canvas.drawText(stockName, left, titleBot - 6, paint);
		// x keeps advancing past name and code so the latest price and average can be appended at
		// the end of onDraw.
		float x = left + paint.measureText(stockName) + 8;
		paint.setTextSize(conf._stkCodeSize);
		canvas.drawText(stockCode, x, titleBot - 6, paint);
		x += paint.measureText(stockCode) + 12;

		// 边框，横线四等分，竖线每小时一条
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(conf._baseLineColor);
		paint.setStrokeWidth(conf._baseLineWidth);
		canvas.drawRect(left, priTop, right, priBot, paint);
		canvas.drawRect(left, volTop, right, bottom, paint);
		paint.setColor(conf._sepLineColor);
		paint.setStrokeWidth(conf._sepLineWidth);
		for (int i = 1; i < 4; i++) {
			float y = priTop + (priBot - priTop) * i / 4;
			canvas.drawLine(left, y, right, y, paint);
			float vx = left + step * 60 * i;
			canvas.drawLine(vx, priTop, vx, priBot, paint);
			canvas.drawLine(vx, volTop, vx, bottom, paint);
		}

		// 时间刻度
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(conf._titleColor);
		paint.setTextSize(textSize);
		canvas.drawText("9:30", left, priBot + textSize + 1, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("11:30/13:00", (left + right) / 2, priBot + textSize + 1, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("15:00", right, priBot + textSize + 1, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		// Without items or a positive previous close there is nothing to scale, so only frame and
		// labels remain.
		if (items == null || items.size() == 0 || preClose <= 0) {
			return;
		}

		// 价格区间以昨收为中线，至少上下_priMaxPerc
		float diff = preClose * conf._priMaxPerc, maxVol = 0;
		// diff is the largest move of price or positive average from the close, at least
		// preClose*_priMaxPerc: close 10.00, floor 0.20 and a price of 10.50 give diff 0.50, max
		// 10.50, min 9.50.
		for (TimeChartItem item : items) {
			diff = Math.max(diff, Math.abs(item.curPri - preClose));
			if (item.avePri > 0) diff = Math.max(diff, Math.abs(item.avePri - preClose));
			maxVol = Math.max(maxVol, item.totalCount);
		}
		float max = preClose + diff, min = preClose - diff;

		// 左边价格，右边涨跌幅
		for (int i = 0; i <= 4; i++) {
			// With 10.50/9.50 the five labels read 10.50, 10.25, 10.00, 9.75, 9.50 and +5.00% to
			// -5.00%; the top two use upColor, the bottom two downColor. textSize/3 lowers the
			// text toward the line.
			float y = priTop + (priBot - priTop) * i / 4 + textSize / 3;
			float p = max - (max - min) * i / 4;
			paint.setColor(i < 2 ? upColor : i > 2 ? downColor : conf._titleColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.format("%.2f", p), left - 3, y, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.format("%.2f%%", (p - preClose) / preClose * 100), right + 3, y, paint);
		}
		paint.setColor(conf._titleColor);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(KChartView.formatVol(maxVol), left - 3, volTop + textSize, paint);
		paint.setTextAlign(Paint.Align.LEFT);

		// 成交量
		paint.setColor(conf._volColor);
		paint.setStrokeWidth(conf._volWidth);
		// maxVol > 0 keeps the height division defined; the largest volume fills volHeight.
		for (int i = 0; i < items.size() && maxVol > 0; i++) {
			float vx = left + step * i;
			canvas.drawLine(vx, bottom - volHeight * items.get(i).totalCount / maxVol, vx, bottom, paint);
		}

		// 价格线与均价线
		paint.setStrokeWidth(conf._sepLineWidth * 3);
		// Each segment joins an item to the previous one, so a single item draws no line.
		for (int i = 1; i < items.size(); i++) {
			TimeChartItem a = items.get(i - 1), b = items.get(i);
			float x0 = left + step * (i - 1), x1 = left + step * i;
			paint.setColor(conf._priLineColor);
			canvas.drawLine(x0, priceY(a.curPri, max, min, priTop, priBot), x1, priceY(b.curPri, max, min, priTop, priBot), paint);
			// Skipped when either end is not positive, as the range scan also ignores such
			// averages.
			if (a.avePri > 0 && b.avePri > 0) {
				paint.setColor(conf._aveLineColor);
				canvas.drawLine(x0, priceY(a.avePri, max, min, priTop, priBot), x1, priceY(b.avePri, max, min, priTop, priBot), paint);
			}
		}

		// 标题后面：现价、均价
		TimeChartItem last = items.get(items.size() - 1);
		paint.setTextSize(conf._stkCodeSize);
		// At or above the previous close counts as up.
		paint.setColor(last.curPri >= preClose ? upColor : downColor);
		String price = String.format("%.2f", last.curPri);
		canvas.drawText(price, x, titleBot - 6, paint);
		x += paint.measureText(price) + 12;
		paint.setColor(conf._aveLineColor);
		canvas.drawText(String.format("均价:%.2f", last.avePri), x, titleBot - 6, paint);
	}

	private float priceY(float p, float max, float min, float top, float bot) {
		// Linear map of max to top and min to bot; with 10.50/9.50 the close 10.00 lands halfway.
		return top + (max - p) / (max - min) * (bot - top);
	}
}
