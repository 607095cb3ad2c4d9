// Part of the stand-in host (no platform counterpart by this name): runs the plug-in's code insight on
// request, for a file and a caret, reading the registrations from plugin.xml: inspections
// (<localInspection>, with <lang.inspectionSuppressor>s), intentions (<intentionAction>, and the fixes of
// <codeInsight.unresolvedReferenceQuickFixProvider>s and of problems at the caret), completion
// (<completion.contributor>), line markers (<codeInsight.lineMarkerProvider>), annotators (<annotator>),
// highlight filters (<daemon.highlightInfoFilter>), editor notifications (<editorNotificationProvider>),
// implicit usages (<implicitUsageProvider>) and language injections (<languageInjectionContributor>).
// Tests and the launcher use it as the user would use the IDE's editor.
package com.intellij.host;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.daemon.ImplicitUsageProvider;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.quickfix.UnresolvedReferenceQuickFixProvider;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.host.psi.HostFile;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.general.Injection;
import com.intellij.lang.injection.general.LanguageInjectionContributor;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.ui.EditorNotificationProvider;
import com.intellij.util.textCompletion.TextCompletionProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public final class CodeInsight {
  /** What the host types at the caret in the copy of the file that completion looks at. */
  public static final String DUMMY_IDENTIFIER = "HostCompletionDummy";

  private CodeInsight() {
  }

  // ---- inspections -------------------------------------------------------------------------------

  /** A problem an inspection (or annotator) found, with the fixes offered for it. */
  public record Problem(@NotNull String toolId, @NotNull ProblemDescriptor descriptor) {
    public @NotNull String getMessage() {
      return descriptor.getDescriptionTemplate();
    }

    public PsiElement getElement() {
      return descriptor.getPsiElement();
    }

    public @NotNull List<LocalQuickFix> getFixes() {
      return List.of(descriptor.getFixes());
    }

    public @Nullable LocalQuickFix findFix(@NotNull String name) {
      for (LocalQuickFix fix : descriptor.getFixes()) {
        if (name.equals(fix.getName()) || name.equals(fix.getFamilyName()) || name.equals(fix.getClass().getSimpleName())) return fix;
      }
      return null;
    }

    @Override
    public String toString() {
      PsiElement element = getElement();
      TextRange range = element == null ? null : element.getTextRange();
      return toolId + " " + (range == null ? "" : range + " ") + getMessage() + " " + getFixes().stream().map(LocalQuickFix::getName).toList();
    }
  }

  /** Runs every inspection registered for the file's language over it. */
  public static @NotNull List<Problem> inspect(@NotNull PsiFile file) {
    return inspect(file, null);
  }

  /** Runs the inspection with that short name (or class name), or all when null, over the file. */
  public static @NotNull List<Problem> inspect(@NotNull PsiFile file, @Nullable String shortName) {
    Project project = file.getProject();
    List<PsiElement> elements = elements(file);
    List<InspectionSuppressor> suppressors = extensions("com.intellij.lang.inspectionSuppressor", file);
    List<Problem> problems = new ArrayList<>();
    for (Element registration : registrations("com.intellij.localInspection", file)) {
      LocalInspectionTool tool = instance("com.intellij.localInspection", registration);
      String toolId = registration.getAttribute("shortName").isEmpty() ? tool.getShortName() : registration.getAttribute("shortName");
      if (shortName != null && !shortName.equals(toolId) && !shortName.equals(tool.getClass().getSimpleName())
          && !shortName.equals(tool.getClass().getName())) {
        continue;
      }
      ProblemsHolder holder = new ProblemsHolder(InspectionManager.getInstance(project), file, true);
      ApplicationManager.getApplication().runReadAction(() -> {
        PsiElementVisitor visitor = tool.buildVisitor(holder, true);
        for (PsiElement element : elements) element.accept(visitor);
      });
      for (ProblemDescriptor descriptor : holder.getResults()) {
        PsiElement element = descriptor.getPsiElement();
        if (element != null && suppressors.stream().anyMatch(s -> s.isSuppressedFor(element, toolId))) continue;
        if (!accepted(new HighlightInfo(severity(descriptor.getHighlightType()), descriptor.getDescriptionTemplate(),
                                        start(element), end(element)), file)) {
          continue;
        }
        problems.add(new Problem(toolId, descriptor));
      }
    }
    return problems;
  }

  /** Applies a fix of a problem, in a write command when the fix asks for one. */
  public static void applyFix(@NotNull Problem problem, @NotNull LocalQuickFix fix) {
    PsiElement element = problem.getElement();
    Project project = element.getProject();
    if (fix.startInWriteAction()) WriteCommandAction.runWriteCommandAction(project, () -> fix.applyFix(project, problem.descriptor()));
    else fix.applyFix(project, problem.descriptor());
    PsiDocumentManager.getInstance(project).commitAllDocuments();
  }

  // ---- annotators and highlight filters ----------------------------------------------------------

  /** What every annotator registered for the file's language says about its elements, less what the highlight filters hide. */
  public static @NotNull List<Annotation> annotate(@NotNull PsiFile file) {
    AnnotationHolder holder = new AnnotationHolder();
    List<Annotator> annotators = extensions("com.intellij.annotator", file);
    List<PsiElement> elements = elements(file);
    ApplicationManager.getApplication().runReadAction(() -> {
      for (Annotator annotator : annotators) {
        for (PsiElement element : elements) {
          holder.setCurrentElement(element);
          annotator.annotate(element, holder);
        }
      }
    });
    List<Annotation> result = new ArrayList<>();
    for (Annotation annotation : holder.getAnnotations()) {
      if (accepted(new HighlightInfo(annotation.getSeverity(), annotation.getMessage(), annotation.getStartOffset(), annotation.getEndOffset()), file)) {
        result.add(annotation);
      }
    }
    return result;
  }

  /** Whether every <daemon.highlightInfoFilter> keeps the highlight. */
  public static boolean accepted(@NotNull HighlightInfo info, @Nullable PsiFile file) {
    List<HighlightInfoFilter> filters = plugin().getExtensions("com.intellij.daemon.highlightInfoFilter", null);
    return filters.stream().allMatch(filter -> filter.accept(info, file));
  }

  // ---- intentions and fixes at the caret ---------------------------------------------------------

  /** Something the user may do at the caret: an intention, or a fix of a problem or of an unresolved reference. */
  public record CaretAction(@NotNull String text, @NotNull Object action, @NotNull Runnable perform) {
    public void invoke() {
      perform.run();
    }

    @Override
    public String toString() {
      return text;
    }
  }

  /**
   * What is available at the caret: the registered intentions whose isAvailable says yes, the fixes of
   * unresolved references at the caret, then the fixes of problems and annotations over the caret.
   */
  public static @NotNull List<CaretAction> actionsAt(@NotNull Editor editor, @NotNull PsiFile file) {
    Project project = file.getProject();
    List<IntentionAction> intentions = new ArrayList<>();
    for (IntentionAction intention : intentions(file)) {
      if (isAvailable(intention, project, editor, file)) intentions.add(intention);
    }
    intentions.addAll(unresolvedReferenceFixes(editor, file));
    intentions.sort(Comparator.comparingInt(CodeInsight::priorityRank));
    List<CaretAction> actions = new ArrayList<>();
    for (IntentionAction intention : intentions) {
      actions.add(new CaretAction(intention.getText(), intention, () -> invoke(intention, editor, file)));
    }
    int offset = editor.getCaretModel().getOffset();
    for (Problem problem : inspect(file)) {
      PsiElement element = problem.getElement();
      if (element == null || offset < start(element) || offset > end(element)) continue;
      for (LocalQuickFix fix : problem.getFixes()) actions.add(new CaretAction(fix.getName(), fix, () -> applyFix(problem, fix)));
    }
    for (Annotation annotation : annotate(file)) {
      for (Annotation.Fix fix : annotation.getFixes()) {
        if (fix.descriptor() == null || offset < fix.range().getStartOffset() || offset > fix.range().getEndOffset()) continue;
        Problem problem = new Problem("annotator", fix.descriptor());
        actions.add(new CaretAction(fix.fix().getName(), fix.fix(), () -> applyFix(problem, fix.fix())));
      }
    }
    return actions;
  }

  /** The action at the caret whose text, or class (simple or qualified name), is the given one; null if not available. */
  public static @Nullable CaretAction findActionAt(@NotNull Editor editor, @NotNull PsiFile file, @NotNull String textOrClass) {
    for (CaretAction action : actionsAt(editor, file)) {
      Class<?> type = action.action().getClass();
      if (textOrClass.equals(action.text()) || textOrClass.equals(type.getSimpleName()) || textOrClass.equals(type.getName())) return action;
    }
    return null;
  }

  /** The registered intentions (<intentionAction><className>), created once. */
  public static @NotNull List<IntentionAction> intentions(@NotNull PsiFile file) {
    return extensions("com.intellij.intentionAction", file);
  }

  public static boolean isAvailable(@NotNull IntentionAction intention, @NotNull Project project, @Nullable Editor editor, @NotNull PsiFile file) {
    return ApplicationManager.getApplication().runReadAction(
      (com.intellij.openapi.util.Computable<Boolean>)() -> intention.isAvailable(project, editor, file));
  }

  /** Runs an intention as the user would: in a write command when it asks for one. */
  public static void invoke(@NotNull IntentionAction intention, @NotNull Editor editor, @NotNull PsiFile file) {
    Project project = file.getProject();
    if (intention.startInWriteAction()) WriteCommandAction.runWriteCommandAction(project, () -> intention.invoke(project, editor, file));
    else intention.invoke(project, editor, file);
    PsiDocumentManager.getInstance(project).commitAllDocuments();
  }

  /** The fixes that the unresolved-reference fix providers and the references themselves offer for references at the caret that do not resolve. */
  public static @NotNull List<IntentionAction> unresolvedReferenceFixes(@NotNull Editor editor, @NotNull PsiFile file) {
    List<IntentionAction> fixes = new ArrayList<>();
    List<UnresolvedReferenceQuickFixProvider<PsiReference>> providers =
      plugin().getExtensions("com.intellij.codeInsight.unresolvedReferenceQuickFixProvider", null);
    for (PsiReference reference : unresolvedReferencesAt(file, editor.getCaretModel().getOffset())) {
      for (UnresolvedReferenceQuickFixProvider<PsiReference> provider : providers) {
        if (provider.getReferenceClass().isInstance(reference)) provider.registerFixes(reference, fixes::add);
      }
    }
    List<IntentionAction> available = new ArrayList<>();
    for (IntentionAction fix : fixes) {
      if (isAvailable(fix, file.getProject(), editor, file)) available.add(fix);
    }
    return available;
  }

  /** The fixes that unresolved references at the offset offer themselves (LocalQuickFixProvider). */
  public static @NotNull List<LocalQuickFix> referenceQuickFixes(@NotNull PsiFile file, int offset) {
    List<LocalQuickFix> fixes = new ArrayList<>();
    for (PsiReference reference : unresolvedReferencesAt(file, offset)) {
      if (reference instanceof LocalQuickFixProvider provider && provider.getQuickFixes() != null) fixes.addAll(List.of(provider.getQuickFixes()));
    }
    return fixes;
  }

  private static List<PsiReference> unresolvedReferencesAt(PsiFile file, int offset) {
    List<PsiReference> result = new ArrayList<>();
    ApplicationManager.getApplication().runReadAction(() -> {
      PsiElement leaf = leafAt(file, offset);
      for (PsiElement element = leaf; element != null && !(element instanceof PsiFile); element = element.getParent()) {
        for (PsiReference reference : element.getReferences()) {
          TextRange range = reference.getAbsoluteRange();
          if (offset >= range.getStartOffset() && offset <= range.getEndOffset() && !reference.isSoft() && reference.resolve() == null) {
            result.add(reference);
          }
        }
        if (!result.isEmpty()) break;
      }
    });
    return result;
  }

  private static int priorityRank(IntentionAction action) {
    return action instanceof PriorityAction priorityAction ? priorityAction.getPriority().ordinal() : PriorityAction.Priority.NORMAL.ordinal();
  }

  // ---- completion --------------------------------------------------------------------------------

  /** The items completion offers at the caret, and where they were asked for. */
  public record Completion(@NotNull CompletionParameters parameters, @NotNull String prefix, @NotNull List<LookupElement> items) {
    public @Nullable LookupElement find(@NotNull String lookupString) {
      for (LookupElement item : items) {
        if (lookupString.equals(item.getLookupString())) return item;
      }
      return null;
    }

    public @NotNull List<String> getLookupStrings() {
      return items.stream().map(LookupElement::getLookupString).toList();
    }
  }

  /** Basic completion at the caret; an invocation count of 2 or more is extended completion (the second stroke). */
  public static @NotNull Completion complete(@NotNull Editor editor, @NotNull PsiFile file, int invocationCount) {
    Project project = file.getProject();
    PsiDocumentManager.getInstance(project).commitAllDocuments();
    int offset = editor.getCaretModel().getOffset();
    String text = file.getText();
    int prefixStart = offset;
    while (prefixStart > 0 && Character.isJavaIdentifierPart(text.charAt(prefixStart - 1))) prefixStart--;
    String prefix = text.substring(prefixStart, offset);

    PsiFile copy = PsiFileFactory.getInstance(project).createFileFromText(file.getName(),
                                                                           text.substring(0, offset) + DUMMY_IDENTIFIER + text.substring(offset));
    if (copy instanceof HostFile hostCopy) hostCopy.setOriginalFile(file);
    PsiElement originalPosition = leafAt(file, offset);
    PsiElement position = copy.findElementAt(offset);
    if (position == null) position = originalPosition != null ? originalPosition : file;
    CompletionParameters parameters = new CompletionParameters(position, originalPosition, file, editor, offset, CompletionType.BASIC,
                                                               Math.max(1, invocationCount));

    List<CompletionContributor> contributors = extensions("com.intellij.completion.contributor", file);
    List<CompletionResult> results = new ArrayList<>();
    ContributorRun run = new ContributorRun(contributors, new PrefixMatcher(prefix));
    ApplicationManager.getApplication().runReadAction(() -> run.runFrom(parameters, results::add));

    List<LookupElement> items = new ArrayList<>(results.stream().map(CompletionResult::getLookupElement).toList());
    items.sort(Comparator.comparingDouble(item -> item instanceof PrioritizedLookupElement<?> p ? -p.getPriority() : 0.0));
    return new Completion(parameters, prefix, items);
  }

  /** Chooses an item: its lookup string replaces the typed prefix, then its insert handler runs (in a write command). */
  public static void choose(@NotNull Completion completion, @NotNull LookupElement item) {
    CompletionParameters parameters = completion.parameters();
    Editor editor = parameters.getEditor();
    PsiFile file = parameters.getOriginalFile();
    Project project = file.getProject();
    Document document = editor.getDocument();
    int start = parameters.getOffset() - completion.prefix().length();
    String lookupString = item.getLookupString();
    WriteCommandAction.runWriteCommandAction(project, () -> {
      document.replaceString(start, parameters.getOffset(), lookupString);
      PsiDocumentManager.getInstance(project).commitDocument(document);
      editor.getCaretModel().moveToOffset(start + lookupString.length());
      PsiFile current = PsiDocumentManager.getInstance(project).getPsiFile(document);
      item.handleInsert(new InsertionContext(editor, current != null ? current : file, start, start + lookupString.length()));
    });
    PsiDocumentManager.getInstance(project).commitAllDocuments();
  }

  /** The items a text field's completion provider offers for its text with the caret at the offset (items that match the prefix). */
  public static @NotNull List<LookupElement> completeText(@NotNull TextCompletionProvider provider, @NotNull String text, int offset) {
    String prefix = provider.getPrefix(text, offset);
    PrefixMatcher matcher = new PrefixMatcher(prefix == null ? "" : prefix);
    List<LookupElement> items = new ArrayList<>();
    CompletionResultSet result = new CompletionResultSet(matcher, completionResult -> items.add(completionResult.getLookupElement()),
                                                         (parameters, consumer) -> { });
    provider.fillCompletionVariants(text, offset, matcher.getPrefix(), result);
    return items;
  }

  /** How an item is shown in the list. */
  public static @NotNull LookupElementPresentation render(@NotNull LookupElement item) {
    LookupElementPresentation presentation = new LookupElementPresentation();
    item.renderElement(presentation);
    return presentation;
  }

  /** Runs the contributors in order; one that runs "the remaining contributors" takes them over. */
  private static final class ContributorRun {
    private final List<CompletionContributor> contributors;
    private final PrefixMatcher matcher;
    private int next;

    ContributorRun(List<CompletionContributor> contributors, PrefixMatcher matcher) {
      this.contributors = contributors;
      this.matcher = matcher;
    }

    void runFrom(CompletionParameters parameters, Consumer<? super CompletionResult> sink) {
      while (next < contributors.size()) {
        CompletionContributor contributor = contributors.get(next++);
        CompletionResultSet resultSet = new CompletionResultSet(matcher, sink, this::runFrom);
        contributor.fillCompletionVariants(parameters, resultSet);
        if (resultSet.isStopped()) next = contributors.size();
      }
    }
  }

  // ---- line markers, notifications, usages, injections -------------------------------------------

  /** The gutter markers of the registered line-marker providers for the file's elements. */
  public static @NotNull List<LineMarkerInfo<?>> lineMarkers(@NotNull PsiFile file) {
    List<LineMarkerProvider> providers = extensions("com.intellij.codeInsight.lineMarkerProvider", file);
    List<PsiElement> elements = elements(file);
    List<LineMarkerInfo<?>> markers = new ArrayList<>();
    ApplicationManager.getApplication().runReadAction(() -> {
      for (LineMarkerProvider provider : providers) {
        for (PsiElement element : elements) {
          LineMarkerInfo<?> info = provider.getLineMarkerInfo(element);
          if (info != null) markers.add(info);
        }
        List<LineMarkerInfo<?>> slow = new ArrayList<>();
        provider.collectSlowLineMarkers(elements, slow);
        for (LineMarkerInfo<?> info : slow) {
          if (info != null) markers.add(info);
        }
      }
    });
    return markers;
  }

  /** The panels the editor-notification providers put above an editor of the file. */
  public static @NotNull List<JComponent> editorNotifications(@NotNull Project project, @NotNull VirtualFile file, @Nullable FileEditor fileEditor) {
    List<JComponent> panels = new ArrayList<>();
    List<EditorNotificationProvider> providers = plugin().getExtensions("com.intellij.editorNotificationProvider", project);
    for (EditorNotificationProvider provider : providers) {
      Function<? super FileEditor, ? extends JComponent> data = provider.collectNotificationData(project, file);
      JComponent panel = data == null ? null : data.apply(fileEditor);
      if (panel != null) panels.add(panel);
    }
    return panels;
  }

  /** The toolbar of an editor header: the first toolbar inside it that holds more than one action. */
  public static @Nullable ActionToolbar headerToolbar(@NotNull Component component) {
    if (component instanceof JComponent c && c.getClientProperty(ActionToolbar.class) instanceof ActionToolbar toolbar
        && toolbar.getActionGroup().getChildren(null).length > 1) {
      return toolbar;
    }
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        ActionToolbar found = headerToolbar(child);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Whether an implicit-usage provider says the declaration is used though no code refers to it. */
  public static boolean isImplicitlyUsed(@NotNull PsiElement element) {
    List<ImplicitUsageProvider> providers = plugin().getExtensions("com.intellij.implicitUsageProvider", null);
    return providers.stream().anyMatch(provider -> provider.isImplicitUsage(element));
  }

  /** The language a registered injection contributor injects into the element, if any. */
  public static @Nullable Injection injection(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    List<LanguageInjectionContributor> contributors = file == null
                                                      ? plugin().getExtensions("com.intellij.languageInjectionContributor", null)
                                                      : extensions("com.intellij.languageInjectionContributor", file);
    for (LanguageInjectionContributor contributor : contributors) {
      Injection injection = contributor.getInjection(element);
      if (injection != null) return injection;
    }
    return null;
  }

  // ---- helpers -------------------------------------------------------------------------------------

  private static PluginXml plugin() {
    return Host.getInstance().getPlugin();
  }

  /** The registrations of a point that apply to the file's language (no language attribute: every file; "UAST": Java and Kotlin). */
  private static List<Element> registrations(String point, PsiFile file) {
    List<Element> result = new ArrayList<>();
    String fileLanguage = file.getLanguage().getID();
    for (Element element : plugin().getExtensionElements(point)) {
      String language = element.getAttribute("language");
      boolean uast = language.equals("UAST") && (fileLanguage.equalsIgnoreCase("JAVA") || fileLanguage.equalsIgnoreCase("kotlin"));
      if (language.isEmpty() || language.equalsIgnoreCase("any") || uast || language.equalsIgnoreCase(fileLanguage)) result.add(element);
    }
    return result;
  }

  /** The extensions of a point that apply to the file's language, each created once. */
  private static <T> List<T> extensions(String point, PsiFile file) {
    List<T> result = new ArrayList<>();
    for (Element element : registrations(point, file)) result.add(instance(point, element));
    return result;
  }

  /** The extension a registration stands for, created once (as PluginXml creates them). */
  @SuppressWarnings("unchecked")
  private static <T> T instance(String point, Element registration) {
    List<Object> instances = plugin().getExtensions(point, null);
    int index = 0;
    for (Element element : plugin().getExtensionElements(point)) {
      if (PluginXml.implementationClass(element) == null) continue;
      if (element == registration) return (T)instances.get(index);
      index++;
    }
    throw new IllegalArgumentException("Not registered under " + point + ": " + registration);
  }

  /** The file and all its elements, parents before children, leaves included. */
  private static List<PsiElement> elements(PsiFile file) {
    List<PsiElement> result = new ArrayList<>();
    ApplicationManager.getApplication().runReadAction(() -> collect(file, result));
    return result;
  }

  private static void collect(PsiElement element, List<PsiElement> result) {
    result.add(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, result);
  }

  /** The leaf the caret is in or right after (white space counts only when nothing else is there). */
  private static @Nullable PsiElement leafAt(PsiFile file, int offset) {
    PsiElement before = offset > 0 ? file.findElementAt(offset - 1) : null;
    if (before != null && !(before instanceof PsiWhiteSpace)) return before;
    PsiElement at = file.findElementAt(offset);
    return at != null ? at : before;
  }

  private static HighlightSeverity severity(ProblemHighlightType type) {
    return switch (type) {
      case GENERIC_ERROR, ERROR, LIKE_UNKNOWN_SYMBOL -> HighlightSeverity.ERROR;
      case WEAK_WARNING, LIKE_UNUSED_SYMBOL -> HighlightSeverity.WEAK_WARNING;
      case INFORMATION -> HighlightSeverity.INFORMATION;
      default -> HighlightSeverity.WARNING;
    };
  }

  private static int start(PsiElement element) {
    TextRange range = element == null ? null : element.getTextRange();
    return range == null ? 0 : range.getStartOffset();
  }

  private static int end(PsiElement element) {
    TextRange range = element == null ? null : element.getTextRange();
    return range == null ? 0 : range.getEndOffset();
  }
}
