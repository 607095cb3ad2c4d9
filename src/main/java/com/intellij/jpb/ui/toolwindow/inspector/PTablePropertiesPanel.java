/*
 * A Swing panel that shows an inspector model's properties in a PTable, with a search field and an
 * actions drop-down on top. setModel commits any running edit, stores the model and refreshes. The
 * subclass's getSortedItems runs on a pooled thread (inline in unit test mode), and its result is
 * then applied to the table on the UI thread, keeping the selection and sizing the name column. A
 * look-and-feel change rebuilds the table and reloads its items. Search text installs a row sorter
 * with a name-matching filter, and selectItem delays selection through an alarm.
 */
package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.ide.DataManager;
import com.intellij.ide.actions.RevealFileAction;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.ui.DocumentAdapter;
import com.intellij.jpa.jpb.model.ui.ptable.PTable;
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupItem;
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem;
import com.intellij.jpa.jpb.model.ui.ptable.PTableModel;
import com.intellij.jpa.jpb.model.ui.ptable.PTableRenderUtils;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.item.InspectorActionsProvider;
import com.intellij.jpb.ui.toolwindow.inspector.prop.SdPropertyTable;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SearchTextField;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.SpeedSearchComparator;
import com.intellij.ui.components.DropDownLink;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.Alarm;
import com.intellij.util.BooleanFunction;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StatusText;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public abstract class PTablePropertiesPanel extends JPanel implements EntityAttributeOwner, LafManagerListener {

  public static final String PLACE = "TopPropertiesPanelActions";
  public static final String POPUP_PLACE = ActionPlaces.getPopupPlace(PLACE);
  /**
   * Used by createTablePanel for the vertical scroll bar: scrolling moves 50 pixels per unit step
   * and 25 per block step.
   */
  private static final int VERTICAL_SCROLLING_UNIT_INCREMENT = 50;
  private static final int VERTICAL_SCROLLING_BLOCK_INCREMENT = 25;

  private static final Logger log = Logger.getInstance(PTablePropertiesPanel.class);

  protected final Project project;

  private final TopPanel topPanel;
  /**
   * Bound to the project's ParentDisposable; selectItem uses it so that only the latest selection
   * request runs.
   */
  private final Alarm mySelectionAlarm;

  /**
   * When null, getAvailableIntentions returns an empty list, so no actions link is created.
   */
  protected @Nullable InspectorModel model;
  protected JComponent tablePanel;
  protected PTable propertiesTable;
  protected PTableModel propertiesModel;
  protected TableRowSorter<PTableModel> myRowSorter;

  protected MyFilter myFilter;

  public @Nullable InspectorModel getModel() {
    return model;
  }

  public PTablePropertiesPanel(Project project) {
    super(new BorderLayout());
    this.project = project;
    // The table is built first and is added at CENTER, so propertiesTable exists before the search
    // field can call setFilter.
    createPropertiesTable();
    topPanel = createTopPanel();
    add(topPanel, BorderLayout.NORTH);

    ParentDisposable parent = ParentDisposable.getInstance(project);
    // The connection is tied to ParentDisposable, so lookAndFeelChanged stops being called once
    // that disposable is disposed.
    project.getMessageBus().connect(parent).subscribe(LafManagerListener.TOPIC, this);
    mySelectionAlarm = new Alarm(parent);
  }

  @Override
  public void lookAndFeelChanged(@NotNull LafManager source) {
    if (project.isDisposed()) {
      return;
    }

    // The old scroll pane is removed before createPropertiesTable adds a new one at CENTER;
    // without this the stale pane would stay a child of the panel.
    this.remove(tablePanel);
    createPropertiesTable();
    initPropertyItems(true);
  }

  protected TopPanel createTopPanel() {
    return new TopPanel();
  }

  protected abstract List<PTableItem<?>> getSortedItems();

  protected List<? extends AnAction> getAvailableIntentions() {
    return model == null ? Collections.emptyList() : InspectorActionsProvider.getAllInspectorItems(model);
  }

  /**
   * Items are computed off the UI thread and applied on it. In unit test mode both steps run
   * synchronously on the caller's thread, so tests see the result at once.
   */
  private void initPropertyItems(boolean recreate) {
    Application application = ApplicationManager.getApplication();
    Runnable runnable = () -> {
      if (project.isDisposed()) {
        return;
      }
      // While indexes are being built nothing is computed, and the table keeps its previous items.
      if (DumbService.isDumb(project)) {
        return;
      }
      // Runs on the pooled thread; failures come back inside the wrapper and are never thrown
      // here.
      PTablePropertiesPanel.PTableItemsWrapper itemsWrapper = computePTableItems();
      if (application.isUnitTestMode()) {
        initPropertiesItems(itemsWrapper, recreate);
      } else {
        // Table changes are posted back to the UI thread because Swing components must be touched
        // there.
        application.invokeLater(() -> initPropertiesItems(itemsWrapper, recreate));
      }
    };

    if (application.isUnitTestMode()) {
      runnable.run();
    } else {
      application.executeOnPooledThread(runnable);
    }
  }

  private void initPropertiesItems(PTableItemsWrapper itemsWrapper, boolean recreate) {
    if (project.isDisposed()) {
      return;
    }
    // Any open editor is dropped before the items are replaced, so it cannot keep editing a row
    // that no longer exists.
    if (propertiesTable.isEditing()) {
      propertiesTable.removeEditor();
    }
    // The row index is read before setItems changes the model, so restoreSelection can fall back
    // to the old position.
    int selectedRow = propertiesTable.getSelectedRow();
    Exception exception = itemsWrapper.exception;
    if (exception == null) {
      List<PTableItem<?>> items = itemsWrapper.items;
      propertiesTable.getModel().setItems(items);
      initRenderAndEditorTable(recreate);
      if (propertiesTable.getRowCount() > 0) {
        PTableItem<?> selectedItem = propertiesTable.getSelectedItem();
        propertiesTable.restoreSelection(selectedRow, selectedItem);
      }

      // Only reached on success; after an error the column keeps its previous width.
      adjustNameColumnWidth(items);
    } else {
      exceptionDuringActivating(exception);
    }
    updateUI();
  }

  /**
   * Empties the table and replaces its empty text with an error line. If the exception has a
   * non-empty message, a link shows it in a balloon, followed by a separator. A link that reveals
   * idea.log in the IDE log directory is always added.
   */
  public void exceptionDuringActivating(Exception exception) {
    propertiesTable.getModel().setItems(Collections.emptyList());
    log.info(exception);
    StatusText emptyText = propertiesTable.getEmptyText();
    emptyText.clear();
    emptyText.appendText(JpaBuddyBundle.message("properties.calculation.error"), SimpleTextAttributes.ERROR_ATTRIBUTES, null);
    String details = exception.getMessage();
    if (StringUtil.isNotEmpty(details)) {
      emptyText.appendSecondaryText(JpaBuddyBundle.message("properties.calculation.error.message"), SimpleTextAttributes.LINK_ATTRIBUTES,
                                    e -> notifyAtSchemePanel(details));
      emptyText.appendSecondaryText(" | ", SimpleTextAttributes.REGULAR_ATTRIBUTES, null);
    }
    emptyText.appendSecondaryText(JpaBuddyBundle.message("properties.calculation.logForDetails"), SimpleTextAttributes.LINK_ATTRIBUTES, e -> {
      File logFile = new File(PathManager.getLogPath(), "idea.log");
      RevealFileAction.openFile(logFile);
    });
  }

  /**
   * The message is rendered as HTML in an error balloon centred on the table, which closes on any
   * outside click or key press.
   */
  private void notifyAtSchemePanel(@NlsSafe @NotNull String message) {
    JBPopupFactory popupFactory = JBPopupFactory.getInstance();
    Balloon balloon = popupFactory.createHtmlTextBalloonBuilder(message, MessageType.ERROR, null).setHideOnClickOutside(true)
      .setHideOnKeyOutside(true).createBalloon();
    balloon.showInCenterOf(propertiesTable);
  }

  protected abstract void initRenderAndEditorTable(boolean recreate);

  /**
   * Widens column 0 to fit the widest label in the whole item tree, plus 20 pixels of padding. For
   * example, if the longest label measures 180 pixels including its icon, the preferred width
   * becomes 200. The maximum of 1000 caps the result.
   */
  protected void adjustNameColumnWidth(@NotNull List<? extends PTableItem> tableItems) {
    TableColumn column = propertiesTable.getColumnModel().getColumn(0);
    column.setMinWidth(0);
    column.setMaxWidth(1000);
    FontMetrics fontMetrics = propertiesTable.getFontMetrics(propertiesTable.getFont());
    int width = 0;
    for (PTableItem<?> item : tableItems) {
      width = getWidthRecursive(width, item, fontMetrics);
    }
    width += 20;
    column.setPreferredWidth(width);
  }

  /**
   * Returns the larger of the incoming width and the widths of this item and all its descendants.
   * A child is measured by its parent's getChildLabel, and a root item by its own name, matching
   * how the table labels rows.
   */
  public int getWidthRecursive(int width, PTableItem<?> item, FontMetrics fontMetrics) {
    List<PTableItem> children = item.getChildren();
    String name = item.getParent() != null ? item.getParent().getChildLabel(item) : item.getName();
    int columnWidth = PTableRenderUtils.getIconWithSpacingWidth(item) + fontMetrics.stringWidth(name);
    width = Math.max(columnWidth, width);
    // Leaf items and items with a null child list stop the recursion here.
    if (children != null && !children.isEmpty()) {
      for (PTableItem<?> child : children) {
        width = Math.max(getWidthRecursive(width, child, fontMetrics), width);
      }
      return width;
    }
    return width;
  }

  @Override
  public void setModel(@Nullable InspectorModel model) {
    // Any pending edit is committed before the model changes, so it is applied while the old model
    // is still set.
    commitActiveEditor();
    this.model = model;
    refresh();
  }

  protected void refresh() {
    // Actions are refreshed first, so the actions link can appear as soon as the new model offers
    // intentions.
    topPanel.updateActions();
    initPropertyItems(false);
  }

  protected class TopPanel extends BorderLayoutPanel {
    private final SearchField searchField;
    protected JComponent actionsField;

    public TopPanel() {
      searchField = new SearchField();
      addToCenter(searchField);
      setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0));
    }

    @SuppressWarnings("MagicConstant")
    protected void updateActions() {
      // The link is built only once. While no intentions are available nothing is added, and the
      // next refresh tries again.
      if (actionsField == null) {
        List<? extends AnAction> availableIntentions = getAvailableIntentions();
        if (availableIntentions.isEmpty()) return;

        // The popup lambda calls getAvailableIntentions each time the link is opened, so the list
        // always reflects the current model.
        actionsField = new InspectorActionsProvider.Companion.ActionsDropDownLink("Actions", component -> {
          DropDownLink linkLabel = (DropDownLink)component;
          DefaultActionGroup actionGroup = new DefaultActionGroup(JpaBuddyBundle.message("action.actions.text"), true);
          actionGroup.addAll(getAvailableIntentions());
          DataContext dataContext = DataManager.getInstance().getDataContext(linkLabel);
          return JBPopupFactory.getInstance()
            .createActionGroupPopup(null, actionGroup, dataContext, JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, false, POPUP_PLACE);
        });
        // Link, panel and search editor share one background, so the top bar reads as a single
        // strip.
        actionsField.setBackground(searchField.getTextEditor().getBackground());
        actionsField.setBorder(BorderFactory.createEmptyBorder());
        setBackground(searchField.getTextEditor().getBackground());
        addToRight(actionsField);
      }
    }
  }

  private void commitActiveEditor() {
    if (propertiesTable.isEditing()) {
      propertiesTable.getCellEditor().stopCellEditing();
    }
  }

  // creates the properties table with its sorter and filter and adds it to the panel
  private void createPropertiesTable() {
    propertiesModel = new PTableModel(project);
    propertiesTable = new SdPropertyTable(propertiesModel);
    StatusText tableStatusText = propertiesTable.getEmptyText();
    tableStatusText.clear();
    tableStatusText.appendText(getPropertiesTableEmptyText());

    // The sorter is only attached to the table by setFilter when the filter text is not empty.
    myRowSorter = new TableRowSorter<>();
    myFilter = new MyFilter();

    tablePanel = createTablePanel();
    add(tablePanel, BorderLayout.CENTER);
  }

  protected @NotNull JComponent createTablePanel() {
    JScrollPane pane = ScrollPaneFactory.createScrollPane(propertiesTable);
    pane.getVerticalScrollBar().setUnitIncrement(VERTICAL_SCROLLING_UNIT_INCREMENT);
    pane.getVerticalScrollBar().setBlockIncrement(VERTICAL_SCROLLING_BLOCK_INCREMENT);
    pane.setBorder(BorderFactory.createEmptyBorder());
    return pane;
  }

  protected abstract @NlsContexts.StatusText @NotNull String getPropertiesTableEmptyText();

  @TestOnly
  public PTable getPropertiesTable() {
    return propertiesTable;
  }

  /**
   * Empty text removes the sorter so that all rows show. Otherwise the pattern is updated and the
   * sorter is rebound to the current propertiesModel, which is replaced whenever the look and feel
   * changes. Null sort keys keep the model's order, so only filtering takes effect.
   */
  public void setFilter(@NotNull String filter) {
    int selectedRow = propertiesTable.getSelectedRow();
    PTableItem<?> propertiesTableSelectedItem = propertiesTable.getSelectedItem();
    if (filter.isEmpty()) {
      propertiesTable.setRowSorter(null);
    } else {
      myFilter.setPattern(filter);
      myRowSorter.setModel(propertiesModel);
      myRowSorter.setRowFilter(myFilter);
      myRowSorter.setSortKeys(null);
      propertiesTable.setRowSorter(myRowSorter);
    }
    // The selection is restored by item where possible, since row indices shift when rows are
    // hidden.
    propertiesTable.restoreSelection(selectedRow, propertiesTableSelectedItem);
  }

  public class SearchField extends SearchTextField {
    public SearchField() {
      // The string is the key under which past search entries are stored.
      super(true, "PROPERTY_SEARCH_HISTORY");
      JBTextField editor = getTextEditor();
      editor.putClientProperty("JTextField.Search.GapEmptyText", JBUI.scale(-1));
      // The empty-text hint is shown only while the field contains no text.
      editor.putClientProperty("StatusVisibleFunction", (BooleanFunction<JTextField>)field -> field.getText().isEmpty());
      editor.setBorder(JBUI.Borders.empty());
      // Enter re-applies the filter; the document listener below already filters on every edit.
      editor.addActionListener(e -> {
        String filterText = editor.getText();
        setFilter(filterText);
      });
      addDocumentListener((DocumentAdapter)e -> {
        try {
          // The whole document text is read, not just the changed fragment, so the filter always
          // matches the field's contents.
          String text = e.getDocument().getText(0, e.getDocument().getLength());
          setFilter(text);
        } catch (BadLocationException ex) {
          log.warn(ex);
        }
      });
    }
  }

  private static class MyFilter extends RowFilter<PTableModel, Integer> {

    private final SpeedSearchComparator myComparator;
    private String myPattern;

    private MyFilter() {
      myComparator = new SpeedSearchComparator(false);
      myPattern = "";
    }

    private void setPattern(@NotNull String pattern) {
      myPattern = pattern;
    }

    // a row matches by its own name, its parent's name or the name of one of its group children
    @Override
    public boolean include(Entry<? extends PTableModel, ? extends Integer> entry) {
      // Column 0 holds the PTableItem itself, which is why the entry value can be cast.
      PTableItem<?> tableItem = (PTableItem)entry.getValue(0);
      if (isMatch(tableItem.getName())) {
        return true;
      }
      // Children of a matching parent stay visible, so a found group keeps its contents.
      if (tableItem.getParent() != null && isMatch(tableItem.getParent().getName())) {
        return true;
      }
      // Only direct children of a group are checked, so a match deeper in the tree does not keep
      // this row.
      if (tableItem instanceof PTableGroupItem) {
        PTableGroupItem groupItem = (PTableGroupItem)tableItem;
        for (PTableItem child : groupItem.getChildren()) {
          if (isMatch(child.getName())) {
            return true;
          }
        }
      } else {
        return false;
      }

      return false;
    }

    private boolean isMatch(@NotNull String text) {
      // matchingFragments returns null when the pattern does not match, so any non-null result
      // counts as a match.
      return myComparator.matchingFragments(myPattern, text) != null;
    }
  }

  public interface ModelActionsHolder {
    List<AnAction> getActions(InspectorModel model);
  }


  /**
   * Cancels any pending request and runs the selection after 100 ms. It selects the first visible
   * row that satisfies the predicate, in view order, so rows hidden by the filter are skipped. The
   * callback runs whether or not a row was found.
   */
  public void selectItem(Predicate<PTableItem<?>> predicate, Runnable callback) {
    Runnable selection = () -> {
      for (int i = 0; i < propertiesTable.getRowCount(); i++) {
        PTableItem<?> item = propertiesTable.getItemAt(i);
        if (predicate.test(item)) {
          propertiesTable.changeSelection(i, 0, false, false);
          if (callback != null) {
            callback.run();
          }
          return;
        }
      }

      if (callback != null) {
        callback.run();
      }
    };
    mySelectionAlarm.cancelAllRequests();
    mySelectionAlarm.addRequest(selection, 100);
  }

  private PTableItemsWrapper computePTableItems() {
    PTableItemsWrapper result;
    try {
      List<PTableItem<?>> sortedItems = getSortedItems();
      result = new PTableItemsWrapper(sortedItems, null);
    } catch (Exception e) {
      // A cancelled computation yields an empty list with no exception, so the table is emptied
      // without showing the error text.
      result = e instanceof ProcessCanceledException ? new PTableItemsWrapper(Collections.emptyList(), null) :
               new PTableItemsWrapper(Collections.emptyList(), e);
    }
    return result;
  }

  /**
   * Carries either the computed items or the failure from the pooled thread to the UI thread;
   * exception is non-null only on failure.
   */
  private static class PTableItemsWrapper {
    private final List<PTableItem<?>> items;
    private final Exception exception;

    public PTableItemsWrapper(List<PTableItem<?>> items, Exception exception) {
      this.items = items;
      this.exception = exception;
    }
  }

}
