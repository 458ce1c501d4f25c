/*
 * Mutable carrier of payment details for an order. It groups text fields for message, payer,
 * payment type and total with bank, card, cash-card and cheque numbers, a numeric cash-card
 * balance, the related OrderInfo and a print flag. It also holds an AlertDialog, so the object
 * carries a live UI reference alongside its data, and unlike the nearby models it is not
 * Serializable.
 */
package com.dranotor.online.shop.model;

import androidx.appcompat.app.AlertDialog;

public class OrderPayReq {
    /**
     * The total is kept as a String rather than a number, so callers must parse it before any
     * arithmetic.
     */
    private String msg, payBy, paymentType, payTotal;
    /**
     * The only numeric amount here; as a double field it reads 0.0 until set.
     */
    private double cashCardBalance;
    private String bank;
    private String card;
    private String cashCardNo;
    private String cardChequeNo;
    /**
     * A dialog keeps its Context alive, so this object should not outlive the screen that owns the
     * dialog.
     */
    private AlertDialog alertDialog;
    private OrderInfo orderInfo;
    /**
     * Print flag, false by default; the accessors follow the bean convention isPrint and setPrint.
     */
    private boolean isPrint;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isPrint() {
        return isPrint;
    }

    public void setPrint(boolean print) {
        isPrint = print;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public void setAlertDialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public String getCardChequeNo() {
        return cardChequeNo;
    }

    public void setCardChequeNo(String cardChequeNo) {
        this.cardChequeNo = cardChequeNo;
    }

    public String getCashCardNo() {
        return cashCardNo;
    }

    public void setCashCardNo(String cashCardNo) {
        this.cashCardNo = cashCardNo;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    public String getPayBy() {
        return payBy;
    }

    public void setPayBy(String payBy) {
        this.payBy = payBy;
    }

    public double getCashCardBalance() {
        return cashCardBalance;
    }

    public void setCashCardBalance(double cashCardBalance) {
        this.cashCardBalance = cashCardBalance;
    }
}
