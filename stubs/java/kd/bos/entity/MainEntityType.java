/*
 * Stand-in for the host platform: the type of an entity whose rows live in table t_<entity>.
 */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, boolean textId) {
        super(name, "t_" + name, textId);
    }
}
