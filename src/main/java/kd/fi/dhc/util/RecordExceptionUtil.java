/*
 * Stores exception records in dhc_exceptionrecord, the entity the reRun methods read back, and
 * renders a throwable's full stack trace as text. Each record's creation time is the time it is
 * saved; a batch is stored with one save call.
 */
package kd.fi.dhc.util;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.domain.RecordExceptionDO;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class RecordExceptionUtil {

    private static final String ENTITY_EXCEPTION_RECORD = "dhc_exceptionrecord";

    public static String getStackTrace(Throwable exception) {
        return ExceptionUtils.getStackTrace(exception);
    }

    public static void saveRecordExcept(RecordExceptionDO record) {
        saveBatchRecordExcept(Collections.singletonList(record));
    }

    public static void saveBatchRecordExcept(List<RecordExceptionDO> records) {
        Date now = new Date();
        DynamicObject[] dyns = new DynamicObject[records.size()];
        for (int i = 0; i < dyns.length; i++) {
            RecordExceptionDO record = records.get(i);
            DynamicObject dyn = BusinessDataServiceHelper.newDynamicObject(ENTITY_EXCEPTION_RECORD);
            dyn.set("exctype", record.getExcType());
            // billtype is the form id, a reference to bos_formmeta, so billtype.number reads back.
            dyn.set("billtype", record.getBillType());
            dyn.set("billid", record.getBillId());
            dyn.set("billnumber", record.getBillNumber());
            dyn.set("classname", record.getClassname());
            dyn.set("methodname", record.getMethodName());
            dyn.set("traceid", record.getTraceId());
            dyn.set("excreason", record.getExcReason());
            dyn.set("excreason_tag", record.getExcReason_tag());
            dyn.set("excargument", record.getExcArgument());
            dyn.set("excargument_tag", record.getExcArgument_tag());
            dyn.set("exccreatetime", now);
            dyn.set("canretry", record.getCanRetry());
            dyn.set("state", record.getState());
            dyn.set("retrytime", record.getRetryTime());
            dyn.set("billaccessed", record.getBillAccessedId());
            dyns[i] = dyn;
        }
        SaveServiceHelper.save(dyns);
    }
}
