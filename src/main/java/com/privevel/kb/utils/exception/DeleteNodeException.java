/*
 * Checked exception for node deletion failures; constructors taking a String also store it in
 * customMessage, so callers can read the plain message apart from any cause.
 */
package com.privevel.kb.utils.exception;

public class DeleteNodeException extends Exception{
	 private static final long serialVersionUID = 1L;
	 private String customMessage;

	  public DeleteNodeException() {
	    }

	    public DeleteNodeException(String msg) {
	        super(msg);
	        this.customMessage = msg;
	    }

	    public DeleteNodeException(Exception e) {
	        super(e);
	    }
	    
	    public DeleteNodeException(String msg, Exception e){
	    	super(msg,e);
	    	this.customMessage = msg;
	    }

	    /**
	     * Null after the no-argument or cause-only constructor, even though getMessage then still
	     * reports the cause's text.
	     */
	    public String getCustomMessage() {
	        return this.customMessage;
	    }
	}
