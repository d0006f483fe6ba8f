/*
 * Consumes image status messages for a bill and copies the status into that bill's dhc_mybilllist
 * rows. onMessage accepts only ImageStatusSynMessage payloads and passes the bill id and status to
 * updateImageStatus. On any exception it looks up the bill's access configuration and stores the
 * failure through SynImageExceptionService. Every message is acknowledged, whether it is empty, of
 * the wrong type, processed or failed. updateImageStatus prefers the state held in
 * task_billimagemap and falls back to the status carried by the message only when that table has
 * no row for the bill.
 */
package kd.fi.dhc.bill.consumer;

import java.util.Collections;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.dhc.service.SynImageExceptionService;

public class ImageStatusSynchronizationConsumer implements MessageConsumer {
    private static final Log log = LogFactory.getLog(ImageStatusSynchronizationConsumer.class);

    /**
     * State values read from task_billimagemap that updateImageStatus never copies into
     * dhc_mybilllist.
     */
    private static final String IMAGE_UPLOADING = "1";
    private static final String IMAGE_ABANDON = "5";

    /**
     *
     * @param msg        the message
     * @param msgId      the id of message, unique
     * @param isResend   whether the message is resent
     * @param messageAcker message ack tool
     */
    @Override
    public void onMessage(Object msg, String msgId, boolean isResend, MessageAcker messageAcker) {
        log.info("成功进入影像状态同步消费者实现类:" + this.getClass().getName() + "，mq传入消息: " + msg + ", msgId: " + msgId + ", is resend: " + isResend);

        // A null or empty message is acknowledged with no other work.
        if(msg == null || StringUtils.isEmpty(msg.toString())){
            messageAcker.ack(msgId);
            return;
        }

        if(msg instanceof ImageStatusSynMessage){
            ImageStatusSynMessage message = (ImageStatusSynMessage)msg;
            String billId = message.getBillId();
            String imageStatus = message.getImageState();
            try {
                this.updateImageStatus(billId, imageStatus);
            } catch (Exception e) {
                log.error("人人报账单据影像状态同步出错 msgId: " + msgId, e);
                QFilter[] qFilters = new QFilter[1];
                // The failure is saved only when a dhc_mybilllist row exists for the bill, because
                // that row's billaccessed value supplies the access configuration id; Long.valueOf
                // requires the bill id to be numeric text.
                qFilters[0] = new QFilter("billid", "=", Long.valueOf(billId));
                DynamicObject dynamicObject =
                        QueryServiceHelper.queryOne("dhc_mybilllist", "id,billaccessed", qFilters);
                if (dynamicObject != null) {
                    String exceptionMsg =
                            ResManager.loadKDString("影像状态同步异常。", "ImageStatusSynchronizationConsumer_0",
                                    "fi-dhc-common");
                    SynImageExceptionService exService = new SynImageExceptionService();
                    exService.saveException(message.getBillType(), "ImageStatusSynchronizationConsumer",
                            "onMessage", e, exceptionMsg, SerializationUtils.toJsonString(msg), true,
                            Collections.singletonList(Long.valueOf(billId)), dynamicObject.getLong("billaccessed"));
                }
            }
            messageAcker.ack(msgId);
            return;
        }else{
            // A payload of another type is logged and then acknowledged in the same way as a
            // processed one.
            log.error("消息队列中 message 类型不匹配: " + ImageStatusSynMessage.class.getName() + " msgId: " + msgId);
            messageAcker.ack(msgId);
            return;
        }
    }

    public void updateImageStatus(String billId, String imageStatus) {
        // A missing bill id or status means there is nothing to update.
        if(StringUtils.isEmpty(billId) || StringUtils.isEmpty(imageStatus)){
            return ;
        }

        // These filters select the bill's rows whose imagestatus is not 9; they are reused for the
        // later load, so rows already at 9 are never changed.
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("billid", "=", Long.valueOf(billId));
        qFilters[1] = new QFilter("imagestatus", "!=", "9");

        // 我的报账中存在该单据且影像状态不为9时，更新我的报账影像状态
        if(QueryServiceHelper.exists("dhc_mybilllist", qFilters)){
            // The state that task_billimagemap holds for this bill takes precedence over the
            // status in the message.
            QFilter[] qFilters1 = { new QFilter("billid", "=", billId) };
            DynamicObject imageStatusInfo =
                    QueryServiceHelper.queryOne("task_billimagemap", "imagestate", qFilters1);
            if(imageStatusInfo != null){
                Object imageState = imageStatusInfo.get("imagestate");
                // A non-string imagestate leaves the rows unchanged, as do the uploading and
                // abandon states; any other string state is written together with the current
                // time.
                if(imageState instanceof String){
                    String state = (String) imageState;
                    if(!IMAGE_UPLOADING.equals(state) && !IMAGE_ABANDON.equals(state)){
                        DynamicObject[] datas =
                                BusinessDataServiceHelper.load("dhc_mybilllist", "imagestatus,imageupdatetime",
                                        qFilters);
                        // All matching rows are changed in memory first and then stored with a
                        // single save call.
                        for (DynamicObject data : datas) {
                            data.set("imagestatus", state);
                            data.set("imageupdatetime", new Date());
                        }
                        SaveServiceHelper.save(datas);
                    }
                }
            } else {
                // 查询不到影像数据就更新我的报账的影像状态为收到的状态
                DynamicObject[] datas = BusinessDataServiceHelper.load("dhc_mybilllist",
                        "imagestatus,imageupdatetime", qFilters);
                // This fallback writes the status from the message itself, with no check against
                // the uploading or abandon values.
                for (DynamicObject data : datas) {
                    data.set("imagestatus", imageStatus);
                    data.set("imageupdatetime", new Date());
                }
                SaveServiceHelper.save(datas);
            }
        }
    }
}
