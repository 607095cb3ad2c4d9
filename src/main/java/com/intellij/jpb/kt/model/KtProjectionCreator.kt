/*
 * Builds Kotlin projection interfaces for Spring repositories, with one property declaration per
 * projection attribute. initSpringProjectionClass works on the created class's Kotlin source
 * element and, inside one write command, adds the attribute properties first. For each inner
 * projection it then parses a separate interface from text, fills it the same way, nests it in the
 * outer interface and adds an outer property of that type. addMethod assembles each property as
 * source text using TemplateHelper type conversion and inserts it ahead of nested classes.
 */
package com.intellij.jpb.kt.model

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.JpaCommentUtils
import com.intellij.jpb.action.creation.repository.ProjectionCreator
import com.intellij.jpb.action.creation.repository.RepositoryCreator
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.idea.KotlinFileType
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.getOrCreateBody

class KtProjectionCreator : ProjectionCreator() {

    override fun getTemplateName(): String {
        return "com.intellij.jpb.NewInterface.kt"
    }

    override fun initSpringProjectionClass(projectionClass: PsiClass,
                                           projection: RepositoryCreator.Projection,
                                           project: Project) {
        val elementFactory = KtPsiFactory(project, markGenerated = false)
        val ktClass = projectionClass.navigationElement as KtClass
        // A missing TemplateHelper throws here, while addMethod returns quietly without adding
        // anything in that case.
        val templateHelper = TemplateHelper.getInstance(ktClass)!!
        // A single write command makes the whole projection one undoable PSI change.
        WriteCommandAction.runWriteCommandAction(project) {
            addAttributesToInterface(elementFactory, ktClass, projection.attributes)
            projection.innerClasses.forEach { innerProjection ->
                val innerClassName = innerProjection.className
                val psiFileFactory = PsiFileFactory.getInstance(project)
                val innerInterfaceSource = "interface $innerClassName { }"
                val completeClassCommentText = JpaCommentUtils.completeClassCommentText(project, innerProjection.entityFqn, JpaPluginProjectConfig.getInstance(project).state.projectionClassComment)
                // A KDoc class comment is prepended only when the completed comment text is not
                // blank.
                val fixedInnerInterfaceSource = if (completeClassCommentText.isNotBlank()) {
                    """/**
 * $completeClassCommentText
 */
 """.trimIndent() + innerInterfaceSource
                } else {
                    innerInterfaceSource
                }
                // The parser follows the Kotlin file type, not the file name, so the text becomes
                // a non-physical Kotlin file from which the interface is taken.
                val file = psiFileFactory
                    .createFileFromText("_Dummy_.${JavaFileType.INSTANCE.defaultExtension}",
                        KotlinFileType.INSTANCE,
                        fixedInnerInterfaceSource) as PsiClassOwner
                // return@forEach skips only this inner projection; the remaining ones are still
                // processed.
                val kc: KtClass = PsiTreeUtil.findChildOfType(file, KtClass::class.java) as? KtClass ?: return@forEach
                val interfaceInfo: KtClass = kc
                // The interface is still non-physical here, so addMethod skips shortening; its
                // references are shortened once it is inserted.
                addAttributesToInterface(elementFactory, interfaceInfo, innerProjection.attributes)
                val body = ktClass.getOrCreateBody()
                val addedInnerInterface = body.addBefore(interfaceInfo, body.rBrace)
                templateHelper.shortenReferences(addedInnerInterface)
                // This adds an outer property named attributeOwnerName, typed with the inner
                // interface and wrapped in collectionFqn if one is given. The anchor rule in
                // addMethod keeps it above the nested interfaces.
                addMethod(elementFactory,
                    ktClass,
                    innerClassName!!,
                    innerProjection.attributeOwnerName,
                    innerProjection.collectionFqn)
            }
        }
    }

    private fun addAttributesToInterface(elementFactory: KtPsiFactory, psiClass: KtClass, attributes: List<EntityAttribute>) {
        attributes.forEach { attribute ->
            val collectionType: Datatypes.CollectionDatatype? = attribute.collectionType
            addMethod(elementFactory, psiClass, attribute.type.fqn, attribute.name, collectionType?.fqn)
        }
    }

    private fun addMethod(elementFactory: KtPsiFactory, psiClass: KtClass, typeFqn: String, propertyName: String, collectionFqn: String?) {
        // Properties are placed before the first nested class, if any
        val anchor = PsiTreeUtil.findChildOfType(psiClass, KtClass::class.java)
            ?: psiClass.getOrCreateBody().rBrace
        val templateHelper = TemplateHelper.getInstance(psiClass) ?: return

        var methodSource = ""
        val hasCollectionType = StringUtil.isNotEmpty(collectionFqn)

        // Take property p with converted type T: a plain attribute gives val p: T?. A collection
        // whose converted type is List<E> is cut at its last '<' and gives val p: List<T>, which
        // is not nullable.
        methodSource += "val $propertyName: "
        if (hasCollectionType && collectionFqn != null) {
            methodSource += templateHelper.convertType(collectionFqn, psiClass.project).substringBeforeLast("<") + "<"
        }
        methodSource += templateHelper.convertType(typeFqn, psiClass.project)
        if (!hasCollectionType) {
            methodSource += "?"
        }
        if (hasCollectionType) {
            methodSource += ">"
        }

        val psiMethod = elementFactory.createProperty(methodSource)
        val addedMethod = psiClass.getOrCreateBody().addBefore(psiMethod, anchor)
        if (psiClass.isPhysical) {
            templateHelper.shortenReferences(addedMethod)
        }
    }

}
