/*
 * Stand-in for the host platform: the image system's status message for one bill, holding the
 * bill id, the bill type and the image state as text. Jackson writes it through its getters.
 */
package kd.bos.image.dto;

public class ImageStatusSynMessage {

    private final String billId;
    private final String billType;
    private final String imageState;

    public ImageStatusSynMessage(String billId, String billType, String imageState) {
        this.billId = billId;
        this.billType = billType;
        this.imageState = imageState;
    }

    public String getBillId() {
        return billId;
    }

    public String getBillType() {
        return billType;
    }

    public String getImageState() {
        return imageState;
    }
}
