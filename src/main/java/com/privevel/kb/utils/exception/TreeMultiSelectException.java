/*
 * Checked exception for tree multi-select failures; any constructor given a String keeps it in
 * customMessage, while the cause-only form leaves that field empty.
 */
package com.privevel.kb.utils.exception;

public class TreeMultiSelectException  extends Exception{
	private static final long serialVersionUID = 1L;
	private String customMessage;

  public TreeMultiSelectException() {
    }

    public  TreeMultiSelectException(String msg) {
        super(msg);
        this.customMessage = msg;
    }

    public  TreeMultiSelectException(Exception e) {
        super(e);
    }
    
    public  TreeMultiSelectException(String msg, Exception e){
    	super(msg,e);
    	this.customMessage = msg;
    }

    /**
     * Returns null unless one of the two String constructors built this exception.
     */
    public String getCustomMessage() {
        return this.customMessage;
    }
    
}
