/*
 * Builds the HQL condition and named parameters for filtering account transactions by account,
 * update-time range and a comments substring. Callers set the filter fields, then call begin(),
 * which resets the query to a neutral clause and appends one condition per non-null field.
 * getHQLCondition and getParams are read afterwards, and end() clears everything. getObject only
 * appends, so calling it again without begin() duplicates clauses.
 */
package gira.domain.param;

import gira.domain.Account;
import gira.domain.PageParam;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class AccountTransactionParam extends PageParam{
	private Integer organizationId = null;
	private Date beforeDate = null;
	private Date afterDate = null;
	private Account account = null ;
	private String comments = null;
	
	public AccountTransactionParam(){
		hql = "";
		params = new HashMap<String, Object>();
	}
	
	@Override
	public String getHQLCondition(){
		return hql;
	}
	
	@Override
	@JSON(serialize = false)
	public Object getObject(){
		if(account != null){
			hql += " and model.account=:account ";
			params.put("account", account);
		}
		if(beforeDate != null){
			// beforeDate acts as the lower bound and afterDate as the upper bound of
			// updateTimeStamp, both inclusive.
			hql += " and model.updateTimeStamp >=:beforeDate";
			params.put("beforeDate", beforeDate);
		}
		if(afterDate != null){
			hql += " and model.updateTimeStamp <=:afterDate";
			params.put("afterDate", afterDate);
		}
		if(comments != null){
			hql += " and model.comments like :comments ";
			// Wrapped in % on both sides, so any transaction whose comments contain the text
			// matches.
			params.put("comments", "%"+comments+"%");
		}
		return null;
	}
	
	@Override
	public void begin(){
		// Starting with 1=1 lets every appended condition begin with "and".
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}
	
	@Override
	public void end(){
		hql = "";
		// After end(), getParams returns null until begin() runs again.
		params = null;
		organizationId = null;
		beforeDate = null;
		afterDate = null;
		comments = null;
	}
	
	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public Date getBeforeDate() {
		return beforeDate;
	}

	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	public Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}
	
	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	@Override
	public String toString() {
		return "AccountTransactionParam [organizationId=" + organizationId
				+ ", beforeDate=" + beforeDate + ", afterDate=" + afterDate
				+ ", account=" + account + "]";
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}	
}
