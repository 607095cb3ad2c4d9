// Part of the stand-in host (no platform counterpart by this name): creates the services of the
// application or of one project on first use. A service is a class registered in plugin.xml
// (by interface or by itself) or a class annotated @Service; its constructor takes (), (Project),
// (Project, CoroutineScope) or (CoroutineScope).
package com.intellij.host;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * Unlike the platform, which gives each service its own coroutine scope, every service here that
 * asks for a CoroutineScope shares one scope, and that scope is cancelled only when the whole
 * container is disposed.
 */
public final class ServiceContainer {
  private final ComponentManager owner;
  private final Service.Level level;
  private final Map<String, String> registered;
  private final Map<Class<?>, Object> instances = new HashMap<>();
  private final List<Object> created = new ArrayList<>();
  private CoroutineScope scope;

  public ServiceContainer(ComponentManager owner, Service.Level level, Map<String, String> registered) {
    this.owner = owner;
    this.level = level;
    this.registered = registered;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> T getService(Class<T> serviceClass) {
    Object instance = instances.get(serviceClass);
    if (instance != null || instances.containsKey(serviceClass)) return (T)instance;
    Class<?> implementation = implementationOf(serviceClass);
    instance = implementation == null ? null : create(implementation);
    instances.put(serviceClass, instance);
    // Only the defaults resource read by StateDefaults is loaded into a new service: states are
    // never read from or saved to any stored settings.
    if (instance != null) StateDefaults.load(instance);
    if (instance != null) created.add(instance);
    return (T)instance;
  }

  public synchronized void dispose() {
    for (int i = created.size() - 1; i >= 0; i--) {
      if (created.get(i) instanceof Disposable disposable) com.intellij.openapi.util.Disposer.dispose(disposable);
    }
    if (scope != null) CoroutineScopeKt.cancel(scope, null);
    instances.clear();
    created.clear();
  }

  private Class<?> implementationOf(Class<?> serviceClass) {
    String name = registered.get(serviceClass.getName());
    if (name != null) {
      try {
        return Class.forName(name, true, serviceClass.getClassLoader());
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException("Service implementation not found: " + name, e);
      }
    }
    Service service = serviceClass.getAnnotation(Service.class);
    if (service == null) return null;
    // An @Service with no level matches both application and project containers here, whereas the
    // platform treats an empty level as application-only.
    boolean levelMatches = service.value().length == 0 || Arrays.asList(service.value()).contains(level);
    return levelMatches ? serviceClass : null;
  }

  private Object create(Class<?> implementation) {
    try {
      for (Constructor<?> constructor : implementation.getDeclaredConstructors()) {
        Object[] arguments = argumentsFor(constructor.getParameterTypes());
        if (arguments != null) {
          constructor.setAccessible(true);
          return constructor.newInstance(arguments);
        }
      }
    }
    catch (InvocationTargetException e) {
      throw new IllegalStateException("Cannot create service " + implementation.getName(), e.getCause());
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create service " + implementation.getName(), e);
    }
    throw new IllegalStateException("No usable constructor for service " + implementation.getName());
  }

  private Object[] argumentsFor(Class<?>[] types) {
    Object[] arguments = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Project.class && owner instanceof Project) arguments[i] = owner;
      else if (types[i] == CoroutineScope.class) arguments[i] = scope();
      else return null;
    }
    return arguments;
  }

  /** Without a display the services' coroutines run in the calling thread, as the host's other background work does. */
  private CoroutineScope scope() {
    if (scope == null) {
      CoroutineContext context = SupervisorKt.SupervisorJob(null);
      if (GraphicsEnvironment.isHeadless()) context = context.plus(Dispatchers.getUnconfined());
      scope = CoroutineScopeKt.CoroutineScope(context);
    }
    return scope;
  }
}
