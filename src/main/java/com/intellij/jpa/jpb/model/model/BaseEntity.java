package com.intellij.jpa.jpb.model.model;

/**
 * An entity (or mapped superclass) defined outside the project's sources, e.g. in a library: it can
 * be referred to and extended, but not changed.
 */
public interface BaseEntity extends Entity {
}
