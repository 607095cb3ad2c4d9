/*
 * Builds a Blaze Persistence entity view from an EntityView model in two steps. First
 * createEntityView fills the language's J2EE file template into the target directory. Then, in one
 * write command, initEntityView adds the annotations, the parent and the members. Associations
 * recurse: a nested view is rendered from the same template into a temporary file, added inside
 * its owner, and then initialised itself. A separate view goes back through createEntityView, in a
 * package directory found relative to the source root. The companion also maps the project's
 * existing views to their entities.
 */
package com.intellij.jpb.action.creation.repository

import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.backend.events.ExceptionEvent
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.AnnotatedElementsSearch
import org.jetbrains.kotlin.asJava.elements.KtLightElement
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.psi.KtPsiFactory

/**
 * Creates a Blaze Persistence entity view: an interface from the language's template, annotated
 * `@EntityView(Entity.class)` (and `@CreatableEntityView`/`@UpdatableEntityView` when asked), extending
 * the parent view, with a getter per attribute (and setters when creatable or updatable) and the
 * nested or separate views of its associations. The language implementations write the members.
 */
abstract class EntityViewCreator : HLanguageService {

    companion object : HLanguageService.Provider<EntityViewCreator>(EntityViewCreator::class.java) {
        /**
         * Every Blaze Persistence annotation name this class writes starts with this prefix.
         */
        private const val VIEW_PACKAGE = "com.blazebit.persistence.view."
        const val ENTITY_VIEW = VIEW_PACKAGE + "EntityView"

        /** The project's entity views (qualified name) to the entities they view (qualified name). */
        fun getAllEntityViewsToEntityMap(project: Project): Map<String, String> {
            // If the annotation class cannot be found, even in libraries, there can be no views,
            // so the map is empty.
            val annotation = JavaPsiFacade.getInstance(project).findClass(ENTITY_VIEW, GlobalSearchScope.allScope(project))
                ?: return emptyMap()
            val views = linkedMapOf<String, String>()
            // Only classes in project sources are searched. A view without a qualified name, or
            // without a class-literal value, is skipped. Example: com.app.OwnerView annotated
            // @EntityView(Owner.class) maps to com.app.Owner.
            for (view in AnnotatedElementsSearch.searchPsiClasses(annotation, GlobalSearchScope.projectScope(project))) {
                val value = view.getAnnotation(ENTITY_VIEW)?.findAttributeValue("value") as? PsiClassObjectAccessExpression
                views[view.qualifiedName ?: continue] = value?.operand?.type?.canonicalText ?: continue
            }
            return views
        }
    }

    abstract fun addParent(parentFqn: String, psiClass: PsiElement)

    abstract fun addAttributesToInterface(psiClass: PsiElement, entityView: EntityView)

    abstract fun getTemplateName(): String

    /** How the language writes a class literal after the class name: `.class`, `::class`. */
    abstract fun getClassAccessElement(): String

    /**
     * Returns the inserted element, which initEntityView then initialises. A null result skips
     * that nested view.
     */
    abstract fun addClass(ownerClass: PsiElement, innerClass: PsiElement): PsiElement?

    abstract fun createClassInTmpFile(classTemplate: String, project: Project): PsiElement?

    /** The new view in the directory, or null when it could not be created. */
    fun createEntityView(entityView: EntityView, targetDirectory: PsiDirectory): PsiClass? {
        // On top of the default properties, the template gets NAME, PACKAGE_NAME and an empty
        // CLASS_JAVA_DOC.
        val project = targetDirectory.project
        val templateManager = FileTemplateManager.getInstance(project)
        val properties = templateManager.defaultProperties
        properties.setProperty("NAME", entityView.className)
        properties.setProperty("PACKAGE_NAME", entityView.packageName)
        properties.setProperty("CLASS_JAVA_DOC", "")
        return try {
            val created = FileTemplateUtil.createFromTemplate(templateManager.getJ2eeTemplate(getTemplateName()),
                entityView.className, properties, targetDirectory)
            // The view is the first class of the created file. If there is none, null is returned
            // and nothing more is added.
            val viewClass = (created.containingFile as? PsiClassOwner)?.classes?.firstOrNull() ?: return null
            // All annotations, members and nested views are added inside one write command, so
            // they are undone together.
            WriteCommandAction.runWriteCommandAction(project) { initEntityView(viewClass, entityView, targetDirectory) }
            viewClass
        } catch (e: Exception) {
            ExceptionEvent("Exception while trying to create entity view: '${entityView.className}'", e).post(project)
            null
        }
    }

    private fun initEntityView(viewClass: PsiElement, entityView: EntityView, directory: PsiDirectory) {
        val project = directory.project
        // For Java, addAnnotation inserts each annotation at the start of the modifier list. So
        // @EntityView, added last, ends up first.
        if (entityView.isUpdatable) addAnnotation(viewClass, "@${VIEW_PACKAGE}UpdatableEntityView")
        if (entityView.isCreatable) addAnnotation(viewClass, "@${VIEW_PACKAGE}CreatableEntityView")
        // Example: entityFqn com.app.Owner with ".class" gives
        // @com.blazebit.persistence.view.EntityView(com.app.Owner.class). A null entityFqn leaves
        // the view without it.
        entityView.entityFqn?.let { addAnnotation(viewClass, "@${ENTITY_VIEW}($it${getClassAccessElement()})") }
        entityView.parent?.let { addParent(it, viewClass) }
        addAttributesToInterface(viewClass, entityView)
        for (attribute in entityView.attributes) {
            // Only NEW_NESTED_CLASS and NEW_CLASS attributes get a view of their own. Every other
            // type needs nothing more here.
            when (attribute.subClassType) {
                SubDtoType.NEW_NESTED_CLASS -> {
                    // A nested view has an empty package. Recursion runs on the element returned
                    // by addClass, not on the temporary copy, so deeper nesting is handled the
                    // same way.
                    val name = attribute.entityViewNestedClassName ?: continue
                    val properties = FileTemplateManager.getInstance(project).defaultProperties
                    properties.setProperty("NAME", name)
                    properties.setProperty("PACKAGE_NAME", "")
                    properties.setProperty("CLASS_JAVA_DOC", "")
                    val text = FileTemplateManager.getInstance(project).getJ2eeTemplate(getTemplateName()).getText(properties)
                    val nested = addClass(viewClass, createClassInTmpFile(text, project) ?: continue) ?: continue
                    initEntityView(nested, subView(attribute, entityView, name, ""), directory)
                }
                SubDtoType.NEW_CLASS -> {
                    val fqn = attribute.entityViewFqn ?: continue
                    // If a class with this name already exists in project sources, it is left
                    // untouched and not created again.
                    if (JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.projectScope(project)) != null) continue
                    // Example: com.app.dto.OwnerView gives class OwnerView in package com.app.dto.
                    // An fqn without a dot gives the default package.
                    val packageName = fqn.substringBeforeLast('.', "")
                    val subView = subView(attribute, entityView, fqn.substringAfterLast('.'), packageName)
                    // This runs its own template creation and write command. Its failures are
                    // posted there and do not stop the other attributes.
                    createEntityView(subView, packageDirectory(directory, entityView.packageName, packageName))
                }
                else -> {}
            }
        }
    }

    private fun subView(attribute: EntityViewAttributeModel, owner: EntityView, className: String, packageName: String) =
        EntityView((attribute.entityAttribute.type as? Entity)?.fqn).also {
            it.className = className
            it.packageName = packageName
            it.parent = attribute.parent
            it.isCreatable = owner.isCreatable
            it.isUpdatable = owner.isUpdatable
            it.attributes += attribute.attributes
        }

    /** The directory of the package, under the source root that holds the directory of the given package. */
    private fun packageDirectory(directory: PsiDirectory, directoryPackage: String, packageName: String): PsiDirectory {
        var root: PsiDirectory = directory
        // Climbs one level for each package segment, checking each directory's name, to reach the
        // source root. Any mismatch or missing parent falls back to the given directory. Example:
        // .../com/app with package com.app climbs to the root, then com.app.dto finds or creates
        // com/app/dto below it.
        for (part in directoryPackage.split('.').filter { it.isNotEmpty() }.reversed()) {
            if (root.name != part) return directory
            root = root.parentDirectory ?: return directory
        }
        for (part in packageName.split('.').filter { it.isNotEmpty() }) {
            root = root.findSubdirectory(part) ?: root.createSubdirectory(part)
        }
        return root
    }

    /**
     * Maps the attribute to its path in the entity: `@IdMapping` for the id, `@Mapping("owner.city")`
     * for an attribute named otherwise than its path (a flattened one).
     */
    protected fun addAnnotationsToAttributes(element: PsiElement, attribute: EntityViewAttributeModel, entityView: EntityView, project: Project) {
        // A path is written only when it differs from the name. Example: ownerCity with unFlatName
        // owner.city gives @Mapping("owner.city"). An id gets a bare @IdMapping unless its path
        // differs.
        val mapping = attribute.unFlatName?.takeIf { it != attribute.name }
        when {
            attribute.entityAttribute.isId -> addAnnotation(element, "@${VIEW_PACKAGE}IdMapping" + (mapping?.let { "(\"$it\")" } ?: ""))
            mapping != null -> addAnnotation(element, "@${VIEW_PACKAGE}Mapping(\"$mapping\")")
        }
    }

    /** Adds the annotation in the element's language (a Kotlin property's one goes to its getter). */
    private fun addAnnotation(element: PsiElement, text: String) {
        val project = element.project
        // A Kotlin light element is edited through its Kotlin declaration. On a property, "@"
        // becomes "@get:", e.g. @get:com.blazebit.persistence.view.Mapping. Any other element gets
        // no annotation.
        val added = when (val declaration = (element as? KtLightElement<*, *>)?.kotlinOrigin ?: element) {
            is KtDeclaration -> declaration.addAnnotationEntry(KtPsiFactory(project).createAnnotationEntry(
                if (declaration is KtProperty) text.replaceFirst("@", "@get:") else text))
            is PsiModifierListOwner -> declaration.modifierList
                ?.addAfter(PsiElementFactory.getInstance(project).createAnnotationFromText(text, declaration), null)
            else -> null
        } ?: return
        // References are shortened only in a physical element. An element in a non-physical file
        // keeps its qualified names.
        if (added.isPhysical) TemplateHelper.getInstance(added)?.shortenReferences(added)
    }
}
