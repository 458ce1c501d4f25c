/*
 * Serializable holder for six texts: the terms, the return, exchange and payment policies, and the
 * regular and express delivery texts. The constructor sets all six at once, and each field also
 * has a plain getter and setter, so the object stays mutable after creation.
 */
package com.dranotor.online.shop.model;

import java.io.Serializable;

public class ProductTermsPolicies implements Serializable {
    private String terms,
            returnPolicy,
            exchangePolicy,
            paymentPolicy,
            regularDelivery,
            expressDelivery;

    /**
     * All six parameters are Strings, so passing them in the wrong order compiles but puts text in
     * the wrong field; the order is terms, return, exchange, payment, regular, then express.
     */
    public ProductTermsPolicies(String terms, String returnPolicy,
                                String exchangePolicy, String paymentPolicy,
                                String regularDelivery, String expressDelivery) {
        this.terms = terms;
        this.returnPolicy = returnPolicy;
        this.exchangePolicy = exchangePolicy;
        this.paymentPolicy = paymentPolicy;
        this.regularDelivery = regularDelivery;
        this.expressDelivery = expressDelivery;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getReturnPolicy() {
        return returnPolicy;
    }

    public void setReturnPolicy(String returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public String getExchangePolicy() {
        return exchangePolicy;
    }

    public void setExchangePolicy(String exchangePolicy) {
        this.exchangePolicy = exchangePolicy;
    }

    public String getPaymentPolicy() {
        return paymentPolicy;
    }

    public void setPaymentPolicy(String paymentPolicy) {
        this.paymentPolicy = paymentPolicy;
    }

    public String getRegularDelivery() {
        return regularDelivery;
    }

    public void setRegularDelivery(String regularDelivery) {
        this.regularDelivery = regularDelivery;
    }

    public String getExpressDelivery() {
        return expressDelivery;
    }

    public void setExpressDelivery(String expressDelivery) {
        this.expressDelivery = expressDelivery;
    }
}
