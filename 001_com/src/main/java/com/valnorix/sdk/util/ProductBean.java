/*
 * Plain mutable holder of one product's text fields, filled field by field through its setters and
 * read back through its getters. Nothing here parses, checks or converts a value, so price,
 * price_amount_micros and gold stay strings exactly as given, and each stays null until it is set.
 * Two beans with the same productId are still separate objects, because no equality is defined.
 */
package com.valnorix.sdk.util;

/**
 * One product the game sells: from the config's product list or from a pay request.
 */
public class ProductBean {
    /**
     * Named tile as the code spells it, and set and read only through setTile and getTile.
     */
    private String tile;
    private String description;
    private String price;
    private String price_amount_micros;
    private String productId;
    private String gold;
    private String price_currency_code;

    public String getTile() {
        return tile;
    }

    public void setTile(String tile) {
        this.tile = tile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 价格，单位：元 */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_amount_micros() {
        return price_amount_micros;
    }

    public void setPrice_amount_micros(String price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
