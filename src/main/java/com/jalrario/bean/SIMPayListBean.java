/*
 * Holds a list response: a message, a time stamp, an int result, and a list of DataEntity rows.
 * Each row gives a package name, a price, an original price, a pay time and a discount, all as
 * Strings.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

public class SIMPayListBean implements Serializable{

    private String message;
    private long currTime;
    private int result;
    /**
     * Null until set; the getter returns this same list object.
     */
    private List<DataEntity> value;

    public String getMessage() {
        return message;
    }

    public long getCurrTime() {
        return currTime;
    }

    public int getResult() {
        return result;
    }

    public List<DataEntity> getValue() {
        return value;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setValue(List<DataEntity> value) {
        this.value = value;
    }

    /**
     * An inner class, not a static one, so new needs an enclosing SIMPayListBean, and each row
     * keeps a reference to that outer object. Serializing a row therefore also serializes the
     * outer bean.
     */
    public class DataEntity implements Serializable {

        private String Packagename;
        /**
         * The prices and the discount are Strings; nothing here parses them, so any comparison or
         * arithmetic on them is left to callers.
         */
        private String Price;
        private String OriginalPrice;
        private String PayTime;
        private String discount;

        public String getPackagename() {
            return Packagename;
        }

        public String getPrice() {
            return Price;
        }

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public String getPayTime() {
            return PayTime;
        }

        public String getDiscount() {
            return discount;
        }

        public void setPackagename(String Packagename) {
            this.Packagename = Packagename;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public void setOriginalPrice(String OriginalPrice) {
            this.OriginalPrice = OriginalPrice;
        }

        public void setPayTime(String PayTime) {
            this.PayTime = PayTime;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
}
