/*
 * Retries a failed initial-data load for one whole day. reRun reads errorDate from the record's
 * JSON arguments and collects the ids of all bills of that entity created on that day. For
 * fa_dispatch_in it also limits them by status. It then replays a data sync for them through
 * DataSynchronizationExecutor, using the access setting stored on the record.
 */
package kd.fi.dhc.service;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.enums.ExceptionTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 异常重跑接口
 */
public class InitDataExceptionService extends ExceptionService {

    /**
     *  fi.dhc.InitDataExceptionService
     */
    private static final String ALGO_KEY = "fi.dhc.InitDataExceptionService";

    public InitDataExceptionService() {
        super(ExceptionTypeEnum.INIT_DATA_ERROR);
    }

    @Override
    public void reRun(DynamicObject exceptionRecordDyn) {
        String entityNumber = exceptionRecordDyn.getString("billtype.number");
        String argument = exceptionRecordDyn.getString("excargument_tag");
        // The argument tag must be a JSON object whose errorDate entry is written as yyyy-MM-dd.
        HashMap<String, String> argMap = (HashMap<String, String>) SerializationUtils.fromJsonString(argument, Map.class);
        String errorDateStr = argMap.get("errorDate");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date errorDate;
        // A missing errorDate makes parse throw, and so does a malformed one. Both cases end in
        // the same KDException keyed by ALGO_KEY.
        try {
            errorDate = sdf.parse(errorDateStr);
        } catch (Exception ex) {
            ErrorCode errorCode = new ErrorCode(ALGO_KEY, ResManager.loadKDString("时间转换出错，改异常数据参数中的errorDate时间格式错误。", "InitDataExceptionService_0", "fi-dhc-common")
                    /* 时间转换出错，改异常数据参数中的errorDate时间格式错误。 */);
            throw new KDException(errorCode);
        }
        // The window is half-open: from midnight of errorDate up to, but not including, midnight
        // of the next day. This covers exactly one calendar day.
        Date finishDate = DateUtils.addDays(errorDate, 1);
        QFilter[] filters = new QFilter[]{
                new QFilter("createtime", ">=", errorDate)
                ,new QFilter("createtime", "<", finishDate)
                ,null
        };

        if ("fa_dispatch_in".equals(entityNumber)) {
            // 选择单据状态为审核、关闭的单据
            String[] billStatus = {"C","D"};
            filters[2] = new QFilter("billstatus", "in", billStatus);
        }

        HashSet<Object> idSet = new HashSet<>();
        // Only the id column is read, and the set removes duplicates before the executor runs.
        try (DataSet ds = ORM.create().queryDataSet(ALGO_KEY, entityNumber, "id", filters)) {
            ds.forEach(row -> idSet.add(row.get(0)));
        }

        Long billAccessedId = exceptionRecordDyn.getLong("billaccessed.id");
        String strObjectType = exceptionRecordDyn.getString("billaccessed.accessedbill.number");
        String isvisualized = exceptionRecordDyn.getString("billaccessed.isvisualized");

        // Every bill from that day is re-synced as data (SYN_DATA) under the setting that recorded
        // the failure.
        DataSynchronizationExecutor executor = new DataSynchronizationExecutor(
                billAccessedId, entityNumber, strObjectType
                , idSet, DataSynTypeEnum.SYN_DATA, isvisualized);
        executor.execute();
    }
}
