// Stand-in for the attendance base's unified bill apply attributes (kd.wtc.wtbs).
package kd.wtc.wtbs.common.model.bill.unifybill;

public class UnifyBillApplyAttr {
    private String attFileF7AuthAppId;
    private String attFileF7AuthEntity;
    private String attFileAuthField;

    public void setAttFileF7AuthAppId(String attFileF7AuthAppId) { this.attFileF7AuthAppId = attFileF7AuthAppId; }
    public void setAttFileF7AuthEntity(String attFileF7AuthEntity) { this.attFileF7AuthEntity = attFileF7AuthEntity; }
    public void setAttFileAuthField(String attFileAuthField) { this.attFileAuthField = attFileAuthField; }
}
