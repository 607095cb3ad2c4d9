/*
 * Message-bus topic announcing that an inverse attribute was created for a related entity;
 * subscribe connects the listener under the project's parent disposable, which ends the
 * subscription when that disposable is disposed.
 */
package com.intellij.jpb.ui.entity;

import com.intellij.jpa.jpb.model.core.ParentDisposable;
import com.intellij.jpa.jpb.model.model.Entity;
import com.intellij.jpa.jpb.model.model.EntityAttribute;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.Topic;

public interface CreatedInverseEntityAttrListener {
  Topic<CreatedInverseEntityAttrListener> TOPIC = Topic.create("Created inverse entity attribute listener", CreatedInverseEntityAttrListener.class);
  void onCreatedInverseEntityAttr(Entity currentEntity, Entity relatedEntity, EntityAttribute attribute);

  static void subscribe(Project project, CreatedInverseEntityAttrListener listener){
    project.getMessageBus().connect(ParentDisposable.getInstance(project)).subscribe(TOPIC, listener);
  }
}
