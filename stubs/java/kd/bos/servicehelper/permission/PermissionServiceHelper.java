/*
 * Stand-in for the host platform: permission services. The stand-in keeps no per-user app cache,
 * so clearing it only logs.
 */
package kd.bos.servicehelper.permission;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class PermissionServiceHelper {

    private static final Log log = LogFactory.getLog(PermissionServiceHelper.class);

    public static void clearAllUserAppCache() {
        log.info("clearAllUserAppCache: no user app cache is kept");
    }
}
