/*
 * Checked exception for node insertion failures; the String-taking constructors copy their message
 * into customMessage, which getCustomMessage hands back unchanged.
 */
package com.privevel.kb.utils.exception;

public class InsertNodeException extends Exception{
	  private static final long serialVersionUID = 1L;
	  private String customMessage;

	  public InsertNodeException() {
	    }

	    public InsertNodeException(String msg) {
	        super(msg);
	        this.customMessage = msg;
	    }

	    public InsertNodeException(Exception e) {
	        super(e);
	    }
	    
	    public InsertNodeException(String msg, Exception e){
	    	super(msg,e);
	    	this.customMessage = msg;
	    }

	    /**
	     * Stays null for the no-argument and cause-only constructors, because only the String
	     * constructors set the field.
	     */
	    public String getCustomMessage() {
	        return this.customMessage;
	    }
}
