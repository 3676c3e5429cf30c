/*
 * Stand-in for the host platform: runs an entity operation. The only one the stand-in has is "save",
 * which inserts or updates the objects, entries included; a failed statement fails the operation
 * with the database's message.
 */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.Store;

public class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        return new OperationResult(Store.save(dataEntities));
    }
}
