package com.cyvotia.app504004.orm;

/**
 * An interface implemented by all the entities.
 * @param <I> The type of the attribute that is the identifier of this entity.
 */
public interface IEntity<I> {
	/** The new entity status constant. The New entity status indicates
	 * that the entity is new, or the current version is a new version of the
	 * existing entity.
	 */
	int STATUS_NEW = 0;
	
	/** The deleted entity status constant. The Deleted entity status indicates
	 * that the entity has been deleted in the current version.
	 */
	int STATUS_DELETED = 1;
	
	/**
	 * Retrieves the identifier for this entity.
	 * @return The value of the identifier for this entity.
	 */
	I getIdentifier();
	
	/**
	 * Retrieve the status of the entity for the update processing.
	 * @return The status of the entity.
	 */
	public int getStatus();
}
