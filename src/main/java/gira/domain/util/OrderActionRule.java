/*
 * Encodes which order actions each party may take and in which order states, as static lookup
 * tables filled once in the static initializer. Three maps give, per action, the status,
 * modify-state and settle-state values an order must be in; three reverse maps give, per state
 * value, the actions offered there; three sets group actions by role. checkOrderAction first
 * resolves the user's roles through isBuyer, isBuyerCompany and isProvider and rejects actions
 * outside those roles' sets, then tests the order's current states against the per-action maps.
 * getAvailableAction works the other way, taking the union of actions offered for the order's
 * three states and keeping those the user's roles allow.
 */
package gira.domain.util;

import gira.domain.User;
import gira.domain.exception.GiraException;
import gira.domain.exception.OrderStatusError;
import gira.domain.exception.UserNoRightException;
import gira.domain.order.Order;
import gira.domain.order.OrderChange;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OrderActionRule {
	/**
	 * Per action, the order status values the action requires; an action with no entry here is not
	 * limited by status. Read by checkOrderAction.
	 */
	private static Map<OrderAction, Set<Integer>> preStatusMap = 
		new HashMap<OrderAction, Set<Integer>>();
	/**
	 * Same rule for the order's modify state; for example CHANGED, CANCEL_CHANGE and DENY_CHANGE
	 * require modify state 1, while PAY requires 0.
	 */
	private static Map<OrderAction, Set<Integer>> preModifyStateMap = 
		new HashMap<OrderAction, Set<Integer>>();
	/**
	 * Same rule for the settle state; only the payout-related actions get entries.
	 */
	private static Map<OrderAction, Set<Integer>> preSettleStateMap = 
		new HashMap<OrderAction, Set<Integer>>();
	
	/**
	 * Reverse view keyed by state value: the actions offered while an order is in that status,
	 * modify state or settle state. getAvailableAction looks up all three and takes the union.
	 */
	private static Map<Integer, Set<OrderAction>> availableActionInStatusMap = 
		new HashMap<Integer, Set<OrderAction>>();
	private static Map<Integer, Set<OrderAction>> availableActionInModifyStateMap = 
		new HashMap<Integer, Set<OrderAction>>();
	private static Map<Integer, Set<OrderAction>> availableActionInSettleStateMap = 
		new HashMap<Integer, Set<OrderAction>>();
	
	/**
	 * Actions allowed to a user who is the order's provider (isProvider); checkOrderAction rejects
	 * a provider's action outside this set unless the user is also the buyer company.
	 */
	private static Set<OrderAction> providerActionSet = 
		new HashSet<OrderAction>();
	/**
	 * Actions for a user of the buying organization itself (isBuyer). Some actions, such as
	 * CHANGED and CANCEL_CHANGE, appear in both this and the provider set, so either side may take
	 * them.
	 */
	private static Set<OrderAction> buyerActionSet = 
		new HashSet<OrderAction>();
	
	/**
	 * Actions for a user of the buying organization's parent organization (isBuyerCompany).
	 */
	private static Set<OrderAction> buyerCompanyActionSet =
		new HashSet<OrderAction>();
	
	static {
		// init buyer actions
		buyerActionSet.add(OrderAction.CREATE);
		buyerActionSet.add(OrderAction.CANCEL);
		buyerActionSet.add(OrderAction.CHANGING);
		buyerActionSet.add(OrderAction.PAY);
		buyerActionSet.add(OrderAction.CHANGED);
		buyerActionSet.add(OrderAction.CANCEL_CHANGE);
		buyerActionSet.add(OrderAction.DENY_CHANGE);
		buyerActionSet.add(OrderAction.CONFIRM_PAYOUT);
		buyerActionSet.add(OrderAction.DENY_PAYOUT);
		buyerActionSet.add(OrderAction.APPLY_INVOICE);
		buyerActionSet.add(OrderAction.CANCELING);
		buyerActionSet.add(OrderAction.SIGN_ECONTRACT);
		
		// init buyer company actions
		buyerCompanyActionSet.add(OrderAction.CLOSE);
		buyerCompanyActionSet.add(OrderAction.ACTIVATE);
		buyerCompanyActionSet.add(OrderAction.CLOSE_PAYOUT);
		
		// init provider actions
		providerActionSet.add(OrderAction.CHANGED);
		providerActionSet.add(OrderAction.CONFIRM);
		providerActionSet.add(OrderAction.DENY);
		providerActionSet.add(OrderAction.CANCEL_CHANGE);
		providerActionSet.add(OrderAction.DENY_CHANGE);
		providerActionSet.add(OrderAction.CHANGING);
		providerActionSet.add(OrderAction.PAYOUTING);
		providerActionSet.add(OrderAction.CANCEL_PAYOUT);
		providerActionSet.add(OrderAction.CONFIRM_CANCEL);
		providerActionSet.add(OrderAction.DENY_CANCEL);
		
		// init preStatus
		Set<Integer> statusSet = new HashSet<Integer>();
		statusSet.add(new Integer(1));
		preStatusMap.put(OrderAction.CONFIRM, statusSet);
		
		// init preStatus
		Set<Integer> statusSet1 = new HashSet<Integer>();
		statusSet1.add(new Integer(1));
		preStatusMap.put(OrderAction.CANCEL, statusSet1);
		
		// init preStatus
		Set<Integer> statusSet2 = new HashSet<Integer>();
		statusSet2.add(new Integer(1));
		preStatusMap.put(OrderAction.DENY, statusSet2);
		
		// init preStatus
		Set<Integer> statusSet3 = new HashSet<Integer>();
		statusSet3.add(new Integer(1));
		statusSet3.add(new Integer(2));
		preStatusMap.put(OrderAction.CHANGING, statusSet3);
		
		// init preStatus
		Set<Integer> statusSet4 = new HashSet<Integer>();
		statusSet4.add(new Integer(2));
		preStatusMap.put(OrderAction.CHANGED, statusSet4);
		
		// init preModifyState
		Set<Integer> modifyStateSet = new HashSet<Integer>();
		modifyStateSet.add(new Integer(1));
		preModifyStateMap.put(OrderAction.CHANGED, modifyStateSet);
		
		// init preModifyState
		Set<Integer> modifyStateSet1 = new HashSet<Integer>();
		modifyStateSet1.add(new Integer(1));
		preModifyStateMap.put(OrderAction.CANCEL_CHANGE, modifyStateSet1);
		
		// init preModifyState
		Set<Integer> modifyStateSet2 = new HashSet<Integer>();
		modifyStateSet2.add(new Integer(1));
		preModifyStateMap.put(OrderAction.DENY_CHANGE, modifyStateSet2);
		
		// init preStatus
		Set<Integer> statusSet5 = new HashSet<Integer>();
		statusSet5.add(new Integer(2));
		preStatusMap.put(OrderAction.CLOSE, statusSet5);
		
		// init preModifyState
		Set<Integer> modifyStateSet3 = new HashSet<Integer>();
		modifyStateSet3.add(new Integer(0));
		preModifyStateMap.put(OrderAction.CLOSE, modifyStateSet3);
		
		// init preStatus
		Set<Integer> statusSet6 = new HashSet<Integer>();
		statusSet6.add(new Integer(1));
		statusSet6.add(new Integer(2));
		// PAY is accepted in statuses 1, 2 and 5, but through the modify-state entry below only
		// while modify state is 0.
		statusSet6.add(new Integer(5));
		preStatusMap.put(OrderAction.PAY, statusSet6);
		
		// init preModifyState
		Set<Integer> modifyStateSet4 = new HashSet<Integer>();
		modifyStateSet4.add(new Integer(0));
		preModifyStateMap.put(OrderAction.PAY, modifyStateSet4);
		
		// init preStatus
		Set<Integer> statusSet7 = new HashSet<Integer>();
		statusSet7.add(new Integer(3));
		statusSet7.add(new Integer(2));
		statusSet7.add(new Integer(5));
		preStatusMap.put(OrderAction.PAYOUTING, statusSet7);
		
		// init preSettleState
		Set<Integer> settleStateSet = new HashSet<Integer>();
		settleStateSet.add(new Integer(0));
		settleStateSet.add(new Integer(3));
		settleStateSet.add(new Integer(2));
		settleStateSet.add(new Integer(1));
		// PAYOUTING accepts settle states 0, 1, 2 and 3; any other settle value is rejected.
		preSettleStateMap.put(OrderAction.PAYOUTING, settleStateSet);

		
		// init preStatus
		Set<Integer> statusSet8 = new HashSet<Integer>();
		statusSet8.add(new Integer(3));
		statusSet8.add(new Integer(2));
		statusSet8.add(new Integer(5));
		preStatusMap.put(OrderAction.CONFIRM_PAYOUT, statusSet8);
		
		// init preSettleState
		Set<Integer> settleStateSet1 = new HashSet<Integer>();
		settleStateSet1.add(new Integer(2));
		settleStateSet1.add(new Integer(3));
		preSettleStateMap.put(OrderAction.CONFIRM_PAYOUT, settleStateSet1);
		
		// init preStatus
		Set<Integer> statusSet9 = new HashSet<Integer>();
		statusSet9.add(new Integer(3));
		statusSet9.add(new Integer(2));
		statusSet9.add(new Integer(5));
		preStatusMap.put(OrderAction.CANCEL_PAYOUT, statusSet9);
		
		// init preSettleState
		Set<Integer> settleStateSet2 = new HashSet<Integer>();
		settleStateSet2.add(new Integer(2));
		preSettleStateMap.put(OrderAction.CANCEL_PAYOUT, settleStateSet2);
		
		// init preStatus
		Set<Integer> statusSet10 = new HashSet<Integer>();
		statusSet10.add(new Integer(3));
		statusSet10.add(new Integer(2));
		statusSet10.add(new Integer(5));
		preStatusMap.put(OrderAction.DENY_PAYOUT, statusSet10);
		
		// init preSettleState
		Set<Integer> settleStateSet3 = new HashSet<Integer>();
		settleStateSet3.add(new Integer(2));
		preSettleStateMap.put(OrderAction.DENY_PAYOUT, settleStateSet3);
		
		//init preStatus
		Set<Integer> statusSet11 = new HashSet<Integer>();
		statusSet11.add(new Integer(5));
		preStatusMap.put(OrderAction.ACTIVATE, statusSet11);
		
		//init preStatus
		Set<Integer> statusSet12 = new HashSet<Integer>();
		statusSet12.add(new Integer(3));
		statusSet12.add(new Integer(2));
		statusSet12.add(new Integer(5));
		preStatusMap.put(OrderAction.CLOSE_PAYOUT, statusSet12);
		
		//init preSettleState
		Set<Integer> settleStateSet4 = new HashSet<Integer>();
		settleStateSet4.add(new Integer(2));
		settleStateSet4.add(new Integer(3));
		preSettleStateMap.put(OrderAction.CLOSE_PAYOUT, settleStateSet4);
		
		//init preStatus
		Set<Integer> statusSet13 = new HashSet<Integer>();
		statusSet13.add(new Integer(2));
		statusSet13.add(new Integer(5));
		preStatusMap.put(OrderAction.APPLY_INVOICE, statusSet13);
		
		//init preModifyState
		Set<Integer> modifyStateSet5 = new HashSet<Integer>();
		modifyStateSet5.add(new Integer(0));
		preModifyStateMap.put(OrderAction.APPLY_INVOICE, modifyStateSet5);
		
		//init preStatus
		Set<Integer> statusSet14 = new HashSet<Integer>();
		statusSet14.add(new Integer(2));
		preStatusMap.put(OrderAction.CANCELING, statusSet14);
		
		//init preStatus
		Set<Integer> statusSet15 = new HashSet<Integer>();
		statusSet15.add(new Integer(6));
		preStatusMap.put(OrderAction.CONFIRM_CANCEL, statusSet15);
		
		//init preStatus
		Set<Integer> statusSet16 = new HashSet<Integer>();
		statusSet16.add(new Integer(6));
		preStatusMap.put(OrderAction.DENY_CANCEL, statusSet16);
		
		//init preStatus
		Set<Integer> statusSet17 = new HashSet<Integer>();
		statusSet17.add(new Integer(2));
		preStatusMap.put(OrderAction.SIGN_ECONTRACT, statusSet17);
		
		//init preModifyState
		Set<Integer> modifyStateSet6 = new HashSet<Integer>();
		modifyStateSet6.add(new Integer(0));
		preModifyStateMap.put(OrderAction.SIGN_ECONTRACT, modifyStateSet6);
		
		// init availableActionInStatus
		Set<OrderAction> actions = new HashSet<OrderAction>();
		actions.add(OrderAction.CANCEL);
		actions.add(OrderAction.CHANGING);
		actions.add(OrderAction.CONFIRM);
		actions.add(OrderAction.DENY);
		availableActionInStatusMap.put(1, actions);

		// init availableActionInStatus
		Set<OrderAction> actions1 = new HashSet<OrderAction>();
		actions1.add(OrderAction.CHANGING);
		actions1.add(OrderAction.CLOSE);
		actions1.add(OrderAction.PAY);
		actions1.add(OrderAction.PAYOUTING);
		actions1.add(OrderAction.APPLY_INVOICE);
		actions1.add(OrderAction.CANCELING);
		availableActionInStatusMap.put(2, actions1);
		
		// init availableActionInStatus
		Set<OrderAction> actions2 = new HashSet<OrderAction>();
		// Statuses 3 and 4 offer no status-based actions but still get an empty set, because
		// getAvailableAction passes each lookup straight to addAll and needs an entry for every
		// state value it meets.
		availableActionInStatusMap.put(3, actions2);
		
		// init availableActionInStatus
		Set<OrderAction> actions3 = new HashSet<OrderAction>();
		availableActionInStatusMap.put(4, actions3);
		
		// init availableActionInStatus
		Set<OrderAction> actions4 = new HashSet<OrderAction>();
		actions4.add(OrderAction.ACTIVATE);
		actions4.add(OrderAction.APPLY_INVOICE);
		availableActionInStatusMap.put(5, actions4);
		
		// init availableActionInStatus
		Set<OrderAction> actions5 = new HashSet<OrderAction>();
		actions5.add(OrderAction.CONFIRM_CANCEL);
		actions5.add(OrderAction.DENY_CANCEL);
		availableActionInStatusMap.put(6, actions5);

		// init availableActionInModifyState
		Set<OrderAction> actions6 = new HashSet<OrderAction>();
		// Empty but present for the same reason as statuses 3 and 4.
		availableActionInModifyStateMap.put(0, actions6);
		
		// init availableActionInModifyState
		Set<OrderAction> actions7 = new HashSet<OrderAction>();
		actions7.add(OrderAction.CHANGED);
		actions7.add(OrderAction.DENY_CHANGE);
		actions7.add(OrderAction.CANCEL_CHANGE);
		availableActionInModifyStateMap.put(1, actions7);

		// init availableActionInSettleState
		Set<OrderAction> actions8 = new HashSet<OrderAction>();
		actions8.add(OrderAction.PAYOUTING);
		availableActionInSettleStateMap.put(0, actions8);
		// Settle states 0 and 3 share this one set instance, so adding to actions8 would change
		// what both offer.
		availableActionInSettleStateMap.put(3, actions8);
		
		// init availableActionInSettleState
		Set<OrderAction> actions9 = new HashSet<OrderAction>();
		availableActionInSettleStateMap.put(1, actions9);
		
		// init availableActionInSettleState
		Set<OrderAction> actions10 = new HashSet<OrderAction>();
		actions10.add(OrderAction.PAYOUTING);
		actions10.add(OrderAction.CONFIRM_PAYOUT);
		actions10.add(OrderAction.DENY_PAYOUT);
		actions10.add(OrderAction.CANCEL_PAYOUT);
		availableActionInSettleStateMap.put(2, actions10);
	}

	/**
	 * Checks who may respond to a pending order change: the user must be on the side opposite the
	 * change's creator. A change created by the provider may only be acted on by a buyer, one
	 * created by the buyer only by the provider; otherwise UserNoRightException carries the user
	 * id. If the creator is neither, both checks pass.
	 */
	public static void checkChangeAction(final Order order, 
			final OrderChange orderChange, final User user) throws GiraException {
		if(isProvider(order, orderChange.getCreator()) && 
				!isBuyer(order, user)) {
			throw new UserNoRightException("" + user.getId());
		}
		
		if(isBuyer(order, orderChange.getCreator()) && 
				!isProvider(order, user)) {
			throw new UserNoRightException("" + user.getId());
		}
	}
	
	/**
	 * Validates an action in two stages: role checks throw UserNoRightException, then state checks
	 * throw OrderStatusError, so role errors take precedence. Example: a buyer sending PAY on an
	 * order with status 2 and modify state 0 passes the buyer set, status set {1, 2, 5} and
	 * modify-state set {0}; PAY has no settle-state entry, so the call returns. With modify state
	 * 1 it fails with OrderStatusError.
	 */
	public static void checkOrderAction(final Order order, 
			final OrderAction action, final User user) 
		throws GiraException {
		// A user holding none of the three roles is rejected outright.
		if(!isBuyerCompany(order, user) &&
				!isProvider(order, user) &&
				!isBuyer(order, user)) {
			throw new UserNoRightException("" + user.getId());
		}
		
		// A user who is both buyer company and provider may use the union of the two sets; the
		// next two checks exclude this combination, so only this one applies to it.
		if(isBuyerCompany(order, user) &&
				isProvider(order, user) &&
				!buyerCompanyActionSet.contains(action) && 
				!providerActionSet.contains(action)) {
			throw new UserNoRightException("" + user.getId());
		}
		
		if(isBuyerCompany(order, user) &&
				!isProvider(order, user) && 
				!buyerCompanyActionSet.contains(action)) {
			throw new UserNoRightException("" + user.getId());
		}
		
		// When the user is also isBuyer, the check below applies too, so the action must then be
		// in both the provider and buyer sets.
		if(isProvider(order, user) &&
				!isBuyerCompany(order, user) && 
				!providerActionSet.contains(action)) {
			throw new UserNoRightException("" + user.getId());
		}
		
		// Applied whatever other roles the user holds: a buyer with another role must still find
		// the action in buyerActionSet.
		if(isBuyer(order, user) &&
				!buyerActionSet.contains(action)) {
			throw new UserNoRightException("" + user.getId());
		}
		
		// A missing map entry means no constraint; otherwise the order's current value must be in
		// the set. Status, modify state and settle state are checked in that order, and each
		// failure raises the same OrderStatusError with the order id.
		Set<Integer> statusSet = preStatusMap.get(action);
		if(statusSet != null && 
				!statusSet.contains(new Integer(order.getStatus()))) {
			throw new OrderStatusError(order.getId());
		}
		
		Set<Integer> modifyStateSet = preModifyStateMap.get(action);
		if(modifyStateSet != null && 
				!modifyStateSet.contains(new Integer(order.getModifyState()))) {
			throw new OrderStatusError(order.getId());
		}
		
		Set<Integer> settleStateSet = preSettleStateMap.get(action);
		if(settleStateSet != null && 
				!settleStateSet.contains(new Integer(order.getSettleState()))) {
			throw new OrderStatusError(order.getId());
		}
	}
	
	/**
	 * True when the order's provider organization has the same id as the user's organization and
	 * the user holds business role 2; a null provider or user organization gives false rather than
	 * an exception.
	 */
	public static boolean isProvider(final Order order, final User user) {
		return order.getProvider() != null && 
			user.getOrganization() != null &&
			order.getProvider().getId() == user.getOrganization().getId() &&
			user.isBusinessRole(2);
	}
	
	/**
	 * Matches the user's organization id against the order's own organization; unlike isProvider
	 * and isBuyerCompany it does not check a business role.
	 */
	public static boolean isBuyer(final Order order, final User user) {
		return order.getOrganization() != null &&
			user.getOrganization() != null &&
			order.getOrganization().getId() == user.getOrganization().getId();
	}
	
	/**
	 * Matches the user's organization against the parent of the order's organization, with nulls
	 * anywhere on that path giving false, and also requires business role 2.
	 */
	public static boolean isBuyerCompany(final Order order, final User user) {
		return order.getOrganization() != null &&
			order.getOrganization().getParent() != null &&
			user.getOrganization() != null && 
			order.getOrganization().getParent().getId() == 
				user.getOrganization().getId() &&
			user.isBusinessRole(2);
	}
	
	/**
	 * Lists the actions to offer a user for an order, without the per-action pre-state checks of
	 * checkOrderAction. Example: status 2, modify state 0, settle state 2 offers CHANGING, CLOSE,
	 * PAY, PAYOUTING, APPLY_INVOICE, CANCELING, CONFIRM_PAYOUT, DENY_PAYOUT and CANCEL_PAYOUT; a
	 * plain buyer keeps CHANGING, PAY, APPLY_INVOICE, CANCELING, CONFIRM_PAYOUT and DENY_PAYOUT.
	 */
	public static Set<OrderAction> getAvailableAction(final Order order, final User loginUser) {
		Set<OrderAction> availableActions = new HashSet<OrderAction>();
		
		// Requires the order's status to be 1 to 6, modify state 0 or 1 and settle state 0 to 3,
		// the keys defined above; copying into a new set keeps the static sets unchanged.
		availableActions.addAll(availableActionInStatusMap.get(new Integer(order.getStatus())));
		availableActions.addAll(availableActionInModifyStateMap.get(new Integer(order.getModifyState())));
		availableActions.addAll(availableActionInSettleStateMap.get(new Integer(order.getSettleState())));
		
		// filter out operations that user has NO right to act on this order
		Set<OrderAction> resultActions = new HashSet<OrderAction>();
		try{
			if(isBuyer(order, loginUser)) {
				for(OrderAction orderAction : buyerActionSet) {
					if(availableActions.contains(orderAction)) {
						resultActions.add(orderAction);
					}
				}
			}
			
			if(isBuyerCompany(order, loginUser)) {
				for(OrderAction orderAction : buyerCompanyActionSet) {
					if(availableActions.contains(orderAction)) {
						resultActions.add(orderAction);
					}
				}
			}
			
			if(isProvider(order, loginUser)) {
				for(OrderAction orderAction : providerActionSet) {
					if(availableActions.contains(orderAction)) {
						resultActions.add(orderAction);
					}
				}
			}
		}catch(UserNoRightException unre){
			return resultActions;
		}
		return resultActions;
	}
	
	/**
	 * Plain membership tests on the role sets, independent of any order or user.
	 */
	public static boolean isProviderAction(final OrderAction orderAction) {
		return providerActionSet.contains(orderAction);
	}
	
	public static boolean isBuyerAction(final OrderAction orderAction) {
		return buyerActionSet.contains(orderAction);
	}
}
