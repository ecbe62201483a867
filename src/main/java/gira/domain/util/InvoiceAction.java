/*
 * Lists invoice actions, each pairing a Chinese label, which toString returns, with a method name
 * returned by its own getMethod override.
 */
package gira.domain.util;

public enum InvoiceAction {
    APPLY("申请发票"){
        @Override
        public String getMethod() {
            // APPLY has no method name, so its getMethod returns null.
            return null;
        }
    },
    PRINT("开具发票"){
        @Override
        public String getMethod() {
            return "printInvoice";
        }
    },
    DENY("拒绝申请发票"){
        @Override
        public String getMethod() {
            return "denyInvoice";
        }
    },
    DISCARD("废弃发票"){
        @Override
        public String getMethod() {
            return "discardInvoice";
        }
    };
    private String actionString;

    InvoiceAction(String actionString){
        this.actionString = actionString;

    }

    /**
     * Each constant overrides this. The result is a method name, or null for APPLY.
     */
    public abstract String getMethod();

    @Override
    public String toString() {
        return actionString;
    }
}
