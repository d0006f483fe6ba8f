/*
 * Consumes queue messages that carry an operation, a form identifier and a list of ids, and
 * mirrors them into dhc_mybilllist records. BillSyncServiceHelper.getEligibleIdList first narrows
 * each message into groups, and each group has its own billAccessedId and id list. A delete
 * operation removes the matching dhc_mybilllist rows, while status-update and save-or-update
 * operations run one DataSynchronizationExecutor per group. A KDException raised while handling is
 * logged and stored through recordErrorException, not rethrown. The message is acknowledged only
 * after the work finishes, and any other operation is discarded.
 */
package kd.fi.dhc.bill.consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.fi.dhc.enums.BillOperationEnum;
import kd.fi.dhc.enums.DataSynTypeEnum;
import kd.fi.dhc.executor.DataSynchronizationExecutor;
import kd.fi.dhc.helper.BillSyncServiceHelper;
import kd.fi.dhc.service.SynDataExceptionService;

public class DataSynchronizationConsumer implements MessageConsumer {
    private static final Log log = LogFactory.getLog(DataSynchronizationConsumer.class);
    /**
     * @param msg            the message
     * @param msgId          the id of message, unique
     * @param isResend       whether the message is resent
     * @param messageAcker   message ack tool
     */
    @Override
    public void onMessage(Object msg, String msgId, boolean isResend, MessageAcker messageAcker) {
        log.debug("成功进入人人报账数据同步消费者实现类:" + this.getClass().getName() + "，mq传入消息: " + msg + ", msgId: " + msgId + ", is resend: " + isResend);
        log.info("成功进入人人报账数据同步消费者实现类:" + this.getClass().getName() + "，mq传入消息: " + msg + ", msgId: " + msgId + ", is resend: " + isResend);
        // An empty message is acknowledged at once and nothing else is processed.
        if (StringUtils.isEmpty(msg.toString())) {
            log.debug("消息队列中 message 为空,不用消费");
            messageAcker.ack(msgId);
            return;
        }

        // The payload is cast to a map and only the keys operation, formMetaId and ids are read; a
        // payload of another type fails at this cast.
        Map<String, Object> dataMap = (Map) msg;
        String operation = (String) dataMap.get("operation");
        String entityNumber = (String) dataMap.get("formMetaId");
        List<Object> ids = (List<Object>) dataMap.get("ids");
        // 是否单据删除
        if(BillOperationEnum.DELETE.getValue().equals(operation)){
            //获取可删除的单据
            List<Map<String, Object>> eligibleIdList = BillSyncServiceHelper.getEligibleIdList(entityNumber, ids);
            // Each eligible group's ids list is flattened, so deleteList holds the single ids of
            // every group.
            List<Object> deleteList = eligibleIdList.stream().flatMap(p -> ((List<?>) p.get("ids")).stream()).collect(Collectors.toList());
            try {
                deleteData(entityNumber, deleteList);
            } catch (KDException th) {
                log.error("删除我的报账-"+entityNumber+"-单据类型数据："+ids+"出现异常"+th.getMessage(), th);
                // A failed delete is recorded once per eligible group, each record tagged with
                // that group's billAccessedId, while the whole message's ids are stored as the
                // affected keys.
                for(Map<String,Object> eligibleId : eligibleIdList){
                    recordErrorException(entityNumber, ids, operation, th, msg, (Long)eligibleId.get("billAccessedId"));
                }
            }
            // 业务处理完成后再确认消息
            messageAcker.ack(msgId);
        }else if (BillOperationEnum.UPDATE_STATUS.getValue().equals(operation)
                || BillOperationEnum.SAVE_OR_UPDATE.getValue().equals(operation)) {
            //获取可提供同步的报账系统单据类型id.
            List<Map<String, Object>> eligibleIdList = BillSyncServiceHelper.getEligibleIdList(entityNumber, ids);
            // Groups are synchronized independently: a KDException in one group is recorded and
            // the loop continues with the next group, so a single failing group does not stop the
            // others.
            for(Map<String,Object> map : eligibleIdList){
                Object billAccessedId = map.get("billAccessedId");
                try {
                    Object objectTypeNumber = map.get("objectTypeNumber");
                    Object isvisualized = map.get("isvisualized");
                    // Copying the group's ids into a set removes duplicate ids before the executor
                    // runs.
                    HashSet<Object> pkValues = new HashSet<>((List<Object>)map.get("ids"));
                    DataSynTypeEnum syncType = DataSynTypeEnum.SYN_DATA;
                    if (BillOperationEnum.SAVE_OR_UPDATE.getValue().equals(operation)) {
                        syncType = DataSynTypeEnum.SYN_DATA;
                    }
                    log.info("我的报账【数据同步】开始："+this.getClass().getName());
                    // objectTypeNumber and isvisualized are converted with toString, so every
                    // group map must contain both keys with non-null values.
                    DataSynchronizationExecutor executor = new DataSynchronizationExecutor(billAccessedId, entityNumber, objectTypeNumber.toString(), pkValues, syncType, isvisualized.toString());
                    executor.execute();
                }catch (KDException th) {
                    log.error("处理单据数据["+entityNumber+'-'+ ids +'-'+ operation+"]存入我的报账异常，" + th.getMessage(), th);
                    // billAccessedId is cast to Long here, so the helper must supply it as a Long
                    // or null.
                    recordErrorException(entityNumber, ids, operation, th, msg, (Long)billAccessedId);
                }
            }
            // 业务处理完成后再确认消息
            messageAcker.ack(msgId);
        }else{
            // Operations other than delete, status update and save-or-update are discarded rather
            // than acknowledged.
            messageAcker.discard(msgId);
        }

    }

    /**
     * 数据删除同步
     */
    private void deleteData(String entityNumber, List<Object> ids) {
        // Nothing is deleted when the form identifier or the id list is empty, which also covers a
        // message with no eligible groups.
        if(StringUtils.isEmpty(entityNumber) || CollectionUtils.isEmpty(ids)){
            return;
        }
        List<Object> idList = new ArrayList<>(ids.size());
        if(CollectionUtils.isNotEmpty(ids)){
            for(int i=0; i<ids.size(); i++){
                // Each element is compared by its string form; one containing '[' loses its first
                // and last characters, so [101] becomes 101.
                String id = ids.get(i).toString();
                // 去掉列表形式的方括号
                if(id.indexOf('[') != -1){
                    id = id.substring(1, id.length()-1);
                }
                idList.add(id);
            }
        }
        // 按单据id和单据类型删除我的报账数据
        QFilter billIdFilter = new QFilter("billid", "in", idList);
        // Both filters apply together, so only rows whose billid is among the cleaned ids and
        // whose billnew reference equals the form identifier are removed.
        QFilter formMetaIdFilter = new QFilter("billnew.id", "=", entityNumber);
        DeleteServiceHelper.delete("dhc_mybilllist", new QFilter[]{billIdFilter, formMetaIdFilter});

    }

    /**
     * 根据mq发送内容，记录错误日志
     * @param entityNumber 单据类型
     * @param ids  数据内码
     * @param operation  数据操作
     * @param e  异常信息
     * @param mqMsg  传入的mq信息
     * @param billAccessedId 接入配置id
     */
    private void recordErrorException(String entityNumber, List<Object> ids, String operation, Throwable e,
                                      Object mqMsg, Long billAccessedId) {
        // Every id is parsed from its string form, so each must be numeric text such as 101; the
        // parsed keys, a localized message naming the operation and the JSON form of the original
        // message are then stored by SynDataExceptionService.
        List<Long> pkIds =
                ids.stream().map(i -> Long.parseLong(i.toString())).collect(Collectors.toList());
        String errorMsg = String.format(ResManager.loadKDString("同步数据时调用“%s”操作出现异常。", "DataSynchronizationConsumer_0", "fi-dhc-common"), operation);
        SynDataExceptionService exService = new SynDataExceptionService();
        exService.saveException(entityNumber, "DataSynchronizationConsumer", "onMessage", e, errorMsg,
                SerializationUtils.toJsonString(mqMsg), true, pkIds, billAccessedId);
    }
}
