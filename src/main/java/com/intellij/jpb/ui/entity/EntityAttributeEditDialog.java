/*
 * Shows a modal dialog for creating or editing one entity attribute; it is built through the
 * nested Builder, which needs resolveModel() to compute the entity model and attribute context
 * before build(). The constructor stores the settings, sets the title and calls init(), which
 * either closes the dialog at once or wraps the attribute in a properties panel above an error
 * panel. On OK the panel is committed and, unless notCommit was requested, the attribute is
 * written into the class found in the editor's file inside a write command, followed by an
 * optional inverse-attribute check and equals/hashCode generation. Performance tips reported by
 * the properties panel flow back into ErrorPanel, which shows one tip with its available fixes.
 */
package com.intellij.jpb.ui.entity;

import com.intellij.codeInsight.documentation.DocumentationComponent;
import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.config.JpaBuddyIdeaProjectConfig;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.generator.InsertPosition;
import com.intellij.jpa.jpb.model.help.JpaHelpConstants;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.model.EntityModel;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.service.EntityAttributeContextResolver;
import com.intellij.jpa.jpb.model.ui.StudioMigPanel;
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper;
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext;
import com.intellij.jpa.jpb.model.ui.entity.attr.EntityAttributeBean;
import com.intellij.jpa.jpb.model.util.HEditorUtil;
import com.intellij.jpa.jpb.model.util.JpaUtils;
import com.intellij.jpb.action.insight.GenerateEntityAttributeHandler;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.entity.attr.JpaAttributeForm;
import com.intellij.jpb.ui.entity.attr.propertiespanel.AttributeFix;
import com.intellij.jpb.ui.entity.attr.propertiespanel.AttributeTipInfo;
import com.intellij.jpb.ui.entity.attr.propertiespanel.JpaAttributePropertiesPanel;
import com.intellij.jpb.util.CacheHolder;
import com.intellij.jpb.util.SUastUtils;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassOwner;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.JBColor;
import com.intellij.ui.RoundedLineBorder;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.DropDownLink;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityAttributeEditDialog extends HDialogWrapper {
  private static final String PLACE = "EntityAttributeEditDialog";
  private final PsiManager psiManager;
  private final boolean isNew;
  private final InsertPosition insertPosition;
  private JPanel centerPanel;
  private final Entity entity;
  private final EntityAttributeContext myContext;
  private final EntityAttribute attribute;
  private JpaAttributePropertiesPanel propertiesPanel;
  private ErrorPanel errorPanel;
  private final EntityWriter entityParser;
  private final Editor editor;
  private final boolean doNotCommit;
  /**
   * Keys are read-only property ids and every value is true; init() replays them onto the
   * properties panel after it is built.
   */
  private final Map<String, Boolean> readonlyAttributes;
  /**
   * Read twice: negated when the properties panel is created inside init(), and again in
   * doOKAction to decide whether checkInverse runs.
   */
  private boolean checkInverseAttributeEnabled = true;

  /**
   * Only reachable through Builder.build(), which asserts that entity, editor, entityClass and the
   * resolved model are present.
   */
  private EntityAttributeEditDialog(Project project, Entity e, EntityAttributeContext context, EntityAttribute attribute,
                                    Editor editor,
                                    InsertPosition insertPosition,
                                    boolean doNotCommit,
                                    boolean isNew,
                                    List<String> roProperties,
                                    PsiClass entityClass) {
    super(project);
    this.entity = e;
    this.myContext = context;
    this.attribute = attribute;
    this.editor = editor;
    this.doNotCommit = doNotCommit;
    psiManager = PsiManager.getInstance(project);
    this.insertPosition = insertPosition;
    entityParser = EntityWriter.getInstance(entityClass);
    this.isNew = isNew;
    // StreamEx.toMap keys each element and rejects duplicate keys with IllegalStateException, so a
    // property id given twice to the builder fails here.
    readonlyAttributes = StreamEx.of(roProperties).toMap(val -> true);
    GenerateEntityAttributeHandler.NewAttributeType attrType = GenerateEntityAttributeHandler.NewAttributeType.getInstance(this.attribute);
    // The caption is "New" or "Edit" plus the attribute type id; a title set on the Builder
    // replaces it after construction.
    setTitle(JpaModelBundle.message("EntityPropertiesPanel.createAttributeCaption", isNew ? "New" : "Edit", attrType.getId()));
    // Runs the overridden init(), so the panels exist, or the dialog is already closed, by the
    // time the constructor returns.
    init();
  }


  /**
   * Receives the tips the properties panel hands to its tip consumer; an empty list hides the
   * error panel.
   */
  public void updatePerformanceTips(List<AttributeTipInfo> tips) {
    errorPanel.setErrors(tips);
  }

  @Override
  public void init() {
    // Both panels are created before the validity check, so the fields are non-null even when the
    // dialog closes early.
    centerPanel = new StudioMigPanel();
    errorPanel = new ErrorPanel();
    // During indexing (dumb mode), or when the entity or a PSI-backed attribute is no longer
    // valid, the dialog closes with the cancel code and propertiesPanel stays null, which
    // doOKAction checks for.
    if (DumbService.isDumb(project) || !entity.isValid() || (attribute instanceof EntityAttributePsi && !((EntityAttributePsi)attribute).isValid())) {
      close(DialogWrapper.CANCEL_EXIT_CODE);
      return;
    }
    propertiesPanel = createPropertiesPanel();
    propertiesPanel.initPanel();
    centerPanel.add(propertiesPanel, new CC().wrap());
    centerPanel.add(errorPanel, new CC().growX().width("100%"));

    // DialogWrapper.init() obtains the content through createCenterPanel(), so the panel must be
    // filled first; read-only flags are applied only after the panel has been initialised.
    super.init();
    readonlyAttributes.forEach((key, value) -> {
      propertiesPanel.setReadOnly(key, value);
    });
  }

  private JpaAttributePropertiesPanel createPropertiesPanel() {
    // An EntityAttributeModel is edited as it is; any other attribute kind is turned into a fresh
    // EntityAttributeModel through copyFrom before the bean wraps it.
    EntityAttributeModel attributeModel = attribute instanceof EntityAttributeModel ? (EntityAttributeModel)attribute : (EntityAttributeModel)new EntityAttributeModel().copyFrom(attribute);
    JpaAttributePropertiesPanel propertiesPanel = new JpaAttributePropertiesPanel(project, myContext, new EntityAttributeBean(attributeModel),
                                                                                  new CacheHolder(), null, isNew, !checkInverseAttributeEnabled);
    propertiesPanel.setAttributePropertyChangedListener(new ToResizeDialogListener(this));
    // Tips produced by the panel's analysis are routed to the error panel below it.
    propertiesPanel.setTipConsumer(tips -> {
      updatePerformanceTips(tips);
    });
    return propertiesPanel;
  }

  /**
   * Provides attribute entered by developer
   */
  public EntityAttribute getAttribute() {
    // Depends on propertiesPanel, so it only makes sense after init() has built the panel.
    return propertiesPanel.getAttribute();
  }

  @Override
  protected void doOKAction() {
    // Null when init() closed the dialog early, so there is nothing to commit.
    if (propertiesPanel == null) {
      return;
    }
    try {
      // Commit first so getAttribute() reflects what the user entered.
      propertiesPanel.commit();
      // In notCommit mode nothing is written to source; the caller reads the result through
      // getAttribute().
      if (doNotCommit) {
        super.doOKAction();
        return;
      }

      EntityAttribute createdAttribute = propertiesPanel.getAttribute();
      // The PSI lookup runs as a non-blocking read action, but executeSynchronously makes this
      // thread wait for the result.
      PsiClass psiClass = ReadAction.nonBlocking(this::getPsiClass).executeSynchronously();
      // When a class is found the entity is rebuilt from its PSI; otherwise the panel's own entity
      // is used.
      Entity entity = psiClass != null ? EntityPsi.getInstance(psiClass) : propertiesPanel.getEntity();
      // Without an editor-backed class (see getPsiClass) no field is generated, but the later
      // steps still run.
      if (createdAttribute != null && psiClass != null) {
        // Wrapping in a write command action lets PSI be modified and records the change as one
        // undoable command.
        WriteCommandAction.writeCommandAction(project).run(() -> doGenerate(psiClass, entity, createdAttribute));
      }

      if (checkInverseAttributeEnabled) {
        propertiesPanel.checkInverse();
      }
      // For an attribute whose type is another entity, equals/hashCode are generated in that
      // target entity's class.
      if (propertiesPanel.generateEqualsAndHashCode() && createdAttribute != null) {
        Datatype type = createdAttribute.getType();
        if (type instanceof EntityPsi) {
          PsiClass invClass = ((EntityPsi)type).getPsiClass();
          JpabGenerateEqualsAndHashCodeHandler equalsAndHashCodeHandler = new JpabGenerateEqualsAndHashCodeHandler();
          equalsAndHashCodeHandler.generate(project, invClass, null);
        }
      }
    } catch (Exception e) {
      setErrorText(ExceptionUtils.getMessage(e));
      return;
    }

    // Only when the generation strategy field is shown is the chosen strategy stored as the
    // project default for new entity ids.
    if (propertiesPanel.getProps().isVisibleField("generatedStrategy")) {
      JpaBuddyIdeaProjectConfig.Companion.getInstance(project).setNewEntityIdStrategy(
        (EntityAttribute.GeneratedStrategy)propertiesPanel.getProps().getPropertyValue("generatedStrategy")
      );
    }
    super.doOKAction();
  }

  public void setCheckInverseAttributeEnabled(boolean checkInverseAttributeEnabled) {
    this.checkInverseAttributeEnabled = checkInverseAttributeEnabled;
  }

  @Nullable
  @Override
  protected String getConfigurableName() {
    return JpaBuddyBundle.message("DisplayName.entityDeclaration");
  }

  @Nullable
  @Override
  protected String getHelpId() {
    // New attributes get a topic by kind, checked in this order: id, then version, then
    // association; everything else, and every edited attribute, falls back to the general entity
    // topic.
    if (isNew) {
      if (attribute.isId()) {
        return JpaHelpConstants.PluginDoc.IdAndGenerationStrategy;
      } else if (attribute.isVersion()) {
        return JpaHelpConstants.Jboss.Version;
      } else if (attribute.getMappingType() == EntityAttribute.MappingType.ASSOCIATION) {
        return JpaHelpConstants.PluginDoc.AssociationsPerformanceTips;
      }
    }
    return JpaHelpConstants.Jboss.DomainModelEntity;
  }

  @Override
  protected @NotNull List<ValidationInfo> doValidateAll() {
    // The panel's list is returned through a raw type, unchecked, as the validation result.
    List list = propertiesPanel.doValidateForm();
    return list;
  }

  @Nullable
  @Override
  public JComponent getPreferredFocusedComponent() {
    return propertiesPanel.getPreferredFocusedComponent();
  }

  @NotNull
  @Override
  protected Action getOKAction() {
    // Wraps the standard OK action so the panel is told to commit before the usual OK handling
    // runs.
    return new DialogWrapper.OkAction(this) {
      @Override
      protected void doAction(ActionEvent e) {
        propertiesPanel.triggerCommit();

        super.doAction(e);
      }
    };
  }

  /**
   * A class is found only when the editor is an EditorEx whose file is a class owner; in every
   * other case null makes doOKAction skip field generation.
   */
  private PsiClass getPsiClass() {
    if (editor instanceof EditorEx) {
      VirtualFile virtualFile = editor.getVirtualFile();
      if (virtualFile != null) {
        PsiFile file = psiManager.findFile(virtualFile);
        if (file instanceof PsiClassOwner) {
          // Picks the entity class selected at the caret, or the file's first class.
          return SUastUtils.getSelectedEntityOrFirst(file, editor);
        }
      }
    }
    return null;
  }

  /**
   * Runs inside the write command from doOKAction.
   */
  private void doGenerate(PsiClass aClass, Entity entity, EntityAttribute createdAttribute) {
    // The insertion offset comes from the builder's insert position, by default
    // LastExistedAttribute.
    int caretOffset = HEditorUtil.Companion.getCaretOffset(aClass, editor, insertPosition);
    PsiElement addedField = entityParser.addAttribute(entity, aClass, createdAttribute, caretOffset);
    // The caret is moved to the new field's text offset, then the field is navigated to with focus
    // when it supports navigation.
    if (addedField != null) {
      editor.getCaretModel().moveToOffset(addedField.getTextOffset());
    }
    if (addedField instanceof Navigatable) {
      ((Navigatable)addedField).navigate(true);
    }
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    return centerPanel;
  }

  public static Builder builder(EntityAttribute attribute, Project project) {
    return new Builder(attribute, project);
  }

  /**
   * MigLayout hideMode 3 lets hidden components take no space, so the panel collapses completely
   * while no tips are shown.
   */
  private final class ErrorPanel extends StudioMigPanel {
    private List<AttributeTipInfo> errors = new ArrayList<>();
    private final StudioMigPanel panel = new StudioMigPanel(new LC().hideMode(3).insets("0px").fillX());

    private ErrorPanel() {
      super(new LC().hideMode(3).insets("4px"));

      setBorder(new RoundedLineBorder(JBColor.border(), 10, 1));

      // Content goes into an inner panel so updateErrors can rebuild it without touching the outer
      // border.
      add(panel, new CC().growX().width("100%"));
      setVisible(false);
      panel.setVisible(false);
    }

    public void setErrors(List<AttributeTipInfo> tips) {
      if (tips.isEmpty()) {
        setVisible(false);
        panel.setVisible(false);
        return;
      }
      // Tips are sorted by severity and then reversed, so index 0 holds the tip whose severity
      // sorts last.
      errors = StreamEx.of(tips).sortedBy(AttributeTipInfo::getSeverity).toMutableList();
      Collections.reverse(errors);
      updateErrors();
    }

    /**
     * Rebuilds the inner panel from the sorted tips; the icon and Learn more link follow only the
     * first tip, while fixes are gathered from every tip.
     */
    private void updateErrors() {
      this.panel.removeAll();
      if (!errors.isEmpty()) {
        JLabel jLabel = new JLabel(JpaModelBundle.message("EntityPropertiesPanel.performanceWarning"));
        AttributeTipInfo error = errors.get(0);
        // Only MORE_EFFICIENT shows the warning icon; any other severity of the first tip shows
        // the error icon.
        boolean isWarning = error.getSeverity().equals(AttributeTipInfo.Severity.MORE_EFFICIENT);
        jLabel.setIcon(isWarning ? AllIcons.General.Warning : AllIcons.General.Error);
        panel.add(jLabel, new CC().growX().pushX());
        JpaAttributeForm props = propertiesPanel.getProps();
        panel.add(new LearnMoreLink(project, error, props), new CC().wrap());

        // This check guarantees at least one fix, so the else branch below can safely take
        // fixes.get(0).
        if (ContainerUtil.or(errors, it -> !it.getFixes(props).isEmpty())) {
          List<AttributeFix> fixes = StreamEx.of(errors).flatMap(it -> it.getFixes(props).stream()).toList();
          // Two or more fixes go into a drop-down built on demand by getListPopup; a single fix
          // becomes a direct link.
          if (fixes.size() > 1) {
            DropDownLink<String> optimisations = new DropDownLink<String>(JpaModelBundle.messageWithColon("EntityPropertiesPanel.optimizations"),
                                                                          EntityAttributeEditDialog.ErrorPanel.this::getListPopup);
            panel.add(optimisations, new CC().wrap());
          } else {
            AttributeFix fix = fixes.get(0);
            panel.add(new ActionLink(fix.getDescription(), e -> {
              fix.invoke(props);
              // Applying a fix can change the form's layout, so the dialog size is updated
              // afterwards.
              EntityAttributeEditDialog.this.updateSizeDialog();
            }));
          }
        }
      }

      // Shown even when the inner panel ends up without a label, after any non-empty tip list.
      this.setVisible(true);
      this.panel.setVisible(true);
    }

    @NotNull
    private ListPopup getListPopup(DropDownLink<String> link) {
      JpaAttributeForm props = EntityAttributeEditDialog.this.propertiesPanel.getProps();
      List<AttributeFix> attributeFixes = StreamEx.of(errors).flatMap(it -> it.getFixes(props).stream()).toList();
      List<AnAction> actions = StreamEx.of(attributeFixes).sortedBy(AttributeFix::getExpectedSeverity).map((fix) -> {
        // The expected-severity caption is appended only when more than one fix is listed, e.g.
        // "description [caption]".
        String text = fix.getDescription() + (attributeFixes.size() > 1 ? " [" + fix.getExpectedSeverity().getCaption() + "]" : "");
        return new AnAction(text) {
          public void actionPerformed(@NotNull AnActionEvent e) {
            fix.invoke(props);
            EntityAttributeEditDialog.this.updateSizeDialog();
          }
        };
      }).collect(Collectors.toList());
      DefaultActionGroup fixes =
        new DefaultActionGroup(JpaModelBundle.messageWithColon("EntityPropertiesPanel.optimizations"),
                               true);
      fixes.addAll(actions);
      // The data context is taken from the link so the popup is tied to the component that opened
      // it.
      DataContext dataContext = DataManager.getInstance().getDataContext(link);
      ListPopup popup =
        JBPopupFactory.getInstance().createActionGroupPopup(null, fixes, dataContext, JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, false,
                                                            ActionPlaces.getPopupPlace("EntityAttributeEditDialog"));

      return popup;
    }
  }

  private static class LearnMoreLink extends DropDownLink<String> {
    /**
     * Each click builds a documentation popup showing the tip's HTML documentation for the current
     * form values.
     */
    LearnMoreLink(Project project, AttributeTipInfo attributeTipInfo, JpaAttributeForm props) {
      super(JpaModelBundle.message("EntityPropertiesPanel.learnMore"), (link) -> {
        DocumentationComponent documentationComponent = new DocumentationComponent(DocumentationManager.getInstance(project));

        documentationComponent.setText(JpaUtils.convertTextToFullHtml(attributeTipInfo.getDocumentation(props)), null, null);

        JBPopup popup = JBPopupFactory.getInstance().createComponentPopupBuilder(documentationComponent, documentationComponent).setProject(
          project).setDimensionServiceKey(project, ActionPlaces.getPopupPlace("EntityAttributeEditDialog"), false).setResizable(true).setMovable(true).setRequestFocus(true).setCancelCallback(() -> {
          Disposer.dispose(documentationComponent);
          return Boolean.TRUE;
        }).createPopup();
        documentationComponent.setHint(popup);
        documentationComponent.clearHistory();
        return popup;
      });
      // Clears the icon the link would otherwise show.
      setIcon(null);
    }
  }

  /**
   * Collects the dialog options; defaults are a new attribute, insertion at LastExistedAttribute
   * and writing to source on OK.
   */
  public static class Builder {
    private final Project project;

    private boolean isNew = true;
    /**
     * Passed through to HEditorUtil when the caret offset for the new field is computed in
     * doGenerate.
     */
    private InsertPosition insertPosition = InsertPosition.LastExistedAttribute;
    private boolean doNotCommit = false;
    private Entity entity;
    private PsiClass entityClass;
    private EntityModel entityModel;
    private EntityAttributeContext myContext;
    @NlsContexts.DialogTitle private String title;
    private final EntityAttribute attribute;
    private Editor editor;
    private final List<String> readonlyProperties;

    public Builder(EntityAttribute attribute, Project project) {
      this.attribute = attribute;
      this.project = project;
      this.readonlyProperties = new ArrayList<>();
    }

    public Builder notNewAttribute() {
      this.isNew = false;
      return this;
    }

    public Builder insertPosition(InsertPosition value) {
      this.insertPosition = value;
      return this;
    }

    public Builder entity(Entity entity) {
      this.entity = entity;
      return this;
    }

    public Builder entityClass(PsiClass psiClass) {
      this.entityClass = psiClass;
      return this;
    }

    public Builder title(@NlsContexts.DialogTitle String title) {
      this.title = title;
      return this;
    }

    public Builder editor(Editor editor) {
      this.editor = editor;
      return this;
    }

    public Builder notCommit() {
      this.doNotCommit = true;
      return this;
    }

    public Builder readonlyProperties(List<String> ids) {
      this.readonlyProperties.addAll(ids);
      return this;
    }

    public Builder readonlyProperty(String id) {
      this.readonlyProperties.add(id);
      return this;
    }

    /**
     * Must run under a read lock, after entity, editor and entityClass are set; it fills the model
     * and context that build() requires.
     */
    @RequiresReadLock
    public Builder resolveModel() {
      ThreadingAssertions.softAssertReadAccess();
      assert entity != null: "Entity must not be null";
      assert editor != null: "Editor must not be null";
      assert entityClass != null: "Entity class must not be null";
      this.entityModel = this.entity.getModel();
      myContext = EntityAttributeContextResolver.Companion.createContext(project, entityModel);
      return this;
    }

    /**
     * The asserts fire only with assertions enabled; otherwise missing values reach the
     * constructor unchecked.
     */
    public EntityAttributeEditDialog build() {
      assert entity != null: "Entity must not be null";
      assert editor != null: "Editor must not be null";
      assert entityClass != null: "Entity class must not be null";
      assert entityModel != null: "Entity must be invoked resolveModel() method before";
      EntityAttributeEditDialog entityAttributeEditDialog = new EntityAttributeEditDialog(project,
                                                                                          entity,
                                                                                          myContext,
                                                                                          attribute,
                                                                                          editor,
                                                                                          insertPosition,
                                                                                          doNotCommit,
                                                                                          isNew,
                                                                                          readonlyProperties,
                                                                                          entityClass);
      // A custom title overrides the New/Edit caption the constructor set.
      if (title != null) {
        entityAttributeEditDialog.setTitle(title);
      }
      return entityAttributeEditDialog;
    }
  }
}
