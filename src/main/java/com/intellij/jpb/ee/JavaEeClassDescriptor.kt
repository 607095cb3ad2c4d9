/*
 * Wraps a class name relative to a Java EE root package and resolves it to a full name by checking
 * the project's libraries for the jakarta candidate first, then javax.
 */
package com.intellij.jpb.ee

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.FqnDescriptor
import com.intellij.jpa.jpb.model.core.pg.PgKeepClassMembers
import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.util.Optional

@JvmInline
value class JavaEeClassDescriptor(val className: String) : FqnDescriptor {
    /**
     * Candidates are tried in enum order, so jakarta wins when both exist; if neither is found,
     * this throws IllegalStateException.
     */
    override fun getFqn(project: Project, module: Module?) = allPossibleFqns.firstOrNull {
        HProjectUtils.isClassAvailableInLibraries(project, module, it)
    } ?: error("Java EE classes are not found in project")

    override fun getAllPossibleFqns(): Set<String> {
        // One candidate per root: className "persistence.Entity" yields jakarta.persistence.Entity
        // and javax.persistence.Entity.
        return RootEePackage.values().asSequence().map { it.createFqn(className) }.toSet()
    }

    /**
     * Same lookup as getFqn, but returns an empty Optional instead of throwing.
     */
    fun getFqnOptional(project: Project, module: Module?) = Optional.ofNullable(allPossibleFqns.firstOrNull {
        HProjectUtils.isClassAvailableInLibraries(project, module, it)
    })

    private enum class RootEePackage : PgKeepClassMembers {
        `jakarta`,
        `javax`,
        ;

        fun createFqn(className: String): String {
            // The entry name is used verbatim as the package prefix.
            return "$name.$className"
        }

        companion object {
            fun forProject(project: Project, module: Module?): RootEePackage {
                return if (JpaUtils.isJakartaProject(project, module)) jakarta else javax
            }
        }
    }
}
