/*
 * Lets the user add an attribute to the JPA entity in the current file by typing its type in a
 * popup and picking a kind with radio buttons. The handler builds a TypeField panel around a Java
 * type code fragment resolved in the entity's context, shows it in a popup and intercepts plain
 * Enter. On Enter the typed text is parsed and resolved under a progress task into a
 * NewAttributeInfo pairing an attribute kind with a datatype. If that succeeds the popup is
 * cancelled and GenerateEntityAttributeHandler later inserts the attribute at the caret. Tab and
 * Shift+Tab in the text field cycle the kind buttons.
 */
package com.intellij.jpb.action.creation.entity;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.jpa.jpb.model.action.creation.entity.EntityGenerateAction;
import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager;
import com.intellij.jpa.jpb.model.core.util.SlowOpertionUtilsKt;
import com.intellij.jpa.jpb.model.generator.InsertPosition;
import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityPsi;
import com.intellij.jpa.jpb.model.model.SimpleEnumPsiType;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpb.action.insight.GenerateEntityAttributeHandler;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.psi.JavaCodeFragmentFactory;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeCodeFragment;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.components.JBRadioButton;
import com.intellij.ui.components.panels.HorizontalBox;
import com.intellij.ui.popup.AbstractPopup;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.components.BorderLayoutPanel;

import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor action whose behaviour lies entirely in the handler passed to the superclass.
 */
public class GenerateEntityAttributeAction extends EntityGenerateAction {

    public GenerateEntityAttributeAction() {
        super(new MyCodeInsightActionHandler());
    }

    /**
     * Handler that owns the popup: invoke creates it and stores it in myPopup, which the key
     * handler and processCallBack later cancel.
     */
    private static class MyCodeInsightActionHandler implements CodeInsightActionHandler {

        public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {

            // A file without an entity class gets no popup.
            PsiClass entityClass = EntityUtil.getEntityClass(file);
            if (entityClass == null) return;

            TypeField typeField = TypeField.create(entityClass);
            // The text field is passed as the component to focus, so typing goes straight into the
            // type fragment.
            this.myPopup = JBPopupFactory.getInstance().createComponentPopupBuilder(typeField, typeField.myEditorTextField)
                    .setProject(project)
                    .setModalContext(false)
                    .setCancelOnClickOutside(true)
                    .setRequestFocus(true)
                    .setCancelKeyEnabled(false)
                    .setKeyEventHandler(event -> {
                        KeyEvent e = (KeyEvent) event;
                        // The builder disables the cancel key, so close requests are recognised
                        // here and the popup is cancelled explicitly.
                        if (AbstractPopup.isCloseRequest(e)) {
                            myPopup.cancel();
                            return true;
                        } else if (e != null && e.getID() == 401 && e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
                            // plain Enter confirms the typed attribute type
                            if (this.processCallBack(typeField, project, editor, entityClass)) {
                                return true;
                            }
                        }
                        // Unconsumed events, including an Enter whose type could not be resolved,
                        // continue to the panel's own key bindings.
                        return false;
                    })
                    .setTitle(JpaBuddyBundle.message("GenerateEntityAttributeAction.popup.title.enterAttributeType"))
                    .setResizable(false)
                    .setMovable(true)
                    .setLocateWithinScreenBounds(false)
                    .createPopup();
            // TypeField keeps the popup so that it can be reached through getBalloon().
            typeField.setBalloon(this.myPopup);

            // tie the popup's lifetime to the project's parent disposable
            Disposer.register(ParentDisposable.getInstance(project), this.myPopup);

            // show popup centered in the current window
            this.myPopup.showCenteredInCurrentWindow(project);
        }

        /**
         * Replaced on each invoke; processCallBack cancels whatever popup this field holds when
         * Enter succeeds.
         */
        private JBPopup myPopup;

        /**
         * Resolves the typed type under a cancellable progress task and returns whether the Enter
         * was consumed; false leaves the popup open with the text intact so the user can correct
         * it.
         */
        private boolean processCallBack(TypeField typeField, Project project, Editor editor, PsiClass aClass) {
            NewAttributeInfo attributeInfo = SlowOpertionUtilsKt.taskWithResult(
                    project,
                    JpaBuddyBundle.message("generateEntity.resolveAttributeInfo"),
                    true,
                    typeField::getAttributeInfo);
            // Null covers unparsable text, an unresolvable class type and the element-collection
            // kind.
            if (attributeInfo == null) return false;

            // The popup is closed before generation is scheduled, and invokeLater defers insertion
            // until the current key event has been handled.
            this.myPopup.cancel();
            ApplicationManager.getApplication().invokeLater(() -> GenerateEntityAttributeHandler.invoke(project, editor, aClass, attributeInfo.attributeType, attributeInfo.datatype, InsertPosition.Caret));

            return true;
        }

        private static final String ATTRIBUTE_TYPE_KEY = "attributeTypeKey";

        /**
         * Reports every declaration as visible, so the fragment resolves types whatever their
         * access modifiers are relative to the entity.
         */
        private static class TypeVisibilityChecker implements JavaCodeFragment.VisibilityChecker {
            @Override
            public JavaCodeFragment.VisibilityChecker.Visibility isDeclarationVisible(PsiElement declaration, PsiElement place) {
                return JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE;
            }
        }
    }

    /**
     * Popup content: a row of four mutually exclusive kind buttons above a Java editor field
     * backed by the type code fragment's document. The button order fixed in the constructor is
     * what scrollBy indexes into.
     */
    private static class TypeField extends BorderLayoutPanel {

        private final Project project;
        private final JBRadioButton persistButton = new JBRadioButton(JpaBuddyBundle.message("GenerateEntityAttributeAction.TypeField.radio.persist"), true);
        private final JBRadioButton transientButton = new JBRadioButton(JpaBuddyBundle.message("GenerateEntityAttributeAction.TypeField.radio.transient"));
        private final JBRadioButton idButton = new JBRadioButton(JpaBuddyBundle.message("GenerateEntityAttributeAction.TypeField.radio.id"));
        private final JBRadioButton elementCollectionButton = new JBRadioButton(JpaBuddyBundle.message("GenerateEntityAttributeAction.TypeField.radio.element.collection"));
        private final EditorTextField myEditorTextField;
        private final Document document;
        private final PsiTypeCodeFragment typeCodeFragment;

        /**
         * The editor field shares the given document, so the text typed there is what getType
         * commits and parses.
         */
        public TypeField(Document document, PsiTypeCodeFragment typeCodeFragment) {

            // attribute type (general)
            ButtonGroup group = new ButtonGroup();
            // Persist starts selected; this add order defines indices 0 to 3 used by scrollBy.
            group.add(persistButton);
            group.add(transientButton);
            group.add(idButton);
            group.add(elementCollectionButton);

            HorizontalBox radioButtonBox = new HorizontalBox();
            radioButtonBox.add(persistButton);
            radioButtonBox.add(Box.createRigidArea(new JBDimension(8, 0)));
            radioButtonBox.add(transientButton);
            radioButtonBox.add(Box.createRigidArea(new JBDimension(8, 0)));
            radioButtonBox.add(idButton);
            radioButtonBox.add(Box.createRigidArea(new JBDimension(8, 0)));
            radioButtonBox.add(elementCollectionButton);
            addToTop(radioButtonBox);
            this.myEditorTextField = new EditorTextField(document, typeCodeFragment.getProject(), JavaFileType.INSTANCE);
            addToCenter(this.myEditorTextField);

            // Called before the fields are assigned, which is fine because it uses only the group
            // and the editor field.
            registerLeftRightHint(group, this.myEditorTextField);
            this.document = document;
            this.project = typeCodeFragment.getProject();
            this.typeCodeFragment = typeCodeFragment;
        }

        /**
         * Binds Tab and Shift+Tab, scoped to the editor field, to an action that moves the radio
         * selection within the group.
         */
        private static void registerLeftRightHint(ButtonGroup group, EditorTextField myEditorTextField) {
            DumbAwareAction generateAction = DumbAwareAction.create(event -> {
               AnActionEvent e = (AnActionEvent) event;
               // Invocations not triggered by a key event are ignored.
               if (e.getInputEvent() instanceof KeyEvent) {
                   int code = ((KeyEvent) e.getInputEvent()).getKeyCode();
                   int modifiers = e.getInputEvent().getModifiers();
                   scrollBy(group, code, modifiers);
               }
            });
            generateAction.registerCustomShortcutSet(new CustomShortcutSet(
                            new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), null),
                            new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), null))
                    , myEditorTextField);
        }

        private static void scrollBy(ButtonGroup group, int code, int modifiers) {
            // ButtonGroup yields buttons in add order: persist, transient, id, element collection.
            List<AbstractButton> buttons = Collections.list(group.getElements());
            for (int i = 0; i < buttons.size(); i++) {
                AbstractButton abstractButton = buttons.get(i);
                if (abstractButton.isSelected()) {
                    final int newIdx;
                    if (code == KeyEvent.VK_TAB && modifiers == 0) {
                        // Indices wrap over the four buttons: Tab from id (2) selects element
                        // collection (3), and Tab from 3 wraps to persist (0).
                        newIdx = (i >= 3 ? 0 : i + 1);
                    } else if (code == KeyEvent.VK_TAB) {
                        // Tab with any modifier steps back, e.g. Shift+Tab from persist (0) wraps
                        // to element collection (3).
                        newIdx = (i <= 0 ? 3 : i - 1);
                    } else {
                        // Keys other than Tab leave the selection unchanged.
                        break;
                    }

                    // select the neighbouring button
                    buttons.get(newIdx).setSelected(true);
                    break;
                }
            }
        }

        /**
         * Builds the type fragment and the panel that edits it for the given entity class.
         */
        public static TypeField create(@NotNull PsiClass entityClass) {
            Project project = entityClass.getProject();
            // The first field, or the class itself when it has none, is the fragment's context, so
            // names resolve as they would inside the entity.
            PsiElement context = entityClass.getFields().length == 0 ? entityClass : entityClass.getFields()[0];
            PsiTypeCodeFragment typeCodeFragment = JavaCodeFragmentFactory.getInstance(project).createTypeCodeFragment("", context, true, 1);
            typeCodeFragment.setVisibilityChecker(new MyCodeInsightActionHandler.TypeVisibilityChecker());
            PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
            // The editor field edits this document, which getType later commits back into the
            // fragment.
            Document document = documentManager.getDocument(typeCodeFragment);
            TypeField typeField = new TypeField(document, typeCodeFragment);

            // Plain Enter that the popup's key handler left unconsumed is swallowed here, so the
            // popup stored by setBalloon stays open for correction.
            typeField.registerKeyboardAction(e -> { }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            return typeField;

        }

        /**
         * Commits the document inside a write command so the fragment's PSI matches the typed
         * text, then parses it; empty text or text that is not a type is logged at debug level and
         * yields null.
         */
        @Nullable
        public PsiType getType() {
            return WriteCommandAction.runWriteCommandAction(project, (Computable<PsiType>) () -> {
                PsiDocumentManager.getInstance(project).commitDocument(document);
                try {
                    PsiType type = this.typeCodeFragment.getType();
                    if (type instanceof PsiClassType) ((PsiClassType) type).resolve();
                    return type;
                } catch (PsiTypeCodeFragment.TypeSyntaxException | PsiTypeCodeFragment.NoTypeException e) {
                    Logger.getInstance(TypeField.class).debug(e);
                }
                return null;
            });
        }

        /**
         * Set by the handler right after the popup is built.
         */
        private JBPopup balloon;

        public void setBalloon(JBPopup balloon) {
            this.balloon = balloon;
        }

        public JBPopup getBalloon() {
            return this.balloon;
        }

        @Nullable
        public NewAttributeInfo getAttributeInfo() {
            // Unparsable text stops here with null before any classification.
            PsiType type = getType();
            if (type == null) return null;
            return EntityUtil.ra(() -> {
                NewAttributeInfo info = new NewAttributeInfo();
                // Persist classifies the resolved class in the order enum, embeddable, entity,
                // then plain: typing an enum gives ENUM with SimpleEnumPsiType, typing another
                // entity gives ASSOCIATION_TYPE with EntityPsi, and a class that is none of these
                // stays STANDARD_BASIC.
                if (persistButton.isSelected()) {
                    info.attributeType = GenerateEntityAttributeHandler.NewAttributeType.STANDARD_BASIC;
                    if (type instanceof PsiClassType) {
                        PsiClass resolvedClass = ((PsiClassType) type).resolve();
                        // A class type that does not resolve yields null, so Enter leaves the
                        // popup open.
                        if (resolvedClass == null) return null;
                        if (resolvedClass.isEnum()) {
                            info.datatype = SimpleEnumPsiType.getInstance(resolvedClass);
                            info.attributeType = GenerateEntityAttributeHandler.NewAttributeType.ENUM;
                        } else if (EntityUtil.isEmbeddable(resolvedClass)) {
                            info.datatype = EntityPsi.getInstance(resolvedClass);
                            info.attributeType = GenerateEntityAttributeHandler.NewAttributeType.EMBEDDED;
                        } else if (EntityUtil.isEntity(resolvedClass)) {
                            info.datatype = EntityPsi.getInstance(resolvedClass);
                            info.attributeType = GenerateEntityAttributeHandler.NewAttributeType.ASSOCIATION_TYPE;
                        } else {
                            info.datatype = Datatypes.BasicDatatype.getInstanceWrapIfNull(type);
                        }
                    } else {
                        // Non-class types such as int or arrays skip the class checks and are
                        // wrapped as basic datatypes.
                        info.datatype = Datatypes.BasicDatatype.getInstanceWrapIfNull(type);
                    }
                } else if (transientButton.isSelected()) {
                    // Transient wraps any type as a basic datatype without inspecting its class.
                    info.attributeType = GenerateEntityAttributeHandler.NewAttributeType.TRANSIENT;
                    info.datatype = Datatypes.BasicDatatype.getInstanceWrapIfNull(type);
                } else if (idButton.isSelected()) {
                    info.attributeType = GenerateEntityAttributeHandler.NewAttributeType.ID;
                    if (type instanceof PsiClassType) {
                        PsiClass resolvedClass = ((PsiClassType) type).resolve();
                        if (resolvedClass == null) return null;
                        // For an id only an embeddable class changes the kind, to EMBEDDED_ID;
                        // every other type keeps ID with a basic datatype.
                        if (EntityUtil.isEmbeddable(resolvedClass)) {
                            info.datatype = EntityPsi.getInstance(resolvedClass);
                            info.attributeType = GenerateEntityAttributeHandler.NewAttributeType.EMBEDDED_ID;
                        } else {
                            info.datatype = Datatypes.BasicDatatype.getInstanceWrapIfNull(type);
                        }
                    } else {
                        info.datatype = Datatypes.BasicDatatype.getInstanceWrapIfNull(type);
                    }
                } else if (elementCollectionButton.isSelected()) {
                    // Element collections are not generated: a warning is shown and null keeps the
                    // popup open.
                    HNotificationManager.getInstance(project).showNotification(JpaBuddyBundle.message("notification.content.not.implemented"), NotificationType.WARNING);
                    return null;
                }
                return info;
            });
        }
    }

    /**
     * Result of getAttributeInfo; the enclosing classes read its private fields directly.
     */
    public static class NewAttributeInfo {
        private Datatype datatype;
        private GenerateEntityAttributeHandler.NewAttributeType attributeType;
    }
}
