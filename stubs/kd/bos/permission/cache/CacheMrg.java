/*
 * Stand-in for the host platform: the permission caches. The stand-in keeps no cache, so clearing
 * one has nothing to do.
 */
package kd.bos.permission.cache;

public class CacheMrg {

    private CacheMrg() {
    }

    public static String getType4OperationRule() {
        return "operationrule";
    }

    public static String getType4OperationRuleObj() {
        return "operationruleobj";
    }

    public static void clearCache(String type) {
        // nothing is cached
    }
}
