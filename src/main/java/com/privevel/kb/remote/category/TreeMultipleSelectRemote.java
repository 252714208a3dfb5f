/*
 * Checks a multi-node tree selection; an empty selection, or any exception while joining each
 * selected path into a dotted string, is reported as a TreeMultiSelectException asking the user to
 * select a node.
 */
package com.privevel.kb.remote.category;

import com.privevel.kb.remote.RemoteServices;
import com.privevel.kb.utils.exception.TreeMultiSelectException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class TreeMultipleSelectRemote.
 */
public class TreeMultipleSelectRemote extends RemoteServices {

	/** Logger. */
	private static final Logger logger = Logger.getLogger(TreeMultipleSelectRemote.class);

	public void getSelectedData(List<Object[]> list)throws TreeMultiSelectException{
		logger.info("<---------------Request Recieved------------------------>");
		try{
			if(list.isEmpty())throw new TreeMultiSelectException("please select a node ");
			for (Object[] nodePath : list) {
				String dottedPath = "";
				// The path is read from last element to first, so [a, b, c] builds "c.b.a." and
				// then the trailing dot is trimmed to "c.b.a".
				for (int i = nodePath.length - 1; i >= 0; i--) {
					dottedPath = dottedPath + nodePath[i].toString() + ".";
				}
				if (dottedPath.endsWith(".")) {
					dottedPath = dottedPath.substring(0, dottedPath.length() - 1);
				}

			}
		}catch (Exception e) {
			// A null list or a null element in a path throws here and is reported with the same
			// message.
			logger.error("please select a node",e);
			throw new TreeMultiSelectException("please select a node ");
		}
		
	}
}
