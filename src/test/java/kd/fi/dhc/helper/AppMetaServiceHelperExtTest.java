/*
 * Tests AppMetaServiceHelperExt, which loads app metadata. For a design-time read of an app that
 * has a parent, it tags each menu and each function packet by comparing it with the parent app.
 * setUp saves parent app P and its extension X, one form of X, two related-form rows and a plugin
 * script row; these rows decide the packet tags. types renders the tags as one short string, with
 * "-" for an untagged element, so that a whole expectation fits in a single assertion.
 */
package kd.fi.dhc.helper;

import static kd.fi.dhc.helper.AppMetaServiceHelperExt.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.AppWriter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dhc.HostData;

class AppMetaServiceHelperExtTest {

    /** Menus "id=name,...", packets "id=parentId=name,...". */
    static AppMetadata app(String id, String parent, String menus, String packets) {
        AppMetadata m = new AppMetadata(id, id, id, parent);
        for (String s : menus.split(",")) {
            String[] p = s.split("=");
            m.getAppMenus().add(new AppMenuElement(p[0], p[1]));
        }
        for (String s : packets.split(",")) {
            // With limit -1, "pa==A" splits into pa, an empty parent and A, and "pb=pa=B" splits
            // into pb with parent pa.
            String[] p = s.split("=", -1);
            m.getAppFunctionPackets().add(new AppFunctionPacketElement(p[0], p[1], p[2]));
        }
        return m;
    }

    static String types(AppMetadata m) {
        // The string holds the menu dev types, then "/", then the packet types. For example,
        // "123/222132" means three menus tagged 1, 2 and 3 and six packets.
        return m.getAppMenus().stream().map(e -> Objects.toString(e.getDevType(), "-")).collect(Collectors.joining())
                + "/" + m.getAppFunctionPackets().stream().map(e -> Objects.toString(e.getType(), "-")).collect(Collectors.joining());
    }

    static String menuRowIds() {
        // Reads the raw menus rows of app X, so a test can see whether a delete saved anything.
        return BusinessDataServiceHelper.loadSingle("X", "bos_devportal_bizapp", "").getDynamicObjectCollection("menus")
                .stream().map(r -> r.getString("id")).collect(Collectors.joining(","));
    }

    @BeforeEach
    void setUp() {
        HostData.reset();
        // Compared with parent P, X edits menu m2 and packet pf and adds menu m3 and packet pe.
        new AppWriter().save(app("P", null, "m1=a,m2=b", "pa==A,pb=pa=B,pc==C,pd==D,pf==F"));
        new AppWriter().save(app("X", "P", "m1=a,m2=b2,m3=c", "pa==A,pb=pa=B,pc==C,pd==D,pe==E,pf==F2"));
        HostData.save("bos_formmeta", "id", "FX", "number", "fx", "bizappid", "X");
        // Packet pb holds a form of X itself, pd holds a form of another app, and pc has a plugin
        // script. Together these give the different packet tags.
        HostData.save("bos_devportal_unitrelform", "bizapp", "X", "bizunit", "pb", "form", "FX");
        HostData.save("bos_devportal_unitrelform", "bizapp", "X", "bizunit", "pd", "form", "2TRIPFORM");
        HostData.save("ide_pluginscript", "bizunitid", "pc", "bizappid", "X");
    }

    @Test
    void designReadTagsMenusAndPacketsAgainstTheParent() {
        // menus: same, edited, new; packets: parent of a related-form packet, related form of the
        // app, plugin script, related form of another app, new, edited
        assertEquals("123/222132", types(loadAppMetadataById("X", false)));
    }

    @Test
    void runtimeReadsAndAppsWithoutParentAreUntaggedAndUnknownAppIsNull() {
        assertEquals("---/------", types(loadAppMetadataById("X", true)));
        assertEquals("--/-----", types(loadAppMetadataById("P", false)));
        assertNull(loadAppMetadataById("nope", false));
    }

    @Test
    void deleteMenuByIdSavesTheAppWithoutThatMenuOnlyOnAMatch() {
        String before = menuRowIds();
        // Neither an unknown menu id nor an unknown app changes the saved rows.
        deleteMenuById("m9", "X");
        deleteMenuById("m1", "nope");
        assertEquals(before, menuRowIds());

        // Upper-case M2 still removes m2, so the menu id match ignores case.
        deleteMenuById("M2", "X");
        assertEquals("m1,m3", loadAppMetadataById("X", true).getAppMenus().stream()
                .map(AppMenuElement::getId).collect(Collectors.joining(",")));
    }

    @Test
    void saveWritesTheAppAndIgnoresNull() {
        // save reports success as the string "true" in its result map. A null app gives null
        // instead of a map.
        assertEquals("true", save(app("N", "", "n1=x", "q==Q")).get("success"));
        assertEquals("n1/q", loadAppMetadataById("N", false).getAppMenus().get(0).getId() + "/"
                + loadAppMetadataById("N", false).getAppFunctionPackets().get(0).getId());
        assertNull(save(null));
    }
}
