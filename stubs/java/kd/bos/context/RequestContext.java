/*
 * Stand-in for the host platform: the context of the current request, held per thread. It names
 * the user and org and carries a trace id made when the context is created. The host sets it with
 * set(new RequestContext(userId, userName, orgId)); a thread that set none gets a default one
 * (user 0, org 0, empty name) with its own trace id.
 */
package kd.bos.context;

import java.util.UUID;

public class RequestContext {

    private static final ThreadLocal<RequestContext> CURRENT =
            ThreadLocal.withInitial(() -> new RequestContext(0L, "", 0L));

    private final long userId;
    private final String userName;
    private final long orgId;
    private final String traceId = UUID.randomUUID().toString();

    public RequestContext(long userId, String userName, long orgId) {
        this.userId = userId;
        this.userName = userName;
        this.orgId = orgId;
    }

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static void set(RequestContext context) {
        CURRENT.set(context);
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getTraceId() {
        return traceId;
    }
}
