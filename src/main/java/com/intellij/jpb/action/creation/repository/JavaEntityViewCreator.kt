/*
 * Generates the Java body of an entity view interface. Parent interfaces are added through the
 * template helper. Each view attribute becomes an abstract getter, plus a setter when the view is
 * creatable or updatable. Each method is built as source text with fully qualified types, parsed
 * against the target class, added to it, and then has its references shortened into imports. New
 * classes are parsed from template text in a throwaway Java file, and the first class in that file
 * is taken, or null if there is none.
 */
package com.intellij.jpb.action.creation.repository

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiTypes
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PropertyUtil

class JavaEntityViewCreator : EntityViewCreator() {

    /**
     * Only Java classes are handled; any other element, or a missing template helper, leaves the
     * element unchanged.
     */
    override fun addParent(parentFqn: String, psiClass: PsiElement) {
        if (psiClass !is PsiClass) {
            return
        }
        val helper = TemplateHelper.getInstance(psiClass)
        helper?.addInterfaceToClass(psiClass, parentFqn)
    }

    override fun addAttributesToInterface(psiClass: PsiElement, entityView: EntityView) {
        val factory = PsiElementFactory.getInstance(psiClass.project)

        // The setter flag is worked out once for the whole view, so either every attribute of the
        // view gets a setter or none does.
        entityView.attributes.forEach { attr ->
            addMethods(
                entityView.isCreatable || entityView.isUpdatable,
                factory, psiClass, attr, entityView
            )
        }
    }

    override fun getTemplateName(): String = "com.intellij.jpb.NewInterface.java"

    override fun getClassAccessElement(): String = ".class"

    override fun addClass(ownerClass: PsiElement, innerClass: PsiElement): PsiElement? {
        // Returns the added copy only when it is a class, otherwise null.
        return (ownerClass.add(innerClass) as? PsiClass)
    }

    override fun createClassInTmpFile(classTemplate: String, project: Project): PsiElement? {
        val psiFactory = PsiFileFactory.getInstance(project)

        return (psiFactory.createFileFromText(
            "_Dummy_." + JavaFileType.INSTANCE.defaultExtension,
            JavaFileType.INSTANCE, classTemplate
        ) as? PsiJavaFile)?.classes?.getOrNull(0)
    }


    private fun addMethods(
        isSetterNeed: Boolean,
        factory: PsiElementFactory,
        psiClass: PsiElement,
        attribute: EntityViewAttributeModel,
        entityView: EntityView
    ) {
        // The type is taken in this order: the nested class name when the subtype is a new nested
        // class, otherwise the view's FQN, and if the chosen value is null, the entity attribute's
        // own type FQN.
        val typeFqn = attribute.let { entityViewModel ->
            when (entityViewModel.subClassType) {
                SubDtoType.NEW_NESTED_CLASS -> entityViewModel.entityViewNestedClassName
                else -> entityViewModel.entityViewFqn
            }
        } ?: attribute.entityAttribute.type.fqn
        val collectionFqn = attribute.entityAttribute.collectionType?.fqn
        val propertyName = attribute.name
        val project = psiClass.project

        val datatype = Datatypes.BasicDatatype.getInstanceStrict(typeFqn)
        // When the strict datatype lookup matches Boolean, the boolean type is passed so the
        // getter is named like isActive for property active; other types give names like
        // getActive.
        val getterName = PropertyUtil.suggestGetterName(
            propertyName,
            if (Datatypes.BasicDatatype.Boolean.equalsWithPrimitive(datatype)) PsiTypes.booleanType() else null
        )

        var methodSource = ""

        val hasCollectionType = StringUtil.isNotEmpty(collectionFqn)
        // A non-empty collection FQN wraps the element type, so java.util.List with a.B yields
        // java.util.List<a.B> getItems(); for property items.
        if (hasCollectionType) {
            methodSource += "$collectionFqn<"
        }

        methodSource += typeFqn

        if (hasCollectionType) {
            methodSource += ">"
        }

        methodSource += " $getterName();"

        val getterMethod = factory.createMethodFromText(methodSource, psiClass)
        // Annotations are put on the getter before it is added, so they go in with it; the setter
        // gets none.
        addAnnotationsToAttributes(getterMethod, attribute, entityView, project)
        val addedGetter = psiClass.add(getterMethod)
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(addedGetter)

        if (isSetterNeed) {
            val setterName = PropertyUtil.suggestSetterName(propertyName)
            // The setter is built the same way, for example void setName(java.lang.String name);
            // and its references are shortened after it is added.
            methodSource = "void $setterName("
            if (hasCollectionType) {
                methodSource += "$collectionFqn<"
            }
            methodSource += typeFqn
            if (hasCollectionType) {
                methodSource += ">"
            }
            methodSource += " $propertyName);"
            val setterMethod = factory.createMethodFromText(methodSource, psiClass)
            JavaCodeStyleManager.getInstance(project).shortenClassReferences(psiClass.add(setterMethod))
        }
    }
}
