/*
 * Edits the collection type of a to-many attribute, offering Set, List and Collection in that
 * order. Map appears among the options only when the attribute is already a Map, and a Map
 * attribute cannot be edited.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr;

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle;
import com.intellij.jpa.jpb.model.model.Datatypes;
import com.intellij.jpa.jpb.model.model.EntityAttributeModel;
import com.intellij.jpa.jpb.model.model.EntityAttributePsi;
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CollectionTypeAttributeItem extends AttributeItem<Datatypes.CollectionDatatype> implements OptionsTableItem<Datatypes.CollectionDatatype> {
    public CollectionTypeAttributeItem(final Project project, final EntityAttributePsi attribute) {
        super(project, attribute);
    }

    @NotNull
    @Override
    public String getName() {
        return JpaModelBundle.message("AttributePropertiesPanel.collectionType");
    }

    @Override
    @Nullable
    public Datatypes.CollectionDatatype doGetValue() {
        // Read straight from the attribute and null when the attribute has no collection type.
        return getAttribute().getCollectionType();
    }

    @Override
    protected void setValueAndCommitToPsi(@NotNull final EntityAttributeModel attributeModel, final Datatypes.CollectionDatatype value) {
        // A value equal to the default reaches this method as null, as handled in
        // setValueOrDefault.
        attributeModel.setCollectionType(value);
    }

    @Override
    public LinkedHashSet<Datatypes.CollectionDatatype> getOptions() {
        // A LinkedHashSet keeps the options in insertion order, so the dropdown shows Set, List,
        // Collection, and then Map if present.
        final LinkedHashSet<Datatypes.CollectionDatatype> result = new LinkedHashSet<>();
        result.add(Datatypes.CollectionDatatype.Set);
        result.add(Datatypes.CollectionDatatype.List);
        result.add(Datatypes.CollectionDatatype.Collection);
        // Map is added only so the current value can be shown; isEditable keeps the user from
        // picking it.
        if(getAttribute().getCollectionType() == Datatypes.CollectionDatatype.Map){
            result.add(Datatypes.CollectionDatatype.Map);
        }
        return result;
    }

    @Nullable
    @Override
    public String calculatePresentationText(@Nullable final Datatypes.CollectionDatatype value) {
        // A null value is shown as an empty string.
        return value != null ? value.getClassName() : "";
    }

    @Override
    public boolean isEditable() {
        // Both conditions must hold: a Map attribute stays read-only even when the base item is
        // editable.
        return super.isEditable() && getAttribute().getCollectionType() != Datatypes.CollectionDatatype.Map;
    }
}
