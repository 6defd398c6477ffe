/*
 * Holds the drawing settings for a K-line chart: margins, colours, line widths, font sizes and two
 * height ratios. Each setting starts at its field default and has a getter and setter. The class
 * and its fields are package-private, so chart code in this package can also read the fields
 * directly. Each instance keeps its own settings.
 */
package com.jalvirex.csii.chart;

import android.graphics.Color;

class KChartConf2 {
	/**
	 * Does nothing, so a new object keeps every default below until a setter changes it.
	 */
	public KChartConf2() {
	}

	/**
	 * The four margins are plain floats that the code does not convert into any unit.
	 */
	float leftCap = 70; // 左边距
	float topCap = 5; // 上边距
	float rightCap = 3; // 右边距
	float botCap = 15; // 底边距
	/**
	 * Colours are packed ARGB ints, as the android.graphics.Color constants give.
	 */
	int _bgColor = Color.WHITE; // 图表的背景色
	int _baseLineColor = Color.GRAY; // 基线的颜色
	int _sepLineColor = Color.RED; // 中间线的颜色
	int _titleColor = Color.BLACK; // 标题字体颜色
	int _ma5Color = Color.BLACK; // ma5颜色
	int _ma10Color = Color.YELLOW; // ma10颜色
	int _ma20Color = Color.BLUE; // ma20颜色
	/**
	 * Color.rgb gives an opaque colour (alpha 255) from these three channel values.
	 */
	int _volColor = Color.rgb(72, 88, 113); // 成交量颜色
	/**
	 * The base line is drawn three times as thick as the middle line by default (1.5 against 0.5).
	 */
	float _baseLineWidth = 1.5f; // 基线的宽度
	float _sepLineWidth = 0.5f; // 中间线的宽度
	float _commonLineWidth = 1f;// 普通的宽度
	float _titleFontSize = 16f; // 标题的大小
	float _stkCodeSize = 16f; // 股票code的字体大小
	float _stkNameSize = 20f; // 股票名称的字体大小
	/**
	 * Both ratios are stored as fractions: 0.25f is a quarter and 0.015f is 1.5 percent.
	 */
	float _volHeightPerc = 0.25f;
	float _priMaxPerc = 0.015f;

	public float getLeftCap() {
		return leftCap;
	}

	public void setLeftCap(float leftCap) {
		this.leftCap = leftCap;
	}

	public float getTopCap() {
		return topCap;
	}

	public void setTopCap(float topCap) {
		this.topCap = topCap;
	}

	public float getRightCap() {
		return rightCap;
	}

	public void setRightCap(float rightCap) {
		this.rightCap = rightCap;
	}

	public float getBotCap() {
		return botCap;
	}

	public void setBotCap(float botCap) {
		this.botCap = botCap;
	}

	public int get_titleColor() {
		return _titleColor;
	}

	public void set_titleColor(int _titleColor) {
		this._titleColor = _titleColor;
	}

	public int get_bgColor() {
		return _bgColor;
	}

	public void set_bgColor(int _bgColor) {
		this._bgColor = _bgColor;
	}

	public int get_baseLineColor() {
		return _baseLineColor;
	}

	public void set_baseLineColor(int _baseLineColor) {
		this._baseLineColor = _baseLineColor;
	}

	public int get_sepLineColor() {
		return _sepLineColor;
	}

	public void set_sepLineColor(int _sepLineColor) {
		this._sepLineColor = _sepLineColor;
	}

	public int get_ma5Color() {
		return _ma5Color;
	}

	public void set_ma5Color(int _ma5Color) {
		this._ma5Color = _ma5Color;
	}

	public int get_ma10Color() {
		return _ma10Color;
	}

	public void set_ma10Color(int _ma10Color) {
		this._ma10Color = _ma10Color;
	}

	public int get_ma20Color() {
		return _ma20Color;
	}

	public void set_ma20Color(int _ma20Color) {
		this._ma20Color = _ma20Color;
	}

	public int get_volColor() {
		return _volColor;
	}

	public void set_volColor(int _volColor) {
		this._volColor = _volColor;
	}

	public float get_baseLineWidth() {
		return _baseLineWidth;
	}

	public void set_baseLineWidth(float _baseLineWidth) {
		this._baseLineWidth = _baseLineWidth;
	}

	public float get_sepLineWidth() {
		return _sepLineWidth;
	}

	public void set_sepLineWidth(float _sepLineWidth) {
		this._sepLineWidth = _sepLineWidth;
	}

	public float get_titleFontSize() {
		return _titleFontSize;
	}

	public void set_titleFontSize(float _titleFontSize) {
		this._titleFontSize = _titleFontSize;
	}

	public float get_stkCodeSize() {
		return _stkCodeSize;
	}

	public void set_stkCodeSize(float _stkCodeSize) {
		this._stkCodeSize = _stkCodeSize;
	}

	public float get_stkNameSize() {
		return _stkNameSize;
	}

	public void set_stkNameSize(float _stkNameSize) {
		this._stkNameSize = _stkNameSize;
	}

	public float get_volHeightPerc() {
		return _volHeightPerc;
	}

	/**
	 * No range check: any float, including a negative one or one above 1, is stored.
	 */
	public void set_volHeightPerc(float _volHeightPerc) {
		this._volHeightPerc = _volHeightPerc;
	}

	public float get_priMaxPerc() {
		return _priMaxPerc;
	}

	/**
	 * No range check is made here either.
	 */
	public void set_priMaxPerc(float _priMaxPerc) {
		this._priMaxPerc = _priMaxPerc;
	}

	public float get_commonLineWidth() {
		return _commonLineWidth;
	}

	/**
	 * As with the other widths, the value is stored without checks.
	 */
	public void set_commonLineWidth(float _commonLineWidth) {
		this._commonLineWidth = _commonLineWidth;
	}

}
