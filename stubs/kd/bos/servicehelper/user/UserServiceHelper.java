/*
 * Stand-in for the host platform: the signed-in user, whose id is the system property kd.user.id.
 */
package kd.bos.servicehelper.user;

public class UserServiceHelper {

    private UserServiceHelper() {
    }

    public static long getCurrentUserId() {
        return Long.getLong("kd.user.id", 0L);
    }
}
