// Stand-in for the HR platform's dynamic object copy helper (kd.hr.hbp).
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.utils.DynamicObjectUtils;

public class HRDynamicObjectUtils {
    public static void copy(DynamicObject source, DynamicObject target) {
        DynamicObjectUtils.copy(source, target);
    }
}
