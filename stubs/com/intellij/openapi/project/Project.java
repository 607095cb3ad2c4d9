// Stand-in for the IntelliJ Platform's Project: a folder on disk opened in the host, with its own
// services, message bus (a child of the application's bus) and user data.
package com.intellij.openapi.project;

import com.intellij.host.ServiceContainer;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.MessageBus;

import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class Project extends UserDataHolderBase implements ComponentManager, Disposable, com.intellij.openapi.extensions.AreaInstance {
  private final Path basePath;
  private final MessageBus messageBus;
  private final ServiceContainer services;
  private volatile boolean disposed;

  public Project(@NotNull Path basePath, Map<String, String> registeredServices) {
    this.basePath = basePath.toAbsolutePath().normalize();
    messageBus = new MessageBus(ApplicationManager.getApplication().getMessageBus());
    services = new ServiceContainer(this, Service.Level.PROJECT, registeredServices);
  }

  public @NotNull String getName() {
    return basePath.getFileName().toString();
  }

  public String getBasePath() {
    return basePath.toString().replace('\\', '/');
  }

  public VirtualFile getBaseDir() {
    return LocalFileSystem.getInstance().findFileByNioFile(basePath);
  }

  /**
   * Always false here, as the host makes no default project; the platform's template project
   * answers true.
   */
  public boolean isDefault() {
    return false;
  }

  /**
   * The platform answers true only once opening finishes; here it is true from construction until
   * dispose.
   */
  public boolean isOpen() {
    return !disposed;
  }

  public boolean isInitialized() {
    return !disposed;
  }

  @Override
  public <T> T getService(@NotNull Class<T> serviceClass) {
    return services.getService(serviceClass);
  }

  @Override
  public @NotNull MessageBus getMessageBus() {
    return messageBus;
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public void dispose() {
    if (disposed) return;
    disposed = true;
    services.dispose();
    messageBus.dispose();
  }

  @Override
  public String toString() {
    return "Project(" + getName() + ")";
  }
}
