/*
 * Comment subtype linked to one AdvanceOrder. It keeps the order out of Struts JSON, exposes the
 * author's name or "", and reports the comment's date as its update timestamp.
 */
package gira.domain.advance;

import gira.domain.Comment;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;

public class AdvanceOrderComment extends Comment {
  private AdvanceOrder advanceOrder;

  @JSON(serialize=false)
public AdvanceOrder getAdvanceOrder() {
	return advanceOrder;
}

public void setAdvanceOrder(AdvanceOrder advanceOrder) {
	this.advanceOrder = advanceOrder;
}
  
  public String getUserName() {
		
		return super.getTheUser()==null?"":super.getTheUser().getName();
	}
		
    @Override
    public Date getUpdateTimeStamp(){
    	return super.getDate();
    }
}
