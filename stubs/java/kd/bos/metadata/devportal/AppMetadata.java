/*
 * Stand-in for the host platform: an application's metadata, its id, number, name, the parent app
 * it extends (blank when none), and its menus and function packets as changeable lists.
 */
package kd.bos.metadata.devportal;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;

public class AppMetadata {

    private final String id;
    private final String number;
    private final String name;
    private final String parentId;
    private final List<AppMenuElement> appMenus = new ArrayList<>();
    private final List<AppFunctionPacketElement> appFunctionPackets = new ArrayList<>();

    public AppMetadata(String id, String number, String name, String parentId) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public List<AppMenuElement> getAppMenus() {
        return appMenus;
    }

    public List<AppFunctionPacketElement> getAppFunctionPackets() {
        return appFunctionPackets;
    }
}
