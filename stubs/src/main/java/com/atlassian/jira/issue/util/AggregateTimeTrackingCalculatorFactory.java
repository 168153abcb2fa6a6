// Stand-in for Jira's com.atlassian.jira.issue.util.AggregateTimeTrackingCalculatorFactory: the plug-in only takes it in.
package com.atlassian.jira.issue.util;

public class AggregateTimeTrackingCalculatorFactory {
}
