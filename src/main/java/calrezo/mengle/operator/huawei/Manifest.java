/*
 * Holds permission name strings as constants: one standard Android permission and one
 * package-scoped push-message permission.
 */
package calrezo.mengle.operator.huawei;

public final class Manifest {
    public static final class permission {

        public final static String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";

        public final static String PROCESS_PUSH_MSG = "calrezo.mengle.operator.huawei.permission.PROCESS_PUSH_MSG";
    }
}
