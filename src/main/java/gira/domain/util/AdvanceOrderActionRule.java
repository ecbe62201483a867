/*
 * Decides who may apply an advance order action and in which order statuses, using static tables
 * filled once in static initializers when the class loads. checkAdvanceOrderAction first checks
 * the caller's role for the action: buyer by organization, provider by organization plus business
 * role 2, platform by system admin. It then checks the order's current status against the action's
 * allowed pre-statuses and throws on a mismatch. getAvailableAction works the other way: it takes
 * the actions allowed in the current status and keeps those that belong to a role the user holds.
 * The tables are never changed after loading.
 */
package gira.domain.util;

import gira.domain.User;
import gira.domain.advance.AdvanceOrder;
import gira.domain.exception.BusinessObjectStatusError;
import gira.domain.exception.GiraException;
import gira.domain.exception.UserNoRightException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdvanceOrderActionRule {
	/**
	 * Maps an action to the statuses an order must be in before that action runs; CREATE, COMMENT
	 * and ATTACH have no entry, so the status check lets them through.
	 */
	private static Map<AdvanceOrderAction, Set<Integer>> preStatusMap
		= new HashMap<AdvanceOrderAction, Set<Integer>>();
	/**
	 * Maps each status from 1 to 11 to the actions offered in it; this must be kept in step with
	 * preStatusMap by hand, because getAvailableAction reads only this map.
	 */
	private static Map<Integer, Set<AdvanceOrderAction>> availableActionInStatusMap
		= new HashMap<Integer, Set<AdvanceOrderAction>>();

	/**
	 * COMMENT and ATTACH are in none of the three role sets, so checkAdvanceOrderAction applies no
	 * role check to them.
	 */
	private static Set<AdvanceOrderAction> buyerActionSet
		= new HashSet<AdvanceOrderAction>();

	private static Set<AdvanceOrderAction> providerActionSet
		= new HashSet<AdvanceOrderAction>();

	private static Set<AdvanceOrderAction> platformActionSet
		= new HashSet<AdvanceOrderAction>();

	
	// Set buyer Action
	static {
		buyerActionSet.add(AdvanceOrderAction.CREATE);
		buyerActionSet.add(AdvanceOrderAction.CANCEL);
		buyerActionSet.add(AdvanceOrderAction.PAY);
		buyerActionSet.add(AdvanceOrderAction.REFUNDING);
	}
	
	// Set provider Action
	static {
		providerActionSet.add(AdvanceOrderAction.CONFIRM);
		providerActionSet.add(AdvanceOrderAction.DENY);
		providerActionSet.add(AdvanceOrderAction.REFUND);
	}
	
	
	// Set platform Action
	static {
		platformActionSet.add(AdvanceOrderAction.SETTLE);
		platformActionSet.add(AdvanceOrderAction.CLOSE);
		platformActionSet.add(AdvanceOrderAction.ARBITRATING);
		platformActionSet.add(AdvanceOrderAction.ALI_REFUND);
	}
		
	
	// Set pre-status Rule for Action
	static {
		// A fresh set is created before each put, so no two actions share a set object; reusing
		// one set would give the actions the same statuses.
		Set<Integer> stautsSet = new HashSet<Integer> ();

		
		// Cancel action available on status == 1
		stautsSet.add (new Integer(1));
		preStatusMap.put(AdvanceOrderAction.CANCEL, stautsSet);
		
		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(1));
		preStatusMap.put(AdvanceOrderAction.CONFIRM, stautsSet);
		
		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(2));
		preStatusMap.put(AdvanceOrderAction.PAY, stautsSet);

		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(1));
		preStatusMap.put(AdvanceOrderAction.DENY, stautsSet);		
		
		// REFUND and SETTLE both accept statuses 6, 7 and 9.
		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(6));
		stautsSet.add (new Integer(7));
		stautsSet.add (new Integer(9));
		preStatusMap.put(AdvanceOrderAction.REFUND, stautsSet);
		
		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(6));
		preStatusMap.put(AdvanceOrderAction.REFUNDING, stautsSet);		
		
		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(6));
		stautsSet.add (new Integer(7));
		stautsSet.add (new Integer(9));
		preStatusMap.put(AdvanceOrderAction.SETTLE, stautsSet);		

		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(2));
		preStatusMap.put(AdvanceOrderAction.CLOSE, stautsSet);		

		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(7));
		preStatusMap.put(AdvanceOrderAction.ARBITRATING, stautsSet);		

		stautsSet = new HashSet<Integer> ();
		stautsSet.add (new Integer(8));
		preStatusMap.put(AdvanceOrderAction.ALI_REFUND, stautsSet);		
		
	}
	
	// Actions available in each status
	static {
		Set<AdvanceOrderAction> availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionSet.add(AdvanceOrderAction.PAY);
		availableActionSet.add(AdvanceOrderAction.CLOSE);
		availableActionInStatusMap.put(new Integer(2), availableActionSet);

		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionSet.add(AdvanceOrderAction.CONFIRM);
		availableActionSet.add(AdvanceOrderAction.CANCEL);
		availableActionSet.add(AdvanceOrderAction.DENY);
		availableActionInStatusMap.put(new Integer(1), availableActionSet);

		// Statuses 3, 4, 5, 10 and 11 get empty sets, so getAvailableAction returns nothing for
		// them instead of failing on a missing key.
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionInStatusMap.put(new Integer(3), availableActionSet);
		
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionInStatusMap.put(new Integer(4), availableActionSet);
		
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionInStatusMap.put(new Integer(5), availableActionSet);
		
		
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionSet.add(AdvanceOrderAction.REFUND);
		availableActionSet.add(AdvanceOrderAction.REFUNDING);
		availableActionSet.add(AdvanceOrderAction.SETTLE);
		availableActionInStatusMap.put(new Integer(6), availableActionSet);

		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionSet.add(AdvanceOrderAction.REFUND);
		availableActionSet.add(AdvanceOrderAction.SETTLE);
		availableActionSet.add(AdvanceOrderAction.ARBITRATING);
		availableActionInStatusMap.put(new Integer(7), availableActionSet);
		
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionSet.add(AdvanceOrderAction.ALI_REFUND);
		availableActionInStatusMap.put(new Integer(8), availableActionSet);		
		
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionSet.add(AdvanceOrderAction.REFUND);
		availableActionSet.add(AdvanceOrderAction.SETTLE);
		availableActionInStatusMap.put(new Integer(9), availableActionSet);		
		
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionInStatusMap.put(new Integer(10), availableActionSet);	
		
		availableActionSet = new HashSet<AdvanceOrderAction> ();
		availableActionInStatusMap.put(new Integer(11), availableActionSet);			
	}
	/**
	 * Throws UserNoRightException, carrying the user id, when the user lacks the action's role.
	 * Otherwise throws BusinessObjectStatusError, carrying the order's business id, when the
	 * status is not allowed. Example: a buyer sending PAY on an order in status 2 passes; in
	 * status 1 it fails the status check.
	 */
	public static void checkAdvanceOrderAction (AdvanceOrder advanceOrder, AdvanceOrderAction action, User user) throws GiraException{
		if (buyerActionSet.contains (action) && (!isBuyer(advanceOrder, user)))
			throw new UserNoRightException (user.getId() + "");
		
		// An action found in both the buyer and provider sets is checked only as a buyer action.
		if ( providerActionSet.contains(action) && ( !buyerActionSet.contains(action)) ) {
			if (! isProvider(advanceOrder, user))
			throw new UserNoRightException (user.getId() + "");
		}
		
		if (platformActionSet.contains (action) && (!user.isSystemAdmin()))
			throw new UserNoRightException (user.getId() + "");
		
		// A missing entry ends the check here, so the role checks above are the only rule for such
		// actions.
		Set<Integer> statusSet = preStatusMap.get(action);
		if (statusSet == null)
			return;
		
		if (!statusSet.contains(new Integer(advanceOrder.getStatus())))
			throw new BusinessObjectStatusError (advanceOrder.getBusinessID());
	}
	

	/**
	 * The user belongs to the ordering organization; an order or a user without an organization is
	 * never the buyer.
	 */
	private static boolean isBuyer(AdvanceOrder advanceOrder, User user) {
		return (advanceOrder.getOrganization() != null) && (user.getOrganization() != null)
				&& (advanceOrder.getOrganization().getId() == user.getOrganization().getId());
	}
	
	// business role 2 is the provider role
	private static boolean isProvider(AdvanceOrder advanceOrder, User user) {
		return (advanceOrder.getProvider() != null) && (user.getOrganization() != null)
				&& (advanceOrder.getProvider().getId() == user.getOrganization().getId())
					&& (user.isBusinessRole(2));
	}

	/**
	 * Builds the actions offered to this user in the order's current status. The status must be
	 * one of 1 to 11: any other status has no map entry, and addAll then receives null and throws
	 * NullPointerException.
	 */
	public static Set<AdvanceOrderAction> getAvailableAction (AdvanceOrder advanceOrder, User loginUser) {
		Set<AdvanceOrderAction> availableActions = new HashSet<AdvanceOrderAction>();
		
		availableActions.addAll(availableActionInStatusMap.get(new Integer (advanceOrder.getStatus())));
		Set<AdvanceOrderAction> resultActions = new HashSet<AdvanceOrderAction>();
		// The three role checks are independent, so a user holding several roles gets the union.
		// Example: in status 6 a buyer gets REFUNDING, a provider gets REFUND, and a system admin
		// gets SETTLE.
		try {
			if (isBuyer (advanceOrder, loginUser)) {
				for ( AdvanceOrderAction advanceOrderAction : buyerActionSet) {
					if (availableActions.contains(advanceOrderAction))
						resultActions.add(advanceOrderAction);
				}
			} 
			
			if (isProvider(advanceOrder, loginUser)) {
				for ( AdvanceOrderAction advanceOrderAction : providerActionSet) {
					if (availableActions.contains(advanceOrderAction))
						resultActions.add(advanceOrderAction);
				}
			} 
				
			if (loginUser.isSystemAdmin()) {
				for ( AdvanceOrderAction advanceOrderAction : platformActionSet) {
					if (availableActions.contains(advanceOrderAction))
						resultActions.add(advanceOrderAction);
				}
			} 
		}  catch (UserNoRightException e) {
			return resultActions;
		}
		return resultActions;
	}

	/**
	 * Checks membership only; it does not consider the order's status or the user.
	 */
	public static boolean isProviderAction (AdvanceOrderAction advanceOrderAction) {
		return providerActionSet.contains(advanceOrderAction);
	}
	
	public static boolean isBuyerAction (AdvanceOrderAction advanceOrderAction) {
		return buyerActionSet.contains(advanceOrderAction);
	}
}
