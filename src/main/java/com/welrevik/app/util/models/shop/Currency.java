/*
 * Holds one currency's id, left and right symbols, decimal place count and value, all as Strings
 * with matching getters and setters.
 */
package com.welrevik.app.util.models.shop;

public class Currency {

    private String currency_id;
    private String symbol_left;
    private String symbol_right;
    /**
     * Numeric fields such as decimal_place and value stay as text here, so the caller must parse
     * them before doing any arithmetic or formatting.
     */
    private String decimal_place;
    private String value;

    public String getCurrency_id() {
        return currency_id;
    }

    public String getSymbol_left() {
        return symbol_left;
    }

    public String getSymbol_right() {
        return symbol_right;
    }

    public String getDecimal_place() {
        return decimal_place;
    }

    public String getValue() {
        return value;
    }


    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public void setSymbol_left(String symbol_left) {
        this.symbol_left = symbol_left;
    }

    public void setSymbol_right(String symbol_right) {
        this.symbol_right = symbol_right;
    }

    public void setDecimal_place(String decimal_place) {
        this.decimal_place = decimal_place;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
