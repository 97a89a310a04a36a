package com.cyvotia.app504004.orm;

import com.cyvotia.app504004.event.IMessageCallback;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements logic to merge a collection of entities with their stored counterparts. Includes
 * logic to determine which entities have matching stored versions, and to merge the new values of
 * matching entities with their old values. 
 * Entities that have stored records but not matching new versions are assumed to have been deleted.
 * Entities that have new versions but no matching stored records are assumed to be new.
 *
 * @param <E> The type of the entity that is being merged
 * @param <I> The type of the identifier attribute(s) of the entity
 */
public abstract class EntityMerger<E extends IEntity<I>, I> {
	/**
	 * Merges a collection of entities with their stored counterparts.
	 * @param newEntities The list of new entities
	 * @param messageCallback An optional IMessageCallback
	 * @return A MergeResult containing the results of the merge operation
	 */
	public MergeResult merge(Collection<E> newEntities, IMessageCallback messageCallback) {
		MergeResult mergeResult = new MergeResult();
		
		// Determine which of the new entities is an update of a stored entity
		Collection<I> idsMatchingNewEntities = getMatchingIdentifiers(newEntities);
		
		// Get identifiers of all the stored entities
		Collection<I> storedEntityIds = getAllIdentifiers();
		
		// Determine which stored entities didn't match any of the new entities
		if (storedEntityIds != null && idsMatchingNewEntities != null) {
			// After this, storedEntityIds holds only ids to delete. This must come before
			// totalCount and the delete loop.
			storedEntityIds.removeAll(idsMatchingNewEntities);
		}
		
		// Determine the total number of items to be processed
		int totalCount = (storedEntityIds != null ? storedEntityIds.size() : 0) + newEntities.size();
		
		// Sort the entities
		List<E> entitiesToBeCreated = new LinkedList<E>();
		List<E> entitiesToBeUpdated = new LinkedList<E>();
		List<I> entitiesToBeDeleted = new LinkedList<I>();
		
		if (idsMatchingNewEntities != null && idsMatchingNewEntities.size() > 0) {
			for (E newEntity : newEntities) {
				I identifier = newEntity.getIdentifier();
				// Membership alone decides create versus update; getMatchingIdentifiers must
				// return ids comparable with getIdentifier via equals.
				if (!idsMatchingNewEntities.contains(identifier)) {
					// The new entity is a new record
					entitiesToBeCreated.add(newEntity);
				} else {
					// The new entity is an update of an existing record
					entitiesToBeUpdated.add(newEntity);
				}
				// Removing the id means a second new entity with the same identifier is classed as
				// created, not updated.
				idsMatchingNewEntities.remove(identifier);
				
				// Update the number of records processed and send an update, if required
				mergeResult.processed++;
				updateStatusMessage(mergeResult, messageCallback, totalCount);
			}
			// Empties the collection returned by getMatchingIdentifiers, so callers must not rely
			// on it afterwards.
			idsMatchingNewEntities.clear();
		} else {
			// No new entities matched stored entities
			for (E newEntity : newEntities) {
				entitiesToBeCreated.add(newEntity);

				// Update the number of records processed and send an update, if required
				mergeResult.processed++;
				updateStatusMessage(mergeResult, messageCallback, totalCount);
			}
		}
		
		// Stored entities without a matching new entity are deleted
		if (storedEntityIds != null && storedEntityIds.size() > 0) {
			for (I storedEntityId : storedEntityIds) {
				entitiesToBeDeleted.add(storedEntityId);

				// Update the number of records processed and send an update, if required
				mergeResult.processed++;
				updateStatusMessage(mergeResult, messageCallback, totalCount);
			}
		}
		
		// Perform the batch operations
		if (entitiesToBeCreated.size() > 0) {
			mergeResult.created = create(entitiesToBeCreated);
		}
		
		if (entitiesToBeUpdated.size() > 0) {
			mergeResult.updated = update(entitiesToBeUpdated);
		}
		
		if (entitiesToBeDeleted.size() > 0) {
			mergeResult.deleted = delete(entitiesToBeDeleted);
		}
		
		return mergeResult;
	}
	
	/**
	 * Updates the status message.
	 * @param mergeResult The result of the merge process
	 * @param messageCallback The messageCallback to use
	 * @param totalCount The total number of items to process
	 */
	private void updateStatusMessage(MergeResult mergeResult, IMessageCallback messageCallback, int totalCount) {
        // Send an update, if required
        if (messageCallback != null) {
            // Sent once per processed item; the percentage is rounded, so it can show 100% only on
            // the last item.
            messageCallback.onMessage("Updating..." + 
            		String.valueOf(Math.round(((float) mergeResult.processed / (float) totalCount) * 100)) + "%");
        }		
	}
	
	/**
	 * Determines which of the <code>newEntities</code> is an update of a stored entity.
	 * Stored entities that do not have matching new entities are assumed to be deleted.
	 * @param newEntities The collection of updated values of entities to be merged with storage
	 * @return The identifiers of the stored entities matching the new entities
	 */
    public abstract Collection<I> getMatchingIdentifiers(Collection<E> newEntities);

    /**
     * Retrieves a list of keys for all stored entities .
     * @return The identifiers of all entities in storage
     */
    public abstract Collection<I> getAllIdentifiers();
    
    /**
     * Deletes the stored entities specified by <code>ids</code>.
     * @param ids The IDs for the entities to delete
     * @return The number of records deleted
     */
    public abstract int delete(Collection<I> ids);

    /**
     * Deletes the stored entity specified by <code>id</code>.
     * @param id The ID for the entity to delete
     * @return True if a record was deleted, and false if none was found.
     */
    public abstract boolean delete(I id);
    
    /**
     * Creates new the entities specified by <code>entities</code>.
     * @param entities The new entities to create
     * @return The number of records created.
     */
    public abstract int create(Collection<E> entities);
    
    /**
     * Updates the stored entities specified by <code>entities</code>.
     * @param entities The entities to update
     * @return The number of records updated
     */
    public abstract int update(Collection<E> entities);
}
