/*
 * An order change that starts cancel-confirmed and carries the given amount of loss.
 */
package gira.domain.order;

public class OrderCancelChange extends OrderChange
{
    private static final long serialVersionUID = 1L;

    public OrderCancelChange(double amountOfLoss) {
    	this.cancelFlag = FLAG_CANCEL_CONFIRMED;
    	this.setAmountOfLoss(amountOfLoss);
    }
}
