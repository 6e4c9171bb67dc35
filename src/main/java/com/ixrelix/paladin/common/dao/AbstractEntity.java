package com.ixrelix.paladin.common.dao;

public abstract class AbstractEntity implements IEntity {

  private static final long serialVersionUID = -2427703369877920010L;

  /**
   * Returns whether the entity is persisted or not based on the id. If the id is null the entity could
   * not have been saved before.
   *
   * @return new if no id is set.
   */
  public boolean isNew() {
    return getId() == null;
  }

  /**
   * Returns whether the entity is already persisted or not based on the id. If the id is not null the
   * entity is persisted.
   *
   * @return persisted if an id is set.
   */
  public boolean isPersisted() {
    return !isNew();
  }
}
