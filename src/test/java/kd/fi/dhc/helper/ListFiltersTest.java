/*
 * Tests how BillQueryServiceHelper widens a dhc_mybilllist filter on the access setting. Local
 * to-dos have no billaccessed id, so they are matched instead through their billnew entity and
 * bill form. Also tests how BillSyncServiceHelper turns an access setting into a filter on its
 * data source field. setUp adds loan setting 32 next to trip setting 31 and saves four to-dos: one
 * remote and one local for each setting. rows runs a filter and joins the matching bill numbers in
 * query order.
 */
package kd.fi.dhc.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.dhc.HostData;

/** BillQueryServiceHelper filters and BillSyncServiceHelper.getFilterListByAccessBillConf. */
class ListFiltersTest {

    @BeforeEach
    void setUp() {
        HostData.reset();
        HostData.save("dhc_billaccessed", "id", 32L, "name", "Loans", "accessedbill", "LOANFORM", "accessedbillnew", "er_loan");
        todo("r1", 31L, "er_tripreqbill", "2TRIPFORM");
        todo("local-trip", null, "er_tripreqbill", "2TRIPFORM");
        todo("local-loan", null, "er_loan", "LOANFORM");
        todo("r4", 32L, "er_loan", "LOANFORM");
    }

    static void todo(String no, Long accessed, String billnew, String bill) {
        // A null accessed id makes a local to-do, which can match only by its billnew entity and
        // bill form.
        HostData.save("dhc_mybilllist", "billno", no, "billaccessed", accessed, "billnew", billnew, "bill", bill);
    }

    static String rows(QFilter filter) {
        return QueryServiceHelper.query("dhc_mybilllist", "billno", filter.toArray()).stream()
                .map(r -> r.getString("billno")).collect(Collectors.joining(","));
    }

    static String byId(String cp, Object value) {
        QFilter filter = new QFilter("billaccessed", cp, value);
        // The helper rewrites the filter in place, and the test then runs the changed filter.
        BillQueryServiceHelper.setFilterByBillAccessedId(filter);
        return rows(filter);
    }

    @Test
    void equalsAndInAlsoMatchTheLocalBillsOfThePrefix() {
        // local-trip matches 31 because its entity and form are those of setting 31. local-loan
        // joins the "in" result in the same way through setting 32.
        assertEquals("r1,local-trip", byId("=", 31L));
        assertEquals("r1,local-trip,local-loan,r4", byId("in", List.of(31L, 32L)));
    }

    @Test
    void notEqualsAndNotInKeepOnlyLocalBillsOfOtherPrefixes() {
        // the exclusion clause is AND-ed with "billaccessed = 0", so bills of other prefixes drop out
        assertEquals("local-loan", byId("!=", 31L));
        // Every to-do here is either tied to 31 or 32 or local to one of them, so nothing is left.
        assertEquals("", byId("not in", List.of(31L, 32L)));
    }

    @Test
    void isNotNullAddsCompleteLocalBillsAndIsNullKeepsBillsWithoutPrefixThatLackOne() {
        // These local rows each lack either the entity or the form, so no prefix can claim them.
        todo("no-entity", null, null, "LOANFORM");
        todo("no-form", null, "er_loan", null);
        // "is not null" adds the complete local bills to the remote ones. "is null" keeps only the
        // local rows that lack an entity or a form.
        assertEquals("r1,local-trip,local-loan,r4", byId("is not null", ""));
        assertEquals("no-entity,no-form", byId("is null", ""));
    }

    @Test
    void likeOnTheNameAlsoMatchesTheLocalBillsOfThePrefix() {
        // The name filter is widened the same way. Setting 31's name matches Trip%, so its local
        // to-do is added.
        QFilter filter = new QFilter("billaccessed.name", "like", "Trip%");
        BillQueryServiceHelper.setFilterByBillAccessedName(filter);
        assertEquals("r1,local-trip", rows(filter));
    }

    @Test
    void setBillAccessedFillsOnlyEmptyNamesFromThePrefixOfTheForm() {
        HostData.reset();
        HostData.save("dhc_mybilllist", "billtypeshowid", "2TRIPFORM");
        HostData.save("dhc_mybilllist", "billtypeshowid", "2TRIPFORM", "billtypeshow1", "Kept");
        HostData.save("dhc_mybilllist", "billtypeshowid", "NOFORM");
        DynamicObjectCollection rows = QueryServiceHelper.query("dhc_mybilllist", "id,billtypeshow1,billtypeshowid", null);
        // Only the empty name is filled, from the access setting of form 2TRIPFORM. An existing
        // name stays as it is, and an unknown form leaves the name empty.
        BillQueryServiceHelper.setBillAccessed(rows);
        // A null name is shown as "", so the third row leaves the joined string ending in a comma.
        assertEquals("Trips,Kept,", rows.stream().map(r -> Objects.toString(r.getString("billtypeshow1"), ""))
                .collect(Collectors.joining(",")));
    }

    static QFilter conf(String field, String type, String value) {
        // The setting carries only the data source field, its property type and the value string
        // that the helper reads.
        DynamicObject setting = HostData.save("dhc_billaccessed", "datasourcefield", field, "datasourcefieldtype", type, "value", value);
        return BillSyncServiceHelper.getFilterListByAccessBillConf(setting);
    }

    @Test
    void accessSettingGivesAnInFilterOnItsDataSourceField() {
        // Values are split on ";;", so "A;;B" gives A and B, and the filter uses "in".
        QFilter combo = conf("billstatus", "ComboProp", "A;;B");
        assertEquals("in", combo.getCP());
        assertEquals(List.of("A", "B"), combo.getValue());
        assertEquals(1, QueryServiceHelper.query("er_tripreqbill", "id", combo.toArray()).size());
        // Basedata values become longs, 1 and 12, and only bill 102 has one of these applicants.
        QFilter basedata = conf("applicant", "BasedataProp", "1;;12");
        assertEquals(List.of(1L, 12L), basedata.getValue());
        assertEquals(102L, QueryServiceHelper.queryOne("er_tripreqbill", "id", basedata.toArray()).getLong("id"));
        // A text property, a blank field name and a null setting each give no filter.
        assertNull(conf("description", "TextProp", "x"));
        assertNull(conf(" ", "ComboProp", "A"));
        assertNull(BillSyncServiceHelper.getFilterListByAccessBillConf(null));
    }
}
