/*
 * Stand-in for the host platform: the options of an operation. The stand-in's operations take none.
 */
package kd.bos.dataentity;

public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
