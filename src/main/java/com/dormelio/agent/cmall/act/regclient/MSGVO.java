package com.dormelio.agent.cmall.act.regclient;

/**
 * 充值订单：服务器推送的充值指令，以及回报给服务器的充值结果。
 */
public class MSGVO {
    private byte type;
    private String orderSerial;
    private String rechargeNum;
    private String operators;
    private String rechargeType;
    private double amount;
    private String cardNo;
    private String PWD;
    private String ghs;
    private byte status = -1;
    private String message;
    private boolean over;

    /** 订单在服务器上所在的表 */
    public static String getTabName() {
        return "RECHARGE_ORDER";
    }

    /** 订单的键值，即订单号 */
    public String getKeyValue() {
        return orderSerial;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public String getRechargeNum() {
        return rechargeNum;
    }

    public void setRechargeNum(String rechargeNum) {
        this.rechargeNum = rechargeNum;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String pWD) {
        PWD = pWD;
    }

    public String getGhs() {
        return ghs;
    }

    public void setGhs(String ghs) {
        this.ghs = ghs;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOver(boolean over) {
        this.over = over;
    }
}
