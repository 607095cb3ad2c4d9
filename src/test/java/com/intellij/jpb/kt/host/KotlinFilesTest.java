/*
 * Writes a small Kotlin package into the sample project: an entity, a Spring Data repository
 * interface and a DTO. It then checks that entity search, class look-up, the Inspector, editor
 * notifications, line markers, unresolved-reference fixes and the entity writer treat these files
 * as they treat Java. The last two tests type into an open Kotlin editor. They check that the text
 * survives concurrent class look-ups and a later plug-in edit, both in the document and on disk.
 */
package com.intellij.jpb.kt.host;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.host.CodeInsight;
import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.config.JpbApplicationStateComponent;
import com.intellij.jpb.config.ViewModeStateComponent;
import com.intellij.jpb.ui.toolwindow.inspector.InspectorRows;
import com.intellij.jpb.ui.toolwindow.inspector.JpaInspector;
import com.intellij.jpb.ui.toolwindow.state.CustomJpaState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Kotlin files of the project are read: what they declare is to the plug-in what the same Java declarations are. */
class KotlinFilesTest {
  /**
   * The path is relative to the project base directory; both the disk paths and the virtual-file
   * look-ups build on it.
   */
  private static final String DEPOT = "src/main/kotlin/com/example/depot/";

  /**
   * Crate points at the sample's Customer through a many-to-one property, so the Kotlin code
   * refers to an existing entity; createDirectories does nothing when the directory is already
   * there.
   */
  private static Project sampleWithDepot() throws IOException {
    Project project = SampleProject.open();
    Path depot = Path.of(project.getBasePath(), DEPOT);
    Files.createDirectories(depot);
    Files.writeString(depot.resolve("Crate.kt"), """
      package com.example.depot

      import com.example.shop.Customer
      import jakarta.persistence.*

      @Entity
      class Crate(
          @Id @GeneratedValue
          var id: Long? = null,
          var label: String = ""
      ) {
          @ManyToOne
          var owner: Customer? = null
      }
      """);
    Files.writeString(depot.resolve("CrateRepository.kt"), """
      package com.example.depot

      import org.springframework.data.jpa.repository.JpaRepository

      interface CrateRepository : JpaRepository<Crate, Long> {
          fun findByLabel(label: String): List<Crate>
      }
      """);
    // The KDoc link names the Crate entity, and the DTO's two properties copy two of Crate's.
    Files.writeString(depot.resolve("CrateDto.kt"), """
      package com.example.depot

      /**
       * DTO for {@link com.example.depot.Crate}
       */
      data class CrateDto(val id: Long? = null, val label: String = "") : java.io.Serializable
      """);
    return project;
  }

  /**
   * findFileByRelativePath gives null for a name not written under the depot.
   */
  private static PsiFile psiFile(Project project, String name) {
    return PsiManager.getInstance(project).findFile(project.getBaseDir().findFileByRelativePath(DEPOT + name));
  }

  @Test
  void aKotlinEntityIsFoundWithItsAttributes() throws IOException {
    Project project = sampleWithDepot();
    // The entity is picked by qualified name from all project entities, and orElseThrow fails the
    // test if search misses it.
    PsiClass crate = EntitySearch.getInstance(project).getProjectEntities().stream()
      .filter(entity -> "com.example.depot.Crate".equals(entity.getQualifiedName())).findFirst().orElseThrow();
    // Constructor properties come first and body properties after, so owner is third.
    assertEquals(List.of("id", "label", "owner"), Arrays.stream(crate.getFields()).map(PsiField::getName).toList());
    // The imported short name Customer must come out as its qualified name.
    assertEquals("com.example.shop.Customer", crate.findFieldByName("owner", false).getType().getCanonicalText());
    // the host's class look-up finds it too
    assertEquals(crate, JavaPsiFacade.getInstance(project).findClass("com.example.depot.Crate", GlobalSearchScope.projectScope(project)));
  }

  @Test
  void theInspectorShowsAKotlinEntityAndFollowsTheCaret() throws Exception {
    Project project = sampleWithDepot();
    // Both settings are application-wide, so the current values are kept and put back in the
    // finally block, where they cannot leak into other tests.
    String designerState = JpbApplicationStateComponent.Companion.getInstance().getJpaToolWindowState();
    ViewModeStateComponent.DesignerState entityDesigner = ViewModeStateComponent.getInstance().getState().getEntityDesigner();
    // An entity designer state with the palette turned off shows the Inspector alone.
    ViewModeStateComponent.DesignerState inspectorOnly = new ViewModeStateComponent.DesignerState();
    inspectorOnly.setPalette(false);
    ViewModeStateComponent.getInstance().getState().setEntityDesigner(inspectorOnly);
    JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(CustomJpaState.ID);
    try {
      Editor editor = Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath(DEPOT + "Crate.kt"), 0);
      JpaInspector inspector = InspectorRows.showInspector(project);
      String text = editor.getDocument().getText();
      // Adding the length of the keyword and its space puts the caret on the first letter of the
      // name: on Crate the Package row must show the class's package, and on label the Length row
      // is checked.
      InspectorRows.tableShowing(inspector, editor, text.indexOf("class Crate") + "class ".length(), "Package", "com.example.depot");
      InspectorRows.tableShowing(inspector, editor, text.indexOf("var label") + "var ".length(), "Length", null);
    }
    finally {
      ViewModeStateComponent.getInstance().getState().setEntityDesigner(entityDesigner);
      JpbApplicationStateComponent.Companion.getInstance().setJpaToolWindowState(designerState);
    }
  }

  @Test
  void aKotlinRepositoryGetsTheRepositoryHeader() throws IOException {
    Project project = sampleWithDepot();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(DEPOT + "CrateRepository.kt");
    Launcher.openEditor(project, file, 0);
    // The repository file must get exactly one editor notification.
    assertEquals(1, CodeInsight.editorNotifications(project, file, FileEditorManager.getInstance(project).getSelectedEditor(file)).size());
  }

  @Test
  void aKotlinDtoPointsAtItsEntity() throws IOException {
    Project project = sampleWithDepot();
    List<String> tooltips = CodeInsight.lineMarkers(psiFile(project, "CrateDto.kt")).stream().map(LineMarkerInfo::getLineMarkerTooltip).toList();
    // The tooltip lists each entity the DTO refers to; here that is only Crate.
    assertTrue(tooltips.contains("<html>Refers to entities:<br>&nbsp;&nbsp;com.example.depot.Crate</html>"), tooltips.toString());
  }

  @Test
  void anUnresolvedTypeInAKotlinFileGetsTheCreateEntityFix() throws IOException {
    Project project = sampleWithDepot();
    Path pallet = Path.of(project.getBasePath(), DEPOT, "Pallet.kt");
    // Box is declared nowhere, while Crate is the depot's own entity, so only Box can be
    // unresolved.
    Files.writeString(pallet, "package com.example.depot\n\nimport jakarta.persistence.*\n\n@Entity\nclass Pallet {\n    @Id\n    var id: Long? = null\n\n"
                              + "    @ManyToOne\n    var box: Box? = null\n\n    @ManyToOne\n    var crate: Crate? = null\n}\n");
    VirtualFile file = project.getBaseDir().findFileByRelativePath(DEPOT + "Pallet.kt");
    String text = Files.readString(pallet);
    // Adding one puts the caret inside the type name rather than before it.
    Editor onBox = Launcher.openEditor(project, file, text.indexOf("Box?") + 1);
    List<String> fixes = CodeInsight.unresolvedReferenceFixes(onBox, psiFile(project, "Pallet.kt")).stream()
      .map(IntentionAction::getClass).map(Class::getSimpleName).toList();
    assertTrue(fixes.contains("CreateCustomEntityFix"), fixes.toString());
    Editor onCrate = Launcher.openEditor(project, file, text.indexOf("Crate?") + 1);
    // A resolved reference gets no fixes at all, not even the entity one.
    assertEquals(List.of(), CodeInsight.unresolvedReferenceFixes(onCrate, psiFile(project, "Pallet.kt")));
  }

  @Test
  void textTypedWhileTheClassesAreLookedUpElsewhereStays() throws Exception {
    Project project = sampleWithDepot();
    Editor editor = Launcher.openEditor(project, project.getBaseDir().findFileByRelativePath(DEPOT + "Crate.kt"), 0);
    String before = editor.getDocument().getText();
    // The new text goes in front of the last closing brace, inside the class body.
    int end = before.lastIndexOf('}');
    // Eight copies of a 24-character line give 192 single-character inserts.
    String typed = "    var weight: Int = 0\n".repeat(8);
    // the Inspector looks classes up on a pooled thread while the user types (each key written to disk)
    Thread lookUps = new Thread(() -> {
      while (!Thread.currentThread().isInterrupted()) JavaPsiFacade.getInstance(project).findClass("com.example.depot.Crate", GlobalSearchScope.projectScope(project));
    });
    lookUps.start();
    try {
      for (int i = 0; i < typed.length(); i++) {
        // Each key lands right after the one before it, so the i-th key goes at end plus i.
        int at = end + i;
        String key = typed.substring(i, i + 1);
        // Each key is its own write command, as when typing one key at a time.
        WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument().insertString(at, key));
      }
    }
    finally {
      // The interrupt ends the look-up loop, and join waits so that no look-up is still running
      // when the text is checked; being in finally, this stops the thread even when an insert
      // fails.
      lookUps.interrupt();
      lookUps.join();
    }
    // The typed text must appear whole at the insertion point, both in the document and in the
    // file on disk.
    String expected = before.substring(0, end) + typed + before.substring(end);
    assertEquals(expected, editor.getDocument().getText());
    assertEquals(expected, Files.readString(Path.of(project.getBasePath(), DEPOT, "Crate.kt")));
  }

  @Test
  void textTypedIntoAKotlinEditorStaysAfterAPluginEdit() throws IOException {
    Project project = sampleWithDepot();
    VirtualFile file = project.getBaseDir().findFileByRelativePath(DEPOT + "Crate.kt");
    Editor editor = Launcher.openEditor(project, file, 0);
    int end = editor.getDocument().getText().lastIndexOf('}');
    // looked up before the text is typed, as the Inspector holds it: the class stays valid across the re-read
    PsiClass crate = JavaPsiFacade.getInstance(project).findClass("com.example.depot.Crate", GlobalSearchScope.projectScope(project));
    WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument().insertString(end, "    var weight: Int = 0\n"));

    // The class found before the edit must still be valid, and it now lists weight after the three
    // earlier fields.
    assertTrue(crate.isValid());
    assertEquals(List.of("id", "label", "owner", "weight"), Arrays.stream(crate.getFields()).map(PsiField::getName).toList());
    // A Boolean basic attribute, mapped as a plain datatype.
    EntityAttributeModel sealed = new EntityAttributeModel("sealed", Datatypes.BasicDatatype.Boolean, EntityAttribute.MappingType.DATATYPE);
    WriteCommandAction.runWriteCommandAction(project, () -> EntityWriter.getInstance(crate).addAttribute(EntityPsi.getInstance(crate), crate, sealed, -1));

    String text = editor.getDocument().getText();
    // The plug-in's write must keep the typed line and add the new property as nullable with a
    // null default.
    assertTrue(text.contains("    var weight: Int = 0\n") && text.contains("var sealed: Boolean? = null"), text);
  }
}
