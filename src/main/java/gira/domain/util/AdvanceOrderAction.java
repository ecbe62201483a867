/*
 * Lists every action that can be applied to an advance order, each pairing a display label with a
 * method name from getMethod.
 */
package gira.domain.util;

public enum  AdvanceOrderAction {
	/**
	 * CREATE is the only constant whose method name is null, so callers that dispatch on getMethod
	 * must handle it before using the result.
	 */
	CREATE("生成占位单") {
		public String getMethod(){
			return null;
		}
	}, 
	CANCEL("取消占位单") {
		public String getMethod(){
			return "cancel";
		}
	}, 
	PAY("支付占位单") {
		public String getMethod(){
			return "pay";
		}
	},
	REFUNDING("请求占位单退款") {
		public String getMethod(){
			return "refunding";
		}
	}, 
	ARBITRATING("请求占位单仲裁") {
		public String getMethod(){
			return "arbitrating";
		}
	},
	CONFIRM("确认占位单，等待支付") {
		public String getMethod(){
			return "confirm";
		}
	},
	DENY("拒绝占位单") {
		public String getMethod(){
			return "deny";
		}
	},
	REFUND("占位单退款") {
		public String getMethod(){
			return "refund";
		}
	},
	ALI_REFUND("占位单支付宝退款") {
		public String getMethod(){
			return "aliRefund";
		}
	},
	CLOSE("关闭占位单") {
		public String getMethod(){
			return "close";
		}
	},
	COMMENT("备注占位单") {
		public String getMethod(){
			return "comment";
		}
	},
	ATTACH("上传附件") {
		public String getMethod(){
			return "attach";
		}
	},
	SETTLE("清算占位单") {
		public String getMethod(){
			return "settle";
		}
	},
	;
	
	private String actionString;
	AdvanceOrderAction (String actionString){
		this.actionString = actionString;
	}
	/**
	 * Returns the label passed to the constructor, not the constant name, so code that turns the
	 * text back into a constant must use name() and valueOf rather than toString.
	 */
	public String toString() {
		return this.actionString;
	}
	
	/**
	 * Each constant overrides this with its own body, so adding a constant without a getMethod
	 * body does not compile.
	 */
	public abstract String getMethod();
}
