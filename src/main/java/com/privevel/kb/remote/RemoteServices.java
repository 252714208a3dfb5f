package com.privevel.kb.remote;

/**
 * The Class RemoteServices.
 */
public abstract class RemoteServices {
		
	
	public RemoteServices(){
		
	}

}
