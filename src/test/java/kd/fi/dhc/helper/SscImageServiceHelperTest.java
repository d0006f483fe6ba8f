/*
 * Tests SscImageServiceHelper.viewphoto, which for bill 101 of er_tripreqbill either opens an
 * image URL or shows a tip on the form view. The anonymous view records each call in seen. The
 * view helper expects exactly one call per viewphoto and returns it. With an enabled FPY image
 * system and the related-view app parameter set, the URL lists the bill's own image and the images
 * of its source bills; in other cases only the given image is opened.
 */
package kd.fi.dhc.helper;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.fi.dhc.HostData;

class SscImageServiceHelperTest {

    private final List<String> seen = new ArrayList<>();
    private final IFormView view = new IFormView() {
        @Override
        public void showTipNotification(String message) {
            seen.add("tip " + message);
        }

        @Override
        public void openUrl(String url) {
            seen.add("url " + url);
        }
    };

    @BeforeEach
    void setUp() {
        HostData.reset();
    }

    private String view(String imageNumber) {
        seen.clear();
        SscImageServiceHelper.viewphoto(imageNumber, "101", "er_tripreqbill", view);
        // seen::toString puts the recorded calls into the failure message.
        assertEquals(1, seen.size(), seen::toString);
        return seen.get(0);
    }

    @Test
    void relatedViewOnFpyOpensTheImagesOfTheBillAndItsSources() {
        HostData.save("bas_imageconfig", "number", "FPY", "enable", "A", "address", "http://img");
        // Turns on isrelatedview for the current org, which the FPY case needs before source bills
        // are added.
        HostData.save("bos_appparam", "appid", "18XSXYEL8//U", "orgid", RequestContext.get().getOrgId(),
                "name", "isrelatedview", "value", "true");
        // The tracker makes bill 102 a source of bill 101, so the images of 102 join the list.
        HostData.save("bos_billtracker", "sentity", "er_tripreqbill", "sid", 102L, "tentity", "er_tripreqbill", "tid", 101L);
        HostData.save("task_billimagemap", "billid", "102", "imagenumber", "IMG-102", "imagestate", "1");
        // The image with state 0 and the image of the unlinked bill 103 stay out. %2C is an
        // encoded comma, so the list reads IMG-101,IMG-102 followed by a trailing comma.
        HostData.save("task_billimagemap", "billid", "102", "imagenumber", "IMG-GONE", "imagestate", "0");
        HostData.save("task_billimagemap", "billid", "103", "imagenumber", "IMG-103", "imagestate", "1");
        assertTrue(view("IMG-101").startsWith("url http://img?images=IMG-101%2CIMG-102%2C&"), seen::toString);
    }

    @Test
    void otherwiseTheGivenImageOpensOrATipShows() {
        DynamicObject config = HostData.save("bas_imageconfig", "number", "FPY", "enable", "B", "address", "http://img");
        // An FPY config with enable B counts as no available image system.
        assertEquals("tip 无可用的影像系统。", view("IMG-101"));

        HostData.update("bas_imageconfig", config.getPkValue(), "number", "OTHER", "enable", "A");
        HostData.save("bos_appparam", "appid", "18XSXYEL8//U", "orgid", RequestContext.get().getOrgId(),
                "name", "isrelatedview", "value", "true");
        HostData.save("bos_billtracker", "sentity", "er_tripreqbill", "sid", 102L, "tentity", "er_tripreqbill", "tid", 101L);
        // A system other than FPY opens only the given image, even with related view on and a
        // tracked source bill.
        assertTrue(view("IMG-9").startsWith("url http://img?images=IMG-9&"), seen::toString);
        // An empty image number gives the tip asking the user to upload an image first.
        assertEquals("tip 单据无影像，请先上传影像。", view(""));
    }
}
