/*
 * Writes an entity that extends the undefined class AuditedBase and opens it with the caret on
 * that name. It then finds the fix by the id CreateMappedSupperClassEntityFix and invokes it. The
 * new AuditedBase.java is read from disk and must contain a class AuditedBase annotated
 * @MappedSuperclass.
 */
package com.intellij.jpb.codeinsight;

import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpb.SampleProject;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Alt+Enter on an unresolved type in an entity's {@code extends} list: the unresolved-reference fix dispatcher
 * offers "Create mapped superclass", which writes the class next to the entity.
 */
class JpaDefaultQuickFixProviderTest {
  /**
   * AuditedBase is referenced here but not defined, which leaves the extends entry unresolved.
   */
  private static final String ENTITY = """
    package com.example.shop;

    import jakarta.persistence.Entity;
    import jakarta.persistence.Id;

    @Entity
    public class Warehouse extends AuditedBase {
        @Id
        private Long id;
    }
    """;

  @Test
  void unresolvedSuperclassOfAnEntityIsCreatedAsMappedSuperclass() throws Exception {
    Project project = SampleProject.open();
    VirtualFile dir = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop");
    // VFS file creation needs write access, so it runs in WriteAction.compute, which returns the
    // new file.
    VirtualFile entity = WriteAction.compute(() -> {
      VirtualFile file = dir.createChildData(this, "Warehouse.java");
      file.setBinaryContent(ENTITY.getBytes(StandardCharsets.UTF_8));
      return file;
    });
    // The + 1 puts the caret inside AuditedBase, where the fix must be offered.
    Editor editor = Launcher.openEditor(project, entity, ENTITY.indexOf("AuditedBase") + 1);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());

    // The fix is looked up by this identifier, spelled as it stands.
    CodeInsight.CaretAction fix = CodeInsight.findActionAt(editor, file, "CreateMappedSupperClassEntityFix");
    // On failure, the message lists the actions that were offered at the caret.
    assertNotNull(fix, CodeInsight.actionsAt(editor, file).toString());
    fix.invoke();

    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/AuditedBase.java"));
    // Both the annotation and the class declaration have to appear in the written file.
    assertTrue(text.contains("@MappedSuperclass") && text.contains("class AuditedBase"), text);
  }
}
