/*
 * Generates equals() and hashCode() for a class from its entity key members, using Velocity
 * templates, and inserts them into the class. write() drives the flow: it finds existing methods,
 * asks the user which key kind to use when a natural id is mixed with other keys, and offers to
 * generate the methods for IdClass or embeddable key classes through a nested generator. It then
 * replaces the existing methods if the user agrees and inserts the new ones in a write command.
 * keyFields and idFieldsToInclude are shared state, and the dialog step can narrow them before any
 * text is generated.
 */
package com.intellij.jpb.generator

import com.intellij.codeInsight.generation.GenerateEqualsHelper
import com.intellij.java.JavaBundle
import com.intellij.jpa.jpb.model.core.KotlinAsJavaSmartPointerFactory
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.generator.InsertPosition
import com.intellij.jpa.jpb.model.generator.JpabObjectMethodsTemplatesManager
import com.intellij.jpa.jpb.model.model.EmbeddedID
import com.intellij.jpa.jpb.model.model.EntityKey
import com.intellij.jpa.jpb.model.model.IdClass
import com.intellij.jpa.jpb.model.model.NaturalId
import com.intellij.jpa.jpb.model.model.SimpleId
import com.intellij.jpa.jpb.model.model.SourceLanguage
import com.intellij.jpa.jpb.model.model.getKeyFields
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpa.jpb.model.util.HEditorUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnonymousClass
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiType
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.codeStyle.VariableKind
import com.intellij.psi.impl.source.PsiClassImpl
import com.intellij.psi.util.MethodSignatureUtil
import com.intellij.psi.util.endOffset
import com.intellij.util.IncorrectOperationException
import java.util.Random
import kotlin.math.abs
import org.jetbrains.java.generate.GenerationUtil

/**
 * Generates equals() and hashCode() for an entity class based on its key fields.
 */
open class JpabEqualsAndHashCodeGenerator(
    val project: Project,
    val psiClass: PsiClass,
    keyFields: List<EntityKey>,
) {

    /**
     * Keys for the Velocity context map; the equals and hashCode templates read these entries by
     * name.
     */
    companion object {
        const val INSTANCE_NAME: String = "instanceBaseName"
        const val BASE_PARAM_NAME = "baseParamName"
        const val SUPER_PARAM_NAME = "superParamName"
        const val SUPER_HAS_EQUALS = "superHasEquals"
        const val CHECK_PARAMETER_WITH_INSTANCEOF = "checkParameterWithInstanceof"
        const val CHECK_PARAMETER_WITH_HIBERNATE = "checkParameterWithHibernate"
        const val CHECK_PARAMETER_WITH_SPRING = "checkParameterWithSpring"
        const val SIMPLE_ID = "simpleId"
        const val CONSTANT_VALUE = "constantValue"

        private val LOG = Logger.getInstance(JpabEqualsAndHashCodeGenerator::class.java)
    }

    /**
     * Every method re-resolves the class through this pointer and returns early if the class no
     * longer exists.
     */
    private val classPointer: SmartPsiElementPointer<PsiClass> = KotlinAsJavaSmartPointerFactory.createPointer(psiClass)

    /**
     * Kept as a mutable copy because checkForSeveralKeyTypes may replace its contents with the
     * single key the user picks.
     */
    private val keyFields = keyFields.toMutableList()
    private val javaCodeStyleManager = JavaCodeStyleManager.getInstance(project)
    private val codeStyleManager = CodeStyleManager.getInstance(project)

    /**
     * Construction throws if no helper is returned for this class.
     */
    private val templateHelper: TemplateHelper = TemplateHelper.getInstance(psiClass)!!
    /**
     * A var because it must be recomputed whenever keyFields is narrowed; it feeds the equals
     * template and useAccessorsForHashCode.
     */
    private var idFieldsToInclude: List<PsiMember> = getIdFields()

    fun write(askToRemove: Boolean = true, editor: Editor?, insertAtCaretPosition: Boolean = false) {
        val psiClass = classPointer.element ?: return

        // The false flag searches only methods declared in this class, not inherited ones.
        var equalsMethod: PsiMethod? = MethodSignatureUtil.findMethodBySignature(
            psiClass, GenerateEqualsHelper.getEqualsSignature(project, psiClass.resolveScope), false
        )
        // Non-physical methods are treated as absent, so they are neither reported nor deleted.
        equalsMethod = if (equalsMethod != null && !templateHelper.isMethodPhysical(equalsMethod)) {
            null
        } else {
            equalsMethod
        }
        var hashCodeMethod: PsiMethod? = MethodSignatureUtil.findMethodBySignature(
            psiClass, GenerateEqualsHelper.getHashCodeSignature(), false
        )
        hashCodeMethod = if (hashCodeMethod != null && !templateHelper.isMethodPhysical(hashCodeMethod)) {
            null
        } else {
            hashCodeMethod
        }

        // False means the user cancelled the key-type dialog, so nothing is generated.
        if (!checkForSeveralKeyTypes()) {
            return
        }

        checkCompositeClassesForEqualsAndHashCode()

        var hasAllReadyExist = false
        if (askToRemove) {
            hasAllReadyExist = deleteExistingMethods(equalsMethod, hashCodeMethod)
            // Existing methods that the user declined to replace stop generation entirely; with
            // askToRemove false, existing ones are kept and only the missing ones are generated.
            if ((equalsMethod != null || hashCodeMethod != null) && !hasAllReadyExist) {
                return
            }
        }

        WriteCommandAction.runWriteCommandAction(project) {
            // Deletion happens inside the same write command as insertion, so the replacement
            // forms one undoable action.
            if (hasAllReadyExist && askToRemove) {
                equalsMethod?.delete()
                hashCodeMethod?.delete()
            }

            try {
                var offset = 0
                for (member in generateMembers(equalsMethod, hashCodeMethod)) {
                    CodeStyleManager.getInstance(project).reformat(member)

                    val insertPosition = if (insertAtCaretPosition) InsertPosition.Caret else InsertPosition.Last
                    // Only the first member takes its offset from the editor; later members are
                    // placed at the end of the member inserted before them, so hashCode follows
                    // equals.
                    if (offset == 0 && editor != null) {
                        offset = HEditorUtil.getCaretOffset(psiClass, editor, insertPosition)
                    }
                    // A member the helper cannot add, or whose references cannot be shortened, is
                    // skipped, and the offset stays where it was.
                    val newMethod: PsiElement = templateHelper.addElementToClass(psiClass, member, offset) ?: continue
                    val shortened = templateHelper.shortenReferences(newMethod) ?: continue
                    templateHelper.trimSpaces(shortened as PsiMethod)
                    // Committing here keeps the document in step with the PSI before endOffset is
                    // read and the next member is inserted.
                    PsiDocumentManager.getInstance(project).commitAllDocuments()
                    offset = newMethod.endOffset
                }

                // The caret lands at the end of the last inserted method, or at 0 if none was
                // inserted.
                if (editor != null && !editor.isDisposed) {
                    editor.caretModel.moveToOffset(offset)
                    editor.scrollingModel.scrollToCaret(ScrollType.RELATIVE)
                }
            } catch (e: IncorrectOperationException) {
                LOG.error(e)
            }
        }
    }

    /**
     * Returns true only when at least one method exists and the user answers Yes; the methods are
     * not deleted here but later by write.
     */
    private fun deleteExistingMethods(equalsMethod: PsiMethod?, hashCodeMethod: PsiMethod?): Boolean {
        val psiClass = classPointer.element ?: return false

        val deletedExistingMethods: Boolean
        if (equalsMethod != null || hashCodeMethod != null) {
            val alreadyDefined =
                if (psiClass is PsiAnonymousClass) {
                    JpaModelBundle.message("generate.equals.and.hashcode.already.defined.warning.anonymous")
                } else {
                    JpaModelBundle.message("generate.equals.and.hashcode.already.defined.warning", psiClass.qualifiedName ?: "")
                }
            val result =
                Messages.showYesNoDialog(
                    project,
                    alreadyDefined,
                    JavaBundle.message("generate.equals.and.hashcode.already.defined.title"),
                    Messages.getQuestionIcon(),
                )
            deletedExistingMethods = result == Messages.YES
        } else {
            deletedExistingMethods = false
        }
        return deletedExistingMethods
    }

    /**
     * With includeSimpleId false, a SimpleId key is dropped unless it is part of a composite key;
     * static members are always excluded. Example: keys [SimpleId not in a composite] give an
     * empty list for the hashCode fields but its id member for equals.
     */
    private fun getIdFields(includeSimpleId: Boolean = true): List<PsiMember> = keyFields
        .filter { includeSimpleId || it !is SimpleId || it.isPartOfCompositeKey }
        .flatMap { it.idMembers }
        .filter { !it.hasModifierProperty(PsiModifier.STATIC) }

    /**
     * Only a NaturalId combined with another key kind triggers the dialog; any other set of keys
     * passes through unchanged.
     */
    private fun checkForSeveralKeyTypes(): Boolean {
        val options = mutableListOf<EntityKey>()
        var naturalId = false
        var embId = false
        var idClass = false
        var simpleId = false
        for (key in keyFields) {
            when (key) {
                is NaturalId -> {
                    naturalId = true
                    // NaturalId goes to the front so its button ends up last after the reversal
                    // below.
                    options.add(0, key)
                }
                is EmbeddedID -> {
                    embId = true
                    options.add(key)
                }
                is IdClass -> {
                    idClass = true
                    options.add(key)
                }
                is SimpleId -> {
                    simpleId = true
                    options.add(key)
                }
                is EntityKey -> {}
            }
        }
        if (naturalId && (embId || idClass || simpleId)) {
            val warningMessage = JpaModelBundle.message("generate.equals.and.hashcode.several.warning")
            val warningTitle = JpaModelBundle.message("generate.equals.and.hashcode.several.warning.title")
            // Buttons are the key class names followed by All and Cancel, then reversed. Example:
            // options [NaturalId, SimpleId] give buttons [Cancel, All, SimpleId, NaturalId].
            val values = options.map { it::class.simpleName!! }.union(listOf("All", Messages.getCancelButton())).toTypedArray().reversedArray()
            val dialogResult = Messages.showDialog(project, warningMessage, warningTitle, values, 0, Messages.getQuestionIcon())
            // Index 0 is Cancel; a negative result, such as a closed dialog, also aborts.
            if (dialogResult <= 0) return false
            else if (options.size + 1 - dialogResult < options.size) {
                keyFields.clear()
                keyFields.add(options[options.size + 1 - dialogResult])
                idFieldsToInclude = getIdFields()
            }
        }
        return true
    }

    /**
     * Runs before the entity's own methods are inserted; each confirmed key class is handled by
     * its own generator and write command.
     */
    fun checkCompositeClassesForEqualsAndHashCode() {
        checkForClassId()
        checkForEmbeddedId()
    }

    private fun checkForEmbeddedId() {
        val psiClass = classPointer.element ?: return

        // Only the first EmbeddedID key is checked.
        val embId = keyFields.firstOrNull { it is EmbeddedID } as EmbeddedID?
        if (embId != null) {
            val embClass = embId.keyClass
            val equalsMethod = MethodSignatureUtil.findMethodBySignature(
                embClass, GenerateEqualsHelper.getEqualsSignature(project, psiClass.resolveScope), false
            )
            val hashCodeMethod = MethodSignatureUtil.findMethodBySignature(embClass, GenerateEqualsHelper.getHashCodeSignature(), false)
            // Offers generation when either method is missing from the key class; the nested
            // generator, run with askToRemove false, adds only the missing ones and moves no caret
            // because it has no editor.
            if (equalsMethod == null || hashCodeMethod == null) {
                val message = JpaModelBundle.message("generate.equals.and.hashcode.composite.warning", "Embeddable class", embClass.name ?: "")
                val conform = Messages.showYesNoDialog(project, message, JavaBundle.message("generate.equals.and.hashcode.already.defined.title"), Messages.getQuestionIcon()) == Messages.YES

                if (conform) getGeneratorForCompositeClass(embClass).write(false, null)
            }
        }
    }

    private fun checkForClassId() {
        val psiClass = classPointer.element ?: return

        // Only the first IdClass key is checked; the flow matches checkForEmbeddedId.
        val idClass = keyFields.firstOrNull { it is IdClass } as IdClass?
        if (idClass != null) {
            val keyClass = idClass.keyClass
            val equalsMethod = MethodSignatureUtil.findMethodBySignature(
                keyClass, GenerateEqualsHelper.getEqualsSignature(project, psiClass.resolveScope), false
            )
            val hashCodeMethod = MethodSignatureUtil.findMethodBySignature(keyClass, GenerateEqualsHelper.getHashCodeSignature(), false)
            if (equalsMethod == null || hashCodeMethod == null) {
                val message = JpaModelBundle.message("generate.equals.and.hashcode.composite.warning", "IdClass", keyClass.name ?: "")
                val conform = Messages.showYesNoDialog(project, message, JavaBundle.message("generate.equals.and.hashcode.already.defined.title"), Messages.getQuestionIcon()) == Messages.YES
                if (conform) getGeneratorForCompositeClass(keyClass).write(false, null)
            }
        }
    }

    /**
     * Open so subclasses can supply a different generator for key classes; the default builds one
     * from the key fields of the composite class itself.
     */
    protected open fun getGeneratorForCompositeClass(compClass: PsiClass): JpabEqualsAndHashCodeGenerator =
        JpabEqualsAndHashCodeGenerator(project, compClass, getKeyFields(compClass, true))

    /**
     * Returns equals before hashCode, which sets the insertion order in write. An empty key list
     * yields nothing, and a method whose passed element is physical is not regenerated.
     */
    fun generateMembers(equalsMethod: PsiMethod?, hashCodeMethod: PsiMethod?): List<PsiElement> {
        if (keyFields.isEmpty()) return emptyList()
        val equalsElement = if (equalsMethod != null && equalsMethod.isPhysical) null else generateEquals()
        val hashCodeElement = if (hashCodeMethod != null && hashCodeMethod.isPhysical) null else generateHashCode()

        return listOfNotNull(equalsElement, hashCodeElement)
    }

    private fun generateEquals(): PsiElement? {
        val psiClass = classPointer.element ?: return null
        val module = module(psiClass) ?: return null

        val contextMap = HashMap<String, Any?>()
        val type = JavaPsiFacade.getElementFactory(project).createType(psiClass)
        // Falls back to "that" when no name is suggested or the first suggestion has 10 or more
        // characters.
        val instanceBaseName: String = run {
            val names = javaCodeStyleManager.suggestVariableName(VariableKind.LOCAL_VARIABLE, null, null, type).names
            if (names.isNotEmpty() && names[0].length < 10) names[0] else "that"
        }
        contextMap[INSTANCE_NAME] = instanceBaseName

        val baseParamName = run {
            val objectType = PsiType.getJavaLangObject(psiClass.manager, psiClass.getResolveScope())
            val baseParamName = javaCodeStyleManager.suggestVariableName(VariableKind.PARAMETER, null, null, objectType).names
            if (baseParamName.isNotEmpty()) baseParamName[0] else "object"
        }
        contextMap[BASE_PARAM_NAME] = baseParamName

        val equalsSignature = GenerateEqualsHelper.getEqualsSignature(project, psiClass.resolveScope)
        // Here the true flag includes inherited methods, so the parameter name comes from the
        // nearest equals in the hierarchy, when one is found.
        val equals = MethodSignatureUtil.findMethodBySignature(psiClass, equalsSignature, true)
        if (equals != null) {
            contextMap[SUPER_PARAM_NAME] = equals.parameterList.parameters[0].name
        }
        // Always false here; the template receives no super.equals call signal from this
        // generator.
        contextMap[SUPER_HAS_EQUALS] = false

        contextMap[CHECK_PARAMETER_WITH_INSTANCEOF] = false
        contextMap[CHECK_PARAMETER_WITH_HIBERNATE] = JpaUtils.isHibernateProject(project, module)
        contextMap[CHECK_PARAMETER_WITH_SPRING] = JpaUtils.isSpringBootProject(project, module)

        // Accessors are used only for Java classes; other languages access members directly.
        val useAccessors = psiClass.language == JavaLanguage.INSTANCE
        val template: String = JpabObjectMethodsTemplatesManager.getEqualsTemplate(SourceLanguage.from(psiClass)).template
        // The template receives all id members plus the subset that the helper does not report as
        // nullable.
        val methodText: String = GenerationUtil.velocityGenerateCode(
            psiClass, idFieldsToInclude, idFieldsToInclude.filterNot { templateHelper.isNullable(it) }, mutableMapOf(), contextMap, template, 0, false, useAccessors
        )

        return templateHelper.createMethodFromText(methodText, psiClass)
    }

    private fun generateHashCode(): PsiElement? {
        val psiClass = classPointer.element ?: return null
        val module = module(psiClass) ?: return null
        val contextMap = HashMap<String, Any?>()

        // True only when the sole key is a SimpleId; in that case getIdFieldsForHashCode excludes
        // its member, and the template can use the constant below.
        val simpleId = keyFields.size == 1 && keyFields[0] is SimpleId
        contextMap[SIMPLE_ID] = simpleId
        contextMap[CHECK_PARAMETER_WITH_HIBERNATE] = JpaUtils.isHibernateProject(project, module)
        contextMap[CHECK_PARAMETER_WITH_SPRING] = JpaUtils.isSpringBootProject(project, module)

        // constant derived from the entity name, so it stays the same on every generation
        if (simpleId) contextMap[CONSTANT_VALUE] = run { abs(Random((keyFields.get(0).entity.name?.hashCode() ?: 0).toLong()).nextInt()) }

        val useAccessors = useAccessorsForHashCode(psiClass)

        val template: String = JpabObjectMethodsTemplatesManager.getHashCodeTemplate(SourceLanguage.from(psiClass)).template
        val idFieldsForHashCode = getIdFieldsForHashCode()
        val methodText: String = GenerationUtil.velocityGenerateCode(
            psiClass, idFieldsForHashCode, idFieldsForHashCode.filterNot { templateHelper.isNullable(it) }, mutableMapOf(), contextMap, template, 0, false, useAccessors
        )
        // A hashCode text that fails to parse yields null, which generateMembers drops; equals
        // failures are not caught here and reach the catch in write.
        try {
            return templateHelper.createMethodFromText(methodText, psiClass)
        } catch (e: IncorrectOperationException) {
            return null
        }
    }

    /**
     * True when the class is a PsiClassImpl and some id member to include is private and declared
     * in another class. It checks idFieldsToInclude, not the hashCode field list.
     */
    protected open fun useAccessorsForHashCode(psiClass: PsiClass): Boolean =
        idFieldsToInclude.firstOrNull { psiClass is PsiClassImpl && it.hasModifierProperty(PsiModifier.PRIVATE) && it.containingClass != psiClass } != null

    /**
     * Open so subclasses can change which members hashCode uses; by default a standalone simple id
     * is left out.
     */
    protected open fun getIdFieldsForHashCode(): List<PsiMember> = getIdFields(includeSimpleId = false)

    /**
     * Lists the generator's state, including the pointer and the resolved id members.
     */
    override fun toString(): String =
        "JpabEqualsAndHashCodeGenerator(project=$project, classPointer=$classPointer, keyFields=$keyFields, " +
            "javaCodeStyleManager=$javaCodeStyleManager, codeStyleManager=$codeStyleManager, " +
            "templateHelper=$templateHelper, idFieldsToInclude=$idFieldsToInclude)"

}
