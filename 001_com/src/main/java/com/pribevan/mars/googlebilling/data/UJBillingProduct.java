package com.pribevan.mars.googlebilling.data;

import com.android.billingclient.api.ProductDetails;

import java.math.BigDecimal;

/**
 * A product on sale: the service's design id with the store's details and price.
 */
public class UJBillingProduct
{
    private final String designId;
    private final String productId;
    private final String title;
    private final String price;
    private final String formattedPrice;
    private final String currency;

    public UJBillingProduct(String designId, ProductDetails details)
    {
        ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
        this.designId = designId;
        productId = details.getProductId();
        title = details.getTitle();
        price = BigDecimal.valueOf(offer.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
        formattedPrice = offer.getFormattedPrice();
        currency = offer.getPriceCurrencyCode();
    }

    public String GetDesignId()
    {
        return designId;
    }

    /** The amount in the currency, e.g. "0.99". */
    public String GetPrice()
    {
        return price;
    }

    /** The price as the store shows it, e.g. "$0.99". */
    public String GetFormattedPrice()
    {
        return formattedPrice;
    }

    /** ISO 4217 code, e.g. "USD". */
    public String GetCurrency()
    {
        return currency;
    }

    @Override
    public String toString()
    {
        return "UJBillingProduct{designId=" + designId + ", productId=" + productId + ", title=" + title
                + ", price=" + formattedPrice + " (" + price + " " + currency + ")}";
    }
}
