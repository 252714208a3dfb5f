/*
 * Checked exception for node update failures; messages given to the String constructors are also
 * held in customMessage for retrieval without the cause's text.
 */
package com.privevel.kb.utils.exception;

public class UpdateNodeException  extends Exception {
	 private static final long serialVersionUID = 1L;
	 private String customMessage;

	  public UpdateNodeException() {
	    }

	    public  UpdateNodeException(String msg) {
	        super(msg);
	        this.customMessage = msg;
	    }

	    public  UpdateNodeException(Exception e) {
	        super(e);
	    }
	    
	    public  UpdateNodeException(String msg, Exception e){
	    	super(msg,e);
	    	this.customMessage = msg;
	    }

	    /**
	     * Null when constructed with no arguments or with only a cause, as neither assigns
	     * customMessage.
	     */
	    public String getCustomMessage() {
	        return this.customMessage;
	    }
}
