/*
 * Holds one Gson-parsed ledger row: text fields say when, which invoice and what kind, and double
 * fields carry the amount, each cheque figure and a balance, all read through getters only.
 */
package com.dranotor.online.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ledger entry of the customer's transaction history.
 */
public class TransactionHistoryInfo {
    @SerializedName("time_date")
    private String timeDate;
    @SerializedName("invoice_number")
    private String invoiceNumber;
    @SerializedName("details")
    private String details;
    @SerializedName("type")
    private String type;
    /**
     * The numeric fields are primitives, so a key missing from the JSON reads as 0.0 rather than
     * null, and a caller cannot tell an absent amount from a zero one.
     */
    @SerializedName("amount")
    private double amount;
    @SerializedName("cheque_deposit")
    private double chequeDeposit;
    @SerializedName("cheque_issued")
    private double chequeIssued;
    @SerializedName("cheque_realized")
    private double chequeRealized;
    @SerializedName("cheque_clear")
    private double chequeClear;
    /**
     * Holds whatever balance figure the server sends with this row; nothing here computes or
     * checks it against the other amounts.
     */
    @SerializedName("deb_cu_balance")
    private double debCuBalance;

    public String getTimeDate() {
        return timeDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getDetails() {
        return details;
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public double getChequeDeposit() {
        return chequeDeposit;
    }

    public double getChequeIssued() {
        return chequeIssued;
    }

    public double getChequeRealized() {
        return chequeRealized;
    }

    public double getChequeClear() {
        return chequeClear;
    }

    public double getDebCuBalance() {
        return debCuBalance;
    }
}
