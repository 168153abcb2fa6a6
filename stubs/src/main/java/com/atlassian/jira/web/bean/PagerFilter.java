// Stand-in for Jira's com.atlassian.jira.web.bean.PagerFilter: how many results a search gives at most.
package com.atlassian.jira.web.bean;

public class PagerFilter {
    private final int max;

    public PagerFilter(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }
}
