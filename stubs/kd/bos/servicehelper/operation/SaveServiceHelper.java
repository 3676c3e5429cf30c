/*
 * Stand-in for the host platform: saves entity data, entries included, or throws.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.Store;

public class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    public static void save(DynamicObjectType type, Object[] dataEntities) {
        String error = Store.save(dataEntities);
        if (error != null) {
            throw new KDBizException(error);
        }
    }
}
