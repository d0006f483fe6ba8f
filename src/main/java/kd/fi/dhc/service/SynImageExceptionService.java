/*
 * Retries a failed image-status sync for the single bill stored on an exception record. It follows
 * the same steps as the data-sync retry, but passes SYN_STATUS to DataSynchronizationExecutor. The
 * entity, setting id, accessed-bill number and isvisualized flag all come from the record.
 */
package kd.fi.dhc.service;

import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;

/**
 * 异常重跑接口
 */
public class SynImageExceptionService extends ExceptionService{

    public SynImageExceptionService() {
        super(ExceptionTypeEnum.SYN_IMAGE_STATUS_ERROR);
    }

    @Override
    public void reRun(DynamicObject exceptionRecordDyn) {
        String entityNumber = exceptionRecordDyn.getString("billtype.number");
        Long billId = exceptionRecordDyn.getLong("billid");
        HashSet<Object> pkValues = new HashSet<>();
        pkValues.add(billId);
        Long billAccessedId = exceptionRecordDyn.getLong("billaccessed.id");
        String strObjectType = exceptionRecordDyn.getString("billaccessed.accessedbill.number");
        String isvisualized = exceptionRecordDyn.getString("billaccessed.isvisualized");

        DataSynchronizationExecutor executor = new DataSynchronizationExecutor(
                billAccessedId, entityNumber, strObjectType
                , pkValues, DataSynTypeEnum.SYN_STATUS, isvisualized);
        // Only SYN_STATUS and the exception type set in the constructor differ from
        // SynDataExceptionService.
        executor.execute();
    }
}
