/*
 * Mutable holder for one information product's settings: an id and name, a creation date string, a
 * free-trial time limit, a full-read flag, and five delay amounts (free, test, gift, trial, vip),
 * each paired with a char unit field. The static constants list the known product ids with their
 * display names, the two full-read flag values and the five time-unit codes that the char unit
 * fields are meant to hold. No member converts or checks these values: each setter stores what it
 * is given, so callers must pass the constants themselves.
 */
package com.jalvirex.csii.entitys;

/**
 * Declared final, so no subclass can add fields or override the accessors.
 */
public final class InformationProductEntity {
    /**
     * The ids are short while productId is an int, so comparing getProductId() with them widens
     * the constant; for example ID_STRATEGY (6) equals an int 6.
     */
    public static final short ID_EARLY_KNOW = 5;
    public static final String NAME_EARLY_KNOW = "中证快报";
    public static final short ID_STRATEGY = 6;
    public static final String NAME_STRATEGY = "中证投资参考";
    public static final short ID_TIME = 7;
    public static final String NAME_TIME = "中证前瞻";

    public static final char FULL_READ_NO = '0';
    public static final char FULL_READ_YES = '1';

    public static final char TIME_UNIT_MINUTE = '0';
    public static final char TIME_UNIT_DAY = '1';
    public static final char TIME_UNIT_MONTH = '2';
    public static final char TIME_UNIT_YEAR = '3';
    public static final char TIME_UNIT_HOUR = '4';

    /**
     * 产品ID
     */
    private int productId;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 信息推送时间
     */
    private String createDate;
    /**
     * 免费试读时间限制
     */
    private int trialTimeLimit;
    /**
     * 免费试读时间步长
     */
    private char trialTimeLimitUnit;
    /**
     * 全文阅读权限
     */
    private char fullRead;

    /**
     * 非会员延迟
     */
    private int freePostpone;
    /**
     * 非会员延迟时间步长
     */
    private char freePostponeUnit;
    /**
     * 产品试用延迟
     */
    private int testPostpone;
    /**
     * 产品试用延迟时间步长
     */
    private char testPostponeUnit;
    /**
     * 特殊赠送延迟
     */
    private int giftPostpone;
    /**
     * 特殊赠送延迟时间步长
     */
    private char giftPostponeUnit;
    /**
     * 单产品会员延迟
     */
    private int trialPostpone;
    /**
     * 单产品会员延迟步长
     */
    private char trialPostponeUnit;
    /**
     * vip延迟时间
     */
    private int vipPostpone;
    /**
     * vip延迟时间步长
     */
    private char vipPostponeUnit;

    /**
     * Returns 0 until setProductId is called, which is not one of the listed product ids.
     */
    public int getProductId() {
        return productId;
    }

    public void setProductId( int productId ) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * The date is kept as a plain string; no format is checked when it is set or read.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getTrialTimeLimit() {
        return trialTimeLimit;
    }

    public void setTrialTimeLimit(int trialTimeLimit) {
        this.trialTimeLimit = trialTimeLimit;
    }

    /**
     * Read together with getTrialTimeLimit: a limit of 3 with unit TIME_UNIT_DAY is stored as the
     * pair (3, '1').
     */
    public char getTrialTimeLimitUnit() {
        return trialTimeLimitUnit;
    }

    public void setTrialTimeLimitUnit(char trialTimeLimitUnit) {
        this.trialTimeLimitUnit = trialTimeLimitUnit;
    }

    /**
     * Returns FULL_READ_NO or FULL_READ_YES only if the setter was given one of them.
     */
    public char getFullRead() {
        return fullRead;
    }

    public void setFullRead(char fullRead) {
        this.fullRead = fullRead;
    }

    /**
     * Each of the five delay amounts is meaningful only with its matching unit getter; for example
     * getFreePostpone goes with getFreePostponeUnit.
     */
    public int getFreePostpone() {
        return freePostpone;
    }

    public void setFreePostpone(int freePostpone) {
        this.freePostpone = freePostpone;
    }

    public char getFreePostponeUnit() {
        return freePostponeUnit;
    }

    public void setFreePostponeUnit(char freePostponeUnit) {
        this.freePostponeUnit = freePostponeUnit;
    }

    public int getTestPostpone() {
        return testPostpone;
    }

    public void setTestPostpone(int testPostpone) {
        this.testPostpone = testPostpone;
    }

    public char getTestPostponeUnit() {
        return testPostponeUnit;
    }

    public void setTestPostponeUnit(char testPostponeUnit) {
        this.testPostponeUnit = testPostponeUnit;
    }

    public int getGiftPostpone() {
        return giftPostpone;
    }

    public void setGiftPostpone(int giftPostpone) {
        this.giftPostpone = giftPostpone;
    }

    public char getGiftPostponeUnit() {
        return giftPostponeUnit;
    }

    public void setGiftPostponeUnit(char giftPostponeUnit) {
        this.giftPostponeUnit = giftPostponeUnit;
    }

    public int getTrialPostpone() {
        return trialPostpone;
    }

    public void setTrialPostpone(int trialPostpone) {
        this.trialPostpone = trialPostpone;
    }

    public char getTrialPostponeUnit() {
        return trialPostponeUnit;
    }

    public void setTrialPostponeUnit(char trialPostponeUnit) {
        this.trialPostponeUnit = trialPostponeUnit;
    }

    public int getVipPostpone() {
        return vipPostpone;
    }

    public void setVipPostpone(int vipPostpone) {
        this.vipPostpone = vipPostpone;
    }

    public char getVipPostponeUnit() {
        return vipPostponeUnit;
    }

    public void setVipPostponeUnit(char vipPostponeUnit) {
        this.vipPostponeUnit = vipPostponeUnit;
    }
}
