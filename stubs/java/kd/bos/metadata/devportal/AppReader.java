/*
 * Stand-in for the host platform: reads an application from its bos_devportal_bizapp record
 * (number, name, parentid; entry "menus" with menuid and name; entry "packets" with packetid,
 * parentid and name), elements in entry order. One copy of each app is kept, so design-time and
 * runtime reads give the same. Null when the app does not exist.
 */
package kd.bos.metadata.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AppReader {

    public static AppMetadata loadMeta(String appId, boolean runtime) {
        DynamicObject app = BusinessDataServiceHelper.loadSingle(appId, "bos_devportal_bizapp",
                "id,number,name,parentid,menus,packets");
        if (app == null) {
            return null;
        }
        AppMetadata metadata = new AppMetadata(app.getString("id"), app.getString("number"),
                app.getString("name"), app.getString("parentid"));
        for (DynamicObject menu : app.getDynamicObjectCollection("menus")) {
            metadata.getAppMenus().add(new AppMenuElement(menu.getString("menuid"), menu.getString("name")));
        }
        for (DynamicObject packet : app.getDynamicObjectCollection("packets")) {
            metadata.getAppFunctionPackets().add(new AppFunctionPacketElement(packet.getString("packetid"),
                    packet.getString("parentid"), packet.getString("name")));
        }
        return metadata;
    }
}
