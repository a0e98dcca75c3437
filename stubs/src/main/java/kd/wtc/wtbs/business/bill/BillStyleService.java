// Stand-in for the attendance base's bill-style service (kd.wtc.wtbs): reads the single-row style switch from wtbs_billstyle.
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BillStyleService {
    private static final BillStyleService INSTANCE = new BillStyleService();

    public static BillStyleService getInstance() {
        return INSTANCE;
    }

    public boolean isOpenSingleStyle(DynamicObject bill) {
        String entity = bill.getDataEntityType().getName();
        for (DynamicObject style : new HRBaseServiceHelper("wtbs_billstyle").loadDynamicObjectArray()) {
            if (entity.equals(style.getString("billentity"))) {
                return style.getBoolean("issinglestyle");
            }
        }
        return false;
    }
}
