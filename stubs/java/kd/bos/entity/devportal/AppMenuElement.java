/*
 * Stand-in for the host platform: one menu of an application, with its id, name and development
 * type (set when an extending app is compared with its parent; not stored).
 */
package kd.bos.entity.devportal;

public class AppMenuElement {

    private final String id;
    private final String name;
    private String devType;

    public AppMenuElement(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }
}
