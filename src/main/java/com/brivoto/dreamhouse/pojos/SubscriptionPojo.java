/*
 * Plain mutable holder with no Gson annotations: each field is set one by one through its setter
 * and stays null until then. It does not implement Serializable, unlike the reply models, so it
 * cannot travel in an Intent as a Serializable extra.
 */
package com.brivoto.dreamhouse.pojos;

/**
 * One plan in the plan lists, filled from List_All_Subscriptions. The price is kept as text and
 * parsed where it is compared or paid.
 */
public class SubscriptionPojo {

    private String subscriptionId, price, description, title, version;
    /**
     * False for every new instance; only setSelected changes it.
     */
    private boolean selected;

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
