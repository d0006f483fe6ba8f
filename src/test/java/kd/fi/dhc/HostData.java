/*
 * Test helper: puts the host's data in place as the host would, through the stand-in. reset
 * empties every table and stores the example's data (a trip-request bill entity, its access
 * setting 31 with operation entry, mappings, subject rule, image map row, bills 101 and 102).
 */
package kd.fi.dhc;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.mq.MessageAcker;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dhc.example.HostExample;

public final class HostData {

    public static void reset() {
        for (Row table : DB.query("SELECT table_name FROM information_schema.tables WHERE table_schema = 'PUBLIC'")) {
            DB.execute("DELETE FROM " + table.getString("table_name"));
        }
        try {
            HostExample.load("/example-data.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Stores a new object of the entity with the given field/value pairs.
     */
    public static DynamicObject save(String entity, Object... fieldValues) {
        return setAndSave(BusinessDataServiceHelper.newDynamicObject(entity), fieldValues);
    }

    /**
     * Changes fields of a stored object and saves it back.
     */
    public static void update(String entity, Object id, Object... fieldValues) {
        setAndSave(BusinessDataServiceHelper.loadSingle(id, entity, ""), fieldValues);
    }

    private static DynamicObject setAndSave(DynamicObject object, Object[] fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            object.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[] {object});
        return object;
    }

    public static Map<String, Object> message(String operation, Object... ids) {
        Map<String, Object> message = new HashMap<>();
        message.put("operation", operation);
        message.put("formMetaId", "er_tripreqbill");
        message.put("ids", Arrays.asList(ids));
        return message;
    }

    /**
     * Records what the module answers to a message.
     */
    public static class Acker implements MessageAcker {
        public final List<String> answers = new ArrayList<>();

        @Override
        public void ack(String msgId) {
            answers.add("ack " + msgId);
        }

        @Override
        public void discard(String msgId) {
            answers.add("discard " + msgId);
        }
    }
}
