/*
 * Stand-in for the host platform: the type of a basedata entity, which names its number field.
 */
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

    private final String numberProperty;

    public BasedataEntityType(String name, boolean textId, String numberProperty) {
        super(name, textId);
        this.numberProperty = numberProperty;
    }

    public String getNumberProperty() {
        return numberProperty;
    }
}
