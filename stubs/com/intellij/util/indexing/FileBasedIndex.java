// Stand-in for the IntelliJ Platform's FileBasedIndex: runs the plug-in's own file-based indexes
// (<fileBasedIndex implementation=.../> in plugin.xml) over the project's files. Indexing is lazy:
// each query first (re)indexes the files that are new or changed since they were last indexed and
// drops the ones that are gone. Data is kept in memory.
package com.intellij.util.indexing;

import com.intellij.host.Host;
import com.intellij.host.ProjectFiles;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.APP)
public final class FileBasedIndex {
  /** Which files an index looks at. */
  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(@NotNull VirtualFile file);
  }

  /** What one index knows of one file: the keys and values it mapped, and the file's state when it was read. */
  private record Indexed(long modified, long size, Map<?, ?> data) {
  }

  private final Map<Project, Map<ID<?, ?>, Map<VirtualFile, Indexed>>> data = new WeakHashMap<>();

  public static FileBasedIndex getInstance() {
    return ApplicationManager.getApplication().getService(FileBasedIndex.class);
  }

  /** Forgets what an index holds; it is built again on its next query. */
  public synchronized void requestRebuild(@NotNull ID<?, ?> indexId) {
    for (Map<ID<?, ?>, Map<VirtualFile, Indexed>> indexes : data.values()) {
      indexes.remove(indexId);
    }
  }

  /** The keys the index holds for the project's files. */
  public synchronized @NotNull <K> Collection<K> getAllKeys(@NotNull ID<K, ?> indexId, @NotNull Project project) {
    Set<K> keys = new LinkedHashSet<>();
    for (Indexed indexed : upToDate(indexId, project).values()) {
      for (Object key : indexed.data().keySet()) {
        @SuppressWarnings("unchecked") K typed = (K)key;
        keys.add(typed);
      }
    }
    return keys;
  }

  /** The files in the scope whose indexed data holds the key. */
  public synchronized @NotNull <K, V> Collection<VirtualFile> getContainingFiles(@NotNull ID<K, V> indexId, @NotNull K dataKey,
                                                                                 @NotNull GlobalSearchScope filter) {
    List<VirtualFile> files = new ArrayList<>();
    Project project = filter.getProject();
    if (project == null || !filter.isSearchInProjectContent()) return files;
    upToDate(indexId, project).forEach((file, indexed) -> {
      if (indexed.data().containsKey(dataKey) && filter.contains(file)) files.add(file);
    });
    return files;
  }

  /** The index's data for each file of the project, after indexing what changed since the last query. */
  private Map<VirtualFile, Indexed> upToDate(ID<?, ?> indexId, Project project) {
    FileBasedIndexExtension<?, ?> extension = extension(indexId);
    Map<VirtualFile, Indexed> indexed = data.computeIfAbsent(project, p -> new HashMap<>())
      .computeIfAbsent(indexId, id -> new LinkedHashMap<>());
    FileBasedIndex.InputFilter filter = extension.getInputFilter();
    Set<VirtualFile> present = new LinkedHashSet<>();
    for (VirtualFile file : ProjectFiles.list(project)) {
      if (!filter.acceptInput(file)) continue;
      Path path = file.toNioPath();
      present.add(file);
      try {
        long modified = Files.getLastModifiedTime(path).toMillis();
        long size = Files.size(path);
        Indexed known = indexed.get(file);
        if (known != null && known.modified() == modified && known.size() == size) continue;
        byte[] content = extension.dependsOnFileContent() ? file.contentsToByteArray() : new byte[0];
        Map<?, ?> mapped = extension.getIndexer().map(new FileContent(project, content));
        indexed.put(file, new Indexed(modified, size, new HashMap<>(mapped)));
      }
      catch (IOException e) {
        indexed.remove(file);
      }
    }
    indexed.keySet().retainAll(present);
    return indexed;
  }

  private static FileBasedIndexExtension<?, ?> extension(ID<?, ?> indexId) {
    List<FileBasedIndexExtension<?, ?>> extensions = Host.getInstance().getPlugin().getExtensions("com.intellij.fileBasedIndex", null);
    for (FileBasedIndexExtension<?, ?> extension : extensions) {
      if (extension.getName().equals(indexId)) return extension;
    }
    throw new IllegalArgumentException("No index registered as " + indexId);
  }
}
