/*
 * Stand-in for the host platform: list helpers.
 */
package kd.bos.permission.cache.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    private ListUtil() {
    }

    /**
     * Splits the list, in order, into n groups whose sizes differ by one at most.
     */
    public static <T> List<List<T>> averageAssign(List<T> list, int n) {
        List<List<T>> groups = new ArrayList<>(n);
        int from = 0;
        for (int i = 0; i < n; i++) {
            int to = from + list.size() / n + (i < list.size() % n ? 1 : 0);
            groups.add(new ArrayList<>(list.subList(from, to)));
            from = to;
        }
        return groups;
    }
}
