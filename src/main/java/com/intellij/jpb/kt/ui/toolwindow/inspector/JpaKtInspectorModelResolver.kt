/*
 * Maps the caret position in a Kotlin file to an inspector model for the JPA tool window. The
 * model can be an entity attribute, a repository or one of its methods, an index or unique
 * constraint, or a named query. Each lookup takes the PSI element at the editor offset and looks
 * for the wanted Kotlin element kind: first the element itself, then its direct parent, then its
 * nearest strict ancestor. The Kotlin element is then converted through UAST to its light Java
 * PSI, so the shared Java-based model classes can be reused. resolveModel runs the base class's
 * dispatch only once the daemon has finished error analysis and highlighting is available.
 */
package com.intellij.jpb.kt.ui.toolwindow.inspector

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx
import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpa.jpb.modelkt.util.findDeclaredStringArgument
import com.intellij.jpa.jpb.modelkt.util.fqn
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.ui.toolwindow.inspector.EntityNamedQueryModel
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelResolver
import com.intellij.jpb.ui.toolwindow.inspector.RepositoryInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.asJava.getAccessorLightMethods
import org.jetbrains.kotlin.idea.caches.resolve.resolveToCall
import org.jetbrains.kotlin.psi.KtAnnotationEntry
import org.jetbrains.kotlin.psi.KtCallElement
import org.jetbrains.kotlin.psi.KtClass
import org.jetbrains.kotlin.psi.KtFunction
import org.jetbrains.kotlin.psi.KtParameter
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.uast.toUElement

class JpaKtInspectorModelResolver : InspectorModelResolver() {
    /**
     * The caret must sit in an entity class, or the file's first class must be an entity when the
     * caret is outside any class; otherwise the result is null. The containing class is only used
     * as this guard and is never passed on.
     */
    override fun findAttribute(psiFile: PsiFile, editor: Editor): InspectorModel? {
        findContainingClass(editor, psiFile, true) ?: return null
        val attr = HPsiUtil.getElementAtOffset(psiFile, editor)?.let(::findAttribute)
        return attr?.let { AttributeItem.EntityAttributeInspectorModel(it) }
    }

    override fun findAttribute(element: PsiElement): EntityAttributePsi? {
        // With strict set to false, the element itself counts when it is already a KtProperty.
        var javaPsi: PsiElement? =
            PsiTreeUtil.getParentOfType(element, KtProperty::class.java, false).toUElement()?.javaPsi
        // Properties declared in a primary constructor are KtParameters rather than KtProperty. In
        // that case the backing field from the parameter's accessor light methods stands in as the
        // Java member.
        if (javaPsi == null) {
            val parameter: KtParameter? = PsiTreeUtil.getParentOfType(element, KtParameter::class.java, true)
            javaPsi = parameter?.getAccessorLightMethods()?.backingField
        }
        // When no Java member is found, or the found element is not a PsiMember, the result is
        // null.
        return (javaPsi as? PsiMember)?.let(EntityAttributePsi::getInstance)
    }

    override fun resolveModel(psiFile: PsiFile, editor: Editor): InspectorModel? {
        val codeAnalyzer = DaemonCodeAnalyzerEx.getInstanceEx(psiFile.project)

        // While the file is still being analyzed or highlighting is unavailable, this returns null
        // instead of resolving against incomplete PSI.
        return if (codeAnalyzer.isErrorAnalyzingFinished(psiFile) && codeAnalyzer.isHighlightingAvailable(psiFile))
            super.resolveModel(psiFile, editor)
        else null
    }

    override fun findRepository(psiFile: PsiFile, editor: Editor): InspectorModel? {
        // The class is searched in three steps: the element itself, its direct parent, and the
        // nearest strict ancestor KtClass.
        val kotlinClass: KtClass? =
            HPsiUtil.getElementAtOffset(psiFile, editor)?.let { element ->
                when (element) {
                    is KtClass -> element
                    else -> {
                        when (val parent = element.parent) {
                            is KtClass -> parent
                            else -> PsiTreeUtil.getParentOfType(element, KtClass::class.java, true)
                        }
                    }
                }
            }
        val javaClass = kotlinClass.toUElement()?.javaPsi as? PsiClass ?: return null
        // Classes that do not convert to a PsiClass, or that RepositorySearch does not recognize
        // as repositories, yield null.
        if (!RepositorySearch.isRepository(javaClass)) return null

        // The element at the offset is read again, here to find an enclosing function. With no
        // function around the caret, the repository itself becomes the model. Otherwise the model
        // is built for that repository method.
        val method = HPsiUtil.getElementAtOffset(psiFile, editor)?.findMethod().toUElement()?.javaPsi as? PsiMethod
            ?: return RepositoryPsi.getInstance(javaClass)

        return RepositoryInspectorModel.getModel(RepositoryMethodPsi.getInstance(method))
    }

    override fun findIndex(editor: Editor, psiFile: PsiFile): EntityInspectorIndexModel? {
        val kotlinAnnotation: KtAnnotationEntry? =
            HPsiUtil.getElementAtOffset(psiFile, editor)?.let { element ->
                when (element) {
                    is KtAnnotationEntry -> element
                    else -> {
                        when (val parent = element.parent) {
                            is KtAnnotationEntry -> parent
                            else -> PsiTreeUtil.getParentOfType(element, KtAnnotationEntry::class.java, true)
                        }
                    }
                }
            }

        val annotation: KtAnnotationEntry = kotlinAnnotation ?: return null

        val indexCall = HPsiUtil.getElementAtOffset(psiFile, editor)
            ?.let { element ->
                when (element) {
                    is KtCallElement -> element
                    else -> {
                        when (val parent = element.parent) {
                            is KtCallElement -> parent
                            else -> PsiTreeUtil.getParentOfType(element, KtCallElement::class.java, true)
                        }
                    }
                }
            }

        val ktIndexCall: KtCallElement = indexCall ?: return null

        // The call's resolved return type, not its written name, decides the match, so aliased or
        // imported forms still resolve by fully qualified name.
        val resolvedCall = ktIndexCall.resolveToCall()
        val fqn = resolvedCall?.candidateDescriptor?.returnType?.fqn

        // The Index and UniqueConstraint names are computed per project and module through
        // getJpaFqn, so the check follows whatever JPA package the module uses.
        val module = psiFile.module()
        if (
            listOf(
                getJpaFqn(psiFile.project, module, JpaEntityAnnotation.Index),
                getJpaFqn(psiFile.project, module, JpaEntityAnnotation.UniqueConstraint)
            ).contains(fqn)
        ) {
            // An index or constraint without a declared "name" string argument produces no model.
            val name = ktIndexCall.findDeclaredStringArgument("name") ?: return null
            val javaAnnotation: PsiAnnotation = annotation.toUElement()?.javaPsi as? PsiAnnotation ?: return null
            return EntityInspectorIndexModel(name, javaAnnotation)
        }
        return null
    }

    /**
     * The enclosing annotation must be NamedQueries and the enclosing call must resolve to
     * NamedQuery. The light NamedQuery annotation is then taken from the "value" array of
     * NamedQueries.
     */
    override fun findNamedQuery(editor: Editor, psiFile: PsiFile): InspectorModel? {
        val kotlinAnnotation: KtAnnotationEntry? =
            HPsiUtil.getElementAtOffset(psiFile, editor)?.let { element ->
                when (element) {
                    is KtAnnotationEntry -> element
                    else -> {
                        when (val parent = element.parent) {
                            is KtAnnotationEntry -> parent
                            else -> PsiTreeUtil.getParentOfType(element, KtAnnotationEntry::class.java, true)
                        }
                    }
                }
            }
        val annotation: KtAnnotationEntry = kotlinAnnotation ?: return null
        // The light element, not UAST, is used here because its qualified name is compared
        // directly with the NamedQueries name below.
        val namedQueriesAnn = SUastUtils.toLightElement(annotation) as? PsiAnnotation ?: return null

        val project = psiFile.project
        val module = psiFile.module()

        if (namedQueriesAnn.qualifiedName != JpaEntityAnnotation.NamedQueries.getFqn(project, module)) {
            return null
        }

        val namedQueryCall = HPsiUtil.getElementAtOffset(psiFile, editor)
            ?.let { element ->
                when (element) {
                    is KtCallElement -> element
                    else -> {
                        when (val parent = element.parent) {
                            is KtCallElement -> parent
                            else -> PsiTreeUtil.getParentOfType(element, KtCallElement::class.java, true)
                        }
                    }
                }
            }

        val ktNamedQueryCall: KtCallElement = namedQueryCall ?: return null

        val resolvedCall = ktNamedQueryCall.resolveToCall()
        val fqn = resolvedCall?.candidateDescriptor?.returnType?.fqn

        if (fqn != getJpaFqn(project, module, JpaEntityAnnotation.NamedQuery)) {
            return null
        }

        // Each array entry is matched by its kotlinOrigin against the call under the caret. With
        // two NamedQuery entries, this picks the one that contains the caret.
        val namedQueryAnn = StudioAnnotationUtil.getArrayValueAnnotations(namedQueriesAnn, "value")!!.find {
            (it as? KtLightElement<*, *>)?.kotlinOrigin == ktNamedQueryCall
        } ?: return null

        val queryName = AnnotationUtil.getStringAttributeValue(namedQueryAnn, "name") ?: return null

        // A missing or blank query name gives null rather than a model with an empty name.
        return if (queryName.isNotBlank()) EntityNamedQueryModel(queryName, namedQueryAnn) else null
    }

    /**
     * The class is found the same way as in findRepository.
     */
    override fun findContainingClass(editor: Editor, file: PsiFile, checkIsEntity: Boolean): PsiClass? {
        val kotlinClass: KtClass? =
            HPsiUtil.getElementAtOffset(file, editor)?.let { element ->
                when (element) {
                    is KtClass -> element
                    else -> {
                        when (val parent = element.parent) {
                            is KtClass -> parent
                            else -> PsiTreeUtil.getParentOfType(element, KtClass::class.java, true)
                        }
                    }
                }
            }

        // If the caret is outside every class, for example on an import line, the first class of
        // the file is used. The result is null only when the file has no class.
        val javaClass = kotlinClass?.toUElement()?.javaPsi as? PsiClass ?: HPsiUtil.getFirstClass(file) ?: return null

        // The entity check applies only when checkIsEntity is true, so callers can reuse the
        // lookup for non-entity classes.
        if (checkIsEntity && !EntityUtil.isEntity(javaClass)) return null

        return javaClass
    }

    /**
     * The enclosing KtFunction is found with the same three-step search used for classes and
     * annotations; findRepository uses it to choose a repository method over the repository
     * itself.
     */
    private fun PsiElement.findMethod(): KtFunction? {
        return when (this) {
            is KtFunction -> this
            else -> {
                when (val parent = this.parent) {
                    is KtFunction -> parent
                    else -> PsiTreeUtil.getParentOfType(this, KtFunction::class.java, true)
                }
            }
        }
    }
}
