// Stand-in for the Ultimate edition JPA plug-in's JpaModuleConfiguration: the JPA set-up of a module, handed to
// the entity gutter's action providers (the plug-in reads nothing of it).
package com.intellij.jpa.facet;

public interface JpaModuleConfiguration {
}
