/*
 * Stand-in for the host platform: one function packet of an application, with its id, parent
 * packet id, name and development type (set when an extending app is compared with its parent;
 * not stored).
 */
package kd.bos.entity.devportal;

public class AppFunctionPacketElement {

    private final String id;
    private final String parentId;
    private final String name;
    private String type;

    public AppFunctionPacketElement(String id, String parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
