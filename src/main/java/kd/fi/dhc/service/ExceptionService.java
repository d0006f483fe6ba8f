/*
 * Base class for exception-retry handlers. Each subclass fixes an exception type in its
 * constructor and implements reRun, which replays work from a stored exception record. The two
 * saveException overloads turn a failure into records through RecordExceptionUtil: one record
 * without a bill id, or one record per bill. Every record is stamped with the form id of the
 * entity, the current trace id, the stack trace and the retry flag.
 */
package kd.fi.dhc.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.domain.RecordExceptionDO;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.util.DynamicObjectUtils;
import kd.fi.dhc.util.RecordExceptionUtil;

/**
 * 异常重跑接口
 */
public abstract class ExceptionService {

    /**
     * 异常类型
     */
    protected ExceptionTypeEnum exceptionType;

    /**
     * This constructor leaves exceptionType null, and both saveException methods call
     * exceptionType.getValue(), so a type must be set before saving.
     */
    public ExceptionService() {
    }

    public ExceptionService(ExceptionTypeEnum exceptionType) {
        this.exceptionType = exceptionType;
    }

    /**
     * 重新运行
     * @param exceptionRecordDyn 异常记录
     */
    public abstract void reRun(DynamicObject exceptionRecordDyn);

    /**
     * 保存异常记录
     * param entityNumber 单据标识
     * param classpath 类路径
     * param methodName 方法名
     * param exception 异常处理
     * param exceptionMsg 异常信息
     * param arguments 描述参数
     * param canRetry
     */
    public void saveException(String entityNumber, String classpath, String methodName, Throwable exception, String exceptionMsg, String arguments,
                              boolean canRetry, Long billAccessedId) {
        // Saves one record with no bill id or bill number, carrying the full stack trace and the
        // arguments.
        String entityId  = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        RecordExceptionDO recordExceptionDO = RecordExceptionDO.builder().excType(exceptionType.getValue())
                .billType(entityId).classname(classpath).methodName(methodName).traceId(RequestContext.get().getTraceId())
                .excReason(exceptionMsg).excReason_tag(RecordExceptionUtil.getStackTrace(exception))
                .excArgument_tag(arguments).canRetry(canRetry).state("0").billAccessedId(billAccessedId).build();
        RecordExceptionUtil.saveRecordExcept(recordExceptionDO);
    }

    /**
     *
     * @param entityNumber 单据类型
     * @param classpath 类路径
     * @param methodName 方法名
     * @param exception 异常
     * @param exceptionMsg 异常消息
     * @param arguments 描述参数
     * @param canRetry 可重跑
     * @param billIds 所有单据id
     * @param billAccessedId 同步配置id
     */
    public void saveException(String entityNumber, String classpath, String methodName, Throwable exception, String exceptionMsg, String arguments,
                              boolean canRetry, List<Long> billIds, Long billAccessedId) {
        // A null or empty id list saves nothing.
        if (billIds == null || billIds.size() < 1) {
            return;
        }
        // The form id, number field, trace id and stack trace are the same for every bill, so they
        // are computed once outside the loop.
        String entityId  = MetadataDao.getIdByNumber(entityNumber, MetaCategory.Form);
        String numberProperty = DynamicObjectUtils.getNumberProperty(entityNumber);
        String traceId = RequestContext.get().getTraceId();
        String stackTrace = RecordExceptionUtil.getStackTrace(exception);
        // If the first bill's number is B001, every later record's reason becomes "same with
        // B001".
        String sameErrorMark = "same with " + getBillNo(billIds.get(0), entityNumber, numberProperty);
        List<RecordExceptionDO> exceptionDOs = new ArrayList<>(billIds.size());
        for (int i = 0; i < billIds.size(); i++) {
            Long billId = billIds.get(i);
            RecordExceptionDO recordExceptionDO = RecordExceptionDO.builder().excType(exceptionType.getValue())
                    .billType(entityId).billId(billId)
                    .billNumber(getBillNo(billId, entityNumber, numberProperty))
                    .classname(classpath).methodName(methodName).traceId(traceId)
                    .excReason(exceptionMsg).excReason_tag(stackTrace)
                    .excArgument_tag(arguments).canRetry(canRetry).state("0").billAccessedId(billAccessedId)
                    .build();
            // Only the first record keeps the message, stack trace and arguments. The others drop
            // them to avoid repeating the same large text. Each record still gets its own bill
            // number, which costs one load per bill.
            if (i>0) {
                recordExceptionDO.setExcReason(sameErrorMark);
                recordExceptionDO.setExcArgument_tag(null);
                recordExceptionDO.setExcReason_tag(null);
            }
            exceptionDOs.add(recordExceptionDO);
        }
        RecordExceptionUtil.saveBatchRecordExcept(exceptionDOs);
    }

    /**
     * Returns "" when the entity or its number field is unknown. Otherwise it loads only the
     * number field of the bill.
     */
    private String getBillNo(Long billId, String entityNumber, String numberFieldKey) {
        if (entityNumber == null || numberFieldKey == null) {
            return "";
        }
        DynamicObject billData = BusinessDataServiceHelper.loadSingle(billId, entityNumber, numberFieldKey);
        return billData.getString(numberFieldKey);
    }
}
