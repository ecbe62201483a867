/*
 * Decides which contract actions a user may perform, from static tables filled once in the static
 * initializer: the actions that need the user's organization to own the contract, those that need
 * it to be the owner's parent organization, the statuses each action requires, and the actions
 * each status offers. checkContractAction throws when one requested action is refused, while
 * getAvailableAction returns every action the user may take now.
 */
package gira.domain.util;

import gira.domain.User;
import gira.domain.contract.Contract;
import gira.domain.exception.ContractStatusError;
import gira.domain.exception.GiraException;
import gira.domain.exception.UserNoRightException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContractActionRule {

	/**
	 * An action without an entry, such as DISTRIBUTE or CHANGED, has no status precondition in
	 * checkContractAction.
	 */
	private static Map<ContractAction, Set<Integer>> preStatusMap = new HashMap<ContractAction, Set<Integer>>();
	
	/**
	 * 某个状态可以进行的操作
	 */
	private static Map<Integer, Set<ContractAction>> availableActionInStatusMap = new HashMap<Integer, Set<ContractAction>>();
	
	
	/**
	 * 采购方拥有的权限
	 */
	private static Set<ContractAction> buyerActionSet = new HashSet<ContractAction>();
	
	/**
	 * 采购方公司对于某合同拥有的权限
	 */
	private static Set<ContractAction> buyerCompanyActionSet = new HashSet<ContractAction>();
	
	static {
		// 采购方拥有的权限
		buyerActionSet.add(ContractAction.BIND);
		buyerActionSet.add(ContractAction.UNBIND);
		buyerActionSet.add(ContractAction.CHANGE_AMOUNT);
		
		// 采购方公司拥有的权限
		buyerCompanyActionSet.add(ContractAction.DISTRIBUTE);
		buyerCompanyActionSet.add(ContractAction.VOID);
		buyerCompanyActionSet.add(ContractAction.REFOUND);
		buyerCompanyActionSet.add(ContractAction.CONFIRM);

		// 当某个合同执行某项操作时，其状态必须满足下列某个或多个条件
		Set<Integer> statusSet = new HashSet<Integer>();
		statusSet.add(new Integer(1));
		preStatusMap.put(ContractAction.BIND, statusSet);

		Set<Integer> unbindStatusSet = new HashSet<Integer>();
		unbindStatusSet.add(new Integer(2));
		preStatusMap.put(ContractAction.UNBIND, unbindStatusSet);
		
		Set<Integer> changeAmountStatusSet = new HashSet<Integer>();
		changeAmountStatusSet.add(new Integer(2));
		preStatusMap.put(ContractAction.CHANGE_AMOUNT, changeAmountStatusSet);
		
		Set<Integer> voidStatusSet = new HashSet<Integer>();
		voidStatusSet.add(new Integer(1));
		preStatusMap.put(ContractAction.VOID, voidStatusSet);
		
		Set<Integer> refoundStatusSet = new HashSet<Integer>();
		refoundStatusSet.add(new Integer(1));
		preStatusMap.put(ContractAction.REFOUND, refoundStatusSet);
		
		Set<Integer> confirmStatusSet = new HashSet<Integer>();
		confirmStatusSet.add(new Integer(2));
		preStatusMap.put(ContractAction.CONFIRM, confirmStatusSet);
		
		// 某个状态的合同可以执行的操作
		Set<ContractAction> actions = new HashSet<ContractAction>();
		actions.add(ContractAction.BIND);
		actions.add(ContractAction.VOID);
		actions.add(ContractAction.REFOUND);
		availableActionInStatusMap.put(1, actions);
		
		Set<ContractAction> statusTwoActions = new HashSet<ContractAction>();
		statusTwoActions.add(ContractAction.UNBIND);
		statusTwoActions.add(ContractAction.CONFIRM);
		statusTwoActions.add(ContractAction.CHANGE_AMOUNT);
		availableActionInStatusMap.put(2, statusTwoActions);
		
		// Empty sets give statuses 3 to 5 no actions; a status with no entry would make addAll in
		// getAvailableAction throw NullPointerException.
		Set<ContractAction> statusFiveActions = new HashSet<ContractAction>();
		availableActionInStatusMap.put(5, statusFiveActions);
		
		Set<ContractAction> statusFourActions = new HashSet<ContractAction>();
		availableActionInStatusMap.put(4, statusFourActions);
		
		Set<ContractAction> statusThreeActions = new HashSet<ContractAction>();
		availableActionInStatusMap.put(3, statusThreeActions);
	}

	public static void checkContractAction(Contract contract,
			ContractAction action, User user) throws GiraException {

		// The role check runs before the status check; CHANGED is in neither role set and passes
		// it. Example: BIND by a user of the parent organization throws UserNoRightException with
		// that user's id.
		if (buyerActionSet.contains(action) && !isBuyer(contract, user)) {
			throw new UserNoRightException("" + user.getId());
		} else if (buyerCompanyActionSet.contains(action)
				&& !isBuyerCompany(contract, user)) {
			throw new UserNoRightException("" + user.getId());
		}

		// Example: BIND on a status-2 contract throws ContractStatusError with the serial number.
		Set<Integer> statusSet = preStatusMap.get(action);
		if (statusSet != null
				&& !statusSet.contains(new Integer(contract.getStatus())))
			throw new ContractStatusError(contract.getSerialNumber());

	}
	
	/**
	 * A missing organization on either side gives false instead of an exception.
	 */
	private static boolean isBuyer(Contract contract, User user) {
		return (contract.getOrganization() != null && user.getOrganization() != null)
				&& (contract.getOrganization().getId() == user
						.getOrganization().getId());
	}

	/**
	 * A user in the owning organization itself does not match; a missing organization or parent
	 * gives false.
	 */
	private static boolean isBuyerCompany(Contract contract, User user) {
		return contract.getOrganization() != null
				&& contract.getOrganization().getParent() != null 
				&& user.getOrganization() != null 
				&& (contract.getOrganization().getParent().getId() == user.getOrganization().getId());
	}
	
	/**
	 * Intersects the status's actions with each role set the user holds. Example: status 1 offers
	 * BIND, VOID and REFOUND; a buyer gets BIND, a parent-organization user gets VOID and REFOUND,
	 * anyone else gets an empty set.
	 */
	public static Set<ContractAction> getAvailableAction(Contract contract, User loginUser) {
		
		Set<ContractAction> availableActions = new HashSet<ContractAction>();
		availableActions.addAll(availableActionInStatusMap.get(new Integer(contract.getStatus())));
		
		Set<ContractAction> resultActions = new HashSet<ContractAction>();
		
		try {
			if (isBuyer(contract, loginUser)) {
				for (ContractAction contractAction : buyerActionSet) {
					if (availableActions.contains(contractAction))
						resultActions.add(contractAction);
				}
			} 
			if (isBuyerCompany(contract, loginUser)) {
				for (ContractAction contractAction : buyerCompanyActionSet) {
					if (availableActions.contains(contractAction))
						resultActions.add(contractAction);
				}
			}
		} catch (UserNoRightException e) {
		}
		
		// DISTRIBUTE and CHANGED are never returned, since no status set lists them.
		return resultActions;
	}
}
