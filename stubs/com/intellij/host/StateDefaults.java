// Part of the stand-in host (no platform counterpart by this name): states stay in memory; a
// service whose @State says defaultStateAsResource starts from the resource /<name>.xml (or
// /idea/<name>.xml) when there is one: <State><option name="field" value="..."/></State>, read into a
// copy of its state and given to loadState.
package com.intellij.host;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

final class StateDefaults {
  private StateDefaults() {
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static void load(Object service) {
    if (!(service instanceof PersistentStateComponent component)) return;
    State state = service.getClass().getAnnotation(State.class);
    if (state == null || !state.defaultStateAsResource()) return;
    ClassLoader loader = service.getClass().getClassLoader();
    InputStream stream = loader.getResourceAsStream(state.name() + ".xml");
    if (stream == null) stream = loader.getResourceAsStream("idea/" + state.name() + ".xml");
    if (stream == null) {
      component.noStateLoaded();
      return;
    }
    try (InputStream in = stream) {
      Object current = component.getState();
      if (current == null) return;
      Object loaded = current.getClass().getDeclaredConstructor().newInstance();
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
      for (Element option : PluginXml.children(root)) {
        if (!option.getTagName().equals("option")) continue;
        Field field = loaded.getClass().getField(option.getAttribute("name"));
        if (Modifier.isStatic(field.getModifiers())) continue;
        field.set(loaded, convert(option.getAttribute("value"), field.getType()));
      }
      component.loadState(loaded);
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read the default state " + state.name(), e);
    }
  }

  /**
   * Only boolean, int, long and enum fields are converted; a field of any other type is given the
   * attribute text as is, unlike the platform's serializer, which handles more types.
   */
  private static Object convert(String value, Class<?> type) {
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(value);
    if (type == int.class || type == Integer.class) return Integer.parseInt(value);
    if (type == long.class || type == Long.class) return Long.parseLong(value);
    if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), value);
    return value;
  }
}
