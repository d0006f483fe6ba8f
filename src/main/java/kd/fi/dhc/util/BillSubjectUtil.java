/*
 * Builds a bill's subject from the dhc_billsubject record configured for its entity: for each
 * entry row in seq order, pretext, then the bill's value of the row's mark field, then posttext.
 * Gives "" when the entity has no subject record.
 */
package kd.fi.dhc.util;

import java.util.Comparator;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.constant.EntityField;

public class BillSubjectUtil {

    public static String getBillSubject(String entityNumber, DynamicObject billData) {
        QFilter numberFilter = new QFilter(EntityField.DHC_SUBJ_BILLNUMBER, "=", entityNumber);
        DynamicObject subject = BusinessDataServiceHelper.loadSingle("dhc_billsubject",
                String.join(",", EntityField.DHC_SUBJ_ENTRY_SEQ, EntityField.DHC_SUBJ_ENTRY_PRETEXT,
                        EntityField.DHC_SUBJ_ENTRY_MARK, EntityField.DHC_SUBJ_ENTRY_POSTTEXT),
                new QFilter[]{numberFilter});
        if (subject == null) {
            return "";
        }
        DynamicObjectCollection entry = subject.getDynamicObjectCollection(EntityField.DHC_SUBJ_ENTRY);
        entry.sort(Comparator.comparingInt(row -> row.getInt("seq")));
        StringBuilder billSubject = new StringBuilder();
        for (DynamicObject row : entry) {
            // A missing text or bill value adds nothing, never the text "null".
            billSubject.append(Objects.toString(row.getString(EntityField.DHC_SUBJ_PRETEXT), ""))
                    .append(Objects.toString(billData.get(row.getString(EntityField.DHC_SUBJ_MARK)), ""))
                    .append(Objects.toString(row.getString(EntityField.DHC_SUBJ_POSTTEXT), ""));
        }
        return billSubject.toString();
    }
}
