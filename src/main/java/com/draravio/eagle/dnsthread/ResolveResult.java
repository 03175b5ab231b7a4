package com.draravio.eagle.dnsthread;

import com.draravio.eagle.model.DomainModel;

/**
 * What one resolve task hands back to DNSResolver: whether it succeeded, the resolved model, and
 * when a failed resolve ended.
 */
public class ResolveResult {
    private boolean success;
    private DomainModel domainModel;
    private long endTime;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DomainModel getDomainModel() {
        return domainModel;
    }

    public void setDomainModel(DomainModel domainModel) {
        this.domainModel = domainModel;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
