/*
 * Shows a dialog for creating an entity attribute. It wraps a JpaAttributePropertiesPanel built
 * for the given attribute, and the attribute is marked persistent before editing starts. Pressing
 * OK first triggers a panel commit, then the inherited OK handling, with validation delegated to
 * the panel; doOKAction then commits and, if enabled, checks the inverse attribute. Cancel can
 * offer to delete a related attribute. Two flags control these extra steps, and setters can change
 * them after construction.
 */
package com.intellij.jpb.ui.entity.attr;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.service.EntityAttributeContextResolver;
import com.intellij.jpa.jpb.model.ui.StudioMigPanel;
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper;
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpb.ui.RelatedAttributeRemover;
import com.intellij.jpb.ui.entity.ToResizeDialogListener;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.jpb.util.CacheHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiClass;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateAttributeWindow extends HDialogWrapper {
  protected static final Logger log = Logger.getInstance(CreateAttributeWindow.class);

  private final JPanel centerPanel;
  private final Entity entity;
  private final EntityAttribute attribute;
  private final JpaAttributePropertiesPanel attributesPanel;

  private boolean checkInverseAttributeEnabled = true;
  private boolean removeInverseAttributeOnCancel = true;

  /**
   * The checkInverseAttributeEnabled argument only reaches the panel, negated. The field of the
   * same name keeps its own value, which only its setter changes.
   */
  public CreateAttributeWindow(Project project, Entity entity, EntityAttributeModel newAttribute, @NlsContexts.DialogTitle String caption, Boolean checkInverseAttributeEnabled) {
    super(project);
    this.entity = entity;
    this.attribute = newAttribute;
    // Marks the caller's attribute model persistent in place before the panel starts editing it.
    newAttribute.setPersistent(true);
    setTitle(caption);
    setResizable(false);

    centerPanel = new StudioMigPanel();

    EntityAttributeBean attributeBean = new EntityAttributeBean(newAttribute);

    EntityAttributeContext context = EntityAttributeContextResolver.Companion.createContext(project, entity.getModel());
    attributesPanel = new JpaAttributePropertiesPanel(
      project,
      context,
      attributeBean,
      new CacheHolder(), null,
      true,
      !checkInverseAttributeEnabled
    );
    attributesPanel.initPanel();
    attributesPanel.setAttributePropertyChangedListener(new ToResizeDialogListener(this));
    centerPanel.add(attributesPanel);

    // init runs last because it builds the dialog content from createCenterPanel, which returns
    // centerPanel, assigned above.
    init();
  }

  private SmartPsiElementPointer<PsiClass> findEntityPointer() {
    PsiClass entityClass = EntityUtil.ra(() -> EntitySearch.getInstance(project).findEntityPsiClass(entity));
    if (entityClass != null) {
      return SmartPointerManager.getInstance(project).createSmartPsiElementPointer(entityClass);
    }
    log.warn(String.format("PisClass of entity '%s' not found", entity.getFqn()));
    return null;
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    return centerPanel;
  }

  @Override
  public void doCancelAction() {
    // When this flag is set and a related attribute already exists for this attribute, the user is
    // asked about deleting it before the dialog cancels.
    if (removeInverseAttributeOnCancel) {
      RelatedAttributeRemover relatedAttributeRemover = RelatedAttributeRemover.getInstance(project);
      if (relatedAttributeRemover.isRelatedAttributeExists(entity, attribute)) {
        relatedAttributeRemover.showDeleteRelatedAttributeDialog(entity, attribute);
      }
    }
    super.doCancelAction();
  }

  @Override
  protected void doOKAction() {
    attributesPanel.commit();
    // The inverse check runs after commit, so it sees the values just committed from the panel.
    if (checkInverseAttributeEnabled) {
      attributesPanel.checkInverse();
    }
    super.doOKAction();
  }

  @Override
  protected @NotNull List<ValidationInfo> doValidateAll() {
    return attributesPanel.doValidateForm();
  }

  @Override
  protected void createDefaultActions() {
    super.createDefaultActions();

    // Replaces the default OK action so that pending panel edits are committed before the
    // inherited OK handling reads them.
    myOKAction = new OkAction() {
      @Override
      protected void doAction(ActionEvent e) {
        attributesPanel.triggerCommit();
        super.doAction(e);
      }
    };
  }


  //Getters and setters
  public EntityAttribute getAttribute() {
    return attribute;
  }

  public void setVisibleField(String propertyId, boolean visible) {
    attributesPanel.setVisibleField(propertyId, visible);
  }

  public void setAddAttributeToEditedEntityHandler(AddAttributeToEditedEntityHandler addAttributeHandler) {
    attributesPanel.setAddAttributeToEditedEntityHandler(addAttributeHandler);
  }

  public void setReadOnly(String propertyId, boolean readonly) {
    attributesPanel.setReadOnly(propertyId, readonly);
  }

  /**
   * Applies the same read-only flag to each id in turn; an empty collection changes nothing.
   */
  public void setReadOnly(Collection<String> propertyIds, boolean readonly) {
    for (String id : propertyIds) {
      attributesPanel.setReadOnly(id, readonly);
    }
  }

  public void setCheckInverseAttributeEnabled(boolean checkInverseAttributeEnabled) {
    this.checkInverseAttributeEnabled = checkInverseAttributeEnabled;
  }

  public void setRemoveInverseAttributeOnCancel(boolean removeInverseAttributeOnCancel) {
    this.removeInverseAttributeOnCancel = removeInverseAttributeOnCancel;
  }

  @Override
  public @Nullable JComponent getPreferredFocusedComponent() {
    return attributesPanel.getPreferredFocusedComponent();
  }
}
