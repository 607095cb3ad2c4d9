/*
 * Checks the gutter-menu extension point in two states: with no extra plug-in it has no providers,
 * and inside a block that installs the JPA plug-in it has exactly one. The provider's entity and
 * attribute action lists are compared with the inspector's line-marker items for the same class
 * and field, after grouped() asserts and strips the leading separator. Then one action is run
 * against a second entity with every dialog confirmed, and the generated file is read from disk,
 * so documents are saved first. The smart pointers are made before the install and reused in every
 * provider call.
 */
package com.intellij.jpb.jpa;

import com.intellij.host.Host;
import com.intellij.jpa.JpaEntityLineMarkerActionsProvider;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Ultimate edition's entity gutter menus list the plug-in's line-marker actions of the entity or attribute, in a
 * group of their own, and running one does its work; without that edition the plug-in adds nothing to them.
 */
class JpabLinemarkerActionsProviderTest {
  @Test
  void entityGutterListsTheLineMarkerActions() throws Exception {
    Project project = SampleProject.open();
    PsiClass customer = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Customer", GlobalSearchScope.projectScope(project));
    // The provider takes pointers, not elements; findFieldByName with false looks only at fields
    // declared in Customer itself, not inherited ones.
    SmartPsiElementPointer<PsiElement> classPointer = SmartPointerManager.createPointer(customer);
    SmartPsiElementPointer<PsiElement> fieldPointer = SmartPointerManager.createPointer(customer.findFieldByName("name", false));

    // Before the install the extension list is empty, so nothing is contributed to the gutter
    // menus.
    assertEquals(List.of(), JpaEntityLineMarkerActionsProvider.EP_NAME.getExtensionList());
    // try-with-resources closes the returned handle when the block ends, also when an assertion
    // inside fails.
    try (AutoCloseable ultimate = Host.getInstance().installPlugin("com.intellij.javaee.jpa")) {
      List<JpaEntityLineMarkerActionsProvider> providers = JpaEntityLineMarkerActionsProvider.EP_NAME.getExtensionList();
      // Exactly one provider must be registered, since the rest of the test works with get(0)
      // alone.
      assertEquals(1, providers.size());
      JpaEntityLineMarkerActionsProvider provider = providers.get(0);

      // Expected: the texts of every line-marker item the inspector model builds for Customer, in
      // order; grouped drops the provider's leading separator so the two lists compare entry for
      // entry.
      assertEquals(texts(InspectorActionsProvider.Companion.getAllLineMarkerItems(new EntityItem.EntityInspectorModel(EntityPsi.getInstance(customer)))),
                   grouped(provider.getEntityActions(classPointer, null)));
      // Same comparison for the attribute side, with the field pointer plus the pointer to its
      // owning class.
      assertEquals(texts(InspectorActionsProvider.Companion.getAllLineMarkerItems(
                     new AttributeItem.EntityAttributeInspectorModel(EntityAttributePsi.getInstance(customer.findFieldByName("name", false))))),
                   grouped(provider.getAttributeActions(fieldPointer, classPointer, null)));
      // the plug-in's own entries are among them: new repository and mapped superclass for the entity, the attribute intentions
      assertTrue(grouped(provider.getEntityActions(classPointer, null)).containsAll(List.of("Spring Data Repository", "Extract MappedSuperclass...")));
      // At least three attribute entries after the separator; their exact texts are pinned only by
      // the comparison above.
      assertTrue(grouped(provider.getAttributeActions(fieldPointer, classPointer, null)).size() >= 3);

      // running "Spring Data Repository" from Product's gutter menu writes Product's repository
      PsiClass product = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Product", GlobalSearchScope.projectScope(project));
      // Found by template text; orElseThrow fails the test if Product's menu lacks the entry.
      AnAction create = provider.getEntityActions(SmartPointerManager.createPointer(product), null).stream()
        .filter(action -> "Spring Data Repository".equals(action.getTemplatePresentation().getText())).findFirst().orElseThrow();
      // Every dialog the action opens is answered OK without showing; the handler is global, so
      // finally clears it even when actionPerformed throws.
      DialogWrapper.setTestDialogHandler(dialog -> DialogWrapper.OK_EXIT_CODE);
      try {
        // A minimal data context that answers only the project key and null for any other id.
        DataContext context = dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? project : null;
        create.actionPerformed(AnActionEvent.createFromAnAction(create, "EditorGutter", context));
      }
      finally {
        DialogWrapper.setTestDialogHandler(null);
      }
      // The generated interface sits in unsaved documents until this call; reading the file before
      // it would see stale or missing text.
      FileDocumentManager.getInstance().saveAllDocuments();
      String text = Files.readString(Path.of(project.getBasePath(), "src/main/java/com/example/shop/ProductRepository.java"));
      assertTrue(text.contains("public interface ProductRepository extends JpaRepository<Product, Long> {"), text);

      // a pointer to something that is not a member gets no attribute actions
      assertEquals(List.of(), provider.getAttributeActions(SmartPointerManager.createPointer(customer.getContainingFile()), classPointer, null));
    }
  }

  /** The texts of the actions after the leading separator (none if there are no actions). */
  private static List<String> grouped(Collection<AnAction> actions) {
    // Copied into a List because a Collection has no index and subList needs one.
    List<AnAction> list = new ArrayList<>(actions);
    // Empty input gives an empty list without the separator check, so a provider returning nothing
    // compares equal to List.of().
    if (list.isEmpty()) return List.of();
    // A non-empty result must open with a Separator; for [Separator, A, B] the result is the texts
    // of A and B.
    assertInstanceOf(Separator.class, list.get(0));
    return texts(list.subList(1, list.size()));
  }

  private static List<String> texts(List<AnAction> actions) {
    return actions.stream().map(action -> action.getTemplatePresentation().getText()).toList();
  }
}
