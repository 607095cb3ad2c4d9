/*
 * Swing palette panel for the JPA tool window, with a search field on top, a category list on the
 * left and an item list in the centre. activate records a smart pointer to the editor's PSI file,
 * installs a palette drop handler when that file has a palette model, and starts a search. Each
 * search compiles a case-insensitive pattern and asks ItemComponentsStore for matching items in a
 * non-blocking smart-mode read action. The UI thread then rebuilds the category and item models,
 * keeping the category selection by name. Items reach the source through Enter, double-click, the
 * popup menu or drag and drop, and dispose restores plain file drop handlers.
 */
package com.intellij.jpb.ui.toolwindow.palette;

import com.intellij.designer.clipboard.SimpleTransferable;
import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpa.jpb.model.ui.DocumentAdapter;
import com.intellij.jpa.jpb.model.ui.component.DesignerPanelContent;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpb.ui.toolwindow.inspector.JpaPaletteCaretListener;
import com.intellij.jpb.ui.toolwindow.inspector.JpaToolWindowCaretListener;
import com.intellij.jpb.ui.toolwindow.palette.item.Item;
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowState;
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.FileDropHandler;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.ui.JBColor;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SearchTextField;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.BooleanFunction;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.ImageUtil;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StartupUiUtil;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.jpb.msg.JpaBuddyBundle.message;

public class JpaPalette extends DesignerPanelContent implements Disposable {
    private static final Logger log = Logger.getInstance(JpaPalette.class);

    /**
     * Flavor for dragged palette items: a JVM-local object whose class is AtomicReference, because
     * createTransferable wraps the selected Item in one; a drop target must ask for this same
     * flavor to get the item back out.
     */
    public static final @NotNull DataFlavor WRAP_DATA_FLOWER = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + AtomicReference.class.getName() + "\"", "JPA Palette item");

    private final @NotNull Project project;
    private final @NotNull SearchField searchField;
    private final CategoryList myCategoryList;
    private final ItemList myItemList;
    private final AddToSourceAction myAddToDesignAction;
    private final ComponentHelpAction componentHelpAction;
    private final ActionGroup myActionGroup;
    private final CategoryListModel categoryListModel;
    private final ItemListModel itemListModel;

    /**
     * Sentinel category compared by identity (==) everywhere, never by name; selecting it makes
     * updateItemListModel flatten every category in the model and makes the caption supplier
     * prefix each item with its category.
     */
    private final Category ALL_RESULTS_CATEGORY = new Category(message("category.all.results"));

    private final PsiManager psiManager;
    private final ItemComponentsStore itemComponentsStore;
    /**
     * Null until activate finds a PSI file for the editor; searches, model-type checks and
     * add-to-source all return early while getPsiFile resolves to null.
     */
    @Nullable
    private SmartPsiElementPointer<PsiFile> filePointer;
    /**
     * Palette contributor last seen by updateSearchComponents; a re-search is skipped while a
     * freshly computed contributor is the same instance as this one and no other trigger applies.
     */
    private PaletteContributor ownerType;

    /**
     * Builds the layout and wires listeners, then sets the list models; the caret listener is tied
     * to the project-level ParentDisposable rather than to this panel.
     */
    public JpaPalette(final @NotNull Project project) {
        BorderLayout layout = new BorderLayout();
        setLayout(layout);
        this.project = project;
        itemComponentsStore = ItemComponentsStore.getInstance(project);
        searchField = new SearchField();
        add(searchField, BorderLayout.NORTH);
        myCategoryList = new CategoryList();
        myItemList = new ItemList();
        // Captions depend on the current category selection: under the all-results sentinel the
        // caption with category is used, so the flattened list shows where each entry came from.
        myItemList.setItemCaptionSupplier(item -> {
            Category selectedCategory = myCategoryList.getSelectedValue();
            return selectedCategory == ALL_RESULTS_CATEGORY ? item.getCaptionWithCategory() : item.getCaption();
        });

        myAddToDesignAction = new AddToSourceAction();
        componentHelpAction = new ComponentHelpAction(project, myItemList::getSelectedValue);
        myActionGroup = createPopupActionGroup();

        final JScrollPane myCategoryScrollPane = createScrollPane(myCategoryList);
        add(myCategoryScrollPane, BorderLayout.WEST);
        add(createScrollPane(myItemList), BorderLayout.CENTER);
        myCategoryList.addListSelectionListener(event -> categorySelectionChanged());

        categoryListModel = new CategoryListModel();
        myCategoryList.setModel(categoryListModel);
        itemListModel = new ItemListModel();
        myItemList.setModel(itemListModel);
        psiManager = PsiManager.getInstance(project);

        myItemList.setTransferHandler(new ItemTransferHandler());
        // JList.setDragEnabled throws HeadlessException in a headless environment, so dragging is
        // switched on only when a display exists.
        if (!GraphicsEnvironment.isHeadless()) {
            myItemList.setDragEnabled(true);
        }

        JpaToolWindowCaretListener delegateCaretListener = new JpaPaletteCaretListener(project);
        //noinspection UnstableApiUsage
        EditorFactory.getInstance().getEventMulticaster().addCaretListener(delegateCaretListener, ParentDisposable.getInstance(project));
        // Adds the popup-menu listener; the double-click listener is added separately in
        // registerKeyboardActions, so both stay active on the item list.
        myItemList.addMouseListener(createItemListMouseListener());
        registerKeyboardActions();
    }

    /**
     * Binds Enter to add-to-source and Shift+F1 to component help while focus is inside the item
     * list, and treats a double-click as Enter.
     */
    private void registerKeyboardActions() {
        myItemList.registerKeyboardAction(e -> keyboardActionPerformed(e, myAddToDesignAction), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        myItemList.registerKeyboardAction(e -> keyboardActionPerformed(e, componentHelpAction), KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_DOWN_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        log.debug("Register item list mouse listener");
        myItemList.addMouseListener(
            new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    log.debug("Item list mouse click");
                    if (e.getClickCount() == 2) {
                        log.debug("Double count click");
                        keyboardActionPerformed(e, myAddToDesignAction);
                    }
                }
            }
        );
    }

    /**
     * Runs an action directly with the panel's data context, as if from the tool window popup. The
     * input event is passed only when the event's source is itself an InputEvent; otherwise it is
     * null.
     */
    private void keyboardActionPerformed(final @NotNull EventObject event, final @NotNull AnAction action) {
        DataContext dataContext = DataManager.getInstance().getDataContext(JpaPalette.this);
        InputEvent inputEvent = event.getSource() instanceof InputEvent ? (InputEvent) event.getSource() : null;
        action.actionPerformed(
            AnActionEvent.createFromAnAction(action, inputEvent, ActionPlaces.TOOLWINDOW_POPUP, dataContext)
        );
    }


    private MouseListener createItemListMouseListener() {
        return new MouseAdapter() {
            // The popup trigger is checked on both press and release because Swing platforms
            // differ on which of the two events reports it.
            public void mousePressed(final @NotNull MouseEvent event) {
                if (event.isPopupTrigger()) {
                    showPopupMenu(event);
                }
            }

            public void mouseReleased(final @NotNull MouseEvent event) {
                if (event.isPopupTrigger()) {
                    showPopupMenu(event);
                }
            }

            private void showPopupMenu(final @NotNull MouseEvent event) {
                // Selects the cell nearest the click before showing the menu, so that
                // add-to-source and help act on the item that was right-clicked.
                myItemList.setSelectedIndex(myItemList.locationToIndex(event.getPoint()));
                ActionPopupMenu popupMenu = ActionManager.getInstance().createActionPopupMenu(
                    ActionPlaces.TOOLWINDOW_POPUP, myActionGroup);
                popupMenu.getComponent().show(myItemList, event.getX(), event.getY());
            }
        };
    }

    /**
     * A null selection (for example after a model rebuild cleared it) only forces index 0, which
     * fires this listener again with a real category. On an empty list the call is ignored and the
     * item list is left as it was.
     */
    private void categorySelectionChanged() {
        Category selectedCategory = myCategoryList.getSelectedValue();
        if (selectedCategory == null) {
            myCategoryList.setSelectedIndex(0);
            return;
        }

        updateItemListModel(selectedCategory);
        // Preselects the first item so that Enter and the popup actions have a target; on an empty
        // item list this does nothing.
        myItemList.setSelectedIndex(0);
    }

    private void updateItemListModel(final @NotNull Category selectedCategory) {
        if (selectedCategory == ALL_RESULTS_CATEGORY) {
            itemListModel.update(getAllItems());
        } else {
            itemListModel.update(selectedCategory.getItems());
        }
    }

    /**
     * Concatenates the items of every category in current model order, which is the order in which
     * updateModel created them.
     */
    private List<Item> getAllItems() {
        List<Item> result = new ArrayList<>();

        for (int i = 0; i < categoryListModel.getSize(); i = i + 1) {
            Category currCategory = categoryListModel.getElementAt(i);
            result.addAll(currCategory.getItems());
        }

        return result;
    }

    private ActionGroup createPopupActionGroup() {
        final DefaultActionGroup group = new DefaultActionGroup();
        group.add(myAddToDesignAction);
        group.add(componentHelpAction);
        return group;
    }

    /**
     * Vertical scrolling only, with a 50 px unit step and a 25 px block step; the border is
     * removed so the panes sit flush with the search field.
     */
    private static JScrollPane createScrollPane(final JComponent component) {
        final JScrollPane scrollPane = ScrollPaneFactory.createScrollPane(component,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.getVerticalScrollBar().setUnitIncrement(50);
        scrollPane.getVerticalScrollBar().setBlockIncrement(25);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    /**
     * Search box with persisted history. The status text shows only while the field is empty, and
     * Enter as well as every document change runs a search.
     */
    public class SearchField extends SearchTextField {
        public SearchField() {
            super(true, "COMPONENT_SEARCH_HISTORY");
            JBTextField editor = getTextEditor();
            editor.putClientProperty("JTextField.Search.GapEmptyText", JBUI.scale(-1));
            editor.putClientProperty("StatusVisibleFunction", (BooleanFunction<JTextField>) field -> field.getText().isEmpty());
            editor.setBorder(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0));
            editor.addActionListener(e -> {
                String filterText = editor.getText();
                searchComponents(filterText);
            });

            addDocumentListener((DocumentAdapter) e -> {
                try {
                    Category selectedCategory = myCategoryList.getSelectedValue();
                    // The full document text is searched on each edit, so typing "ab" fires two
                    // searches. coalesceBy in searchComponents lets the later search supersede the
                    // earlier one if it is still pending.
                    String text = e.getDocument().getText(0, e.getDocument().getLength());
                    searchComponents(text);

                    if (selectedCategory == null) {
                        myCategoryList.setSelectedIndex(0);
                    } else {
                        // Restores the category with the same name as before, using the model as
                        // it stands now; the search result arrives asynchronously, and updateModel
                        // repeats this restore by name.
                        CategoryListModel categoryModel = (CategoryListModel) myCategoryList.getModel();
                        assert categoryModel != null;
                        int actualCategoryIdx = 0;
                        // The last category with a matching name wins, and index 0 is used when
                        // none matches.
                        for (int i = 0; i < categoryModel.getSize(); i++) {
                            Category elementAt = categoryModel.getElementAt(i);
                            if (Objects.equals(elementAt.getName(), selectedCategory.getName())) {
                                actualCategoryIdx = i;
                            }
                        }
                        myCategoryList.setSelectedIndex(actualCategoryIdx);
                    }
                } catch (BadLocationException ex) {
                    log.warn(ex);
                }
            });
        }
    }

    /**
     * Does nothing for a null editor. The drop handler is installed only for an EditorImpl with a
     * PSI file and only if isAvailableToolWindow returns true. That check runs off the UI thread
     * in smart mode, coalesced by this panel so repeated activations do not pile up, and a search
     * follows once indexing finishes.
     */
    public void activate(final @Nullable EditorEx editor) {
        if (editor == null) {
            return;
        }
        final VirtualFile file = editor.getVirtualFile();
        if (file != null) {
            PsiFile psiFile = psiManager.findFile(file);
            // The pointer is reset even when no PSI file exists, so later searches and
            // add-to-source stop, rather than acting on the previously activated file.
            filePointer = psiFile == null ? null : SmartPointerManager.createPointer(psiFile);
            if (editor instanceof EditorImpl && psiFile != null) {
                ReadAction.nonBlocking(() -> isAvailableToolWindow(psiFile))
                    .inSmartMode(project)
                    .coalesceBy(this)
                    .finishOnUiThread(ModalityState.any(), result -> {
                        if(result) {
                            ((EditorImpl) editor).setDropHandler(new JpaPaletteDropHandler(editor, this));
                        }
                    })
                    .submit(AppExecutorUtil.getAppExecutorService());
            }
        }
        DumbService.getInstance(project).runWhenSmart(this::initSearchComponents);
    }

    /**
     * Puts a plain FileDropHandler on every open EditorImpl text editor, including ones that never
     * received the palette handler. Nothing is done once the project is already disposed.
     */
    @Override
    public void dispose() {
        if (this.project.isDisposed()) {
            return;
        }
        StreamEx.of(FileEditorManager.getInstance(this.project).getAllEditors()).select(TextEditor.class)
            .map(TextEditor::getEditor)
            .nonNull()
            .select(EditorImpl.class)
            .forEach(editor -> editor.setDropHandler(new FileDropHandler(editor)));
    }

    /**
     * Recomputes the palette contributor for the current file and re-searches if it differs by
     * identity, if forceUpdate is set, or if delayUpdate is set and the contributor reports
     * updateOnPsiChange. Because && binds tighter than ||, the same contributor with
     * forceUpdate=false and delayUpdate=true re-searches only when updateOnPsiChange returns true.
     */
    public void updateSearchComponents(@NotNull EditorImpl editor, boolean delayUpdate, boolean forceUpdate) {

        if (DumbService.isDumb(project)) {
            return;
        }
        PsiFile psiFile = getPsiFile();
        if (psiFile == null) {
            return;
        }

        ReadAction.nonBlocking(() -> itemComponentsStore.getModelType(psiFile, editor))
            .inSmartMode(project)
            .finishOnUiThread(ModalityState.any(),
                              paletteContributor -> {
                                  if (paletteContributor != ownerType ||
                                      forceUpdate ||
                                      paletteContributor != null && delayUpdate && paletteContributor.updateOnPsiChange(psiFile, editor)) {
                                      ownerType = paletteContributor;
                                      initSearchComponents();
                                  }
                              }
            )
            .submit(AppExecutorUtil.getAppExecutorService());
    }

    /**
     * Blank text, including whitespace only such as "  ", searches with "" and so lists
     * everything; any other text is passed on exactly, spaces included.
     */
    public void initSearchComponents() {
        if (searchField == null || StringUtils.isBlank(searchField.getText())) {
            searchComponents("");
        } else if (StringUtils.isNotBlank(searchField.getText())) {
            searchComponents(searchField.getText());
        }
    }

    /**
     * Resolves the pointer first. If its element is gone but the virtual file is still valid, it
     * looks up the PSI again and replaces the pointer, so later calls take the fast path.
     */
    private @Nullable PsiFile getPsiFile() {
        if (filePointer == null) {
            return null;
        }
        PsiFile psiFile = filePointer.getElement();
        if (psiFile != null) {
            return psiFile;
        }

        VirtualFile virtualFile = filePointer.getVirtualFile();
        if (virtualFile != null && virtualFile.isValid()) {
            psiFile = psiManager.findFile(virtualFile);
            if (psiFile != null) {
                filePointer = SmartPointerManager.createPointer(psiFile);
            }
            return psiFile;
        }

        return null;
    }

    /**
     * Runs a search on the current PSI file and publishes the result through updateModel on the UI
     * thread. Nothing happens while there is no PSI file.
     */
    public void searchComponents(final @NotNull String search) {
        PsiFile psiFile = getPsiFile();
        if (psiFile == null) {
            return;
        }

        boolean isEmptySearch = StringUtil.isEmpty(search);

        Pattern pattern;
        // Only "*" is treated as a wildcard; everything else is regex syntax, and the pattern must
        // match the whole caption. Example: "ent*id" becomes ".*ent.*id.*", which matches
        // "EntityId" case-insensitively. "" becomes ".*.*", which matches every caption.
        String searchRegex = ".*" + search.replace("*", ".*") + ".*";

        try {
            pattern = Pattern.compile(searchRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (Exception e) {
            return;
        }

        // The selected editors are read on the calling thread before the background read action
        // starts.
        FileEditor[] selectedEditors = FileEditorManager.getInstance(project).getSelectedEditors();
        ReadAction.nonBlocking(() -> {
            PsiClass entityClass = EntityUtil.getEntityClass(psiFile);
            Predicate<Item> predicate = item -> {
                String caption = item.getCaption();
                if (!pattern.matcher(caption).matches()) {
                    return false;
                }
                String category = item.getCategory();
                // Items in the indexes category pass only when the file's entity class exists and
                // is a persistent entity; items in every other category need only the caption
                // match.
                if (ItemComponentsStore.INDEXES_CATEGORY.equals(category)) {
                    return entityClass != null && EntityUtil.isPersistentEntity(entityClass);
                }
                return true;

            };
            List<Item> foundItems = new ArrayList<>();
            // Only the first selected editor is used, and it must be a TextEditor; otherwise the
            // result is an empty list.
            if (selectedEditors.length > 0 && selectedEditors[0] instanceof TextEditor) {
                EditorImpl editor = (EditorImpl) ((TextEditor) selectedEditors[0]).getEditor();
                foundItems = itemComponentsStore.findItems(psiFile, editor, predicate);
            }
            return foundItems;
        }).finishOnUiThread(ModalityState.any(), foundItems -> updateModel(isEmptySearch, foundItems))
            .inSmartMode(project)
            .coalesceBy(project, this)
            .submit(AppExecutorUtil.getAppExecutorService());
    }

    /**
     * Rebuilds the categories from found items in order of first appearance. The all-results
     * sentinel leads when the search text is non-empty or nothing was found. Match counts are
     * filled only for non-empty searches and line up with categories by index. Example: search
     * "id" finds 2 items in Fields and 1 in Indexes, giving categories [all results, Fields,
     * Indexes] and counts [3, 2, 1].
     */
    private void updateModel(boolean isEmptySearch, List<Item> foundItems) {
        List<Category> categories = new ArrayList<>();
        if (!isEmptySearch || foundItems.isEmpty()) {
            categories.add(ALL_RESULTS_CATEGORY);
        }

        for (Iterator<Item> iterator = foundItems.iterator(); iterator.hasNext(); ) {
            Item item = iterator.next();

            String categoryName = item.getCategory();
            Category category = findCategoryOrCreate(categories, categoryName);
            category.getItems().add(item);
        }

        List<Integer> matchCounts = new ArrayList<>();
        if (!isEmptySearch) {
            for (Category category : categories) {
                if (category == ALL_RESULTS_CATEGORY) {
                    matchCounts.add(foundItems.size());
                    continue;
                }
                matchCounts.add(category.getItems().size());
            }
        }

        // The selection is captured before the model update and then restored by category name,
        // the last match winning, so a category that still exists stays selected across searches.
        Category previousCategory = myCategoryList.getSelectedValue();
        categoryListModel.update(categories, matchCounts);
        if (previousCategory != null) {
            for (int i = 0; i < categoryListModel.getSize(); i++) {
                if (Objects.equals(categoryListModel.getElementAt(i).getName(), previousCategory.getName())) {
                    myCategoryList.setSelectedIndex(i);
                }
            }
        }
        if (categories.isEmpty()) {
            itemListModel.update(Collections.emptyList());
        } else {
            Category selectedValue = myCategoryList.getSelectedValue();
            if (selectedValue != null) {
                updateItemListModel(selectedValue);
            }
        }

        // Final fallback: if no previous category survived, the first one is selected, which
        // through categorySelectionChanged fills the item list.
        Category selectedValue = myCategoryList.getSelectedValue();
        if (selectedValue == null) {
            myCategoryList.setSelectedIndex(0);
        }
    }

    /**
     * Linear lookup by name in the list being built; a missing name is appended, which is what
     * orders categories by their first item.
     */
    private static @NotNull Category findCategoryOrCreate(List<Category> categories, @Nls String categoryName) {
        Category foundCategory = StreamEx.of(categories).findFirst(category -> categoryName.equals(category.getName())).orElse(null);
        if (foundCategory == null) {
            foundCategory = new Category(categoryName);
            categories.add(foundCategory);
        }
        return foundCategory;
    }


    /**
     * Without a PSI file it shows a warning notification and returns. Otherwise the item's own
     * action runs inside a read action executed synchronously on the calling thread; keyboard,
     * double-click and popup pass isInitiatedByDnD=false.
     */
    public void addItemToSource(final @NotNull Item item, final boolean isInitiatedByDnD) {
        PsiFile psiFile = getPsiFile();
        if (psiFile == null) {
            log.debug("Psi file is null");
            HNotificationManager.getInstance(project).showNotification(
                message("notification.content.psi.file.not.found.in.jpa.palette"),
                NotificationType.WARNING);
            return;
        }

        ReadAction.nonBlocking(() -> {
            item.actionPerformed(project, psiFile, isInitiatedByDnD);
            return true;
        }).executeSynchronously();
    }


    /**
     * An IllegalStateException whose message mentions an index not yet created is logged and
     * treated as unavailable (false); any other IllegalStateException is rethrown.
     */
    public boolean isAvailableToolWindow(@NotNull PsiFile file) {
        try {
            return isPaletteHasItems(file);
        } catch (IllegalStateException e) {
            String excMsg = e.getMessage();
            if (excMsg != null && StringUtil.containsIgnoreCase(excMsg, "Index is not created for")) {
                Logger.getInstance(JpaPalette.class).warn(e);
                return false;
            }
            throw e;
        }
    }

    /**
     * True only when the current tool window state allows the palette for this file, a selected
     * EditorImpl text editor shows the same virtual file, and ItemComponentsStore finds a non-null
     * model type for them.
     */
    private boolean isPaletteHasItems(@NotNull PsiFile file) {
        JpaToolWindowState designerState = JpaToolWindowStateManager.getInstance().getCurrentState();
        if (designerState.isPaletteAvailable(file)) {

            TextEditor editor = StreamEx.of(FileEditorManager.getInstance(file.getProject()).getSelectedEditors())
                .select(TextEditor.class)
                .filter(textEditor -> textEditor.getEditor() instanceof EditorImpl)
                .findFirst(fileEditor -> {
                    VirtualFile virtualFile = file.getVirtualFile();
                    return virtualFile != null && virtualFile.equals(fileEditor.getFile());
                }).orElse(null);

            if (editor == null) {
                return false;
            }

            return ItemComponentsStore.getInstance(this.project).getModelType(file, (EditorImpl) editor.getEditor()) != null;
        }
        return false;
    }

    /**
     * Exports the selected item as a drag. No transfer is created when nothing is selected or
     * while indexing runs, and in the indexing case a notification is shown instead.
     */
    private class ItemTransferHandler extends TransferHandler {
        @Override
        public int getSourceActions(final JComponent c) {
            return TransferHandler.COPY_OR_MOVE;
        }

        @Override
        protected @Nullable Transferable createTransferable(final @NotNull JComponent component) {
            final Item selectedItem = myItemList.getSelectedValue();
            if (selectedItem == null) {
                return null;
            }
            DumbService dumbService = DumbService.getInstance(project);
            if (dumbService.isDumb()) {
                dumbService.showDumbModeNotification(message("popup.content.dragging.from.palette.not.available.indices"));
                return null;
            }
            Icon icon = selectedItem.getIcon();
            if (icon == null) {
                icon = AllIcons.FileTypes.Any_type;
            }
            initTransferableImage(component, icon);

            return new SimpleTransferable(new AtomicReference<>(selectedItem), WRAP_DATA_FLOWER);
        }

        /**
         * Renders the item icon, or a generic file icon, at the component's scale as the drag
         * image. User-scale conversion is skipped only on Windows with a HiDPI JRE. The offset is
         * half the image size, positive on Windows and negative elsewhere: a 32x32 image gives
         * (16,16) or (-16,-16).
         */
        private void initTransferableImage(@NotNull JComponent component, Icon icon) {
            final Image image = IconLoader.toImage(icon, ScaleContext.create(component));
            if (image == null) {
                return;
            }
            Image img = ImageUtil.scaleImage(image, 1.0);
            boolean inUserScale = !SystemInfo.isWindows || !StartupUiUtil.isJreHiDPI(component);
            final BufferedImage bufferedImage = ImageUtil.toBufferedImage(img, inUserScale);
            setDragImage(bufferedImage);
            if (SystemInfo.isWindows) {
                setDragImageOffset(new Point(bufferedImage.getWidth() / 2, bufferedImage.getHeight() / 2));
            } else {
                setDragImageOffset(new Point(-bufferedImage.getWidth() / 2, -bufferedImage.getHeight() / 2));
            }
        }
    }

    /**
     * Popup and keyboard action that inserts the selected item. The Enter shortcut set is
     * registered without a component, so the working Enter binding is the one in
     * registerKeyboardActions.
     */
    private class AddToSourceAction extends AnAction {
        AddToSourceAction() {
            super(message("action.add.to.source.text"));
            registerCustomShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0)), null);
        }

        @Override
        public @NotNull ActionUpdateThread getActionUpdateThread() {
            return ActionUpdateThread.BGT;
        }

        /**
         * Returns without effect when no item is selected; otherwise it delegates to
         * addItemToSource as a non-drag insert.
         */
        public void actionPerformed(final @NotNull AnActionEvent event) {
            log.debug("AddToSourceAction#actionPerformed start");
            Item item = myItemList.getSelectedValue();
            if (item == null) {
                log.debug("list item is null");
                return;
            }

            addItemToSource(item, false);
        }

        @Override
        public void update(final @NotNull AnActionEvent event) {
            event.getPresentation().setEnabled(true);
        }
    }
}
