/*
 * Enumerates contract actions, each pairing a display label, returned by toString, with a method
 * name from getMethod.
 */
package gira.domain.util;

public enum ContractAction {
	
	DISTRIBUTE("分配合同"){
		public String getMethod() {
			return null;
		}
	}, 
	BIND("使用合同"){
		public String getMethod() {
			return "useContract";
		}
	}, 
	UNBIND("删除合同"){
		public String getMethod() {
			return null;
		}
	},
	CHANGE_AMOUNT("修改合同金额"){
		public String getMethod() {
			return "changeAmount";
		}
	},
	VOID("废弃合同"){
		public String getMethod() {
			return "voidContract";
		}
	},
	REFOUND("退回合同"){
		public String getMethod() {
			return "refoundContract";
		}
	},
	CONFIRM("核销合同"){
		public String getMethod() {
			return "confirmContract";
		}
	},
	CHANGED("确认变更"){
		public String getMethod() {
			return null;
		}
	};
	
	private String actionString;
	
	private ContractAction(String actionString) {
		this.actionString = actionString;
	}
	
	/**
	 * Returns the label instead of the constant name.
	 */
	public String toString() {
		return actionString;
	}
	
	/**
	 * Each constant overrides this; DISTRIBUTE, UNBIND and CHANGED return null, so callers must
	 * expect no method name.
	 */
	public abstract String getMethod();

}
