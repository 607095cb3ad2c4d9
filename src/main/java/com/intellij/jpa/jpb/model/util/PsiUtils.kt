@file:JvmName("PsiUtils")

package com.intellij.jpa.jpb.model.util

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiModifierListOwner
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.PsiType
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.SearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.psi.search.searches.ReferencesSearch

/** The Lombok annotations that generate code into a class. */
val ALL_LOMBOK_FQNS: List<String> = listOf(
  "lombok.Getter", "lombok.Setter", "lombok.Data", "lombok.Value", "lombok.Builder", "lombok.experimental.SuperBuilder",
  "lombok.ToString", "lombok.EqualsAndHashCode", "lombok.NoArgsConstructor", "lombok.AllArgsConstructor",
  "lombok.RequiredArgsConstructor", "lombok.With", "lombok.experimental.Accessors", "lombok.experimental.FieldDefaults",
)

// ---- modules ----

/** The module of the element. */
val PsiElement.module: Module?
  get() = ModuleUtilCore.findModuleForPsiElement(this)

@JvmName("moduleOf")
fun PsiElement.module(): Module? = ModuleUtilCore.findModuleForPsiElement(this)

fun module(element: PsiElement): Module? = ModuleUtilCore.findModuleForPsiElement(element)

// ---- types of members ----

/** The declared type of a field, the return type of a getter. */
fun getType(member: PsiMember?): PsiType? = EntityUtil.getPropertyType(member)

@JvmName("typeOf")
fun PsiMember.getType(): PsiType? = EntityUtil.getPropertyType(this)

val PsiMember.type: PsiType?
  @JvmName("typeValue") get() = EntityUtil.getPropertyType(this)

/** The member's type is an entity class (or a collection of entities). */
fun isEntityType(field: PsiField?): Boolean = field != null && AttributeUtil.getReferencedClass(field)?.let { EntityUtil.isEntity(it) } == true

@JvmName("isEntityTypeOf")
fun PsiField.isEntityType(): Boolean = isEntityType(this)

val PsiField.isEntityType: Boolean
  @JvmName("entityTypeValue") get() = isEntityType(this)

/** The member's type is a List, Set, Map or Collection. */
fun isCollectionType(field: PsiField?): Boolean = field != null && EntityUtil.getCollectionType(field) != null

@JvmName("isCollectionTypeOf")
fun PsiField.isCollectionType(): Boolean = isCollectionType(this)

val PsiField.isCollectionType: Boolean
  @JvmName("collectionTypeValue") get() = isCollectionType(this)

fun fqnWithoutGenerics(type: String): String = type.substringBefore('<').trim()

fun PsiType?.toPsiClass(): PsiClass? = (this as? PsiClassType)?.resolve()

fun PsiClass.toPsiType(): PsiClassType = JavaPsiFacade.getElementFactory(project).createType(this)

fun PsiClassType.findPsiClass(project: Project): PsiClass? =
  resolve() ?: JavaPsiFacade.getInstance(project).findClass(fqnWithoutGenerics(canonicalText), GlobalSearchScope.allScope(project))

private val WRAPPER_TYPES = setOf(
  "java.util.Optional", "java.util.List", "java.util.Set", "java.util.Collection", "java.lang.Iterable",
  "java.util.stream.Stream", "org.springframework.data.domain.Page", "org.springframework.data.domain.Slice",
  "org.springframework.data.domain.AuditorAware",
)

/** The type argument of a wrapper type (Optional&lt;T&gt;, List&lt;T&gt;, AuditorAware&lt;T&gt;, ...); any other type itself. */
fun PsiType.unwrapType(project: Project): PsiType {
  val classType = this as? PsiClassType ?: return this
  val fqn = classType.resolve()?.qualifiedName ?: fqnWithoutGenerics(classType.canonicalText)
  if (fqn in WRAPPER_TYPES && classType.parameters.size == 1) return classType.parameters[0]
  return this
}

/**
 * The type arguments given to the generic class by its inheritors in the project ("String" for
 * `class Auditor implements AuditorAware<String>`), as written.
 */
fun findResolvedGenericInInheritors(genericClass: PsiClass): List<String> {
  val result = LinkedHashSet<String>()
  val fqn = genericClass.qualifiedName ?: return emptyList()
  for (inheritor in ClassInheritorsSearch.search(genericClass, GlobalSearchScope.projectScope(genericClass.project), true).findAll()) {
    for (type in inheritor.extendsListTypes + inheritor.implementsListTypes) {
      val resolved = type.resolve()?.qualifiedName ?: fqnWithoutGenerics(type.canonicalText)
      if (resolved == fqn) type.parameters.mapTo(result) { it.canonicalText }
    }
  }
  return result.toList()
}

// ---- classes and files ----

fun getPackage(psiClass: PsiClass): String? = psiClass.qualifiedName?.let { fqn ->
  if (fqn.contains('.')) fqn.substringBeforeLast('.') else ""
}

@JvmName("packageOf")
fun PsiClass.getPackage(): String? = getPackage(this)

fun isSerializable(psiClass: PsiClass?): Boolean =
  psiClass != null && EntityUtil.isDeepInheritor(psiClass, "java.io.Serializable", true, true)

@JvmName("isSerializableClass")
fun PsiClass.isSerializable(): Boolean = isSerializable(this)

fun PsiModifierListOwner.hasOneOfAnnotations(vararg fqns: String): Boolean = fqns.any { hasAnnotation(it) }

/** The text editor for the class's file; when none shows it yet, the file is opened (without focus) at the class. */
fun PsiClass.getEditor(): TextEditor? {
  val file = containingFile?.virtualFile ?: return null
  val manager = FileEditorManager.getInstance(project)
  val editors = manager.getEditors(file).toList().ifEmpty { manager.openEditor(OpenFileDescriptor(project, file, textOffset), false) }
  return editors.filterIsInstance<TextEditor>().firstOrNull()
}

/** The file is under a test source root. */
val PsiFile.isInTestRoot: Boolean
  get() = virtualFile?.let { ProjectFileIndex.getInstance(project).isInTestSourceContent(it) } == true

/** The nearest enclosing class that is top-level or static. */
fun PsiElement.getContainingStaticClass(): PsiClass? {
  var element: PsiElement? = this
  while (element != null && element !is PsiFile) {
    if (element is PsiClass && (element.containingClass == null || element.hasModifierProperty(PsiModifier.STATIC))) return element
    element = element.parent
  }
  return null
}

fun findLibraryClass(project: Project, fqn: String): PsiClass? =
  JavaPsiFacade.getInstance(project).findClass(fqn, GlobalSearchScope.allScope(project))

@JvmName("findLibraryClassIn")
fun Project.findLibraryClass(fqn: String): PsiClass? = findLibraryClass(this, fqn)

/** A class name not yet taken in the package (base, base1, base2, ...). */
fun generateUniqueClassName(directory: PsiDirectory, packageName: String?, baseName: String): String {
  val facade = JavaPsiFacade.getInstance(directory.project)
  val scope = GlobalSearchScope.allScope(directory.project)
  var name = baseName
  var i = 1
  while (directory.findFile("$name.java") != null || directory.findFile("$name.kt") != null
         || facade.findClass(if (packageName.isNullOrEmpty()) name else "$packageName.$name", scope) != null) {
    name = baseName + i++
  }
  return name
}

/** Renames the element and the references to it in the scope. */
fun rename(element: PsiNamedElement, newName: String, scope: SearchScope) {
  val references = ReferencesSearch.search(element, scope).findAll()
  element.setName(newName)
  for (reference in references) {
    reference.handleElementRename(newName)
  }
}

// ---- methods ----

fun isGetter(method: PsiMethod?): Boolean = EntityUtil.isGetter(method)

fun isSetter(method: PsiMethod?): Boolean {
  if (method == null || method.isConstructor || method.parameterList.parametersCount != 1) return false
  val name = method.name
  return name.length > 3 && name.startsWith("set") && name[3].isUpperCase()
}

/** Same name and the same parameter types. */
fun compareSignatureWith(method: PsiMethod?, other: PsiMethod?): Boolean {
  if (method == null || other == null || method.name != other.name) return false
  val parameters = method.parameterList.parameters
  val otherParameters = other.parameterList.parameters
  if (parameters.size != otherParameters.size) return false
  return parameters.indices.all { parameters[it].type.canonicalText == otherParameters[it].type.canonicalText }
}

/** No other method of the class would clash with the method renamed to newName. */
fun PsiClass.checkPossibilityOfUpdatingMethodName(method: PsiMethod, newName: String): Boolean {
  val parameterTypes = method.parameterList.parameters.map { it.type.canonicalText }
  return findMethodsByName(newName, true).none { other ->
    other != method && other.parameterList.parameters.map { it.type.canonicalText } == parameterTypes
  }
}
