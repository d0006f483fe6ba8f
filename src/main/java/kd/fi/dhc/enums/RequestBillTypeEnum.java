/*
 * Maps bill-type codes to display names and owning bill entities, grouped as payment, accrual and
 * receipt reimbursements. Lookups scan values() in declaration order and return the first match,
 * or null when none matches.
 */
package kd.fi.dhc.enums;

import kd.bos.dataentity.utils.StringUtils;

public enum RequestBillTypeEnum {
    //付款报账单
    REIMPAYBILL(new MultiLangEnumBridge("总账付款报账单", "RequestBillTypeEnum_1", "fi-fr-common"), "reimpaybill", "fr_glreim_paybill"),
    SALARYREQUEST(new MultiLangEnumBridge("工资发放报账单", "RequestBillTypeEnum_2", "fi-fr-common"), "salaryrequest", "fr_glreim_paybill"),
    INSURANCEREQUEST(new MultiLangEnumBridge("社保及福利缴纳报账单", "RequestBillTypeEnum_3", "fi-fr-common"), "insurancerequest", "fr_glreim_paybill"),
    TAXPAY(new MultiLangEnumBridge("税金缴纳报账单", "RequestBillTypeEnum_4", "fi-fr-common"), "taxpay", "fr_glreim_paybill"),

    //共享运营计提报账单
    APPLYBILL(new MultiLangEnumBridge("总账记账单", "RequestBillTypeEnum_5", "fi-fr-common"), "A", "ssc_tallyapplybill"),
    /**
     * The codes A to D here reappear in the receipt group below, so a code alone does not identify
     * a constant; only the billType field tells them apart.
     */
    SALARYPROVISION(new MultiLangEnumBridge("工资计提报账单", "RequestBillTypeEnum_6", "fi-fr-common"), "B", "ssc_tallyapplybill"),
    INSURANCEPROVISION(new MultiLangEnumBridge("社保及福利计提报账单", "RequestBillTypeEnum_7", "fi-fr-common"), "C", "ssc_tallyapplybill"),
    TAXPROVISION(new MultiLangEnumBridge("税金计提报账单", "RequestBillTypeEnum_8", "fi-fr-common"), "D", "ssc_tallyapplybill"),

    //收款报账单
    NORMALRECEIPTBILL(new MultiLangEnumBridge("总账收款报账单", "RequestBillTypeEnum_9", "fi-fr-common"), "A", "fr_glreim_recbill"),
    SALARYSUBSTITUTERECEIPTBILL(new MultiLangEnumBridge("工资代垫收款报账单", "RequestBillTypeEnum_10", "fi-fr-common"), "B", "fr_glreim_recbill"),
    FUNDSUBSTITUTERECEIPTBILL(new MultiLangEnumBridge("社保及福利代垫收款报账单", "RequestBillTypeEnum_11", "fi-fr-common"), "C", "fr_glreim_recbill");


    private MultiLangEnumBridge bridge;
    private String value;
    private String billType;

    public String getBillType() {
        return billType;
    }
    /**
     * Changes the shared enum constant for every caller in the JVM, which also changes what
     * getTypeByValAndBillType matches afterwards.
     */
    public void setBillType(String billType) {
        this.billType = billType;
    }

    RequestBillTypeEnum(MultiLangEnumBridge bridge, String value,String billType) {
        this.value = value;
        this.bridge=bridge;
        this.billType=billType;
    }

    /**
     * Delegates to the bridge on every call; nothing is cached here.
     */
    public String getName() {
        return bridge.loadKDString();
    }

    public String getValue() {
        return value;
    }

    /**
     * Example: "A" returns APPLYBILL, never NORMALRECEIPTBILL, because the loop stops at the first
     * match in declaration order.
     */
    public static RequestBillTypeEnum getTypeByVal(String value) {
        for (RequestBillTypeEnum typeEnum : values()) {
            if (StringUtils.equals(typeEnum.getValue(), value)) {
                return typeEnum;
            }
        }
        return null;
    }

    /**
     * Example: ("A", "fr_glreim_recbill") skips APPLYBILL, whose billType differs, and returns
     * NORMALRECEIPTBILL.
     */
    public static RequestBillTypeEnum getTypeByValAndBillType(String value,String billType) {
        for (RequestBillTypeEnum typeEnum : values()) {
            if (StringUtils.equals(typeEnum.getValue(), value)
                    &&StringUtils.equals(typeEnum.getBillType(), billType)) {
                return typeEnum;
            }
        }
        return null;
    }

}
