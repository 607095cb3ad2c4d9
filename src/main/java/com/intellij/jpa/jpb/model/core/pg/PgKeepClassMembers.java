package com.intellij.jpa.jpb.model.core.pg;

/**
 * Marks a class whose members must keep their names (states written by name, enum constants used as
 * text, objects read by reflection).
 */
public interface PgKeepClassMembers {
}
