/*
 * Draws a candlestick chart: a title line with name, code and average legend, a price panel with
 * candles and three moving-average lines, a volume panel, a left price scale and the first and
 * last dates. updateItems fills averages left at 0 from closing prices, repaints, then calls the
 * callback with this view, while setData only stores. onDraw lays out the panels from the view
 * size and conf margins, maps every price through priceY into one shared max/min range, and reuses
 * one Paint whose settings each part resets.
 */
package com.jalvirex.csii.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvirex.adf.core.CallBack;

import java.util.ArrayList;

/**
 * K线图：上部为蜡烛线和ma5/ma10/ma20，下部为成交量，左边为价格刻度，底部为起止日期
 */
public class KChartView extends View {

	private KChartConf2 conf = new KChartConf2();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<KChartItem> items;
	private String stockCode = "";
	private String stockName = "";
	private CallBack callBack;
	// 涨红跌绿
	private int upColor = Color.RED;
	private int downColor = Color.rgb(27, 143, 14);

	public KChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(conf._bgColor);
	}

	/**
	 * 数据画好后回调，参数为本视图
	 */
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Stores data without filling averages or repainting; a null name or code becomes empty text.
	 */
	public void setData(ArrayList<KChartItem> items, String stockCode, String stockName) {
		this.stockCode = stockCode == null ? "" : stockCode;
		this.stockName = stockName == null ? "" : stockName;
		this.items = items;
	}

	/**
	 * 换上新数据并重画。服务器不给均线时(为0)，由收盘价算出
	 */
	public void updateItems(ArrayList<KChartItem> items) {
		this.items = items;
		// Averages are filled only where 0; rows too early for a window keep 0 and are not drawn.
		for (int i = 0; i < items.size(); i++) {
			KChartItem item = items.get(i);
			if (item.ma5 == 0) item.ma5 = average(items, i, 5);
			if (item.ma10 == 0) item.ma10 = average(items, i, 10);
			if (item.ma20 == 0) item.ma20 = average(items, i, 20);
		}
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

	// 不足n天时为0，不画
	private float average(ArrayList<KChartItem> list, int end, int n) {
		// end+1 rows exist up to end: n=5 at end=3 returns 0, at end=4 it averages endPri of rows
		// 0 to 4.
		if (end + 1 < n) {
			return 0;
		}
		float sum = 0;
		for (int i = end - n + 1; i <= end; i++) {
			sum += list.get(i).endPri;
		}
		return sum / n;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = conf.leftCap, right = getWidth() - conf.rightCap;
		float titleBot = conf.topCap + conf._stkNameSize + 6;
		float bottom = getHeight() - conf.botCap;
		// A view too small for the panels draws nothing, not even the title.
		if (right <= left || bottom <= titleBot) {
			return;
		}
		// E.g. 200 px below the title with _volHeightPerc 0.25 gives a 50 px volume panel; the
		// price panel ends 4 px above it.
		float volHeight = (bottom - titleBot) * conf._volHeightPerc;
		float priTop = titleBot, priBot = bottom - volHeight - 4, volTop = bottom - volHeight;

		// 标题：名称、代码
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(conf._titleColor);
		paint.setTextSize(conf._stkNameSize);
		canvas.drawText(stockName, left, titleBot - 6, paint);
		float x = left + paint.measureText(stockName) + 8;
		paint.setTextSize(conf._stkCodeSize);
		canvas.drawText(stockCode, x, titleBot - 6, paint);
		x += paint.measureText(stockCode) + 12;

		// 边框与中间线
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
		}
		// Frame and grid show even without data; all later steps need at least one row.
		if (items == null || items.size() == 0) {
			return;
		}

		// 价格区间（含均线），上下各留_priMaxPerc
		float max = 0, min = Float.MAX_VALUE, maxVol = 0;
		for (KChartItem item : items) {
			// The range takes in every positive average so the lines stay in the panel; zero
			// averages stay out of the minimum.
			max = Math.max(max, Math.max(item.highPri, Math.max(item.ma5, Math.max(item.ma10, item.ma20))));
			min = Math.min(min, item.lowPri);
			for (float ma : new float[] { item.ma5, item.ma10, item.ma20 }) {
				if (ma > 0) min = Math.min(min, ma);
			}
			maxVol = Math.max(maxVol, item.vol);
		}
		max = max * (1 + conf._priMaxPerc);
		min = min * (1 - conf._priMaxPerc);
		// If every price is 0, max equals min and priceY would divide by zero, so the range is
		// widened to 1.
		if (max <= min) {
			max = min + 1;
		}
		// Each row gets an equal slot of the width, with its candle centred in it.
		float step = (right - left) / items.size();

		// 左边价格刻度
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(conf._titleFontSize * 0.75f);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setColor(conf._titleColor);
		for (int i = 0; i <= 4; i++) {
			float y = priTop + (priBot - priTop) * i / 4;
			canvas.drawText(String.format("%.2f", max - (max - min) * i / 4), left - 3, y + 5, paint);
		}
		canvas.drawText(formatVol(maxVol), left - 3, volTop + 12, paint);
		paint.setTextAlign(Paint.Align.LEFT);

		// 蜡烛线与成交量
		paint.setStrokeWidth(conf._commonLineWidth);
		for (int i = 0; i < items.size(); i++) {
			KChartItem item = items.get(i);
			float cx = left + step * i + step / 2;
			// Body half-width is 35% of the slot, at least 0.5 px, so dense charts still show each
			// body.
			float half = Math.max(step * 0.35f, 0.5f);
			paint.setColor(item.endPri >= item.startPri ? upColor : downColor);
			canvas.drawLine(cx, priceY(item.highPri, max, min, priTop, priBot), cx, priceY(item.lowPri, max, min, priTop, priBot), paint);
			float top = priceY(Math.max(item.startPri, item.endPri), max, min, priTop, priBot);
			float bot = priceY(Math.min(item.startPri, item.endPri), max, min, priTop, priBot);
			// The body bottom stays at least 1 px below its top so a candle with equal open and
			// close still shows.
			canvas.drawRect(cx - half, top, cx + half, Math.max(bot, top + 1), paint);
			// Skipped when every volume is 0, which would divide by zero.
			if (maxVol > 0) {
				paint.setColor(conf._volColor);
				canvas.drawRect(cx - half, bottom - volHeight * item.vol / maxVol, cx + half, bottom, paint);
			}
		}

		// 均线及图例
		int[] colors = { conf._ma5Color, conf._ma10Color, conf._ma20Color };
		String[] names = { "MA5:", "MA10:", "MA20:" };
		KChartItem last = items.get(items.size() - 1);
		float[] lastMa = { last.ma5, last.ma10, last.ma20 };
		paint.setTextSize(conf._titleFontSize * 0.75f);
		for (int m = 0; m < 3; m++) {
			paint.setColor(colors[m]);
			float px = 0, py = 0;
			boolean has = false;
			for (int i = 0; i < items.size(); i++) {
				KChartItem item = items.get(i);
				float ma = m == 0 ? item.ma5 : m == 1 ? item.ma10 : item.ma20;
				// A zero average breaks the line, so the next positive point starts a new segment
				// instead of joining across the gap.
				if (ma <= 0) {
					has = false;
					continue;
				}
				float cx = left + step * i + step / 2, cy = priceY(ma, max, min, priTop, priBot);
				if (has) {
					canvas.drawLine(px, py, cx, cy, paint);
				}
				px = cx;
				py = cy;
				has = true;
			}
			String legend = names[m] + String.format("%.2f", lastMa[m]);
			canvas.drawText(legend, x, titleBot - 6, paint);
			x += paint.measureText(legend) + 8;
		}

		// 起止日期
		paint.setColor(conf._titleColor);
		paint.setTextSize(conf.botCap - 3);
		canvas.drawText(items.get(0).date, left, getHeight() - 3, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(last.date, right, getHeight() - 3, paint);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	private float priceY(float p, float max, float min, float top, float bot) {
		// Linear map, max to top and min to bot: max 21, min 9.5, top 40, bot 240 and price 15.25
		// give 140.
		return top + (max - p) / (max - min) * (bot - top);
	}

	static String formatVol(float vol) {
		// E.g. 123456789 gives 1.23亿, 56789 gives 5.68万, 9999 gives 9999.
		if (vol >= 100000000) return String.format("%.2f亿", vol / 100000000);
		if (vol >= 10000) return String.format("%.2f万", vol / 10000);
		return String.valueOf((long) vol);
	}
}
