package com.intellij.jpb.intention;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on a derived repository method: Extract JPQL query writes the query Spring Data derives from the name
 * into {@code @Query}, with the parameters bound by name.
 */
class ExtractJpqlQueryIntentionTest {
  @Test
  void derivedMethodGetsItsQuery() throws Exception {
    Project project = SampleProject.open();
    String path = "src/main/java/com/example/shop/CustomerRepository.java";
    VirtualFile file = project.getBaseDir().findFileByRelativePath(path);
    String before = new String(file.contentsToByteArray());
    Editor editor = Launcher.openEditor(project, file, before.indexOf("findByAddressCity"));
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

    CodeInsight.CaretAction extract = CodeInsight.findActionAt(editor, psiFile, "Extract JPQL query");
    assertNotNull(extract, CodeInsight.actionsAt(editor, psiFile).toString());
    extract.invoke();
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), path));
    // the long query is split into lines before its where and order by
    String joined = text.replaceAll("\" \\+\\s*\"", "");
    assertTrue(joined.contains("@Query(\"select c from Customer c where c.address.city = :city and upper(c.name) like concat('%', upper(:name), '%') order by c.name desc\")"), text);
    assertTrue(text.contains("(@Param(\"city\") String city, @Param(\"name\") String name)"), text);
  }
}
