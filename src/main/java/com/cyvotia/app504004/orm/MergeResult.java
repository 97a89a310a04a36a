package com.cyvotia.app504004.orm;

/**
 * Stores the results of a merge operation.
 */
public final class MergeResult {
	/** The number of records created in a merge operation. */
	public int created;
	
	/** The number of records updated in a merge operation. */
	public int updated;
	
	/** The number of records deleted in a merge operation. */
	public int deleted;
	
	/** The number of records processed in order to complete a merge operation. */
	public int processed;
}
