// Part of the stand-in host (no platform counterpart by this name): the PsiManager of a project. One PsiFile per
// VirtualFile and one PsiDirectory per folder, so `==` works. .java files are parsed; files of other languages are
// plain text unless a stand-in for the language registered a factory for their extension.
package com.intellij.host.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.impl.source.PsiJavaFileImpl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostPsiManager extends PsiManager {
  /** Makes the PsiFile of a file of a language (by extension); other helpers register theirs. */
  public interface FileFactory {
    @NotNull HostFile create(@NotNull Project project, @NotNull VirtualFile file);
  }

  private static final Map<String, FileFactory> FACTORIES = new ConcurrentHashMap<>();

  static {
    registerFileFactory("properties", com.intellij.lang.properties.psi.impl.PropertiesFileImpl::new);
    registerFileFactory("xml", com.intellij.psi.impl.source.xml.XmlFileImpl::new);
    registerFileFactory("kt", org.jetbrains.kotlin.psi.KtFile::new);
    registerFileFactory("json", com.intellij.json.psi.impl.JsonFileImpl::new);
    registerFileFactory("sql", com.intellij.sql.psi.SqlFile::new);
  }

  private final Project project;
  private final Map<VirtualFile, HostFile> files = new ConcurrentHashMap<>();
  private final Map<VirtualFile, HostDirectory> directories = new ConcurrentHashMap<>();
  private final List<PsiTreeChangeListener> listeners = new CopyOnWriteArrayList<>();

  HostPsiManager(Project project) {
    this.project = project;
  }

  public static @NotNull HostPsiManager getInstance(@NotNull Project project) {
    return (HostPsiManager)PsiManager.getInstance(project);
  }

  /** Registers the PsiFile factory for files with this extension (e.g. "kt", "xml", "properties", "sql"). */
  public static void registerFileFactory(@NotNull String extension, @NotNull FileFactory factory) {
    FACTORIES.put(extension.toLowerCase(), factory);
  }

  @Override
  public @NotNull Project getProject() {
    return project;
  }

  @Override
  public @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    if (file.isDirectory()) return null;
    HostFile cached = files.get(file);
    if (cached != null) {
      if (cached.isValid()) {
        cached.getDocument().refreshFromDisk();
        return cached;
      }
      files.remove(file);
      return null;
    }
    if (!file.isValid()) return null;
    HostFile created = createFile(file);
    HostFile raced = files.putIfAbsent(file, created);
    if (raced != null) return raced;
    HostPsiProject.getInstance(project).fileCreated();
    return created;
  }

  /** A new PsiFile over the file (not cached: for files made from text). */
  public @NotNull HostFile createFile(@NotNull VirtualFile file) {
    return createFile(file, null);
  }

  public @NotNull HostFile createFile(@NotNull VirtualFile file, @Nullable com.intellij.psi.PsiElement context) {
    return createFile(file, file.getExtension() == null ? "" : file.getExtension(), context);
  }

  /** A new PsiFile over the file, of the language of the extension (which may differ from the file's name). */
  public @NotNull HostFile createFile(@NotNull VirtualFile file, @NotNull String fileExtension, @Nullable com.intellij.psi.PsiElement context) {
    String extension = fileExtension.toLowerCase();
    if (extension.equals("java")) return new PsiJavaFileImpl(project, file, context);
    FileFactory factory = FACTORIES.get(extension);
    if (factory != null) return factory.create(project, file);
    FileType fileType = FileTypeManager.getInstance().getFileTypeByExtension(extension);
    Language language = fileType instanceof LanguageFileType languageFileType ? languageFileType.getLanguage() : PlainTextLanguage.INSTANCE;
    return new PlainTextFile(project, file, language);
  }

  @Override
  public @Nullable PsiDirectory findDirectory(@NotNull VirtualFile file) {
    if (!file.isDirectory()) return null;
    return directories.computeIfAbsent(file, f -> new HostDirectory(project, f));
  }

  /** Drops the PSI of a file that is gone. */
  public void forget(@NotNull VirtualFile file) {
    files.remove(file);
    directories.remove(file);
  }

  /** The files parsed so far. */
  public @NotNull List<HostFile> getLoadedFiles() {
    return List.copyOf(files.values());
  }

  @Override
  public void addPsiTreeChangeListener(@NotNull PsiTreeChangeListener listener) {
    listeners.add(listener);
  }

  @Override
  public void addPsiTreeChangeListener(@NotNull PsiTreeChangeListener listener, @NotNull Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  @Override
  public void removePsiTreeChangeListener(@NotNull PsiTreeChangeListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void dropPsiCaches() {
  }

  void fireChanged(@NotNull HostFile file) {
    if (listeners.isEmpty()) return;
    PsiTreeChangeEvent event = new PsiTreeChangeEvent(this, file, file, null);
    for (PsiTreeChangeListener listener : listeners) listener.childrenChanged(event);
  }
}
