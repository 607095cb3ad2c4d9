// Stand-in for the Ultimate edition persistence model's PersistentAttribute: an attribute of a persistent class,
// handed to the entity gutter's action providers (the plug-in reads nothing of it).
package com.intellij.persistence.model;

public interface PersistentAttribute {
}
