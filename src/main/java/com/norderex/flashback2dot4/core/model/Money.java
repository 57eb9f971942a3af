/*
 * Parses an amount and a currency code into a BigDecimal and a Currency when constructed.
 */
package com.norderex.flashback2dot4.core.model;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * An amount in a currency. A price that is not a number or an unknown currency code throws
 * IllegalArgumentException.
 */
public final class Money {

    public final BigDecimal amount;
    public final Currency currency;

    public Money(String price, String currencyCode) {
        this.amount = new BigDecimal(price);
        // Currency.getInstance looks the code up as an ISO 4217 code, and a null code or null
        // price throws NullPointerException.
        this.currency = Currency.getInstance(currencyCode);
    }
}
