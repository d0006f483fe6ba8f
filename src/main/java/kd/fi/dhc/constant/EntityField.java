/*
 * Names the fields of the module's entities as string constants, grouped by entity under banner
 * comments. Plain values are single field keys, and dotted values are paths whose first segment is
 * the field they start from. Every field is a static final String with a constant initializer,
 * including the concatenated ones, so Java inlines the values into the classes that use them.
 * Changing a value therefore takes effect in a caller only after that caller is recompiled.
 */
package kd.fi.dhc.constant;

import kd.sdk.annotation.SdkDeprecated;

/**
 * Not instantiated by anything shown; it serves only as a holder for constants and one static
 * helper.
 */
public class EntityField {

    /**
     * Generic keys shared by several entities. Sections below repeat the same values ("id",
     * "number", "name", "enable") under their own names, so each section's constant can change
     * without touching the others.
     */
    public static final String ID = "id";
    public static final String NUMBER = "number";
    public static final String NAME = "name";
    public static final String ENABLE = "enable";

    /***********************************************
     * 1)  我的报账-列表
     ************************************************/
    public static final String DHC_MBL_ID = "id";
    /** 单据扩展ID*/
    public static final String DHC_MBL_BILLID = "billid";
    /** 单据编号 */
    public static final String DHC_MBL_BILLNO  ="billno";
    /** 单据类型*/
    public static final String DHC_MBL_BILL="bill";
    /**
     * Paths through the "bill" field to the id, name and number of the object it holds.
     */
    public static final String DHC_MBL_BILL_ID="bill.id";
    public static final String DHC_MBL_BILL_NAME="bill.name";
    public static final String DHC_MBL_BILL_NUMBER="bill.number";
    /** 新增单据类型*/
    public static final String DHC_MBL_BILL_NEW="billnew";
    /**
     * Same three paths as above, but through "billnew" instead of "bill".
     */
    public static final String DHC_MBL_BILL_ID_NEW="billnew.id";
    public static final String DHC_MBL_BILL_NAME_NEW="billnew.name";
    public static final String DHC_MBL_BILL_NUMBER_NEW="billnew.number";
    /** 分类字段 */
    public static final String DHC_MBL_BILL_KIND="billkind";
    /**
     * Only id and name paths are given for "billkind"; there is no number path.
     */
    public static final String DHC_MBL_BILL_KIND_ID="billkind.id";
    public static final String DHC_MBL_BILL_KIND_NAME="billkind.name";
    /** 所属主题*/
    public static final String DHC_MBL_BILL_SUBJECT="billsubject";
    /** 报账状态 */
    public static final String DHC_MBL_REIMBURSE_STATUS = "reimbursestatus";
    /**业务状态*/
    public static final String DHC_MBL_BUSINESS_STATUS="businessstatus";
    /**单据状态*/
    public static final String DHC_MBL_BILL_STATUS = "billstatus";

    /**
     * A separate field key from DHC_MBL_BILL_STATUS, not a path under it.
     */
    public static final String DHC_MBL_BILL_STATUS_EXT = "billstatusext";
    /**影像状态*/
    public static final String DHC_MBL_IMAGE_STATUS = "imagestatus";
    /**金额*/
    public static final String DHC_MBL_AMOUNT = "amount";
    /**申请人*/
    public static final String DHC_MBL_APPLICANT = "applicant";
    /**
     * Reads the name through "applicant"; DHC_MBL_APPLICANT is the field itself.
     */
    public static final String DHC_MBL_APPLICANT_NAME = "applicant.name";
    /**创建人*/
    public static final String DHC_MBL_CREATOR = "creator";
    /**单据创建时间*/
    public static final String DHC_MBL_CREATE_TIME = "createtime";
    /** 币别*/
    public static final String DHC_MBL_CURRENCY  = "currency";
    /** 当前处理人*/
    public static final String DHC_MBL_CURRENT_DEALER = "currentdealer";
    /**影像状态更新时间*/
    public static final String DHC_MBL_IMG_UPDATE_TIME = "imageupdatetime";
    /** 组织*/
    public static final String DHC_MBL_ORG = "company";
    /**
     * The organisation field key is "company", so its name path starts with "company".
     */
    public static final String DHC_MBL_ORG_NAME = "company.name";
    /** 单据类型*/
    public static final String DHC_MBL_BILL_TYPE = "requestbilltype";
    /**关联单据*/
    public static final String DHC_MBL_BILL_BILLACCESSED="billaccessed";
    /**
     * Paths under "billaccessed". The enable path reads that flag on the referenced object, not on
     * the list row.
     */
    public static final String DHC_MBL_BILL_BILLACCESSED_ID="billaccessed.id";
    public static final String DHC_MBL_BILL_BILLACCESSED_NAME="billaccessed.name";
    public static final String DHC_MBL_BILL_BILLACCESSED_ENABLE="billaccessed.enable";
    /**关联单据编码*/
    public static final String DHC_MBL_BILL_BILLACCESSED_BILL_NUMBER="billaccessed.accessedbillnew.number";
    /**
     * The same "accessedbillnew.number" tail as the path above it, but without the "billaccessed."
     * prefix, so it applies where accessedbillnew is a direct field. It equals
     * DHC_BILLACCESSED_BILL_NEW_NUMBER.
     */
    public static final String DHC_MBL_BILL_ACCESSED_BILL_NUMBER="accessedbillnew.number";
    /**是否可视化设计*/
    public static final String DHC_MBL_BILL_BILLACCESSED_ISVISUALIZED = "billaccessed.isvisualized";
    /** 动态表单元数据标识 */
    public static final String DHC_MBL_BILL_BILLACCESSED_OBJECTTYPE_NUMBER = "billaccessed.accessedbill.number";
    /**费用评估状态*/
    public static final String EVALUATE_STATUS = "evaluatestatus";


    /***********************************************
     * 2)  报销单所属主题
     ************************************************/
    public static final String DHC_SUBJ_PRETEXT = "pretext";
    /**
     * Header-level keys of the subject entity; the entry versions with the same names follow
     * below.
     */
    public static final String DHC_SUBJ_POSTTEXT = "posttext";
    public static final String DHC_SUBJ_RULEFIELDID = "rulefieldid";
    public static final String DHC_SUBJ_REMARK = "remark";
    public static final String DHC_SUBJ_MARK = "mark";
    public static final String DHC_SUBJ_BILLNAME = "billname";
    /** 单据编码 */
    public static final String DHC_SUBJ_BILLNUMBER = "billnumber";
    /**
     * The entry constants are built from DHC_SUBJ_ENTRY, so renaming the entry key here changes
     * every path below, e.g. "entryentity.seq", "entryentity.pretext".
     */
    public static final String DHC_SUBJ_ENTRY = "entryentity";
    public static final String DHC_SUBJ_ENTRY_SEQ = DHC_SUBJ_ENTRY + ".seq";
    public static final String DHC_SUBJ_ENTRY_PRETEXT = DHC_SUBJ_ENTRY + ".pretext";
    public static final String DHC_SUBJ_ENTRY_POSTTEXT = DHC_SUBJ_ENTRY + ".posttext";
    /**
     * Same "mark" key as DHC_SUBJ_MARK, but reached through the entry, so the two address
     * different columns.
     */
    public static final String DHC_SUBJ_ENTRY_MARK = DHC_SUBJ_ENTRY + ".mark";

    /***********************************************
     * 3)  小助手单据分类
     ************************************************/
    public static final String DHC_BLCLASIFY_ID = "id";
    /**
     * Same values as the generic ID, NUMBER and NAME keys at the top.
     */
    public static final String DHC_BLCLASIFY_NUMBER = "number";
    public static final String DHC_BLCLASIFY_NAME = "name";

    /**
     * Two different keys, "enable" and "status"; they are not aliases for one field.
     */
    public static final String DHC_BLCLASIFY_ENABLE ="enable";
    public static final String DHC_BLCLASIFY_STATUS ="status";

    public static final String DHC_BLCLASIFY_ENTRY_ENTITY="entryentity";
    /**
     * The path from the header into the entry's "bill" column. DHC_BLCLASIFY_ENTRY_BILL below is
     * the same column without the "entryentity." prefix.
     */
    public static final String DHC_BLCLASIFY_ENTRY_ENTITY_BILL="entryentity.bill";
    /**小助手分类对应的关联单据*/
    public static final String DHC_BLCLASIFY_ENTRY_ENTITY_BILLACCESSED="billaccessed";
    /**
     * Despite the ENTRY_ENTITY part of these names, the values carry no entry prefix.
     */
    public static final String DHC_BLCLASIFY_ENTRY_ENTITY_BILLNEW="billnew";
    public static final String DHC_BLCLASIFY_ENTRY_BILL="bill";
    
    /***********************************************
     * 3.2)  小助手单据类型
     ************************************************/
    
    public static final String DHC_BILLACCESSED_ID="id";
    /**
     * Keys of the accessed-bill entity; "accessedbill" is the field, and the two dotted forms read
     * its number and id.
     */
    public static final String DHC_BILLACCESSED_NUMBER = "number";
    public static final String DHC_BILLACCESSED_NAME = "name";
    public static final String DHC_BILLACCESSED_BILL = "accessedbill";
    public static final String DHC_BILLACCESSED_BILL_NUMBER = "accessedbill.number";
    //单据类型
    public static final String DHC_BILLACCESSED_BILL_ID = "accessedbill.id";

    /** 关联标准单据 */
    public static final String DHC_BILLACCESSED_BILL_NEW = "accessedbillnew";
    /** 关联单据ID */
    public static final String DHC_BILLACCESSED_BILL__ID = "accessedbill_id";
    /** 关联标准单据ID */
    public static final String DHC_BILLACCESSED_BILL_NEW_ID = "accessedbillnew_id";

    /**
     * Dotted paths into accessedbillnew. The underscore-joined keys above, such as
     * "accessedbillnew_id", are separate strings, not these paths.
     */
    public static final String DHC_BILLACCESSED_BILL_NEW_NUMBER = "accessedbillnew.number";
    public static final String DHC_BILLACCESSED_BILL_NEW_NAME = "accessedbillnew.name";
    
    /**
     * A flag key kept apart from DHC_BILLACCESSED_ISVISUALIZED; each holds its own value.
     */
    public static final String DHC_BILLACCESSED_ISVISIBLE = "isvisible";
    /**数据源字段*/
    public static final String DHC_BILLACCESSED_DATASOURCEFIELD = "datasourcefield";
    /**数据源字段值*/
    public static final String DHC_BILLACCESSED_DATASOURCEFIELDVALUE = "datasourcefieldvalue";
    /**是否可视化设计*/
    public static final String DHC_BILLACCESSED_ISVISUALIZED = "isvisualized";
    /**数据源类型*/
    public static final String DHC_BILLACCESSED_DATASOURCEFIELDTYPE = "datasourcefieldtype";
    /**值*/
    public static final String DHC_BILLACCESSED_VALUE = "value";
    /**数据源字段名称*/
    public static final String DHC_BILLACCESSED_DATASOURCEFIELDNAME = "datasourcefieldname";

    
    /***********************************************
     * 4)  小助手单据操作
     *
     ************************************************/


    public static final String DHC_OPERATION_ID = "id";
    // 关联单据
    public static final String DHC_OPERATION_BIND_BILL =  "mulbindbill";
    /**
     * These paths begin with "bindbill", not with "mulbindbill" (the value of
     * DHC_OPERATION_BIND_BILL), so they are not paths under that field.
     */
    public static final String DHC_OPERATION_BIND_BILL_ID =  "bindbill.id";
    /**
     * Plain key with no "bindbill." prefix.
     */
    public static final String DHC_OPERATION_BIND_BILL_INNERID = "innerid";
    public static final String DHC_OPERATION_BIND_BILL_NUMBER = "bindbill.number";
    public static final String DHC_OPERATION_BIND_BILL_NAME = "bindbill.name";
    // 操作名称
    public static final String DHC_OPERATION_OP_NAME =  "operationname";
    // 操作编码
    public static final String DHC_OPERATION_OP_NUMBER =  "operationnumber";
    /**
     * The entity key is "entity", and the link to the accessed bill is "billaccessed", as in other
     * sections.
     */
    public static final String DHC_OPERATION_BIND_ENTITY = "entity";
    public static final String DHC_OPERATION_ENTRY_BILLACCESSED = "billaccessed";


    /**
     * Entry key of the operation entity; no entry-prefixed paths are defined for it here.
     */
    public static final String DHC_OPERATION_ENTRYENTITY = "entryentity";

    /***********************************************
     * 5)  小助手数据初始化表单
     ************************************************/
    public static final String DHC_DATA_INIT_ID = "id";

    // 关联标准单据
    public static final String DHC_DATA_INIT_BILL = "bill";
    /**
     * Paths through "bill" to the referenced bill's id and number.
     */
    public static final String DHC_DATA_INIT_BILL_ID = "bill.id";
    public static final String DHC_DATA_INIT_BILL_NUMBER = "bill.number";

    // 初始化执行状态, A未执行 B执行中 C部分成功 D成功 E失败
    public static final String DHC_DATA_INIT_INIT_STATUS = "initstatus";
    // 未执行
    public static final String DHC_DATA_INIT_INIT_STATUS_UNEXECUTE = "A";
    // 执行中
    public static final String DHC_DATA_INIT_INIT_STATUS_EXECUTING = "B";
    // 部分成功
    public static final String DHC_DATA_INIT_INIT_STATUS_EXPARTSUCCESS = "C";
    // 成功
    public static final String DHC_DATA_INIT_INIT_STATUS_EXSUCCESS = "D";
    // 失败
    public static final String DHC_DATA_INIT_INIT_STATUS_EXFAIL = "E";

    // 初始化完成时间
    public static final String DHC_DATA_INIT_FINISH_TIME = "initfinishtime";
    // 初始化开始时间
    public static final String DHC_DATA_INIT_BEGIN_TIME = "initbegintime";

    // 关联小助手单据
    public static final String DHC_DATA_INIT_BILLACCESSED = "billaccessed";
    /**
     * Path to the id of the referenced accessed bill; DHC_DATA_INIT_BILLACCESSED is the field
     * itself.
     */
    public static final String DHC_DATA_INIT_BILLACCESSED_ID = "billaccessed.id";


    /***********************************************
     * 6)  小助手数据关联执行记录
     ************************************************/
    /** 关联标准业务单据 */
    public static final String DHC_INIT_RECORD_BILL = "bill";
    /**
     * Only a number path is given for the record's "bill"; there are no id or name paths.
     */
    public static final String DHC_INIT_RECORD_BILL_NUMBER = "bill.number";

    /**
     * Plain key "billtotal", stored apart from the init and save amount keys below.
     */
    public static final String DHC_INIT_RECORD_BILL_TOTAL = "billtotal";

    // 创建时间
    public static final String DHC_INIT_RECORD_CREATE_TIME = "createtime";
    // 执行完成时间
    public static final String DHC_INIT_RECORD_FINISH_TIME = "finishtime";

    // 执行状态 执行中，失败，成功, 部分成功
    public static final String DHC_INIT_RECORD_EXE_STATUS = "exestatus";
    // 初始化数量
    public static final String DHC_INIT_RECORD_INIT_AMOUNT = "initamount";
    // 保存数量
    public static final String DHC_INIT_RECORD_SAVE_AMOUNT = "saveamount";
    // 失败时间标识
    public static final String DHC_INIT_RECORD_FAILURE_TIME_TAG = "failuretime_tag";
    /**
     * Link from an execution record to an accessed bill; the value matches the other sections'
     * "billaccessed".
     */
    public static final String DHC_INIT_RECORD_BILLACCESSED = "billaccessed";

    /***********************************************
     * 7)  小助手标准单据与动态表单映射方案
     ************************************************/

    public static final String DHC_BILL_MAPPING_ID = "id";
    /**
     * The second constant's name is spelled ENBLE; its value is "enable".
     */
    public static final String DHC_BILL_MAPPING_STATUS = "status";
    public static final String DHC_BILL_MAPPING_ENBLE = "enable";
    // 标准业务单据
    public static final String DHC_BILL_MAPPING_BILL = "bill";
    /**
     * Paths through "bill" to the id, number and name of the mapped standard bill.
     */
    public static final String DHC_BILL_MAPPING_BILL_ID = "bill.id";
    public static final String DHC_BILL_MAPPING_BILL_NUMBER = "bill.number";
    public static final String DHC_BILL_MAPPING_BILL_NAME = "bill.name";
    /**
     * The mapping scheme's own name and number, unlike the "bill.name" and "bill.number" paths
     * above.
     */
    public static final String DHC_BILL_MAPPING_NAME = "name";
    public static final String DHC_BILL_MAPPING_NUMBER = "number";

    // 映射类型
    public static final String DHC_BILL_MAPPING_MAPPINGTYPE = "mappingtype";
    // 映射类型code
    public static final String DHC_BILL_MAPPING_MAPPINGTYPE_NUMBER = "mappingtypenumber";
    // 自定义属性
    public static final String DHC_BILL_MAPPING_CUSATTRIBUTE = "cusattribute";
    // 映射属性名称
    public static final String DHC_BILL_MAPPING_MAPPINGNAME = "mappingname";
    // 映射属性编码
    public static final String DHC_BILL_MAPPING_MAPPINGNUMBER = "mappingnumber";
    // 附加标识
    public static final String DHC_BILL_MAPPING_TAG = "tag";

    /**
     * Plain keys "billnumber" and "billname"; they are not the dotted "bill.number" and
     * "bill.name" paths.
     */
    public static final String DHC_BILL_MAPPING_BILLNUMBER = "billnumber";
    public static final String DHC_BILL_MAPPING_BILLNAME = "billname";
    // 创建时间
    public static final String DHC_BILL_MAPPING_CREATE_TIME = "createtime";
    // 修改时间
    public static final String DHC_BILL_MAPPING_MODIFY_TIME = "modifytime";
    // 排序
    public static final String DHC_BILL_MAPPING_SEQUENCE = "sequence";


    /***********************************************
     * 8)  小助手映射方案配置自定义项
     ************************************************/

    public static final String DHC_HEADERCONFIG_NAME = "name";
    /**
     * Same values as the matching keys in the mapping section: "number", "mappingtype" and
     * "cusattribute".
     */
    public static final String DHC_HEADERCONFIG_NUMBER = "number";
    public static final String DHC_HEADERCONFIG_MAPPINGTYPE = "mappingtype";
    public static final String DHC_HEADERCONFIG_CUSATTRIBUTE = "cusattribute";
    /**
     * 报账单列表
     **/
    public static final String DHC_REIMORDER_BILLNO="billno";
    /**
     * Keys of the reimbursement list; these are all plain field keys with no dotted paths.
     */
    public static final String DHC_REIMORDER_BIZTYPE="biztype";
    public static final String DHC_REIMORDER_ACCOUNT_ORG="accountingorg";
    /**
     * "dept", "billstatus" and "creator" are plain keys. The last two equal keys in other sections
     * but are separate constants.
     */
    public static final String DHC_REIMORDER_DEPT="dept";
    public static final String DHC_REIMORDER_BILLSTATUS="billstatus";
    public static final String DHC_REIMORDER_CREATOR="creator";
    public static final String DHC_REIMORDER_APPLYDATE="applydate";
    /**
     * "company" here equals DHC_MBL_ORG; each can change on its own.
     */
    public static final String DHC_REIMORDER_COMPANY="company";
    public static final String DHC_REIMORDER_POSITION="position";

    /**
     * A block with the DCH prefix; "billno" duplicates DHC_REIMORDER_BILLNO and DHC_MBL_BILLNO.
     */
    public static final String DCH_BILLNO ="billno";

    public static final String DCH_BILLSTATUS ="billstatus";
    /**
     * Plain keys of this block's header fields; their names and values are kept as they stand.
     */
    public static final String DCH_DEFAULT_TEMPLATE ="defaulttemplate";
    public static final String DCH_PRINT_LANG ="printlang";
    public static final String DCH_DEFAULT_PRINTER ="defaultprinter";
    public static final String DCH_HSAVEPAGE ="hsavepage";
    /**
     * "vsavepage" is the partner of "hsavepage" above; the two are separate keys.
     */
    public static final String DCH_VSAVEPAGE ="vsavepage";
    public static final String DCH_PAGE_NUMTYPE ="pagenumtype";
    public static final String DCH_PAGE_SEPARATATION ="pageseparation";
    /**
     * Entry key for the DCH block. The DCH_ENTRY_* values below have no "entryentity." prefix,
     * unlike DHC_SUBJ_ENTRY_*, so they address columns inside an entry row.
     */
    public static final String DCH_ENTRYENTITY ="entryentity";
    public static final String DCH_ENTRY_BILL_TYPE ="billtype";
    public static final String DCH_ENTRY_ENABLE ="enable";
    /**
     * Three filter-related keys: "filtertemplateid", "filtername" and "filtercondition".
     */
    public static final String DCH_ENTRY_FILTER_TEM ="filtertemplateid";
    public static final String DCH_ENTRY_FILTER_NAME ="filtername";
    public static final String DCH_ENTRY_FILTER_CONDITION ="filtercondition";

    /**
     * 生成数据查询的 select字段
     */
    @SdkDeprecated
    public static String buildSelectField(String... fields) {
        // Joins the keys with commas and no spaces, e.g. buildSelectField("id", "billno") gives
        // "id,billno". String.join writes a null element as "null", and a null array throws
        // NullPointerException.
        return String.join(",", fields);
    }

}
