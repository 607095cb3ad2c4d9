/*
 * Extends the platform getter/setter renamer so that renaming an entity attribute also offers
 * renames for the related DTO, projection and entity-view elements passed in as fields. The base
 * constructor fills renames and myElements first. The init block then drops accessors in languages
 * other than Java, derives a new name for each extra element and registers it. For DTO fields it
 * also runs nested accessor and constructor-parameter renamers and keeps only their physical
 * results.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.util.getType
import com.intellij.jpa.jpb.model.util.isSetter
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.util.PropertyUtilBase
import com.intellij.refactoring.rename.naming.AutomaticGetterSetterRenamer
import com.intellij.refactoring.rename.naming.AutomaticRenamer
import com.intellij.refactoring.rename.naming.ConstructorParameterOnFieldRenameRenamer

class AutomaticEntityAttributeRenamer(element: PsiElement, newName: String, fields: List<PsiNamedElement>) :
    AutomaticGetterSetterRenamer(element, newName) {
    init {
//        Do not suggest to rename non-Java entity accessors
        renames.keys
            .filter { it.language != JavaLanguage.INSTANCE }
            .forEach {
                // Removing the element from myElements and also marking it with doNotRename keeps
                // accessors outside Java out of the suggestions.
                myElements.remove(it)
                doNotRename(it)
            }

        fields.forEach { field ->
            myElements.add(field)
            // The element is already in myElements at this point, so if the renamed element has no
            // name it stays listed but gets no suggested name.
            val fieldOldName = (element as? PsiNamedElement)?.name ?: return@forEach
            // For example, renaming "name" to "fullName" turns field "nameValue" into
            // "fullNameValue" (every match is replaced) and a setter into "setFullName". Getter
            // names also depend on the method's type, and any other element kind simply takes
            // newName.
            val fieldNewName: String = when (field) {
                is PsiField -> field.name.replace(fieldOldName, newName)
                is PsiMethod ->
                    if (isSetter(field))
                        PropertyUtilBase.suggestSetterName(newName)
                    else PropertyUtilBase.suggestGetterName(newName, getType(field as PsiMember))
                else -> newName
            }

            suggestAllNames(field.name, fieldNewName)

            // Field renames cascade to that field's own getters, setters and constructor
            // parameters, but only physical elements are added or suggested, so generated or light
            // elements are skipped.
            if (field is PsiField) {
//                Suggest the same accessor renaming for DTOs
                listOf<AutomaticRenamer>(
                    AutomaticGetterSetterRenamer(field, fieldNewName),
                    ConstructorParameterOnFieldRenameRenamer(field, fieldNewName)
                )
                    .forEach { dtoFieldRenamer ->
                        dtoFieldRenamer.elements
                            .filter { (it as PsiNamedElement).isPhysical }
                            .forEach { myElements.add(it) }

                        dtoFieldRenamer.renames.forEach { (dtoElement, newElName) ->
                            dtoElement as PsiNamedElement
                            if (dtoElement.isPhysical)
                                suggestAllNames(dtoElement.name, newElName)
                        }
                    }
            }
        }
    }

    /**
     * This is the title of the dialog that lists the suggested renames.
     */
    override fun getDialogTitle() = JpaBuddyBundle.message("refactoring.rename.accessors")
}
