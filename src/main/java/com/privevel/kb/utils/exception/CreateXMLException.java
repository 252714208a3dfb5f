/*
 * Checked exception for XML creation failures that keeps the message passed to its String
 * constructors in a separate field, readable apart from getMessage.
 */
package com.privevel.kb.utils.exception;

public class CreateXMLException extends Exception {
    private static final long serialVersionUID = 1L;
    private String customMessage;

  public CreateXMLException() {
    }

    public CreateXMLException(String msg) {
        super(msg);
        this.customMessage = msg;
    }

    public CreateXMLException(Exception e) {
        super(e);
    }
    
    public CreateXMLException(String msg, Exception e){
    	super(msg,e);
    	this.customMessage = msg;
    }

    /**
     * Returns null when built with no arguments or with only a cause, since just the String
     * constructors assign customMessage.
     */
    public String getCustomMessage() {
        return this.customMessage;
    }
}
