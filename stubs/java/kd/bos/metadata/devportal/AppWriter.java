/*
 * Stand-in for the host platform: writes an application into its bos_devportal_bizapp record
 * (made when missing), replacing its menus and function packets with the metadata's lists, in
 * their order. Answers a map whose "success" is "true".
 */
package kd.bos.metadata.devportal;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class AppWriter {

    public Map<String, Object> save(AppMetadata metadata) {
        DynamicObject app = BusinessDataServiceHelper.loadSingle(metadata.getId(), "bos_devportal_bizapp",
                "id,number,name,parentid,menus,packets");
        if (app == null) {
            app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
            app.set("id", metadata.getId());
        }
        app.set("number", metadata.getNumber());
        app.set("name", metadata.getName());
        app.set("parentid", metadata.getParentId());
        DynamicObjectCollection menus = app.getDynamicObjectCollection("menus");
        menus.clear();
        for (AppMenuElement menu : metadata.getAppMenus()) {
            DynamicObject row = menus.addNew();
            row.set("menuid", menu.getId());
            row.set("name", menu.getName());
        }
        DynamicObjectCollection packets = app.getDynamicObjectCollection("packets");
        packets.clear();
        for (AppFunctionPacketElement packet : metadata.getAppFunctionPackets()) {
            DynamicObject row = packets.addNew();
            row.set("packetid", packet.getId());
            row.set("parentid", packet.getParentId());
            row.set("name", packet.getName());
        }
        SaveServiceHelper.save(new DynamicObject[] { app });
        Map<String, Object> result = new HashMap<>();
        result.put("success", "true");
        return result;
    }
}
