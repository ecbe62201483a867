/*
 * Concrete contract that adds no fields or behavior to EContract.
 */
package gira.domain.contract;

public class EContractInstance extends EContract {

	private static final long serialVersionUID = 1L;

}
