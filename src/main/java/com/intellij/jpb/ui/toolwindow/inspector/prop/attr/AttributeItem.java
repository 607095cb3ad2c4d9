/*
 * Serves as the shared base for inspector rows that edit one entity attribute, wrapping the
 * attribute in an inspector model. A write goes through commitAttributeToPsi: it reads the
 * attribute model in a task, copies it, and lets a filler set the new value on the copy. It writes
 * to the entity source only when the copy differs from the original. Subclasses supply doGetValue
 * and override setValueAndCommitToPsi to set their one field on the model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter;
import com.intellij.jpa.jpb.model.core.util.SlowOpertionUtilsKt;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpa.jpb.model.util.EntityUtil;
import com.intellij.jpb.action.insight.GenerateEntityAttributeHandler;
import com.intellij.jpb.msg.JpaBuddyBundle;
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AttributeItem<V> extends InspectorModelItem<AttributeItem.EntityAttributeInspectorModel, V> {

    /**
     * Changes a copy of the attribute model; commitAttributeToPsi then compares that copy with the
     * original.
     */
    public interface AttributeFiller {
        void fill(EntityAttributeModel attributeModel);
    }

    /**
     * The model stays expired and yields no PSI element once the attribute is no longer valid.
     */
    public record EntityAttributeInspectorModel(EntityAttributePsi attr) implements InspectorModel {
        @Override
        @NotNull
        public InspectorModel.InfoPresentation getPresentation() {
            // The presentation shows the attribute name, its type's class name, and the icon for
            // its new-attribute kind.
            final GenerateEntityAttributeHandler.NewAttributeType newAttributeType = GenerateEntityAttributeHandler.NewAttributeType.getInstance(attr);
            return new InspectorModel.InfoPresentation(attr.getName(), attr.getType().getClassName(),
                    newAttributeType.getIcon());
        }

        @Override
        public boolean isExpired() {
            return !attr.isValid();
        }

        @Override
        @Nullable
        public PsiElement getPsiElement() {
            return attr.isValid() ? attr.getMember() : null;
        }
    }

    public AttributeItem(final Project project, final EntityAttributePsi attribute) {
        super(project, new EntityAttributeInspectorModel(attribute));
    }

    protected EntityAttributePsi getAttribute() {
        return model.attr;
    }

    @Override
    @Nullable
    public V getValue() {
        // Gives null for an invalidated attribute instead of reading a stale value.
        return getAttribute().isValid() ? super.getValue() : null;
    }

    @Override
    public void setValue_(@Nullable final V value){
        // The new value, or null when it equals the default, is applied to a copy of the model and
        // committed only if that changes the model.
        commitAttributeToPsi(attributeModel -> setValueOrDefault(attributeModel, value));
    }

    protected void setValueOrDefault(final EntityAttributeModel attributeModel, @Nullable final V value) {
        // A value equal to the default is written as null; for example, if the default is false
        // and the user picks false, the model gets null rather than false.
        if (Objects.equals(value, getDefaultValue())) {
            setValueAndCommitToPsi(attributeModel, null);
        } else {
            setValueAndCommitToPsi(attributeModel, value);
        }
    }

    /**
     * Does nothing here, so a subclass that does not override it never changes the model and no
     * commit happens.
     */
    protected void setValueAndCommitToPsi(@NotNull final EntityAttributeModel attributeModel, @Nullable final V value){
    }

    protected void commitAttributeToPsi(@NotNull final AttributeFiller attributeFiller) {
        // The current attribute model is read as a task titled by the bundle message, and its
        // result is awaited before filling.
        final EntityAttributeModel modelAttr = SlowOpertionUtilsKt.taskWithResult(
                project,
                JpaBuddyBundle.message("attributeItem.readModel"),
                false,
                () -> EntityUtil.ra(() -> model.attr.getModel())
        );
        // Filling a copy keeps modelAttr unchanged as the baseline for the comparison below.
        final EntityAttributeModel entityAttribute = (EntityAttributeModel) new EntityAttributeModel().copyFrom(modelAttr);
        attributeFiller.fill(entityAttribute);
        // Constraints are also compared on their own, so a change only in constraints still leads
        // to a commit.
        if(!entityAttribute.equals(modelAttr) ||
                !modelAttr.getConstraints().equals(entityAttribute.getConstraints())){
            commitAttribute(entityAttribute, model.attr);
        }
    }

    protected void commitAttribute(final EntityAttributeModel entityAttribute,
                                   final EntityAttributePsi model) {
        final PsiMember attrMember = model.getMember();
        // The writer is looked up from the attribute's member and is given the owning entity, the
        // new model and that member.
        EntityWriter.getInstance(attrMember).commitAttributeToPsi(
                model.getEntity(),
                entityAttribute,
                attrMember
        );
    }
}
