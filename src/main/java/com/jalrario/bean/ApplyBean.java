/*
 * Response holding one ValueBean with a customer's name, phone, bank, opening bank network,
 * account and withdrawable amount, all as strings.
 */
package com.jalrario.bean;

public class ApplyBean extends BaseInfo{

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * A static nested class, so its instances hold no reference to an outer ApplyBean and can be
     * built on their own. ApplyListBean declares its own, unrelated ValueBean.
     */
    public static class ValueBean {

        private String CustomerName;
        private String CustomerTel;
        private String BankName;
        private String OpeningBankNetwork;
        private String ApplyForAccount;
        /**
         * Kept as text. Any arithmetic needs parsing first, and parsing fails on a null or
         * non-numeric value.
         */
        private String CanWithdrawAmount;

        public String getCustomerName() {
            return CustomerName;
        }

        /**
         * The parameters reuse the field names, so this is required. Without it, the parameter
         * would be assigned to itself and the field would stay unchanged.
         */
        public void setCustomerName(String CustomerName) {
            this.CustomerName = CustomerName;
        }

        public String getCustomerTel() {
            return CustomerTel;
        }

        public void setCustomerTel(String CustomerTel) {
            this.CustomerTel = CustomerTel;
        }

        public String getBankName() {
            return BankName;
        }

        public void setBankName(String BankName) {
            this.BankName = BankName;
        }

        public String getOpeningBankNetwork() {
            return OpeningBankNetwork;
        }

        public void setOpeningBankNetwork(String OpeningBankNetwork) {
            this.OpeningBankNetwork = OpeningBankNetwork;
        }

        public String getApplyForAccount() {
            return ApplyForAccount;
        }

        public void setApplyForAccount(String ApplyForAccount) {
            this.ApplyForAccount = ApplyForAccount;
        }

        public String getCanWithdrawAmount() {
            return CanWithdrawAmount;
        }

        public void setCanWithdrawAmount(String CanWithdrawAmount) {
            this.CanWithdrawAmount = CanWithdrawAmount;
        }
    }
}
