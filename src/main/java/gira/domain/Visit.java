/*
 * Records a visit: the interviewer and interviewee as long ids, the date it happened, and an
 * integer type code. VISIT_TYPE and VISIT_TYPE_UNABLED supply the values 0 and -1 for that code.
 */
package gira.domain;

import java.util.Date;

public class Visit extends GiraObject {
	public static final long VISIT_TYPE = 0;
	public static final long VISIT_TYPE_UNABLED = -1;

	public long getInterviewee() {
		return interviewee;
	}

	public void setInterviewee(long interviewee) {
		this.interviewee = interviewee;
	}

	public long getInterviewer() {
		return interviewer;
	}

	public void setInterviewer(long interviewer) {
		this.interviewer = interviewer;
	}

	public Date getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(Date visitDate) {
		this.visitDate = visitDate;
	}

	public int getVisitType() {
		return visitType;
	}

	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}

	private long interviewee;
	private long interviewer;
	private Date visitDate;
	private int visitType;
}
