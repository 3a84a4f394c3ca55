/*
 * Empty Serializable root for entities; as a mapped superclass it gets no table of its own, and
 * whatever is mapped on it passes to its subclasses.
 */
package cn.sh.cares.dao.entity;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * 所有实体的基类，本身不是实体。
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = -2946273406525313463L;
}
