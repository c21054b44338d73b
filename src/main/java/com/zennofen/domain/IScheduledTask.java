/*
 * Task contract exposing its peer bank account group and scheduled task type.
 */
package com.zennofen.domain;

public interface IScheduledTask
{
	public PeerBankAccountGroup getGroup();

	public ScheduledTaskType getScheduledTaskType();
}
