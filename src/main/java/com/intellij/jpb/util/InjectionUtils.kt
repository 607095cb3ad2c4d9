/*
 * Decides whether a PSI class is a Spring injectable bean (a component or a Spring Data
 * repository) or a Spring test class. The component and test checks go through cachedValue on the
 * class's modifier list, or on the class itself when it has none.
 */
package com.intellij.jpb.util

import com.intellij.jpa.jpb.model.core.cachedValue
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass

object InjectionUtils {

    internal fun PsiClass.isInjectableBeanClass(): Boolean {
        return isSpringComponent() || isSpringDataRepository()
    }

    internal fun PsiClass.isSpringComponent(): Boolean {
        // The annotation check runs with the class as receiver, not the modifier list that owns
        // the cached value.
        return (this.modifierList ?: this).cachedValue {
            SpringAnnotationUtil.isAnnotatedByInheritance(this, "org.springframework.stereotype.Component")
        }
    }

    internal fun PsiClass.isSpringTestClass(): Boolean {
        return (this.modifierList ?: this).cachedValue {
            SpringAnnotationUtil.isAnnotatedByInheritance(this, "org.springframework.test.context.BootstrapWith");
        }
    }

    private fun PsiClass.isSpringDataRepository(): Boolean {
        // Only a NoRepositoryBean annotation placed directly on this class excludes it.
        if (hasAnnotation("org.springframework.data.repository.NoRepositoryBean")) return false;
        // Without the Spring Data Repository type in the class's resolve scope, no class counts as
        // a repository.
        val springRepositorySuperClass =
            JavaPsiFacade.getInstance(project).findClass("org.springframework.data.repository.Repository", resolveScope)
                ?: return false
        // A deep check, so interfaces that extend Repository through intermediate interfaces also
        // match.
        return this.isInheritor(springRepositorySuperClass, true);
    }

}
