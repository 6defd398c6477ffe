/*
 * One point of a time-share chart: a minute index, the current price, running totals of amount and
 * lots, and an average price. The constructor only forwards its five arguments to the setters.
 */
package com.jalvirex.csii.chart;

/**
 * 分时图的一个节点
 */
public class TimeChartItem {

    /**
     * 当前的分钟序列
     */
    int curMin;

    /**
     * 当前的价格
     */
    float curPri;

    /**
     * 当前交易的总价格
     */
    float totalPri;

    /**
     * 当前交易的总手数
     */
    float totalCount;

    /**
     * 当前的平均价格
     */
    float avePri;

    /**
     * avePri is taken as given and never derived from totalPri and totalCount, so the caller must
     * keep the three consistent.
     */
    public TimeChartItem(int curMin, float curPri, float totalPri,
            float totalCount, float avePri) {
        setCurMin(curMin);
        setCurPri(curPri);
        setTotalCount(totalCount);
        setTotalPri(totalPri);
        setAvePri(avePri);
    }

    /**
     * The minute index is an int, and no range is checked.
     */
    public int getCurMin() {
        return curMin;
    }

    public void setCurMin(int curMin) {
        this.curMin = curMin;
    }

    public float getCurPri() {
        return curPri;
    }

    public void setCurPri(float curPri) {
        this.curPri = curPri;
    }

    public float getTotalPri() {
        return totalPri;
    }

    public void setTotalPri(float totalPri) {
        this.totalPri = totalPri;
    }

    /**
     * The totals are floats with about seven significant digits, so large running totals are
     * rounded when stored.
     */
    public float getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(float totalCount) {
        this.totalCount = totalCount;
    }

    public float getAvePri() {
        return avePri;
    }

    public void setAvePri(float avePri) {
        this.avePri = avePri;
    }

}
