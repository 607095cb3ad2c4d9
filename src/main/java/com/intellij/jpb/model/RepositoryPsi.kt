package com.intellij.jpb.model

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.model.EntityPsiClassResolver
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanFactory
import com.intellij.jpb.ui.toolwindow.inspector.item.JpaClassInspectorModel
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.ClassUtil
import com.intellij.psi.util.PsiTypesUtil
import com.intellij.psi.util.TypeConversionUtil

/**
 * [PsiClass] proxy representation of a repository class.
 * Repository is just a Java class or an interface from the point of view of PSI.
 * Wraps an existing PSI element and provides access to it from other threads.
 * Also [getInstance] allows to use a cache created using [EntityUtil].
 */
class RepositoryPsi
/**
 * Creates a repository backed by a SmartPsiElementPointer to the [PsiClass]
 */
private constructor(psiClass: PsiClass) : JpaClassInspectorModel {

    val project: Project = psiClass.project

    // A smart pointer is kept instead of the PsiClass itself, so it survives reparses; its element
    // becomes null once the class is gone.
    private val psiClassPointer: SmartPsiElementPointer<PsiClass> = run {
        SmartPointerManager.getInstance(project).createSmartPsiElementPointer(psiClass)
    }

    companion object {
        /**
         * Returns an actual repository representation of the provided [PsiClass]
         */
        fun getInstance(psiClass: PsiClass): RepositoryPsi {
            // The constructor is private, so instances come only from this cache via
            // EntityUtil.raPsiCached rather than one per call.
            return EntityUtil.raPsiCached(psiClass) { RepositoryPsi(psiClass) }
        }
    }

    /**
     * The representation of the [psiClassOrNull]. If there is an [EntityPsiClassResolver] for the language of the [psiClassOrNull],
     * it returns the actual resolved representation of the class by calling [EntityPsiClassResolver.resolveClass].
     */
    override val psiClass: PsiClass
        get() {
            // Throws once the pointer is invalidated; check isExpired or use psiClassOrNull where
            // the class may have been deleted.
            val pc = EntityUtil.ra { psiClassPointer.element }
                ?: throw IllegalStateException("Repository PsiClass from SmartPsiElementPointer is null. The PsiClass reparse has completely invalidated the pointer (for example, the element referenced by the pointer has been deleted). This may be due to misuse of the cache.")
            val classResolver = EntityPsiClassResolver.getInstance(pc)
            // Falls back to the raw class when no resolver exists for its language or the resolver
            // returns null.
            return classResolver?.resolveClass(pc) ?: pc
        }

    /**
     * Nullable [PsiClass] of this repository
     */
    val psiClassOrNull: PsiClass?
        get() = EntityUtil.ra { psiClassPointer.element }

    override fun getPsiElement(): PsiElement? = psiClassOrNull

    override val packageName: String
        get() {
            val qualifiedName = psiClass.qualifiedName
            return ClassUtil.extractPackageName(qualifiedName);
        }


    override val className: String
        get() = psiClass.name ?: ""

    override fun isExpired(): Boolean {
        return EntityUtil.ra { psiClassPointer.element } == null
    }

    override fun getPresentation(): InspectorModel.InfoPresentation {
        // Read the getter once, because each access resolves the pointer and the class again.
        val psiClass = psiClass
        val repositorySearch = RepositorySearch.getInstance(project)
        val domainType = repositorySearch.getDomainType { psiClass.superTypes }
        // Fallback used when no domain type is found; extractClassName turns it into
        // "RepositoryDomain".
        val domainFqn = domainType?.canonicalText ?: "unknown.RepositoryDomain"
        val name = psiClass.name ?: "UnknownRepository"
        return InspectorModel.InfoPresentation(name, ClassUtil.extractClassName(domainFqn), JpbIcons.SpringData.Repository)
    }

    /**
     * Returns the parent repository reference.
     */
    val parentRepositoryRefElement: PsiJavaCodeReferenceElement?
        get() {
            val psiClass = psiClass
            return EntityUtil.ra {
                // Returns the first extends reference that resolves to a repository, or null when
                // there is no extends list or no match.
                psiClass.extendsList?.referenceElements?.forEach {
                    val pc = it.resolve()
                    if (pc is PsiClass && RepositorySearch.isRepository(pc)) {
                        return@ra it
                    }
                }
                return@ra null
            }
        }

    /**
     * Resolves the domain entity of the repository
     */
    fun resolveDomainEntity(): PojoBean? {
        val parentClass = RepositorySearch.getSpringDataRepositoryPsiClass(project) ?: return null
        val psiClass = psiClass
        // Substitutes the base repository's first type parameter through the hierarchy, e.g.
        // UserRepository extends Repository<User, Long> gives User.
        val substitutor = PsiTypesUtil.getClassType(psiClass).resolveGenerics().substitutor
        val superSubstitutor = TypeConversionUtil.getSuperClassSubstitutor(parentClass, psiClass, substitutor)
        // Returns null when the type argument is not a class type or does not resolve.
        val entityClass = superSubstitutor.substitute(parentClass.typeParameters[0]) as? PsiClassType ?: return null
        return PojoBeanFactory.getBean(entityClass.resolve() ?: return null)
    }
}
