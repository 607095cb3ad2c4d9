/*
 * Generates Kotlin members for an interface built from an entity view. addAttributesToInterface
 * resolves the target KtClass and inserts one property per view attribute, placing each one before
 * the first nested class or, if there is none, before the closing brace. It then annotates each
 * property and shortens its references. Each property's text comes from generateField, which picks
 * val or var, builds a type that may be wrapped in a collection, and sets the trailing "?" to
 * match the source attribute's nullability. Import optimization runs afterwards in a deferred
 * write action, and addClass and createClassInTmpFile use the same insertion point for nested
 * classes parsed from template text.
 */
package com.intellij.jpb.kt.model

import com.intellij.codeInsight.actions.OptimizeImportsProcessor
import com.intellij.ide.highlighter.JavaFileType
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.multilanguage.LanguageServiceManager
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.modelkt.backend.ed.KtEntityWriter
import com.intellij.jpa.jpb.modelkt.backend.ed.getCollectionConstructor
import com.intellij.jpb.action.creation.repository.EntityView
import com.intellij.jpb.action.creation.repository.EntityViewAttributeModel
import com.intellij.jpb.action.creation.repository.EntityViewCreator
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMember
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.asJava.toLightClass
import org.jetbrains.kotlin.idea.KotlinFileType
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtClassOrObject
import org.jetbrains.kotlin.psi.KtExpression
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.kotlin.psi.getOrCreateBody

class KtEntityViewCreator : EntityViewCreator() {
    override fun addParent(parentFqn: String, psiClass: PsiElement) {
        // Accepts either a light class or a KtClass, which it converts to a light class; any other
        // element makes the call a no-op.
        val ktLightClass = psiClass as? KtLightClass ?: (psiClass as? KtClass)?.toLightClass() ?: return
        TemplateHelper.getInstance(psiClass)?.addInterfaceToClass(ktLightClass, parentFqn)
    }

    override fun getTemplateName(): String = "com.intellij.jpb.NewInterface.kt"

    /**
     * Kotlin class-literal suffix, so a class reference is rendered as Foo::class.
     */
    override fun getClassAccessElement() = "::class"

    override fun addAttributesToInterface(
        psiClass: PsiElement,
        entityView: EntityView
    ) {
        val project = psiClass.project
        val elementFactory = KtPsiFactory(project, markGenerated = false)

        // A light class is unwrapped to its Kotlin origin, so the edits below always act on real
        // Kotlin PSI.
        val entityViewClass = psiClass as? KtClass
            ?: (psiClass as? KtLightClass)?.kotlinOrigin
            ?: return

        // add new field before first class
        val firstClassInBody = PsiTreeUtil.findChildOfType(entityViewClass, KtClass::class.java)
            ?: entityViewClass.getOrCreateBody().rBrace
            ?: return
        val templateHelper = TemplateHelper.getInstance(psiClass) ?: return
        // Every property is inserted before the same anchor, so properties appear in attribute
        // order; mapNotNull drops any attribute whose insertion returned null.
        val addedFields = entityView.attributes.mapNotNull {
            val propertyText = generateField(entityView, entityViewClass, it)
            val declaration = elementFactory.createProperty(propertyText)
            val addedField = entityViewClass.getOrCreateBody().addBefore(declaration, firstClassInBody) ?: return@mapNotNull null
            addAnnotationsToAttributes(addedField, it, entityView, project)
            // References are shortened only on physical elements; a non-physical class keeps its
            // fully qualified type names.
            if (psiClass.isPhysical) {
                templateHelper.shortenReferences(addedField)
            }
            addedField
        }

        // Deferred so that it runs after the insertions: documents are committed first so the PSI
        // reflects the new text, and the file is looked up again by its virtual file before
        // imports are optimized; a file that does not resolve to a KtFile is skipped.
        invokeLater {
            runWriteAction {
                PsiDocumentManager.getInstance(project).commitAllDocuments()

                val ktFile = entityViewClass.containingKtFile
                val newContainingFile =
                    PsiManager.getInstance(project).findFile(ktFile.virtualFile) as? KtFile
                        ?: return@runWriteAction

                val processor = OptimizeImportsProcessor(project, newContainingFile)
                processor.run()
            }
        }
    }

    private fun generateField(
        model: EntityView,
        entityViewClass: KtClassOrObject,
        modelAttr: EntityViewAttributeModel
    ): String {
        val name = modelAttr.name
        // The field is var when the view is updatable or creatable, otherwise val; for example
        // isUpdatable=false with isCreatable=true gives var.
        val fieldModifier = "val".takeUnless { model.isUpdatable || model.isCreatable } ?: "var"
        var type = getAttrTypeFqn(modelAttr, entityViewClass)
        type = postProcessAttrType(modelAttr, type)
        return "$fieldModifier $name: $type"
    }

    private fun getAttrTypeFqn(
        modelAttr: EntityViewAttributeModel,
        entityViewClass: KtClassOrObject
    ): String {
        // A collection attribute wraps the element type, so collection "Set" with element
        // "com.a.BookDto" gives "Set<com.a.BookDto>".
        val collectionTypeName = KtEntityWriter.getCollectionType(modelAttr.entityAttribute)
        var rawType = getTypeFqn(modelAttr)
        if (collectionTypeName != null) {
            rawType = "$collectionTypeName<$rawType>"
        }
        // Entity-typed attributes keep the view-based name built above; other types are rendered
        // by the Kotlin entity writer, with rawType as the fallback when no such writer is
        // registered.
        if (modelAttr.entityAttribute.type is Entity) {
            return rawType
        }
        return getEntityWriter(entityViewClass.project)?.renderType(modelAttr.entityAttribute, entityViewClass)
            ?: rawType
    }

    private fun getTypeFqn(attributeModel: EntityViewAttributeModel): String {
        // Uses the nested class name for NEW_NESTED_CLASS and the view FQN otherwise; if the
        // chosen value is null, it falls back to the attribute's own type FQN.
        return (if (attributeModel.subClassType === SubDtoType.NEW_NESTED_CLASS) attributeModel.entityViewNestedClassName else attributeModel.entityViewFqn)
            ?: attributeModel.entityAttribute.type.fqn
    }

    /**
     * Returns null when the writer registered for Kotlin is not a KtEntityWriter.
     */
    private fun getEntityWriter(project: Project): KtEntityWriter? {
        return LanguageServiceManager.getInstance(project).getService(
            KotlinLanguage.INSTANCE,
            EntityWriter::class.java
        ) as? KtEntityWriter
    }


    private fun postProcessAttrType(modelAttr: EntityViewAttributeModel, attrTypeFqn: String): String {
        // Map the nullability of the entity attribute to the dto type
        var isPsiElementNullable = true
        // Attributes count as nullable by default; only an attribute with an initializer is
        // checked through TemplateHelper, and a missing helper counts as non-null.
        val initializer = modelAttr.entityAttribute.getInitializer()
        if (initializer != null) {
            val psiElement = modelAttr.entityAttribute.psiElement
            if (psiElement !is PsiMember) return ""
            isPsiElementNullable = TemplateHelper.getInstance(psiElement)?.isNullable(psiElement) ?: false
        }
        val isDtoNullabilityEnabled = attrTypeFqn.endsWith("?")

        // For example, a nullable attribute with "String" gives "String?", and a non-nullable
        // attribute with "String?" has the last character dropped, giving "String".
        return when {
            isPsiElementNullable -> when {
                isDtoNullabilityEnabled -> attrTypeFqn
                else -> "$attrTypeFqn?"
            }

            else -> when {
                isDtoNullabilityEnabled -> attrTypeFqn.substring(0, attrTypeFqn.length - 1)
                else -> attrTypeFqn
            }
        }
    }

    /**
     * For a member that is not written in Kotlin, an initializer is built from its collection
     * type's constructor, so only collection attributes count as initialized; a Kotlin member uses
     * its parameter default or property initializer, returned as a copy.
     */
    private fun EntityAttribute.getInitializer(): KtExpression? {
        val member = ((this as? EntityAttributePsi)?.member) ?: return null
        if (member.language != KotlinLanguage.INSTANCE) {
            val collectionType = (this as? EntityAttributePsi)?.collectionType ?: return null
            val factory = KtPsiFactory(member.project)
            return factory.createExpression(getCollectionConstructor(collectionType))
        }

        val initializer = when (val origin = (member as? KtLightElement<*, *>)?.kotlinOrigin) {
            is KtParameter -> origin.defaultValue
            is KtProperty -> origin.initializer
            else -> null
        }

        return initializer?.copy() as? KtExpression
    }

    override fun addClass(
        ownerClass: PsiElement,
        innerClass: PsiElement
    ): PsiElement? {
        // The nested class goes before the first KtClass found under the owner or, failing that,
        // before the closing brace; the result is null if the inserted element is not a KtClass.
        val body = (ownerClass as? KtLightClass)?.kotlinOrigin ?: (ownerClass as? KtClass) ?: return null
        val classBody = body.getOrCreateBody() ?: return null
        val first = PsiTreeUtil.findChildOfType(body, KtClass::class.java) ?: classBody.rBrace
        return classBody.addBefore(innerClass, first) as? KtClass
    }

    override fun createClassInTmpFile(
        classTemplate: String,
        project: Project
    ): PsiElement? {
        // The text is parsed as Kotlin even though the file name has the Java extension; the first
        // KtClass found anywhere in it is returned, or null if there is none.
        val tempFile = PsiFileFactory.getInstance(project).createFileFromText(
            "_Dummy_." + JavaFileType.INSTANCE.defaultExtension,
            KotlinFileType.INSTANCE, classTemplate) as PsiClassOwner

        return PsiTreeUtil.findChildOfType(tempFile, KtClass::class.java)
    }

}
