package com.ixrelix.paladin.common.dao;

import java.io.Serializable;

public interface IEntity extends Serializable {

  /**
   * Returns the current entity's id value field.
   *
   * @return id
   */
  public Integer getId();

  /**
   * Returns whether the entity is persisted or not based on the id. If the id is null the entity could
   * not have been saved before.
   *
   * @return new if no id is set.
   */
  public boolean isNew();

  /**
   * Returns whether the entity is already persisted or not based on the id. If the id is not null the
   * entity is persisted.
   *
   * @return persisted if an id is set.
   */
  public boolean isPersisted();
}
