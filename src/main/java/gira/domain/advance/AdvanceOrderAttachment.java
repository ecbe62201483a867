/*
 * Attachment subtype that records the AdvanceOrder it belongs to, matching the attachment set the
 * order holds.
 */
package gira.domain.advance;

import gira.domain.Attachment;

public class AdvanceOrderAttachment extends Attachment {
	private static final long serialVersionUID = -8022429072249849263L;
private AdvanceOrder advanceOrder;

public AdvanceOrder getAdvanceOrder() {
	return advanceOrder;
}

public void setAdvanceOrder(AdvanceOrder advanceOrder) {
	this.advanceOrder = advanceOrder;
}
  
}
