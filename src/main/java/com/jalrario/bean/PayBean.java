/*
 * Gson fills value from the reply. Only the fields the chosen payment channel sends are set, and
 * the rest stay null.
 */
package com.jalrario.bean;

import com.google.gson.annotations.SerializedName;
import com.jalrario.data.BaseReturnData;

/**
 * Payment order reply. value holds what the chosen channel needs: sign (Alipay order string),
 * the WeChat Pay fields, or tn (UnionPay).
 */
public class PayBean extends BaseReturnData {
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String sign;
        private String tn;
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        /**
         * package is a Java keyword, so the field is named packageX and mapped to the JSON key
         * "package".
         */
        @SerializedName("package")
        private String packageX;

        public String getSign() {
            return sign;
        }

        public String getTn() {
            return tn;
        }

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }
    }
}
