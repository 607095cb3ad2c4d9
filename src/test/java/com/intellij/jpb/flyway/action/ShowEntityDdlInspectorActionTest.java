/*
 * Checks that two menus offer the same "Show DDL" action for the sample Product entity: the Flyway
 * inspector provider and the entity editor header. It gets one action from each, runs both through
 * a toolbar with a dialog handler that records messages, and expects the same licence message
 * twice. The handler is installed before either action runs and is cleared after each test.
 */
package com.intellij.jpb.flyway.action;

import com.intellij.jpa.jpb.model.core.enp.EntityEditorActionProvider;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.flyway.toolwindow.DdlEntityEditorNotificationProvider;
import com.intellij.jpb.flyway.toolwindow.inspector.FlywayDdlInspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The inspector and the entity header offer "Show DDL" for an entity; both reach the Flyway action, which needs a licence. */
class ShowEntityDdlInspectorActionTest {

  @AfterEach
  void removeHandler() {
    // Clears the recording handler so that later tests get real message dialogs again.
    Messages.setTestDialogHandler(null);
  }

  @Test
  void inspectorAndHeaderReachTheFlywayDdlAction() {
    Project project = SampleProject.open();
    PsiClass product = JavaPsiFacade.getInstance(project).findClass("com.example.shop.Product", GlobalSearchScope.projectScope(project));
    // Several inspector providers can be registered, so the stream picks the Flyway one by type
    // and fails if none is registered.
    InspectorActionsProvider provider = InspectorActionsProvider.Companion.getEP().getExtensionList().stream()
      .filter(FlywayDdlInspectorActionsProvider.class::isInstance).findFirst().orElseThrow();
    // Wraps Product's EntityPsi in an inspector model and takes the first action offered for it,
    // which must be the Flyway DDL action.
    AnAction inspectorAction = provider.getInspectorActions(new EntityItem.EntityInspectorModel(EntityPsi.getInstance(product))).get(0);
    assertInstanceOf(ShowEntityDdlInspectorAction.class, inspectorAction);
    DefaultActionGroup header = new DefaultActionGroup();
    // The header provider adds its actions into the empty group, so index 0 below is the first
    // action it added.
    EntityEditorActionProvider.EP.getExtensionList().stream().filter(DdlEntityEditorNotificationProvider.class::isInstance)
      .findFirst().orElseThrow().createActions(header, product);
    AnAction headerAction = header.getChildren(null)[0];
    List<String> shown = new ArrayList<>();
    // Records each message and answers OK, so the actions finish without waiting on a modal
    // dialog.
    Messages.setTestDialogHandler(message -> {
      shown.add(message);
      return Messages.OK;
    });
    // Supplies the project and nothing else; any other data key resolves to null.
    DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null;

    assertTrue(ActionToolbar.perform(inspectorAction, "TopPropertiesPanelActions", context));
    assertTrue(ActionToolbar.perform(headerAction, "EditorToolbar", context));

    // The list order matches the order of the calls, inspector first and then header, and the
    // identical text shows that both paths end in the same licence check.
    assertEquals(List.of("Showing the DDL of an entity needs a licence.", "Showing the DDL of an entity needs a licence."), shown);
  }
}
