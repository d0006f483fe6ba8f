/*
 * The example start: it plays the host's part and no more. It stores host data through the
 * stand-in (a trip-request bill entity of another application, its form, an enabled access setting
 * with its operation entry, field mappings, a subject rule, an image map row and two bills), then
 * delivers messages to the module's real consumers, with an acker that prints ack or discard, and
 * prints the dhc_mybilllist rows after each.
 */
package kd.fi.dhc.example;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.image.dto.ImageStatusSynMessage;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.bill.consumer.DataSynchronizationConsumer;
import kd.fi.dhc.bill.consumer.ImageStatusSynchronizationConsumer;

public class HostExample {

    private static final String TODO_FIELDS = "billid,billno,billstatus,billstatusext,reimbursestatus,billsubject,"
            + "amount,currency.number,imagestatus,applicant.name,company.name,creator.name,billaccessed.number";

    private static final MessageAcker ACKER = new MessageAcker() {
        @Override
        public void ack(String msgId) {
            System.out.println("ack " + msgId);
        }

        @Override
        public void discard(String msgId) {
            System.out.println("discard " + msgId);
        }
    };

    public static void main(String[] args) throws IOException {
        RequestContext.set(new RequestContext(11L, "Li Lei", 21L));
        load("/example-data.json");

        deliver(new DataSynchronizationConsumer(), "save-1", message("saveOrUpdate", 101, 102));
        deliver(new ImageStatusSynchronizationConsumer(), "image-1", new ImageStatusSynMessage("102", "er_tripreqbill", "3"));
        deliver(new DataSynchronizationConsumer(), "delete-1", message("delete", 101, 102));
        deliver(new DataSynchronizationConsumer(), "audit-1", message("audit", 101));
    }

    /**
     * Stores every row of the data file, entity by entity, through the stand-in's save.
     */
    @SuppressWarnings("unchecked")
    public static void load(String resource) throws IOException {
        try (InputStream in = HostExample.class.getResourceAsStream(resource)) {
            Map<String, List<Map<String, Object>>> data = new ObjectMapper().readValue(in, Map.class);
            data.forEach((entity, rows) -> rows.forEach(row -> {
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
                row.forEach((field, value) -> {
                    if (value instanceof List) {
                        ((List<Map<String, Object>>) value).forEach(entry -> entry.forEach(
                                object.getDynamicObjectCollection(field).addNew()::set));
                    } else {
                        object.set(field, value);
                    }
                });
                SaveServiceHelper.save(new DynamicObject[] {object});
            }));
        }
    }

    private static Map<String, Object> message(String operation, Object... ids) {
        Map<String, Object> message = new HashMap<>();
        message.put("operation", operation);
        message.put("formMetaId", "er_tripreqbill");
        message.put("ids", Arrays.asList(ids));
        return message;
    }

    private static void deliver(MessageConsumer consumer, String msgId, Object message) {
        System.out.println("== " + msgId + ": " + SerializationUtils.toJsonString(message));
        consumer.onMessage(message, msgId, false, ACKER);
        for (DynamicObject row : QueryServiceHelper.query("dhc_mybilllist", TODO_FIELDS, null)) {
            StringBuilder line = new StringBuilder("  to-do");
            for (String field : TODO_FIELDS.split(",")) {
                line.append(' ').append(field).append('=').append(row.get(field));
            }
            System.out.println(line);
        }
    }
}
