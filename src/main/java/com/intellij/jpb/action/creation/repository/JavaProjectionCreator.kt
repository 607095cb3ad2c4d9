/*
 * Fills a Java Spring projection interface with getter declarations and recurses into nested
 * projections. Inside one write command, the projection's own attributes become getters. Then
 * initInner turns each inner projection into a nested interface, with an optional Javadoc from the
 * configured comment template, and adds a getter returning it on the owner. It recurses when that
 * inner projection has its own inner or associated classes. Associated classes add only a getter
 * of their type, and no nested interface.
 */
package com.intellij.jpb.action.creation.repository

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.util.JpaCommentUtils
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiTypes
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PropertyUtil

class JavaProjectionCreator : ProjectionCreator() {

    override fun initSpringProjectionClass(
        projectionClass: PsiClass,
        projection: RepositoryCreator.Projection,
        project: Project
    ) {
        val factory = PsiElementFactory.getInstance(projectionClass.project)

        // Both steps change PSI, so they run in one write command on the project, which also makes
        // them a single undoable change.
        WriteCommandAction.runWriteCommandAction(project) {
            addAttributesToInterface(factory, projectionClass, projection.attributes, project)
            initInner(projectionClass, projection, project)
        }
    }

    /**
     * Opens no write action of its own; it relies on the caller's, which initSpringProjectionClass
     * provides and which its own recursion reuses.
     */
    fun initInner(
        projectionClass: PsiClass,
        projection: RepositoryCreator.Projection,
        project: Project
    ) {
        val factory = PsiElementFactory.getInstance(projectionClass.project)

        projection.innerClasses.forEach { pr ->
            val className = pr.className
            val psiFactory = PsiFileFactory.getInstance(project)

            // Starts as an empty interface; the Javadoc block is put in front only when the
            // completed comment text is not blank.
            var projectionInterfaceBody = "interface $className { }"
            val classComment = JpaCommentUtils.completeClassCommentText(
                project,
                pr.entityFqn,
                JpaPluginProjectConfig.getInstance(project).state.projectionClassComment
            )
            if (classComment.isNotBlank()) {
                projectionInterfaceBody = """/**
 * $classComment
 */
 """.trimIndent() + projectionInterfaceBody
            }

            // The parsed file is cast directly and its first class is taken, so the text must
            // yield a Java file with at least one class.
            val psiFile = psiFactory.createFileFromText(
                "_Dummy_." + JavaFileType.INSTANCE.defaultExtension,
                JavaFileType.INSTANCE, projectionInterfaceBody
            ) as PsiJavaFile
            val projectionInterface = psiFile.classes[0]

            val attributes = pr.attributes

            addAttributesToInterface(factory, projectionInterface, attributes, project)
            // addedClass is the element that actually lives in the projection class, and it is the
            // one that recursion later fills.
            val addedClass = projectionClass.add(projectionInterface) as? PsiClass
            val attrName = pr.attributeOwnerName
            // The getter's return type is the nested interface's simple name, so it refers to the
            // interface just added; className must be non-null here.
            addMethod(factory, projectionClass, className!!, attrName, pr.collectionFqn, project)

            val innerClasses = pr.innerClasses
            val associatedClasses = pr.associatedClasses
            // Recursion happens only when this inner projection has inner or associated classes,
            // and only if the added element is a class.
            if (innerClasses.isNotEmpty() || associatedClasses.isNotEmpty()) {
                if (addedClass != null) {
                    initInner(addedClass, pr, project)
                }
            }
        }

        // Associated classes get only a getter of their type, wrapped in the collection type if
        // one is set.
        projection.associatedClasses.forEach { pr ->
            val className = pr.className
            val attrName = pr.attributeOwnerName
            addMethod(factory, projectionClass, className, attrName, pr.collectionFqn, project)
        }
    }

    private fun addAttributesToInterface(
        factory: PsiElementFactory, psiClass: PsiClass, attributes: List<EntityAttribute>, project: Project
    ) {
        attributes.forEach { attribute ->
            val collectionFqn = attribute.collectionType?.fqn
            val typeFqn = attribute.type.fqn
            val propertyName = attribute.name
            addMethod(factory, psiClass, typeFqn, propertyName, collectionFqn, project)
        }
    }

    private fun addMethod(
        factory: PsiElementFactory,
        psiClass: PsiClass,
        typeFqn: String,
        propertyName: String,
        collectionFqn: String?,
        project: Project
    ) {
        val datatype = Datatypes.BasicDatatype.getInstanceStrict(typeFqn)
        // A type that the strict lookup matches to Boolean gives a getter such as isEnabled for
        // property enabled; other types give getEnabled.
        val getterName = PropertyUtil.suggestGetterName(
            propertyName,
            if (Datatypes.BasicDatatype.Boolean.equalsWithPrimitive(datatype)) PsiTypes.booleanType() else null
        )

        var methodSource = ""

        // A null or empty collection FQN means a plain type; otherwise java.util.Set with a.B
        // yields java.util.Set<a.B> getTags(); for property tags.
        val hasCollectionType = StringUtil.isNotEmpty(collectionFqn)
        if (hasCollectionType) {
            methodSource += "$collectionFqn<"
        }

        methodSource += typeFqn

        if (hasCollectionType) {
            methodSource += ">"
        }

        methodSource += " $getterName();"

        val getterMethod = factory.createMethodFromText(methodSource, psiClass)
        val addedGetter = psiClass.add(getterMethod)
        // Shortening after the add turns the fully qualified names into simple names and adds the
        // imports to the containing file.
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(addedGetter)
    }


    override fun getTemplateName(): String = "com.intellij.jpb.NewInterface.java"
}
