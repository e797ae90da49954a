/*
 * Groups AutomationJobDetail lists under Long keys, together with a bulk flag and a parent job id
 * that defaults to 0.
 */
package com.cybevo.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutomationJobSet {

    private Boolean isBulk = false;

    private Map<Long, List<AutomationJobDetail>> automationJobSet;

    private long batchParentJobId;

    public Boolean getBulk() {
        return isBulk;
    }

    public void setBulk(Boolean bulk) {
        isBulk = bulk;
    }

    public Map<Long, List<AutomationJobDetail>> getAutomationJobSet() {
        // A null map yields a fresh empty HashMap that is not stored, so entries put into it are
        // lost; setAutomationJobSet has to be called before adding entries.
        return automationJobSet == null ? new HashMap<>() : automationJobSet;
    }

    public void setAutomationJobSet(Map<Long, List<AutomationJobDetail>> automationJobSet) {
        this.automationJobSet = automationJobSet;
    }

    public long getBatchParentJobId() {
        return batchParentJobId;
    }

    public void setBatchParentJobId(long batchParentJobId) {
        this.batchParentJobId = batchParentJobId;
    }
}
