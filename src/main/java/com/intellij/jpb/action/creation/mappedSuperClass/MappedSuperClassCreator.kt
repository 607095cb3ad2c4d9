package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationAppender
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationInfo
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.AnnotationModel
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.AnnotationRenderer
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifier
import com.intellij.psi.PsiReferenceExpression
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.util.classMembers.MemberInfo
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtPsiFactory
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

/**
 * Extracts a @MappedSuperclass from an entity: creates the class (or takes the entity's mapped
 * superclass parent), moves the chosen attributes (with their accessors) and methods into it, and
 * makes the entity extend it. The language implementations say which members go with an attribute
 * and how annotations are written.
 */
abstract class MappedSuperClassCreator(protected val project: Project) : HLanguageService {

  companion object : HLanguageService.Provider<MappedSuperClassCreator>(MappedSuperClassCreator::class.java)

  /** Fixes references to the entity's name inside the moved members (e.g. setters returning the entity). */
  abstract fun changeSettersReturnTypes(targetClass: PsiClass, parentClass: PsiClass, movedMembers: Set<PsiMember>)

  /** Adds the member and what belongs with it (for a field: its accessors) to the members to move. */
  abstract fun addMemberInfo(psiMember: PsiMember, superEntity: Entity, members: MutableList<MemberInfo>)

  /** The annotation text (with its qualified name) as the language writes it. */
  abstract fun prepareAnnotationText(annotationFqn: String): String

  abstract fun replaceAnnotation(psiClass: PsiClass, oldAnnotation: PsiAnnotation, newAnnotationFqn: String)

  abstract fun getAnnotationRenderer(): AnnotationRenderer

  /** The mapped superclass with the moved members; null when it could not be created. */
  fun createMappedSuperclass(model: MappedSuperclassModel, directory: PsiDirectory): PsiClass? {
    val entityClass = model.entity.psiClass
    val templateHelper = TemplateHelper.getInstance(entityClass) ?: return null
    val target = if (model.isExistMappedSuperclass) entityClass.superClass ?: return null
    else createClass(model, directory, entityClass, templateHelper) ?: return null

    val members = mutableListOf<MemberInfo>()
    model.attributesInfo.forEach { info ->
      val member = model.entity.psiClass.findFieldByName(info.entityAttribute.name, false) ?: return@forEach
      addMemberInfo(member, model.entity, members)
    }
    model.methodsInfo.forEach { info -> info.method.psiElement?.let { members.add(MemberInfo(it)) } }

    // Read before the move: the attributes stand for the entity's fields, which the move deletes.
    val changedColumns = model.attributesInfo.filter { isColumnChanged(it) }.mapNotNull { info -> info.entityAttribute.name?.let { it to info } }
    // While the members are still in the entity, their references to it are pointed at the superclass.
    changeSettersReturnTypes(target, entityClass, members.map { it.member }.toSet())
    val moved = LinkedHashSet<PsiMember>()
    // Fields first, so the superclass reads fields, then methods.
    members.map { it.member }.distinct().sortedBy { if (it is PsiField) 0 else 1 }.forEach { member ->
      val copy = templateHelper.addElementToClass(target, member.copy(), -1) as? PsiMember ?: return@forEach
      member.delete()
      moved.add(copy)
    }
    // A moved private field that the entity's remaining code (a constructor, a method) still uses becomes protected.
    val entityReferences = PsiTreeUtil.findChildrenOfType(entityClass, PsiReferenceExpression::class.java).mapNotNull { it.referenceName }.toSet()
    moved.filterIsInstance<PsiField>().filter { it.containingFile is PsiJavaFile && it.hasModifierProperty(PsiModifier.PRIVATE) && it.name in entityReferences }
      .forEach { it.modifierList?.setModifierProperty(PsiModifier.PROTECTED, true) }
    copyImports(entityClass.containingFile, target.containingFile, moved)
    changedColumns.forEach { (name, info) -> updateColumn(target, name, info) }
    moved.forEach { templateHelper.shortenReferences(it) }
    return target
  }

  private fun createClass(model: MappedSuperclassModel, directory: PsiDirectory, entityClass: PsiClass, templateHelper: TemplateHelper): PsiClass? {
    // The directory is the package's; the class is created from its source root.
    val root = ProjectFileIndex.getInstance(project).getSourceRootForFile(directory.virtualFile)
      ?.let { PsiManager.getInstance(project).findDirectory(it) } ?: directory
    val created = templateHelper.createClass(model.className, model.packageName, root, project) ?: return null
    // The new class takes the entity's place in the hierarchy.
    entityClass.superClass?.qualifiedName?.takeIf { it != "java.lang.Object" }?.let { templateHelper.addSuperclass(created, it) }
    val uClass = created.toUElement(UDeclaration::class.java) ?: return created
    AnnotationAppender.getInstance(created)?.append(uClass, arrayOf(AnnotationInfo(jpaPackage(entityClass) + "MappedSuperclass")), false)
      ?.forEach { templateHelper.shortenReferences(it) }
    templateHelper.addSuperclass(entityClass, created.qualifiedName ?: model.className)
    return created
  }

  /** Brings the imports of the entity's file that the moved members use into the superclass's file. */
  private fun copyImports(source: PsiFile, target: PsiFile, moved: Collection<PsiMember>) {
    val text = moved.joinToString("\n") { it.text }
    if (source is KtFile && target is KtFile) {
      // Kotlin: the import lines naming what the moved properties use, and the `.*` ones (their annotations come from there)
      source.importDirectives.filter { it.isAllUnder || usesName(text, it.importedFqName?.asString() ?: return@filter false) }
        .mapNotNull { it.importPath }.forEach { target.importList?.add(KtPsiFactory(project).createImportDirective(it)) }
      return
    }
    val sourceFile = source as? PsiJavaFile ?: return
    val targetFile = target as? PsiJavaFile ?: return
    sourceFile.importList?.importStatements?.forEach { import ->
      val fqn = import.qualifiedName ?: return@forEach
      if (!usesName(text, fqn)) return@forEach
      val psiClass = JavaPsiFacade.getInstance(project).findClass(fqn, targetFile.resolveScope) ?: return@forEach
      JavaCodeStyleManager.getInstance(project).addImport(targetFile, psiClass)
    }
  }

  private fun usesName(text: String, fqn: String) = Regex("\\b" + Regex.escape(fqn.substringAfterLast('.')) + "\\b").containsMatchIn(text)

  /** The persistence package the entity's annotations come from (jakarta or javax). */
  private fun jpaPackage(entityClass: PsiClass): String =
    entityClass.annotations.mapNotNull { it.qualifiedName }.firstOrNull { it.endsWith("persistence.Entity") }?.removeSuffix("Entity")
    ?: "jakarta.persistence."

  private fun isColumnChanged(info: ExtractAttributeInfo): Boolean {
    val attribute = info.entityAttribute
    return (info.columnName != null && info.columnName != attribute.column) ||
           (info.nullable != null && info.nullable != !attribute.isMandatory) ||
           (info.unique != null && info.unique != attribute.isUnique)
  }

  /** Writes the column name, nullability and uniqueness chosen in the dialog into the moved field's @Column. */
  private fun updateColumn(target: PsiClass, attributeName: String, info: ExtractAttributeInfo) {
    val field = target.findFieldByName(attributeName, false) ?: return
    val column = field.annotations.firstOrNull { it.qualifiedName?.endsWith("persistence.Column") == true } ?: return
    val builder = AnnotationModel.builder(column.qualifiedName!!)
    info.columnName?.let { builder.add("name", it) }
    if (info.nullable == false) builder.add("nullable", false)
    if (info.unique == true) builder.add("unique", true)
    column.attributes.filter { it.name !in setOf("name", "nullable", "unique") }.forEach {
      builder.add(it.name ?: "value", it.value?.text ?: return@forEach, false)
    }
    replaceAnnotation(target, column, prepareAnnotationText(getAnnotationRenderer().render(builder.build())))
  }
}
