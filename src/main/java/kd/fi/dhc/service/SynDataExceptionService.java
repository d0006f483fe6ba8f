/*
 * Retries a failed data sync for the single bill stored on an exception record. reRun rebuilds a
 * one-id set from billid and runs DataSynchronizationExecutor with SYN_DATA. It uses the entity,
 * accessed-bill number and isvisualized flag of the record's access setting.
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
public class SynDataExceptionService extends ExceptionService{

    public SynDataExceptionService() {
        super(ExceptionTypeEnum.SYN_DATA_ERROR);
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
                , pkValues, DataSynTypeEnum.SYN_DATA, isvisualized);
        // Unlike the initial-data retry, no query runs here: only the recorded bill is replayed.
        executor.execute();
    }
}
