/*
 * Records what later checks may skip: needCheck starts true for the whole bill, and unCheckIndex
 * gathers the entry row indexes to leave out.
 */
package kd.wtc.wtom.common.model.otapply;

import java.util.HashSet;
import java.util.Set;

/**
 * 单据后续不再校验的信息：整单不校验，或不再校验的分录行
 */
public class OtUnUsedInfo {

    private boolean needCheck = true;
    private final Set<Integer> unCheckIndex = new HashSet<>(16);

    public boolean isNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    /**
     * Hands out the set itself, so callers add skipped rows to it directly; an index added twice
     * is kept once.
     */
    public Set<Integer> getUnCheckIndex() {
        return unCheckIndex;
    }
}
