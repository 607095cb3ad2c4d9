/*
 * A Java implementation of DtoClassFinder that collects the classes declared in a file.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile

class JavaDtoClassFinder(val project: Project) : DtoClassFinder {

    override fun getAllClasses(psiFile: PsiFile): Collection<PsiClass> {
        // Files that are not PsiClassOwner yield an empty set. Otherwise the file's top-level
        // classes are passed to the getAllClasses overload that takes an array.
        return (psiFile as? PsiClassOwner)?.classes?.let {
            getAllClasses(it)
        } ?: emptySet()
    }
}
