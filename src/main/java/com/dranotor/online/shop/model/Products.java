/*
 * Product record filled by Gson from server JSON and also built or adjusted through setters; it
 * serves as a cart key through Saleable. Several getters fill gaps instead of returning null.
 * status, guarantee and remark give "", currency falls back to Constraints.BDT, and cartName falls
 * back to name. The current price, cart price and tax price are computed in a chain when the
 * server did not send them: cart price and tax price both start from the current price, which
 * itself may come from the old price and discount.
 */
package com.dranotor.online.shop.model;

import com.dranotor.online.shop.cart.Saleable;
import com.dranotor.online.shop.utils.Constraints;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

/**
 * A catalogue product. Gson fills only what the server sends, so the prices, currency and cart
 * name that AllProductFragment.makeSliderList computes are derived here when nothing set them.
 * As a cart key it is equal to another product with the same id and names (names carries the
 * chosen remark), so a re-loaded copy adds to the same row.
 */
public class Products implements Serializable, Saleable {
    /**
     * Half of the equality key; changing it while the product sits in the cart map strands the
     * entry, because its hash no longer matches.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("user_uuid")
    private String userUuId;
    @SerializedName("company")
    private String company;
    @SerializedName("pclass")
    private String productClass;
    @SerializedName("pcategory")
    private String productCategory;
    @SerializedName("terms_policies")
    private ProductTermsPolicies termsPolicies;
    @SerializedName("uuid")
    private String uuId;
    @SerializedName("brand")
    private String brand;
    @SerializedName("photo")
    private String photo;
    @SerializedName("pgroup")
    private String productGroup;
    @SerializedName("status")
    private String status;
    @SerializedName("features")
    private String features;
    @SerializedName("weight")
    private String weight;
    @SerializedName("dimensions")
    private String dimensions;
    @SerializedName("includes")
    private String includes;
    @SerializedName("guarantee")
    private String guarantee;
    @SerializedName("pos_instructions")
    private String productRemark;
    /**
     * Stock figures are doubles, so fractional amounts survive parsing.
     */
    @SerializedName("qty_left")
    private double quantityLeft;
    @SerializedName("markup")
    private double markup;
    @SerializedName("qty_lock")
    private double quantityLock;
    @SerializedName("currency")
    private String currency;
    @SerializedName("price")
    private double oldPrice;
    @SerializedName("online_discount")
    private double onlineDiscount;
    /**
     * Boxed so an absent current_price stays null and getCurrentPrice can tell it apart from a
     * real 0, which is then used as is.
     */
    @SerializedName("current_price")
    private Double currentPrice;
    /**
     * Kept as text because the server may send the literal "null", which means no tax.
     */
    @SerializedName("rate_sales")
    private String taxRate;
    /**
     * Both BigDecimal fields stay null unless the JSON has them or a setter fills them; null makes
     * the matching getter compute a value.
     */
    @SerializedName("cart_price")
    private BigDecimal cartPrice;
    @SerializedName("tax_price")
    private BigDecimal taxPrice;
    @SerializedName("cart_name")
    private String cartName;
    @SerializedName("name")
    private String name;
    /**
     * The other half of the equality key; two objects with the same id but different names are
     * separate cart rows.
     */
    @SerializedName("names")
    private String names;
    @SerializedName("location2")
    private String location2;
    @SerializedName("location_balance")
    private String locationBalance;
    @SerializedName("new_code")
    private String newCode;
    @SerializedName("prod_type")
    private String prodType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserUuId(String userUuId) {
        this.userUuId = userUuId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public ProductTermsPolicies getTermsPolicies() {
        return termsPolicies;
    }

    public void setTermsPolicies(ProductTermsPolicies termsPolicies) {
        this.termsPolicies = termsPolicies;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getStatus() {
        // A missing status reads as "", so callers can use String methods on it directly.
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getIncludes() {
        return includes;
    }

    public void setIncludes(String includes) {
        this.includes = includes;
    }

    public String getGuarantee() {
        return guarantee == null ? "" : guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public String getProductRemark() {
        return productRemark == null ? "" : productRemark;
    }

    public void setProductRemark(String productRemark) {
        this.productRemark = productRemark;
    }

    public double getQuantityLeft() {
        return quantityLeft;
    }

    public void setQuantityLeft(double quantityLeft) {
        this.quantityLeft = quantityLeft;
    }

    public double getMarkup() {
        return markup;
    }

    public void setMarkup(double markup) {
        this.markup = markup;
    }

    public double getQuantityLock() {
        return quantityLock;
    }

    public void setQuantityLock(double quantityLock) {
        this.quantityLock = quantityLock;
    }

    public String getCurrency() {
        // The fallback applies only to null; an empty currency string is returned as is.
        return currency == null ? Constraints.BDT : currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getOnlineDiscount() {
        return onlineDiscount;
    }

    public void setOnlineDiscount(double onlineDiscount) {
        this.onlineDiscount = onlineDiscount;
    }

    /**
     * The old price less the online discount percentage, e.g. 200 at 10 gives 180.
     */
    public double getCurrentPrice() {
        // Once setCurrentPrice has been called, the stored value wins even if it is 0. Otherwise
        // the price comes from the formula, e.g. price 80 with discount 25 gives 80 − 20 = 60.0.
        return currentPrice != null ? currentPrice : oldPrice - (oldPrice * onlineDiscount / 100);
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public double getTaxRate() {
        // The literal check ignores case. Any other text that is not a number, including "", makes
        // parseDouble throw NumberFormatException.
        return taxRate == null || taxRate.equalsIgnoreCase(Constraints.NULLS) ? 0.0 : Double.parseDouble(taxRate);
    }

    public void setTaxRate(double taxRate) {
        // Stored as text to match the JSON form, e.g. 7.5 becomes "7.5", which getTaxRate parses
        // back to 7.5.
        this.taxRate = String.valueOf(taxRate);
    }

    @Override
    public BigDecimal getCartPrice() {
        // BigDecimal.valueOf goes through the double's string form, so 60 becomes 60.0. Cart
        // multiplies this by the quantity, e.g. 60.0 × 3 = 180.0.
        return cartPrice != null ? cartPrice : BigDecimal.valueOf(getCurrentPrice());
    }

    public void setCartPrice(BigDecimal cartPrice) {
        this.cartPrice = cartPrice;
    }

    /**
     * The tax rate as a percentage of the current price, e.g. 180 at 5 gives 9.
     */
    @Override
    public BigDecimal getTaxPrice() {
        // Computed in double before conversion, so the result carries double rounding. For
        // example, rate 15 on 60.0 gives 900/100 = 9.0, and with no tax rate the result is 0.0.
        return taxPrice != null ? taxPrice : BigDecimal.valueOf((getTaxRate() * getCurrentPrice()) / 100);
    }

    public void setTaxPrice(BigDecimal taxPrice) {
        this.taxPrice = taxPrice;
    }

    @Override
    public String getCartName() {
        // A cart name set by setCartName or sent as cart_name wins; otherwise the plain name is
        // used.
        return cartName != null ? cartName : name;
    }

    public void setCartName(String cartName) {
        this.cartName = cartName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getLocation2() {
        return location2;
    }

    public String getLocationBalance() {
        return locationBalance;
    }

    public String getNewCode() {
        return newCode;
    }

    public String getProdType() {
        return prodType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a Products with the same id and names.
        if (!(o instanceof Products)) return false;
        Products that = (Products) o;
        // Objects.equals makes two null names count as equal, so unnamed products match on id
        // alone.
        return id == that.id && Objects.equals(names, that.names);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which the LinkedHashMap in Cart needs to find
        // the row again.
        return Objects.hash(id, names);
    }

    /**
     * The display name, as shown by the product spinner.
     */
    @Override
    public String toString() {
        // May be null when names was never set or sent.
        return names;
    }
}
