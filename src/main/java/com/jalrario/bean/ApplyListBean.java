/*
 * Response holding a list of ValueBean records. Each record has an audit status and flow type,
 * plus str-prefixed strings for cash applied for, audit status and creation date.
 */
package com.jalrario.bean;

import java.util.List;

public class ApplyListBean extends BaseInfo {

    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public void setValue(List<ValueBean> value) {
        this.value = value;
    }

    /**
     * Unrelated to ApplyBean.ValueBean despite the same simple name. Code that uses both must
     * qualify at least one of them.
     */
    public static class ValueBean {

        /**
         * AuditStatus and strAuditStatus are separate fields. Setting one leaves the other
         * unchanged.
         */
        private String AuditStatus;
        private String FlowType;
        private String strApplyForCash;
        private String strAuditStatus;
        private String strCreateDate;

        public String getAuditStatus() {
            return AuditStatus;
        }

        /**
         * The parameters reuse the field names, so this is what makes the assignment reach the
         * field.
         */
        public void setAuditStatus(String AuditStatus) {
            this.AuditStatus = AuditStatus;
        }

        public String getFlowType() {
            return FlowType;
        }

        public void setFlowType(String FlowType) {
            this.FlowType = FlowType;
        }

        public String getStrApplyForCash() {
            return strApplyForCash;
        }

        public void setStrApplyForCash(String strApplyForCash) {
            this.strApplyForCash = strApplyForCash;
        }

        public String getStrAuditStatus() {
            return strAuditStatus;
        }

        public void setStrAuditStatus(String strAuditStatus) {
            this.strAuditStatus = strAuditStatus;
        }

        public String getStrCreateDate() {
            return strCreateDate;
        }

        public void setStrCreateDate(String strCreateDate) {
            this.strCreateDate = strCreateDate;
        }
    }
}
