/*
 * Describes one purchasable package: its SKU, period, prices, currency and display texts. Fields
 * marked @Expose map to JSON, while periodInDays, the per-day amounts, the image id, discount and
 * the intro flag are reachable only through setters, so callers fill them after the object is
 * built. Equality and hashing go by SKU alone, which lets a Stock act as a set element or map key
 * identified by its SKU.
 */
package tn.network.core.models.data.payapi;

import com.google.gson.annotations.Expose;

public class Stock {

    private int imageDescription;
    @Expose
    private String sku;
    @Expose
    private String periodType;
    private int periodInDays;
    @Expose
    private double amount;
    /**
     * amountPerDay and originalAmountPerDay are not derived from amount or periodInDays here;
     * whatever the caller stores is returned as is.
     */
    private double amountPerDay;
    private double originalAmountPerDay;
    @Expose
    private double amountPerPeriod;
    @Expose
    private String currency;
    @Expose
    private String currencySymbol;
    @Expose
    private boolean isDefault;
    @Expose
    private String description;
    @Expose
    private String packageTitle;
    private String discount;
    private boolean isIntro;

    public int getImageDescription() {
        return imageDescription;
    }

    public int getPeriodInDays() {
        return periodInDays;
    }

    public void setPeriodInDays(int periodInDays) {
        this.periodInDays = periodInDays;
    }

    public String getSku() {
        return sku;
    }

    public double getAmount() {
        return amount;
    }

    public double getAmountPerPeriod() {
        return amountPerPeriod;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountPerPeriod(double amountPerPeriod) {
        this.amountPerPeriod = amountPerPeriod;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public double getAmountPerDay() {
        return amountPerDay;
    }

    public void setAmountPerDay(double amountPerDay) {
        this.amountPerDay = amountPerDay;
    }

    public double getOriginalAmountPerDay() {
        return originalAmountPerDay;
    }

    public void setOriginalAmountPerDay(double originalAmountPerDay) {
        this.originalAmountPerDay = originalAmountPerDay;
    }

    public void setImageDescription(int imageDescription) {
        this.imageDescription = imageDescription;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isIntro() {
        return isIntro;
    }

    public void setIsIntro(boolean intro) {
        isIntro = intro;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Stock stock = (Stock) o;

        // A null sku throws NullPointerException here and in hashCode, so sku must be set before a
        // Stock is compared or put in a hash-based collection.
        return sku.equals(stock.sku);

    }

    @Override
    public int hashCode() {
        // Hashes only the SKU string so that equal stocks always share a hash code.
        return sku.hashCode();
    }
}
