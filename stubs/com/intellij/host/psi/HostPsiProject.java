// Part of the stand-in host (no platform counterpart by this name): the PSI of one project: its PsiManager,
// PsiDocumentManager and element factory, the modification count, and the class and package lookup over the
// project's source roots (src/main/java, src/main/kotlin, src/test/java, src/test/kotlin: .java files, then the classes
// of .kt files) and then the libraries (the host's class path).
package com.intellij.host.psi;

import com.intellij.host.LibraryClass;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class HostPsiProject {
  static final List<String> SOURCE_ROOTS = List.of("src/main/java", "src/main/kotlin", "src/test/java", "src/test/kotlin");

  private final Project project;
  private final HostPsiManager psiManager;
  private final HostPsiDocumentManager documentManager;
  private final HostElementFactory elementFactory;
  private final AtomicLong modificationCount = new AtomicLong();
  private final Map<String, HostPackage> packages = new ConcurrentHashMap<>();

  public HostPsiProject(Project project) {
    this.project = project;
    psiManager = new HostPsiManager(project);
    documentManager = new HostPsiDocumentManager(project);
    elementFactory = new HostElementFactory(project);
  }

  public static @NotNull HostPsiProject getInstance(@NotNull Project project) {
    return project.getService(HostPsiProject.class);
  }

  public @NotNull Project getProject() {
    return project;
  }

  public @NotNull PsiManager getPsiManager() {
    return psiManager;
  }

  public @NotNull PsiDocumentManager getDocumentManager() {
    return documentManager;
  }

  public @NotNull PsiElementFactory getElementFactory() {
    return elementFactory;
  }

  /** Counts every change of the project's PSI (PsiModificationTracker). */
  public long getModificationCount() {
    return modificationCount.get();
  }

  /** Changes whenever the PSI or the files on disk (through VirtualFiles) change: the key of the lookup caches. */
  public long getStructureStamp() {
    return modificationCount.get() * 1_000_003L + LocalFileSystem.getInstance().getModificationCount();
  }

  private long cacheStamp = -1;
  private final Map<String, java.util.Optional<PsiClass>> classCache = new ConcurrentHashMap<>();
  private final Map<Object, Map<String, java.util.Optional<PsiClass>>> resolveCache = new ConcurrentHashMap<>();

  private synchronized void checkCaches() {
    long stamp = getStructureStamp();
    if (stamp != cacheStamp) {
      classCache.clear();
      resolveCache.clear();
      cacheStamp = stamp;
    }
  }

  /** The names resolved in a scope (a class, method or file), for HostResolve. */
  Map<String, java.util.Optional<PsiClass>> resolveCache(@NotNull Object scope) {
    checkCaches();
    return resolveCache.computeIfAbsent(scope, s -> new ConcurrentHashMap<>());
  }

  void fileCreated() {
    modificationCount.incrementAndGet();
    com.intellij.psi.util.PsiModificationTracker.getInstance(project).incModificationCount();
  }

  void fileChanged(@NotNull HostFile file) {
    modificationCount.incrementAndGet();
    com.intellij.psi.util.PsiModificationTracker.getInstance(project).incModificationCount();
    if (file.isPhysical()) psiManager.fireChanged(file);
  }

  // ---- source roots

  /** The project's Java source roots that exist. */
  public @NotNull List<VirtualFile> getSourceRoots() {
    List<VirtualFile> roots = new ArrayList<>();
    for (String root : SOURCE_ROOTS) {
      VirtualFile folder = LocalFileSystem.getInstance().findFileByNioFile(Path.of(project.getBasePath(), root));
      if (folder != null && folder.isDirectory()) roots.add(folder);
    }
    return roots;
  }

  /** Every .java file under the source roots. */
  public @NotNull List<PsiJavaFile> getJavaFiles() {
    return filesOf(".java", PsiJavaFile.class);
  }

  /** Every file with the extension (".java", ".kt") under the source roots, of the PSI class. */
  private <T> @NotNull List<T> filesOf(String extension, Class<T> type) {
    List<T> result = new ArrayList<>();
    for (VirtualFile root : getSourceRoots()) {
      try (Stream<Path> paths = Files.walk(root.toNioPath())) {
        for (Path path : paths.filter(p -> p.toString().endsWith(extension)).sorted().toList()) {
          VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
          PsiFile psiFile = file == null ? null : psiManager.findFile(file);
          if (type.isInstance(psiFile)) result.add(type.cast(psiFile));
        }
      }
      catch (IOException e) {
        // a root that cannot be read has no files
      }
    }
    return result;
  }

  // ---- classes

  public @Nullable PsiClass findClass(@NotNull String qualifiedName, @NotNull GlobalSearchScope scope) {
    if (qualifiedName.isEmpty()) return null;
    if (scope.isSearchInProjectContent()) {
      PsiClass found = findSourceClass(qualifiedName.replace('$', '.'));
      if (found != null && (found.getContainingFile() == null || found.getContainingFile().getVirtualFile() == null ||
                            scope.contains(found.getContainingFile().getVirtualFile()))) {
        return found;
      }
    }
    return scope.isSearchInLibraries() ? LibraryClass.find(project, qualifiedName) : null;
  }

  /** A class of the project's sources by qualified name (nested classes with dots). */
  public @Nullable PsiClass findSourceClass(@NotNull String qualifiedName) {
    checkCaches();
    java.util.Optional<PsiClass> cached = classCache.get(qualifiedName);
    if (cached != null && (cached.isEmpty() || cached.get().isValid())) return cached.orElse(null);
    long stamp = getStructureStamp();
    PsiClass found = searchSourceClass(qualifiedName);
    if (stamp == getStructureStamp()) classCache.put(qualifiedName, java.util.Optional.ofNullable(found));
    return found;
  }

  private @Nullable PsiClass searchSourceClass(@NotNull String qualifiedName) {
    String[] parts = qualifiedName.split("\\.");
    for (VirtualFile root : getSourceRoots()) {
      for (int count = parts.length; count >= 1; count--) {
        Path path = root.toNioPath();
        for (int i = 0; i < count; i++) path = path.resolve(i == count - 1 ? parts[i] + ".java" : parts[i]);
        if (!Files.isRegularFile(path)) continue;
        VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
        if (file == null || !(psiManager.findFile(file) instanceof PsiJavaFile javaFile)) continue;
        PsiClass found = descend(javaFile, parts, count);
        if (found != null) return found;
      }
    }
    for (PsiJavaFile javaFile : getJavaFiles()) {
      String packageName = javaFile.getPackageName();
      int packageParts = packageName.isEmpty() ? 0 : packageName.split("\\.").length;
      if (packageParts >= parts.length) continue;
      if (!qualifiedName.startsWith(packageName.isEmpty() ? "" : packageName + ".")) continue;
      PsiClass found = descend(javaFile, parts, packageParts + 1);
      if (found != null) return found;
    }
    // a .kt file may hold classes of any name
    for (org.jetbrains.kotlin.psi.KtFile ktFile : filesOf(".kt", org.jetbrains.kotlin.psi.KtFile.class)) {
      String packageName = ktFile.getPackageName();
      int packageParts = packageName.isEmpty() ? 0 : packageName.split("\\.").length;
      if (packageParts >= parts.length || !qualifiedName.startsWith(packageName.isEmpty() ? "" : packageName + ".")) continue;
      PsiClass found = descend(ktFile, parts, packageParts + 1);
      if (found != null) return found;
    }
    return null;
  }

  private static @Nullable PsiClass descend(com.intellij.psi.PsiClassOwner file, String[] parts, int topLevelCount) {
    String packageName = String.join(".", java.util.Arrays.copyOfRange(parts, 0, topLevelCount - 1));
    if (!packageName.equals(file.getPackageName())) return null;
    PsiClass current = null;
    for (PsiClass psiClass : file.getClasses()) {
      if (parts[topLevelCount - 1].equals(psiClass.getName())) current = psiClass;
    }
    for (int i = topLevelCount; i < parts.length && current != null; i++) current = current.findInnerClassByName(parts[i], false);
    return current;
  }

  // ---- packages

  public @Nullable PsiPackage findPackage(@NotNull String qualifiedName) {
    if (qualifiedName.isEmpty()) return packages.computeIfAbsent("", name -> new HostPackage(project, name));
    if (!getPackageDirectories(qualifiedName).isEmpty() || LibraryClass.hasPackage(qualifiedName)) {
      return packages.computeIfAbsent(qualifiedName, name -> new HostPackage(project, name));
    }
    return null;
  }

  /** The folders of the package under the source roots. */
  public @NotNull List<PsiDirectory> getPackageDirectories(@NotNull String qualifiedName) {
    List<PsiDirectory> result = new ArrayList<>();
    for (VirtualFile root : getSourceRoots()) {
      VirtualFile folder = qualifiedName.isEmpty() ? root : root.findFileByRelativePath(qualifiedName.replace('.', '/'));
      if (folder != null && folder.isDirectory()) {
        PsiDirectory directory = psiManager.findDirectory(folder);
        if (directory != null) result.add(directory);
      }
    }
    return result;
  }

  /** The package of a folder under a source root, or null for a folder outside them. */
  public @Nullable PsiPackage packageOf(@NotNull PsiDirectory directory) {
    String name = packageName(directory.getVirtualFile());
    return name == null ? null : packages.computeIfAbsent(name, n -> new HostPackage(project, n));
  }

  /** The package name of a folder under a source root, or null. */
  public @Nullable String packageName(@NotNull VirtualFile folder) {
    Path path = folder.toNioPath().toAbsolutePath().normalize();
    for (VirtualFile root : getSourceRoots()) {
      Path rootPath = root.toNioPath().toAbsolutePath().normalize();
      if (path.startsWith(rootPath)) {
        return rootPath.relativize(path).toString().replace('\\', '/').replace('/', '.');
      }
    }
    return null;
  }

  /** Whether the folder is one of the source roots. */
  public boolean isSourceRoot(@NotNull VirtualFile folder) {
    return getSourceRoots().contains(folder);
  }

  /** The PsiFile of a file (convenience for the host's code). */
  public @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    return psiManager.findFile(file);
  }
}
