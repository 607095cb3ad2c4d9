// Stand-in for the IntelliJ Platform's CachedValuesManager: keeps cached values on a user-data holder
// (a PSI element or the project). A value is recomputed once a dependency has changed: a
// ModificationTracker's count, or the project's PSI modification count for MODIFICATION_COUNT and for
// a PSI element. Other dependencies never change.
package com.intellij.psi.util;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Service(Service.Level.PROJECT)
public final class CachedValuesManager {
  private static final Map<Class<?>, Key<?>> PROVIDER_KEYS = new ConcurrentHashMap<>();

  private final Project project;

  public CachedValuesManager(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull CachedValuesManager getManager(@NotNull Project project) {
    return project.getService(CachedValuesManager.class);
  }

  /** The value cached on the holder under the provider's class, one per place in the code. */
  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(@NotNull UserDataHolder holder, @NotNull CachedValueProvider<T> provider) {
    Key<CachedValue<T>> key = (Key<CachedValue<T>>)PROVIDER_KEYS.computeIfAbsent(provider.getClass(), type -> Key.create("cached value of " + type.getName()));
    return getCachedValue(holder, key, provider, false);
  }

  /**
   * trackValue is ignored here, while the platform, given true, also treats the computed value as
   * a dependency.
   */
  public <T> T getCachedValue(@NotNull UserDataHolder holder, @NotNull Key<CachedValue<T>> key,
                                        @NotNull CachedValueProvider<T> provider, boolean trackValue) {
    CachedValue<T> value;
    synchronized (holder) {
      value = holder.getUserData(key);
      if (value == null) {
        value = new ManagedValue<>(provider);
        holder.putUserData(key, value);
      }
    }
    return value.getValue();
  }

  private final class ManagedValue<T> implements CachedValue<T> {
    private final CachedValueProvider<T> provider;
    private boolean computed;
    private T value;
    private Object[] dependencies;
    private long[] stamps;

    ManagedValue(CachedValueProvider<T> provider) {
      this.provider = provider;
    }

    @Override
    public synchronized T getValue() {
      if (computed && Arrays.equals(stamps, stampsOf(dependencies))) return value;
      CachedValueProvider.Result<T> result = provider.compute();
      if (result == null) {
        computed = false;
        return null;
      }
      value = result.getValue();
      dependencies = flatten(result.getDependencyItems());
      stamps = stampsOf(dependencies);
      computed = true;
      return value;
    }
  }

  private long[] stampsOf(Object[] dependencies) {
    long[] result = new long[dependencies.length];
    for (int i = 0; i < dependencies.length; i++) {
      Object dependency = dependencies[i];
      // A PsiElement dependency takes the project-wide PSI count here, so any PSI change forces a
      // recompute, while the platform ties such a dependency to the element's own file and its
      // validity.
      if (dependency instanceof ModificationTracker tracker) result[i] = tracker.getModificationCount();
      else if (dependency == PsiModificationTracker.MODIFICATION_COUNT) result[i] = PsiModificationTracker.getInstance(project).getModificationCount();
      else if (dependency instanceof PsiElement element) result[i] = PsiModificationTracker.getInstance(element.getProject()).getModificationCount();
    }
    return result;
  }

  private static Object[] flatten(Object[] dependencies) {
    List<Object> result = new ArrayList<>();
    for (Object dependency : dependencies == null ? new Object[0] : dependencies) {
      if (dependency instanceof Object[] array) result.addAll(Arrays.asList(flatten(array)));
      else if (dependency instanceof Collection<?> collection) result.addAll(Arrays.asList(flatten(collection.toArray())));
      else if (dependency != null) result.add(dependency);
    }
    return result.toArray();
  }
}
