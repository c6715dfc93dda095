/*
 * Records one timer action on a homework and the time it happened. The action can be set from the
 * enum directly or from an int code through the overloaded setter. toString prints the id, time
 * and action.
 */
package com.dravivan.basePro.service.entity.school;

/**
 * 描述 作业定时器的操作及其时间
 *
 */
public class WorkTimerEntity {
	
	private String  homeworkId;
	
	private long operationTime;
	
	private WorkTimerOperation workTimerOperation;


	public enum WorkTimerOperation{
		START,PAUSE,END,UPLOAD
	}

	public String getHomeworkId() {
		return homeworkId;
	}

	public void setHomeworkId(String homeworkId) {
		this.homeworkId = homeworkId;
	}

	public long getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(long operationTime) {
		this.operationTime = operationTime;
	}

	public WorkTimerOperation getWorkTimerOperation() {
		return workTimerOperation;
	}

	public void setWorkTimerOperation(WorkTimerOperation workTimerOperation) {
		this.workTimerOperation = workTimerOperation;
	}

	public void setWorkTimerOperation(int workTimerOperation) {
		// Any code outside 0 to 3 leaves the current operation unchanged, which is null if it was
		// never set.
		switch (workTimerOperation) {
			case 0:
				this.workTimerOperation = WorkTimerOperation.START;
				break;
			case 1:
				this.workTimerOperation = WorkTimerOperation.PAUSE;
				break;
			case 2:
				this.workTimerOperation = WorkTimerOperation.START;
				break;
			case 3:
				this.workTimerOperation = WorkTimerOperation.UPLOAD;
				break;
		}
	}



	@Override
	public String toString() {
		return " id= " + homeworkId + " time =" + operationTime + " operation=" + workTimerOperation;
	}
}
