/*
 * Static helpers for the inspection tests. Each one resolves a sample class by its simple name
 * under src/main/java/com/example/shop, first as a VirtualFile and then as a PsiFile, and asserts
 * that it was found, naming the class in the failure. inspect builds on psiFile, and write puts a
 * new source on disk before resolving it the same way.
 */
package com.intellij.jpb.inspection;

import com.intellij.host.CodeInsight;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/** Finds the sample's files and runs one registered inspection on them. */
final class InspectionTestSupport {
  private InspectionTestSupport() {
  }

  /**
   * Resolves against the project's base directory; the file name is the class name plus ".java",
   * so nested or differently named classes are not found.
   */
  static VirtualFile sampleFile(Project project, String className) {
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/" + className + ".java");
    assertNotNull(file, className);
    return file;
  }

  /**
   * Converts the virtual file into the project's PSI, failing with the class name if there is no
   * PSI file for it.
   */
  static PsiFile psiFile(Project project, String className) {
    PsiFile file = PsiManager.getInstance(project).findFile(sampleFile(project, className));
    assertNotNull(file, className);
    return file;
  }

  /**
   * Runs only the inspection registered under the given short name and returns its problems, an
   * empty list when nothing is reported.
   */
  static List<CodeInsight.Problem> inspect(Project project, String className, String shortName) {
    return CodeInsight.inspect(psiFile(project, className), shortName);
  }

  /** Writes a class of the test's own into the sample's package. */
  static PsiFile write(Project project, String className, String text) throws IOException {
    // Overwrites any existing file of that name, writes straight to disk under the base path, and
    // then resolves it through the same lookup as psiFile.
    Files.writeString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/" + className + ".java"), text);
    return psiFile(project, className);
  }
}
