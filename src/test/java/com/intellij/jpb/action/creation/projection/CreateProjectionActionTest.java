/*
 * Checks Spring Data projection creation in two ways. The first runs the action on the Product
 * entity file and answers its dialog in a handler. That handler records the proposed class name
 * and each attribute node, checks only name, and expects a getter for name and none for id. The
 * second calls RepositoryCreator.createProjection directly with hand-built Projection objects, one
 * nested inside the other, after creating the target package directory on disk. It checks that the
 * nested getters use imported short type names and that the formatter laid the nested interface
 * out.
 */
package com.intellij.jpb.action.creation.projection;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.repository.RepositoryCreator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.CheckedTreeNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * New > Spring Data Projection on an entity: the dialog proposes the entity, the name with the
 * projection postfix and the entity's attributes; OK with one attribute checked writes the
 * projection interface with its getter.
 */
class CreateProjectionActionTest {
  @AfterEach
  void removeDialogHandler() {
    // Clears the static dialog handler so that the first test's handler cannot answer later
    // dialogs.
    DialogWrapper.setTestDialogHandler(null);
  }

  @Test
  void okWritesTheProjectionWithTheCheckedAttribute() throws Exception {
    Project project = SampleProject.open();
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/java/com/example/shop/Product.java");
    List<String> proposed = new ArrayList<>();
    DialogWrapper.setTestDialogHandler(dialog -> {
      ProjectionCreateDialog projectionDialog = (ProjectionCreateDialog)dialog;
      proposed.add(projectionDialog.getClassName());
      // The attribute nodes are the direct children of this root, read in dialog order.
      CheckedTreeNode root = projectionDialog.getRootAttrNode();
      for (int i = 0; i < root.getChildCount(); i++) {
        CheckedTreeNode node = (CheckedTreeNode)root.getChildAt(i);
        String name = node.getUserObject().toString();
        proposed.add(name);
        // Every node's check state is set explicitly, so only name ends up checked whatever the
        // dialog preselected.
        node.setChecked(name.equals("name"));
      }
      return DialogWrapper.OK_EXIT_CODE;
    });

    assertTrue(Launcher.runAction(project, "JpbCreateSpringProjection", file, 0));

    // The class name comes first, then exactly two attributes, id and name, in that order.
    assertEquals(List.of("ProductInfo", "id", "name"), proposed);
    String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductInfo.java"));
    assertTrue(text.contains("public interface ProductInfo {"), text);
    assertTrue(text.contains("String getName();"), text);
    // No id getter may appear, because that node was left unchecked.
    assertFalse(text.contains("getId()"), text);
  }

  /** A nested projection (New nested class in the dialog) is made in a file of its own text, then added and laid out. */
  @Test
  void aNestedProjectionsGettersUseShortNamesImported() throws Exception {
    Project project = SampleProject.open();
    // The nested projection over Customer; it is attached to the outer one through innerClasses
    // below.
    RepositoryCreator.Projection owner = new RepositoryCreator.Projection();
    owner.className = "BuyerRef";
    owner.attributeOwnerName = "customer";
    owner.entityFqn = "com.example.shop.Customer";
    PsiClass customer = JavaPsiFacade.getInstance(project).findClass(owner.entityFqn, GlobalSearchScope.projectScope(project));
    // Keeps only Customer's name and status attributes, in the order getAttributes returns them.
    owner.attributes = EntityPsi.getInstance(customer).getAttributes().stream().filter(a -> List.of("name", "status").contains(a.getName())).toList();
    RepositoryCreator.Projection projection = new RepositoryCreator.Projection();
    projection.className = "OrderSummary";
    projection.packageName = "com.example.views";
    projection.entityFqn = "com.example.shop.Order";
    projection.innerClasses = List.of(owner);
    // createDirectories also succeeds when the directory exists; the directory must exist before a
    // virtual file and a PSI directory can be found for it.
    Path views = Files.createDirectories(Path.of(project.getBasePath(), "src/main/java/com/example/views"));

    new RepositoryCreator(project).createProjection(
      projection, PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().findFileByNioFile(views)), SourceLanguage.JAVA);

    String text = Files.readString(views.resolve("OrderSummary.java"));
    // status has the type CustomerStatus from another package, so an import is needed for the
    // getter to use the short name.
    assertTrue(text.contains("import com.example.shop.CustomerStatus;") && text.contains("String getName();")
               && text.contains("CustomerStatus getStatus();"), text);
    // Laid out by the formatter: the nested interface on its own line under its comment, its body indented.
    assertTrue(text.contains("\n    /**\n     * Projection for {@link com.example.shop.Customer}\n     */\n    interface BuyerRef {\n        "), text);
  }
}
