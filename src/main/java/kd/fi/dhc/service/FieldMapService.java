/*
 * Declares how the field keys a bill type maps to common roles are looked up: bill number, amount,
 * dealer, applicant, creation time, company, subject and currency. It also declares the customized
 * fields and the status-name and write-off-status tables for that bill type. The deprecated status
 * methods take a bill type on every call. Their replacements take a status map from the caller, so
 * one map can be reused for many status values. No behavior is defined here; every result depends
 * on the implementation.
 */
package kd.fi.dhc.service;

import java.util.List;
import java.util.Map;

import kd.fi.dhc.config.meta.CustomizedField;
import kd.sdk.annotation.SdkDeprecated;

/**
 * Callers program against this interface. Every lookup is keyed by the system bill-type string,
 * except getAllCustomizedField, which takes no argument.
 */
public interface FieldMapService {

    /**
     * 获取所有的自定义字段
     * @return 自定义字段列表
     */
    List<CustomizedField> getAllCustomizedField();

    /**
     * 获取指定单据类型的所有自定义字段即映射字段
     * @param billType 单据系统类型
     * @return 自定义字段
     */
    List<CustomizedField> getAllCusAndMapField(String billType);

    /**
     * @deprecated 获取单据状态关联字段
     * @param billType
     * @return 状态字段
     */
    @SdkDeprecated
    String getBillStatusField(String billType);

    /**
     * @deprecated 获取单据状态名称
     * @param billType 单据系统类型
     * @param billStatus 单据状态值
     * @return 名称
     */
    @SdkDeprecated
    String getBillStatusName(String billType, String billStatus);

    /**
     * 获取单据状态名称
     * @param statusMap
     * @param billStatus 单据状态值
     * @return 名称
     */
    String getBillStatusName(Map<String, String> statusMap, String billStatus);

    /**
     * getBillStatusName
     * @param billType
     * @return Map<String, String>
     */
    Map<String, String> getBillStatusName(String billType);

    /**
     * @deprecated 获取单据审批状态对应的核销标志
     * @param billType 单据系统类型
     * @param billStatus 单据状态值
     * @return 核销标志
     */
    @SdkDeprecated
    String getRemiStatus(String billType, String billStatus);

    /**
     * 获取单据审批状态对应的核销标志
     * @param statusMap
     * @param billStatus 单据状态值
     * @return 核销标志
     */
    String getRemiStatus(Map<String, String> statusMap, String billStatus);

    /**
     * getRemiStatus
     * @param billType
     * @return Map<String, String>
     */
    Map<String, String> getRemiStatus(String billType);

    /**
     * 获取所有需要查询的自定义字段List<String>
     *
     * @return List<String>
     */
    List<String> getAllCusFieldByBillType(String billType, List<CustomizedField> cusAndMapField);

    /**
     * 获取单据编号字段
     * @param billType 单据系统类型
     * @return 单据编号字段
     */
    String getBillNoField(String billType);

    /**
     * 获取金额关联字段
     * @param billType 单据系统类型
     * @return 金额字段
     */
    String getBillAmountField(String billType);

    /**
     * 获取往来单位关联字段
     * @param billType 单据系统类型
     * @return 往来单位
     */
    String getCurrentDealerField(String billType);

    /**
     *  @param billType 单据单型
     *  @return 制单人
     */
    String getBillApplicantField(String billType);

    /**
     * 获取制单日期关联字段
     * @param billType 单据系统类型
     * @return 制单日期
     */
    String getCreatetimeField(String billType);

    /**
     * 获取公司关联字段
     * @param billType 单据系统类型
     * @return 公司
     */
    String getCompanyField(String billType);

    /**
     * 获取科目关联字段
     * @param billType 单据系统类型
     * @return 科目id
     */
    String getBillSubjectPkId(String billType);

    /**
     * 获取币别字段
     * @param billType 单据系统类型
     * @return 币别id
     */
    String getCurrency(String billType);

    /**
     * 获取单据审批状态名称
     * @param billType 单据系统类型
     * @return 单据审批状态名称
     */
    Map<String, String> getStatusMap(String billType);

    /**
     * 获取单据审批核销状态名称
     * @param billType 单据系统类型
     * @return 核销状态名称
     */
    Map<String, String> getStatusNameMap(String billType);

    /**
     * Returns a list of string maps for the bill type rather than the single map that getStatusMap
     * returns. What each entry holds is set by the implementation.
     */
    List<Map<String, String>> getStatusMapList(String billType);
}
