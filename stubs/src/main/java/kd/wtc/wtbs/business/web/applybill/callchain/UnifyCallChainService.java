// Stand-in for the attendance base's bill-matching call-chain link (kd.wtc.wtbs).
package kd.wtc.wtbs.business.web.applybill.callchain;

public abstract class UnifyCallChainService {
    protected UnifyCallChainService() {
    }

    public abstract void callChain();
}
