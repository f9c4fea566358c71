/*
 * Holds one tenant id string, set through setTenantId and read through getTenantId. equals,
 * hashCode and toString all depend only on that id, so two contexts with the same id are equal and
 * land in the same hash bucket.
 */
package org.jeecg.common.flow.node.common;

public class NodeTenantContext {

    String tenantId;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String toString() {
        return "NodeTenantContext(tenantId=" + this.getTenantId() + ")";
    }

    @Override
    public int hashCode() {
        // A null id gives 59 + 43 = 102; otherwise 59 plus the String's content hash, consistent
        // with equals.
        Object $tenantId = this.getTenantId();
        return 59 + ($tenantId == null ? 43 : $tenantId.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NodeTenantContext)) {
            return false;
        } else {
            NodeTenantContext other = (NodeTenantContext)o;
            // Using the other object's canEqual keeps equality symmetric if a subclass limits
            // matches.
            if (!other.canEqual(this)) {
                return false;
            } else {
                Object this$tenantId = this.getTenantId();
                Object other$tenantId = other.getTenantId();
                if (this$tenantId == null) {
                    if (other$tenantId != null) {
                        return false;
                    }
                } else if (!this$tenantId.equals(other$tenantId)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof NodeTenantContext;
    }

    public String getTenantId() {
        return this.tenantId;
    }
}
