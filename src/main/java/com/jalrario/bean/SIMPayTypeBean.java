/*
 * Holds a list response shaped like SIMPayListBean: a message, a time stamp, an int result, and a
 * list of DataEntity rows. In these rows an id replaces the pay time, and Discount starts with a
 * capital letter.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

public class SIMPayTypeBean implements Serializable{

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
     * An inner class, not a static one, so it can only be created through an enclosing
     * SIMPayTypeBean, and serializing a row also serializes that outer bean.
     */
    public class DataEntity implements Serializable {

        private String Packagename;
        private String Price;
        private String OriginalPrice;
        private String Discount;
        /**
         * The only identifier in a row, and stored as a String like the prices.
         */
        private String id;

        public String getPackagename() {
            return Packagename;
        }

        public String getPrice() {
            return Price;
        }

        public String getOriginalPrice() {
            return OriginalPrice;
        }

        public String getDiscount() {
            return Discount;
        }

        public String getId() {
            return id;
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

        public void setDiscount(String Discount) {
            this.Discount = Discount;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
