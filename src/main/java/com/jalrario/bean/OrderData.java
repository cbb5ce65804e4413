/*
 * Holds an order-list response: an int result code, a message, currTime, an allMoney string, an
 * allRecords count and a list of ValueBean orders. Only the nested ValueBean implements
 * Serializable; OrderData itself does not. So Java serialization can write the entries but not the
 * whole response.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.List;

public  class OrderData {

    private int result;
    private String message;
    private long currTime;
    /**
     * allMoney is a String, so totals need parsing before arithmetic. It is stored apart from
     * value and is not computed from the entries' OrderMoney.
     */
    private String allMoney;
    /**
     * Kept separate from value, so it need not equal value.size().
     */
    private int allRecords;
    private List<ValueBean> value;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public void setAllMoney(String allMoney) {
        this.allMoney = allMoney;
    }

    public int getAllRecords() {
        return allRecords;
    }

    public void setAllRecords(int allRecords) {
        this.allRecords = allRecords;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * One order: money and dates as strings, with mileage and orderStatus as ints. strOrderStatus
     * is a separate string; nothing here derives it from orderStatus.
     */
    public static class ValueBean implements Serializable {

        /**
         * The fixed serialVersionUID keeps serialized entries readable as long as the field shape
         * stays compatible.
         */
        private static final long serialVersionUID = -1864985100398762973L;
        private String OrderMoney;
        private String PlateNumber;
        private String BeginDate;
        private String EndDate;
        private String ChargingStartDate;
        private int Mileage;
        private String CustomerID;
        private String ProductID;
        private String returnVehicleDate;
        private int orderStatus;
        private String strOrderStatus;

        public String getOrderMoney() {
            return OrderMoney;
        }

        /**
         * Parameters share the field names, so this. is required. Without it the assignment would
         * write the parameter to itself and leave the field unset.
         */
        public void setOrderMoney(String OrderMoney) {
            this.OrderMoney = OrderMoney;
        }

        public String getPlateNumber() {
            return PlateNumber;
        }

        public void setPlateNumber(String PlateNumber) {
            this.PlateNumber = PlateNumber;
        }

        /**
         * Returns the String field typed as Object, so callers must cast to String or use
         * toString. The same holds for getEndDate, getCustomerID and getProductID.
         */
        public Object getBeginDate() {
            return BeginDate;
        }

        public void setBeginDate(String BeginDate) {
            this.BeginDate = BeginDate;
        }

        public Object getEndDate() {
            return EndDate;
        }

        public void setEndDate(String EndDate) {
            this.EndDate = EndDate;
        }

        public String getChargingStartDate() {
            return ChargingStartDate;
        }

        public void setChargingStartDate(String ChargingStartDate) {
            this.ChargingStartDate = ChargingStartDate;
        }

        public int getMileage() {
            return Mileage;
        }

        public void setMileage(int Mileage) {
            this.Mileage = Mileage;
        }

        public Object getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(String CustomerID) {
            this.CustomerID = CustomerID;
        }

        public Object getProductID() {
            return ProductID;
        }

        public void setProductID(String ProductID) {
            this.ProductID = ProductID;
        }

        public String getReturnVehicleDate() {
            return returnVehicleDate;
        }

        public void setReturnVehicleDate(String returnVehicleDate) {
            this.returnVehicleDate = returnVehicleDate;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getStrOrderStatus() {
            return strOrderStatus;
        }

        public void setStrOrderStatus(String strOrderStatus) {
            this.strOrderStatus = strOrderStatus;
        }
    }



}
