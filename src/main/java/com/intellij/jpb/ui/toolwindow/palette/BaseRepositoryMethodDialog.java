package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch;
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.Part;
import com.intellij.jpa.jpb.model.repository.RepositoryAttribute;
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel;
import com.intellij.jpa.jpb.model.ui.component.EditableTable;
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel.ColumnMetaInfo;
import com.intellij.jpa.jpb.model.ui.swing.JpbAbstractTableModel.EditableColumnMetaInfo;
import com.intellij.jpb.action.creation.repository.RepositoryMethodConditionsProvider;
import com.intellij.jpb.ui.HEntityAttributeCellEditor;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.table.JBTable;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The part shared by the repository-method and named-query dialogs: the domain entity, the table of conditions
 * (operator, attribute path, condition keyword, ignore case), an advanced part whose expanded state is remembered
 * under {@link #getAdvancedDecoratorProperty()}, and an order-by table.
 */
public abstract class BaseRepositoryMethodDialog extends DialogWrapper {
  /** The shortcut that adds a row to the dialog's tables, as shown in their empty text. */
  public static final String addRowShortcutText = "Alt+Insert";

  private final Project project;
  private String domainEntityFqn = "";
  private @Nullable Language repositoryClassLanguage;
  private @Nullable EditableTable<RepositoryAttribute> attributeTable;
  private boolean ctrlEnterCommitShortcut;

  protected BaseRepositoryMethodDialog(@NotNull Project project) {
    super(project);
    this.project = project;
  }

  @Override
  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull String getDomainEntityFqn() {
    return domainEntityFqn;
  }

  public void setDomainEntityFqn(@NotNull String domainEntityFqn) {
    this.domainEntityFqn = domainEntityFqn;
  }

  /** The domain entity, when the project has an entity of that name. */
  public @Nullable Entity getDomainEntity() {
    return EntitySearch.getInstance(project).findEntityByQualifiedName(domainEntityFqn);
  }

  public @Nullable Language getRepositoryClassLanguage() {
    return repositoryClassLanguage;
  }

  public void setRepositoryClassLanguage(@Nullable Language repositoryClassLanguage) {
    this.repositoryClassLanguage = repositoryClassLanguage;
  }

  public boolean isCtrlEnterCommitShortcut() {
    return ctrlEnterCommitShortcut;
  }

  /** Whether Ctrl+Enter presses OK from anywhere in the dialog. */
  public void setCtrlEnterCommitShortcut(boolean ctrlEnterCommitShortcut) {
    this.ctrlEnterCommitShortcut = ctrlEnterCommitShortcut;
  }

  /** The conditions, one row each. */
  public @NotNull EditableTable<RepositoryAttribute> getAttributeTable() {
    if (attributeTable == null) {
      attributeTable = new EditableTable<>(true) {
        @Override
        protected @NotNull List<ColumnMetaInfo<RepositoryAttribute, ?>> createColumnMetaInfo() {
          return new ArrayList<>(createAttributeTableColumnMetaInfo());
        }

        @Override
        public @NotNull String getCaption() {
          return JpaModelBundle.message("attribute");
        }

        @Override
        protected RepositoryAttribute newValue(int rowIdx) {
          return new RepositoryAttribute(RepositoryAttribute.OperatorType.NotSet, "");
        }
      };
    }
    return attributeTable;
  }

  /** Adds a condition row, e.g. for the attribute the dialog was opened from. */
  public void addRepositoryAttribute(@NotNull RepositoryAttribute attribute) {
    getAttributeTable().addValue(attribute);
  }

  public void initAttributeTable() {
    initAttributeTable(true);
  }

  /**
   * Sets the cell editors: operators, the domain entity's attribute paths (and those of related entities), and the
   * condition keywords the repository settings allow (null standing for a plain equality without keyword).
   */
  public void initAttributeTable(boolean showAttributesRelatedEntities) {
    JBTable table = getAttributeTable();
    table.getColumnModel().getColumn(0).setCellEditor(
      new DefaultCellEditor(new ComboBox<>(RepositoryAttribute.OperatorType.values())));
    table.getColumnModel().getColumn(1).setCellEditor(
      new HEntityAttributeCellEditor(project, domainEntityFqn, showAttributesRelatedEntities));
    ComboBox<String> conditions = new ComboBox<>();
    Part.Type[] types = Arrays.copyOf(Part.Type.values(), Part.Type.values().length + 1);
    for (String keyword : RepositoryMethodConditionsProvider.Companion.getInstance(project).getNecessaryKeywords(types)) {
      conditions.addItem(keyword);
    }
    table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(conditions));
    table.getColumnModel().getColumn(3).setCellEditor(JBTable.createBooleanEditor());
  }

  protected @NotNull List<ColumnMetaInfo<RepositoryAttribute, ?>> createAttributeTableColumnMetaInfo() {
    List<ColumnMetaInfo<RepositoryAttribute, ?>> columns = new ArrayList<>();
    columns.add(new EditableColumnMetaInfo<RepositoryAttribute, RepositoryAttribute.OperatorType>(
      JpaModelBundle.message("operator"), RepositoryAttribute::getOperator, RepositoryAttribute::setOperator,
      RepositoryAttribute.OperatorType.class));
    columns.add(new EditableColumnMetaInfo<RepositoryAttribute, String>(
      JpaModelBundle.message("attribute"), RepositoryAttribute::getAttributeName, RepositoryAttribute::setAttributeName,
      String.class));
    columns.add(new EditableColumnMetaInfo<RepositoryAttribute, String>(
      JpaModelBundle.message("condition"), RepositoryAttribute::getCondition, RepositoryAttribute::setCondition,
      String.class));
    columns.add(new EditableColumnMetaInfo<RepositoryAttribute, Boolean>(
      JpaModelBundle.message("ignore.case"), RepositoryAttribute::isIgnoreCase, RepositoryAttribute::setIgnoreCase,
      Boolean.class));
    return columns;
  }

  /** The application-wide key under which the advanced part's expanded state is kept. */
  public abstract @NotNull String getAdvancedDecoratorProperty();

  /** The settings page that configures the dialog's defaults, if any. */
  public @Nullable String getConfigurableName() {
    return null;
  }

  public abstract @NotNull RepositoryMethodModel buildRepositoryMethod();

  /** Stores the choices that become the next dialog's defaults; runs on OK. */
  protected void commit() {
  }

  /** Fits the dialog to its content after parts of it changed. */
  protected void updateSizeDialog() {
    pack();
  }

  @Override
  protected void init() {
    super.init();
    if (ctrlEnterCommitShortcut) {
      JComponent content = getContentPanel();
      KeyStroke ctrlEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
      content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrlEnter, "commit");
      content.getActionMap().put("commit", new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          getOKAction().actionPerformed(e);
        }
      });
    }
  }

  @Override
  protected void doOKAction() {
    commit();
    super.doOKAction();
  }

  /** The attributes the result is ordered by, each ascending or descending. */
  public static class OrderByTable extends EditableTable<RepositoryMethodModel.OrderBy> {
    public OrderByTable(@NotNull Project project) {
      super(true);
    }

    @Override
    protected @NotNull List<ColumnMetaInfo<RepositoryMethodModel.OrderBy, ?>> createColumnMetaInfo() {
      List<ColumnMetaInfo<RepositoryMethodModel.OrderBy, ?>> columns = new ArrayList<>();
      columns.add(new EditableColumnMetaInfo<RepositoryMethodModel.OrderBy, String>(
        JpaModelBundle.message("order.by"), RepositoryMethodModel.OrderBy::getAttributeName,
        RepositoryMethodModel.OrderBy::setAttributeName, String.class));
      columns.add(new EditableColumnMetaInfo<RepositoryMethodModel.OrderBy, RepositoryMethodModel.Order>(
        JpaModelBundle.message("order"), RepositoryMethodModel.OrderBy::getOrder, RepositoryMethodModel.OrderBy::setOrder,
        RepositoryMethodModel.Order.class));
      return columns;
    }

    @Override
    public @NotNull String getCaption() {
      return JpaModelBundle.message("order.by");
    }

    @Override
    protected RepositoryMethodModel.OrderBy newValue(int rowIdx) {
      return new RepositoryMethodModel.OrderBy("", RepositoryMethodModel.Order.Asc);
    }
  }
}
