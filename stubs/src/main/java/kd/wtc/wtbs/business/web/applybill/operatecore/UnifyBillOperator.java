// Stand-in for the attendance base's bill operator base (kd.wtc.wtbs): holds the matching context.
package kd.wtc.wtbs.business.web.applybill.operatecore;

import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;

public abstract class UnifyBillOperator {
    private final UnifyBillInfoContext infoContext;

    protected UnifyBillOperator(UnifyBillInfoContext infoContext) {
        this.infoContext = infoContext;
    }

    public UnifyBillInfoContext getInfoContext() {
        return infoContext;
    }
}
