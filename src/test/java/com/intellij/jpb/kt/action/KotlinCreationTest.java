/*
 * Drives the plug-in's creation dialogs and generators with Kotlin chosen as the output language
 * and checks the text of the .kt files they write. Each test opens the sample project, installs a
 * global dialog or chooser handler that fills in the dialog and answers OK, runs an action by its
 * id or calls a generator directly, then reads the result from disk. These handlers are static, so
 * the AfterEach method clears both after every test. browseButton walks a Swing component tree
 * depth-first to reach a browse button inside a dialog's content panel.
 */
package com.intellij.jpb.kt.action;

import com.intellij.host.Launcher;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.SourceLanguage;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel;
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.MethodPrefix;
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.WrapType;
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.action.creation.entity.RevisionEntityCreationDialog;
import com.intellij.jpb.action.creation.hibernateEvent.CreateHibernateEventAction;
import com.intellij.jpb.action.creation.hibernateEvent.HibernateEventDialog;
import com.intellij.jpb.action.creation.projection.ProjectionCreateDialog;
import com.intellij.jpb.action.creation.projection.entityview.EntityViewCreateDialog;
import com.intellij.jpb.action.creation.repository.RepositoryCreationDialog;
import com.intellij.jpb.action.creation.repository.RepositoryCreator;
import com.intellij.jpb.ui.toolwindow.palette.GenerateRepositoryMethodHandler;
import com.intellij.jpb.ui.toolwindow.palette.RepositoryInstanceMethodDialog;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.CheckedTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Classes created in Kotlin (the creation dialogs' language choice) are written in Kotlin and read back. */
class KotlinCreationTest {
  /**
   * Sample sources directory relative to the project base; the trailing slash lets file names be
   * appended directly.
   */
  private static final String SHOP = "src/main/java/com/example/shop/";
  /** A Kotlin entity with an id and a label. */
  private static final String CRATE_WITH_LABEL =
    "package com.example.shop\n\nimport jakarta.persistence.*\n\n@Entity\nclass Crate {\n    @Id\n    var id: Long? = null\n\n    var label: String? = null\n}\n";

  @AfterEach
  void removeHandler() {
    // Both handlers are static; a test that failed before clearing them would otherwise leave them
    // answering dialogs in the next test.
    DialogWrapper.setTestDialogHandler(null);
    JBPopupFactory.setTestChooserHandler(null);
  }

  @Test
  void aKotlinRepositoryGetsADerivedMethod() throws Exception {
    Project project = SampleProject.open();
    // Every dialog this action opens is cast to RepositoryCreationDialog; any other dialog type
    // would fail the cast.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryCreationDialog)dialog).getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      return DialogWrapper.OK_EXIT_CODE;
    });
    // The action runs on Product.java; the repository it writes is then looked up as
    // ProductRepository.kt, the extension following the Kotlin choice.
    assertTrue(Launcher.runAction(project, "JpbCreateJpaRepository", project.getBaseDir().findFileByRelativePath(SHOP + "Product.java"), 0));
    VirtualFile file = project.getBaseDir().findFileByRelativePath(SHOP + "ProductRepository.kt");
    Editor editor = Launcher.openEditor(project, file, 0);
    // The Kotlin interface is found by its qualified name like a Java class and serves as the
    // target class of the generator below.
    PsiClass repository = JavaPsiFacade.getInstance(project).findClass("com.example.shop.ProductRepository", GlobalSearchScope.projectScope(project));
    // A List-wrapped Find method over one attribute, name, with no operator; the expected
    // signature findByName(name: String): List<Product> follows from these three choices.
    RepositoryMethodModel find = new RepositoryMethodModel("com.example.shop.Product", "com.example.shop.Product", WrapType.List,
      List.of(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "name")), false, MethodPrefix.Find);
    // The handler writes into the open editor's document, so documents are saved before the file
    // is read.
    GenerateRepositoryMethodHandler.getInstance(repository).generate(editor, repository, find, false);
    FileDocumentManager.getInstance().saveAllDocuments();

    String text = Files.readString(Path.of(project.getBasePath(), SHOP + "ProductRepository.kt"));
    assertTrue(text.contains("interface ProductRepository : JpaRepository<Product, Long> {") && text.contains("fun findByName(name: String): List<Product>"), text);
  }

  @Test
  void findInstanceByIdInAKotlinRepositoryOverridesFindByIdOfItsEntity() throws Exception {
    Project project = SampleProject.open();
    // The Kotlin source root may not exist in the sample, so its directories are created before
    // the repository file is written to disk.
    Path repository = Path.of(project.getBasePath(), "src/main/kotlin/com/example/shop/PaymentRepository.kt");
    Files.createDirectories(repository.getParent());
    Files.writeString(repository, "package com.example.shop\n\nimport org.springframework.data.jpa.repository.JpaRepository\n\n"
                                  + "interface PaymentRepository : JpaRepository<Payment, Long> {\n}\n");
    // Chooses the palette item captioned Find Instance, or null when no such item is offered.
    JBPopupFactory.setTestChooserHandler(items -> items.stream()
      .filter(item -> item instanceof Item && "Find Instance".equals(((Item)item).getCaption())).findFirst().orElse(null));
    // Adds id as the single lookup attribute before confirming.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((RepositoryInstanceMethodDialog)dialog).addRepositoryAttribute(new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "id"));
      return DialogWrapper.OK_EXIT_CODE;
    });
    VirtualFile file = project.getBaseDir().findFileByRelativePath("src/main/kotlin/com/example/shop/PaymentRepository.kt");
    // Caret just after the first brace, inside the interface body where the method goes.
    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.CreateRepositoryMethodAction", file, Files.readString(repository).indexOf('{') + 1));

    String text = Files.readString(repository);
    // Expected: an override of findById whose parameter type Long matches the repository's id type
    // argument.
    assertTrue(text.contains("\n    override fun findById(id: Long): Optional<Payment>\n"), text);
  }

  @Test
  void aKotlinRevisionEntityIsAnnotatedWithItsNewListener() throws Exception {
    Project project = SampleProject.open();
    // One handler serves every dialog the action opens: each is cast to
    // ClassAndPackageCreationDialog for the language choice, and only the revision dialog also
    // gets a name and the listener click.
    DialogWrapper.setTestDialogHandler(dialog -> {
      ((ClassAndPackageCreationDialog<?>)dialog).getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      if (dialog instanceof RevisionEntityCreationDialog revisionDialog) {
        revisionDialog.setClassName("ShopRevision");
        // the listener's "+" button: a new listener class
        browseButton(revisionDialog.getContentPanel()).getButton().doClick();
      }
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Run on the shop directory itself at offset 0, since a class is created rather than an
    // existing file edited.
    assertTrue(Launcher.runAction(project, "com.intellij.jpb.action.creation.entity.CreateRevisionEntityAction",
                                  project.getBaseDir().findFileByRelativePath(SHOP), 0));

    String text = Files.readString(Path.of(project.getBasePath(), SHOP + "ShopRevision.kt"));
    // The @Table line is optional in the pattern and \s+ accepts any whitespace, so the check
    // holds whether or not a table name is written.
    assertTrue(Pattern.compile("@RevisionEntity\\(ShopRevisionListener::class\\)\\s+@Entity\\s+(@Table\\(name = \"\\w+\"\\)\\s+)?class ShopRevision \\{").matcher(text).find(), text);
    String listener = Files.readString(Path.of(project.getBasePath(), SHOP + "ShopRevisionListener.kt"));
    // The listener file exists only because the "+" button was clicked; its newRevision override
    // takes Any?.
    assertTrue(listener.contains("class ShopRevisionListener : RevisionListener {\noverride fun newRevision(revisionEntity: Any?) {"), listener);
  }

  /**
   * Depth-first: returns the component itself when it is a browse button, else the first match
   * among its children in order, or null if none; a non-container gets an empty child array and
   * ends the descent.
   */
  private static ComponentWithBrowseButton<?> browseButton(Component component) {
    if (component instanceof ComponentWithBrowseButton<?> button) return button;
    for (Component child : component instanceof Container container ? container.getComponents() : new Component[0]) {
      ComponentWithBrowseButton<?> found = browseButton(child);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void aKotlinHibernateEventListenerChecksTheEntity() throws Exception {
    Project project = SampleProject.open();
    // A minimal Kotlin entity, so the dialog's entity field can name Crate.
    Files.writeString(Path.of(project.getBasePath(), SHOP + "Crate.kt"),
                      "package com.example.shop\n\nimport jakarta.persistence.*\n\n@Entity\nclass Crate {\n    @Id\n    var id: Long? = null\n}\n");
    DialogWrapper.setTestDialogHandler(dialog -> {
      HibernateEventDialog eventDialog = (HibernateEventDialog)dialog;
      eventDialog.setClassName("CrateInsertListener");
      // Fields are filled in as text, as a user would type them.
      eventDialog.eventField.setText("PreInsertEventListener");
      eventDialog.entityField.setText("Crate");
      eventDialog.getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Run on the shop directory, so the listener is created there as CrateInsertListener.kt.
    assertTrue(Launcher.runAction(project, CreateHibernateEventAction.ID, project.getBaseDir().findFileByRelativePath(SHOP), 0));

    String text = Files.readString(Path.of(project.getBasePath(), SHOP + "CrateInsertListener.kt"));
    // Expected body: the event's entity is read with a safe call and checked to be a Crate before
    // anything else.
    assertTrue(text.contains("class CrateInsertListener : PreInsertEventListener {\noverride fun onPreInsert(arg0: PreInsertEvent?): Boolean {\n"
                             + "val entity = arg0?.entity\nif (entity is Crate) {"), text);
  }

  @Test
  void aKotlinListenerImplementsEachFunctionOfTheEvent() throws Exception {
    Project project = SampleProject.open();
    DialogWrapper.setTestDialogHandler(dialog -> {
      HibernateEventDialog eventDialog = (HibernateEventDialog)dialog;
      eventDialog.setClassName("OrderPersistListener");
      eventDialog.eventField.setText("PersistEventListener");
      eventDialog.entityField.setText("Order");
      eventDialog.getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      return DialogWrapper.OK_EXIT_CODE;
    });
    // Order is an entity of the sample project, so no entity file is written first.
    assertTrue(Launcher.runAction(project, CreateHibernateEventAction.ID, project.getBaseDir().findFileByRelativePath(SHOP), 0));

    String text = Files.readString(Path.of(project.getBasePath(), SHOP + "OrderPersistListener.kt"));
    // Both onPersist overloads are expected, the second with an extra map parameter.
    assertTrue(text.contains("override fun onPersist(arg0: PersistEvent?) {")
               && text.contains("override fun onPersist(arg0: PersistEvent?, arg1: Map<Any?, Any?>?) {"), text);
  }

  @Test
  void aNestedKotlinProjectionImportsTheTypesOfItsProperties() throws Exception {
    Project project = SampleProject.open();
    // An inner projection reached through the customer attribute, with only status selected.
    RepositoryCreator.Projection owner = new RepositoryCreator.Projection();
    owner.className = "CustomerInfo";
    owner.attributeOwnerName = "customer";
    owner.entityFqn = "com.example.shop.Customer";
    PsiClass customer = JavaPsiFacade.getInstance(project).findClass(owner.entityFqn, GlobalSearchScope.projectScope(project));
    // Customer's attributes are narrowed to status, whose type CustomerStatus lives in
    // com.example.shop.
    owner.attributes = EntityPsi.getInstance(customer).getAttributes().stream().filter(a -> "status".equals(a.getName())).toList();
    RepositoryCreator.Projection projection = new RepositoryCreator.Projection();
    projection.className = "ShipmentView";
    // The outer projection goes to com.example.fleet, a package other than shop, so shop types
    // need imports.
    projection.packageName = "com.example.fleet";
    projection.entityFqn = "com.example.shop.Order";
    projection.innerClasses = List.of(owner);
    // Target directory created first, since findFileByNioFile needs an existing path.
    Path fleet = Files.createDirectories(Path.of(project.getBasePath(), "src/main/kotlin/com/example/fleet"));

    // Called directly rather than through an action; the PSI directory comes from the newly
    // created path through the local file system.
    new RepositoryCreator(project).createProjection(
      projection, PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().findFileByNioFile(fleet)), SourceLanguage.KOTLIN);

    String text = Files.readString(fleet.resolve("ShipmentView.kt"));
    // CustomerStatus must be imported, and the property is a nullable val.
    assertTrue(text.contains("import com.example.shop.CustomerStatus\n") && text.contains("val status: CustomerStatus?"), text);
  }

  @Test
  void aKotlinEntityViewGetsItsAttributes() throws Exception {
    Project project = SampleProject.open();
    // Crate.kt is written to the Java source directory alongside the sample's other entities.
    Files.writeString(Path.of(project.getBasePath(), SHOP + "Crate.kt"), CRATE_WITH_LABEL);
    DialogWrapper.setTestDialogHandler(dialog -> {
      EntityViewCreateDialog viewDialog = (EntityViewCreateDialog)dialog;
      viewDialog.getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      CheckedTreeNode root = viewDialog.getRootAttrNode();
      // Checks every top-level attribute node, so the view gets both id and label.
      for (int i = 0; i < root.getChildCount(); i++) ((CheckedTreeNode)root.getChildAt(i)).setChecked(true);
      return DialogWrapper.OK_EXIT_CODE;
    });
    assertTrue(Launcher.runAction(project, "JpbCreateEntityView", project.getBaseDir().findFileByRelativePath(SHOP + "Crate.kt"), 0));

    String text = Files.readString(Path.of(project.getBasePath(), SHOP + "CrateView.kt"));
    // id is marked @get:IdMapping, label carries no annotation.
    assertTrue(text.contains("@EntityView(Crate::class)\ninterface CrateView {\n@get:IdMapping\nval id: Long?\nval label: String?\n}"), text);
  }

  @Test
  void aKotlinProjectionGetsItsAttributes() throws Exception {
    Project project = SampleProject.open();
    Files.writeString(Path.of(project.getBasePath(), SHOP + "Crate.kt"), CRATE_WITH_LABEL);
    DialogWrapper.setTestDialogHandler(dialog -> {
      ProjectionCreateDialog projectionDialog = (ProjectionCreateDialog)dialog;
      projectionDialog.getLanguageRadioButtonPanel().setSelectedItem(SourceLanguage.KOTLIN);
      CheckedTreeNode root = projectionDialog.getRootAttrNode();
      // Same selection as for the entity view: every top-level attribute is checked.
      for (int i = 0; i < root.getChildCount(); i++) ((CheckedTreeNode)root.getChildAt(i)).setChecked(true);
      return DialogWrapper.OK_EXIT_CODE;
    });
    assertTrue(Launcher.runAction(project, "JpbCreateSpringProjection", project.getBaseDir().findFileByRelativePath(SHOP + "Crate.kt"), 0));

    // The projection's name is the entity name plus Info.
    String text = Files.readString(Path.of(project.getBasePath(), SHOP + "CrateInfo.kt"));
    // Unlike the entity view, the projection interface has no annotations, only the two nullable
    // vals.
    assertTrue(text.contains("interface CrateInfo {\nval id: Long?\nval label: String?\n}"), text);
  }
}
