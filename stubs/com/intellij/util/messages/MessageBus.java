// Stand-in for the IntelliJ Platform's MessageBus: real publish/subscribe by Topic. A message
// published on a bus reaches its own subscribers, then those of its child buses (the application
// bus is the parent of every project bus).
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class MessageBus {
  private final MessageBus parent;
  private final List<MessageBus> children = new CopyOnWriteArrayList<>();
  private final Map<Topic<?>, List<Object>> handlers = new ConcurrentHashMap<>();
  private final Map<Topic<?>, Object> publishers = new ConcurrentHashMap<>();

  public MessageBus(MessageBus parent) {
    this.parent = parent;
    if (parent != null) parent.children.add(this);
  }

  public @NotNull MessageBusConnection connect() {
    return new Connection();
  }

  public @NotNull MessageBusConnection connect(@NotNull Disposable parentDisposable) {
    Connection connection = new Connection();
    Disposer.register(parentDisposable, connection);
    return connection;
  }

  @SuppressWarnings("unchecked")
  public <L> @NotNull L syncPublisher(@NotNull Topic<L> topic) {
    return (L)publishers.computeIfAbsent(topic, t -> Proxy.newProxyInstance(
      topic.getListenerClass().getClassLoader(), new Class<?>[]{topic.getListenerClass()}, (proxy, method, args) -> {
        if (method.getDeclaringClass() == Object.class) {
          return method.getName().equals("equals") ? proxy == args[0] : method.invoke(topic, args);
        }
        for (Object handler : collect(topic, new ArrayList<>())) {
          try {
            method.invoke(handler, args);
          }
          catch (InvocationTargetException e) {
            throw e.getCause();
          }
        }
        return null;
      }));
  }

  public void dispose() {
    if (parent != null) parent.children.remove(this);
    handlers.clear();
  }

  /**
   * Gathers this bus's handlers, then those of each child bus in turn, so a message always travels
   * down to child buses. The platform's MessageBus instead follows the topic's broadcast
   * direction, which can also keep a message on one bus or send it up to the parent.
   */
  private List<Object> collect(Topic<?> topic, List<Object> into) {
    into.addAll(handlers.getOrDefault(topic, List.of()));
    for (MessageBus child : children) child.collect(topic, into);
    return into;
  }

  private final class Connection implements MessageBusConnection {
    private final List<Map.Entry<Topic<?>, Object>> own = new ArrayList<>();

    @Override
    public <L> void subscribe(@NotNull Topic<L> topic, @NotNull L handler) {
      handlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler);
      own.add(Map.entry(topic, handler));
    }

    @Override
    public void disconnect() {
      for (Map.Entry<Topic<?>, Object> entry : own) {
        List<Object> list = handlers.get(entry.getKey());
        if (list != null) list.remove(entry.getValue());
      }
      own.clear();
    }

    @Override
    public void dispose() {
      disconnect();
    }
  }
}
