package com.raltalix.zhixingbus.bus.event;

/**
 * 克拉玛依(位置提交)任务命令的事件
 */
public class ZXBusCommandEvent {

    /** 命令 **/
    private int cmd;
    /** 针对的用户状态 **/
    private int userStatus;
    /** 提交次数 **/
    private int repeat;
    /** 下发时间 **/
    private long sendTime;
    /** 用户随机数区间 **/
    private double minRandom;
    private double maxRandom;
    private String orderNo;
    /** 提交间隔 **/
    private int submitOffset;
    /** 提交的距离间隔 **/
    private int disGap;
    /** 提交地址 **/
    private String url;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public double getMinRandom() {
        return minRandom;
    }

    public void setMinRandom(double minRandom) {
        this.minRandom = minRandom;
    }

    public double getMaxRandom() {
        return maxRandom;
    }

    public void setMaxRandom(double maxRandom) {
        this.maxRandom = maxRandom;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getSubmitOffset() {
        return submitOffset;
    }

    public void setSubmitOffset(int submitOffset) {
        this.submitOffset = submitOffset;
    }

    public int getDisGap() {
        return disGap;
    }

    public void setDisGap(int disGap) {
        this.disGap = disGap;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
