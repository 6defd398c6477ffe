/*
 * Plain mutable settings for a time-share chart. They cover the margins, colours, line widths,
 * font sizes, two ratios and the volume bar width, and each has its default in its field
 * initialiser. The accessors only read and write these fields, with no checks, so zero or negative
 * values are stored as given. The class is package-private, so only code in the chart package can
 * reach it.
 */
package com.jalvirex.csii.chart;

import android.graphics.Color;

/**
 * 分时线显示要用的一些配置
 */
class TimeChartConf2 {

    // 边距
    float leftCap = 70, topCap = 5, rightCap = 50, botCap = 10;

    // 颜色
    int _bgColor = Color.WHITE, _baseLineColor = Color.BLACK,
            _sepLineColor = Color.rgb(72, 77, 77),
            _titleColor = Color.rgb(39, 41, 41), _priLineColor = Color.BLACK,
            _aveLineColor = Color.BLUE, _volColor = Color.rgb(72, 88, 113);

    // 线宽与字号
    float _baseLineWidth = 1.5f, _sepLineWidth = 0.5f, _titleFontSize = 16,
            _stkCodeSize = 16, _stkNameSize = 20;

    // 比例
    float _volHeightPerc = .25f, _priMaxPerc = .015f;

    // 量柱的宽度 为单个量柱占用的象素数
    float _volWidth = 2;

    /**
     * Keeps every field initialiser, so a new instance starts with, for example, leftCap 70,
     * rightCap 50 and _volWidth 2.
     */
    public TimeChartConf2() {
    }

    /**
     * The four margin accessors read and write plain floats; nothing checks that left plus right
     * fits inside any width.
     */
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

    /**
     * Colours are packed ARGB ints in android.graphics.Color form, and Color.rgb gives fully
     * opaque values, so a setter value with zero alpha is stored unchanged.
     */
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

    public int get_priLineColor() {
        return _priLineColor;
    }

    public void set_priLineColor(int _priLineColor) {
        this._priLineColor = _priLineColor;
    }

    public int get_aveLineColor() {
        return _aveLineColor;
    }

    public void set_aveLineColor(int _aveLineColor) {
        this._aveLineColor = _aveLineColor;
    }

    public int get_volColor() {
        return _volColor;
    }

    public void set_volColor(int _volColor) {
        this._volColor = _volColor;
    }

    /**
     * The default line widths are 1.5 for the base line and 0.5 for the separator lines.
     */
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

    /**
     * Both ratios are stored as fractions, not percents: 0.25 and 0.015 by default.
     */
    public float get_volHeightPerc() {
        return _volHeightPerc;
    }

    public void set_volHeightPerc(float _volHeightPerc) {
        this._volHeightPerc = _volHeightPerc;
    }

    public float get_priMaxPerc() {
        return _priMaxPerc;
    }

    public void set_priMaxPerc(float _priMaxPerc) {
        this._priMaxPerc = _priMaxPerc;
    }

    /**
     * Per the field comment, this is the number of pixels one volume bar takes, 2 by default;
     * fractional values are accepted.
     */
    public float get_volWidth() {
        return _volWidth;
    }

    public void set_volWidth(float _volWidth) {
        this._volWidth = _volWidth;
    }

    /**
     * The title colour defaults to Color.rgb(39, 41, 41), and its setter accepts any int.
     */
    public int get_titleColor() {
        return _titleColor;
    }

    public void set_titleColor(int _titleColor) {
        this._titleColor = _titleColor;
    }

    /**
     * Both stock text sizes are plain floats, 16 for the code and 20 for the name by default.
     */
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

}
