package com.intellij.jpa.jpb.model.core.multilanguage;

import com.intellij.host.Host;
import com.intellij.host.PluginXml;
import com.intellij.lang.Language;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

/**
 * Finds the implementation of a language service (see {@link HLanguageService}) for a language: the
 * one registered under {@link #EP_NAME} with that language's id whose class implements the service.
 * Implementations are created for the project on first use and kept.
 */
@Service(Service.Level.PROJECT)
public final class LanguageServiceManager {
  public static final String EP_NAME = "com.intellij.jpa.jpb.model.languageService";
  private static final Logger LOG = Logger.getInstance(LanguageServiceManager.class);

  private final Project project;
  private final Map<Element, Object> instances = new IdentityHashMap<>();

  public LanguageServiceManager(@NotNull Project project) {
    this.project = project;
  }

  public static @NotNull LanguageServiceManager getInstance(@NotNull Project project) {
    return project.getService(LanguageServiceManager.class);
  }

  /** The implementation for the language of the element, or null when none is registered. */
  public static <T> @Nullable T getService(@NotNull PsiElement element, @NotNull Class<? extends T> serviceClass) {
    return getInstance(element.getProject()).getService(element.getLanguage(), serviceClass);
  }

  /** The implementation for the language, or null when none is registered. */
  public synchronized <T> @Nullable T getService(@NotNull Language language, @NotNull Class<? extends T> serviceClass) {
    PluginXml plugin = Host.getInstance().getPlugin();
    for (Element element : plugin.getExtensionElements(EP_NAME)) {
      if (!language.getID().equals(element.getAttribute("language"))) continue;
      Object instance = instances.get(element);
      if (instance == null) {
        String className = PluginXml.implementationClass(element);
        if (className == null || !implementsService(className, plugin, serviceClass)) continue;
        instance = plugin.newInstance(className, project);
        instances.put(element, instance);
      }
      if (serviceClass.isInstance(instance)) return serviceClass.cast(instance);
    }
    return null;
  }

  /** Whether some implementation is registered for the language. */
  boolean hasServices(@NotNull Language language) {
    for (Element element : Host.getInstance().getPlugin().getExtensionElements(EP_NAME)) {
      if (language.getID().equals(element.getAttribute("language"))) return true;
    }
    return false;
  }

  private static boolean implementsService(String className, PluginXml plugin, Class<?> serviceClass) {
    try {
      return serviceClass.isAssignableFrom(Class.forName(className, false, plugin.getClassLoader()));
    }
    catch (ClassNotFoundException | LinkageError e) {
      LOG.debug("Language service " + className + " is not available: " + e);
      return false;
    }
  }
}
