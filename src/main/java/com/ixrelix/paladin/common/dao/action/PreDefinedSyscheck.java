/*
 * JPA entity inheriting all state from SyscheckAction, with named HQL queries that load instances
 * by id or all at once.
 */
package com.ixrelix.paladin.common.dao.action;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

@Entity
@NamedQueries({
        // Callers must bind the :id parameter before running findById.
        @NamedQuery(name="PreDefinedSyscheck.findById", query="from PreDefinedSyscheck predefinedSyscheck where predefinedSyscheck.id = :id"),
        @NamedQuery(name="PreDefinedSyscheck.findAll", query="from PreDefinedSyscheck predefinedSyscheck")
})
public class PreDefinedSyscheck extends SyscheckAction {
    
    private static final long serialVersionUID = -5764519697727392557L;
}
