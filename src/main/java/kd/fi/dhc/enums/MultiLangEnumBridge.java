/*
 * Holds the default text, resource id and project of a multi-language enum name; loadKDString
 * hands the three to ResManager on every call.
 */
package kd.fi.dhc.enums;

import kd.bos.dataentity.resource.ResManager;

public class MultiLangEnumBridge {

    private String text;
    private String resId;
    private String project;

    public MultiLangEnumBridge(String text, String resId, String project) {
        this.text = text;
        this.resId = resId;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resId, project);
    }
}
