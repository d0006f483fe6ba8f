/*
 * Stand-in for the host platform: finds the source bills of bills through the conversion links.
 * Each link is a bos_billtracker record: source entity and id (sentity, sid) converted into target
 * entity and id (tentity, tid). findSourceBills follows the links upstream, sources of sources
 * too, and answers source entity -> source ids (empty when the bills have no source).
 */
package kd.bos.servicehelper.botp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BFTrackerServiceHelper {

    public static Map<String, HashSet<Long>> findSourceBills(String entity, Long[] ids) {
        Map<String, HashSet<Long>> sources = new HashMap<>();
        Map<String, HashSet<Long>> targets = new HashMap<>();
        targets.put(entity, new HashSet<>(Arrays.asList(ids)));
        // Each round looks up the sources of the bills found in the round before; a bill already
        // found is not looked up again, so a loop of links ends.
        while (!targets.isEmpty()) {
            Map<String, HashSet<Long>> found = new HashMap<>();
            for (Map.Entry<String, HashSet<Long>> target : targets.entrySet()) {
                QFilter filter = new QFilter("tentity", "=", target.getKey()).and("tid", "in", target.getValue());
                for (DynamicObject link : QueryServiceHelper.query("bos_billtracker", "sentity,sid", filter.toArray())) {
                    String sourceEntity = link.getString("sentity");
                    long sourceId = link.getLong("sid");
                    if (sources.computeIfAbsent(sourceEntity, k -> new HashSet<>()).add(sourceId)) {
                        found.computeIfAbsent(sourceEntity, k -> new HashSet<>()).add(sourceId);
                    }
                }
            }
            targets = found;
        }
        return sources;
    }
}
