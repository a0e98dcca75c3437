// Stand-in for the attendance base's duty-date matching template (kd.wtc.wtbs).
package kd.wtc.wtbs.business.web.applybill.matchcore.entry;

import kd.wtc.wtbs.business.web.applybill.callchain.UnifyCallChainService;
import kd.wtc.wtbs.business.web.applybill.operatecore.UnifyBillOperator;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillInfoContext;

public abstract class UnifyEntryDutyDateService {
    private final UnifyBillOperator operator;

    public UnifyEntryDutyDateService(UnifyBillOperator operator) {
        this.operator = operator;
    }

    public UnifyBillOperator getOperator() {
        return operator;
    }

    public UnifyBillInfoContext getBillInfoContext() {
        return operator.getInfoContext();
    }

    protected abstract UnifyCallChainService choseCallChainService();

    protected void beforeStartMatch() {
    }

    protected abstract void matchProcess();

    public void startMatch() {
        beforeStartMatch();
        matchProcess();
        UnifyCallChainService next = choseCallChainService();
        if (next != null) {
            next.callChain();
        }
    }
}
