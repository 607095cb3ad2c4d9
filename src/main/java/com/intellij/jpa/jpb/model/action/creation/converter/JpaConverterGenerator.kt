/*
 * Builds the Java source of a JPA attribute converter as plain text and adds it to a chosen
 * directory as a new file. The source is assembled with fully qualified type names and the JPA
 * package prefix resolved for the directory's module. Inside one write command, a file is made
 * from that text, added to the directory, and its class references are shortened to imports.
 * Nothing is cached between calls.
 */
package com.intellij.jpa.jpb.model.action.creation.converter

import com.intellij.jpa.jpb.model.backend.ed.getJpaPrefix
import com.intellij.lang.java.JavaLanguage
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaDirectoryService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.codeStyle.JavaCodeStyleManager

/**
 * Generates JPA attribute converter classes.
 */
class JpaConverterGenerator(private val project: Project) {

  /**
   * Each call builds a new generator; it holds only the project.
   */
  companion object {
    @JvmStatic
    fun getInstance(project: Project): JpaConverterGenerator = JpaConverterGenerator(project)
  }

  /**
   * Creates the converter class in the info's folder: `@Converter` (with autoApply when asked) implementing
   * `AttributeConverter<entity type, column type>` with both conversion methods left to fill in. Returns the
   * class, or null when the folder already has a file of that name.
   */
  fun generate(info: JpaConverterCreationInfo): PsiClass? {
    val directory = info.directory
    val fileName = "${info.className}.java"
    // This check runs before any write, so an existing file is never replaced.
    if (directory.findFile(fileName) != null) return null
    val jpa = getJpaPrefix(project, ModuleUtilCore.findModuleForPsiElement(directory))
    val packageName = JavaDirectoryService.getInstance().getPackage(directory)?.qualifiedName.orEmpty()
    val entityType = info.entityTypeFqn
    val dbType = info.dbTypeFqn
    val text = buildString {
      if (packageName.isNotEmpty()) append("package $packageName;\n\n")
      // With autoApply set, this line reads "@<prefix>.Converter(autoApply = true)"; otherwise it
      // is the bare annotation.
      append("@$jpa.Converter${if (info.autoApply) "(autoApply = true)" else ""}\n")
      append("public class ${info.className} implements $jpa.AttributeConverter<$entityType, $dbType> {\n")
      append("    @java.lang.Override\n")
      append("    public $dbType convertToDatabaseColumn($entityType attribute) {\n        return null;\n    }\n\n")
      append("    @java.lang.Override\n")
      append("    public $entityType convertToEntityAttribute($dbType dbData) {\n        return null;\n    }\n")
      append("}\n")
    }
    // PSI changes must run in a write command, which also makes the creation a single named undo
    // step.
    return WriteCommandAction.writeCommandAction(project).withName("Create JPA Converter").compute<PsiClass?, RuntimeException> {
      val file = PsiFileFactory.getInstance(project).createFileFromText(fileName, JavaLanguage.INSTANCE, text)
      // add returns the element placed in the directory, not the in-memory file; a result that is
      // not a Java file makes the whole call return null.
      val added = directory.add(file) as? PsiJavaFile ?: return@compute null
      JavaCodeStyleManager.getInstance(project).shortenClassReferences(added)
      added.classes.firstOrNull()
    }
  }
}
