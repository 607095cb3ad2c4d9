/*
 * Header strip showing the selected model's icon and title on the left and a greyed description on
 * the right. Each update reads the model's presentation on a pooled thread inside a read action,
 * then applies it on the UI thread, where a generation counter discards results that a newer
 * update has superseded.
 */
package com.intellij.jpb.ui.toolwindow.inspector;

import com.intellij.jpa.jpb.model.InspectorModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public class InfoPanel extends JPanel {
    private final JBLabel leftLabel;
    private final JBLabel rightLabel;
    /**
     * Incremented on every update request; only the latest request's result reaches the labels.
     */
    private final AtomicInteger updateGeneration = new AtomicInteger();

    public InfoPanel() {
        setLayout(new BorderLayout());
        // A one-pixel line along the bottom edge only, plus inner padding.
        setBorder(JBUI.Borders.merge(JBUI.Borders.customLine(JBColor.border(), 0, 0, 1, 0), JBUI.Borders.empty(4, 4, 3, 4), false));
        setBackground(super.getBackground());
        leftLabel = new JBLabel();
        add(leftLabel, BorderLayout.WEST);
        rightLabel = new JBLabel();
        rightLabel.setEnabled(false);
        add(rightLabel, BorderLayout.EAST);
    }

    public void updateSelectedModel(@Nullable InspectorModel model) {
        int generation = updateGeneration.incrementAndGet();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {

            InspectorModel.InfoPresentation presentation = ReadAction.compute(() -> {
                if (model == null) {
                    return null;
                }
                try {
                    return model.getPresentation();
                } catch (Exception e) {
                    return null;
                }
            });

            ApplicationManager.getApplication().invokeLater(() -> {
                // If updates 1 and 2 are requested and update 1 finishes last, the check 1 != 2
                // drops it.
                if (generation != updateGeneration.get()) {
                    return;
                }
                leftLabel.setIcon(presentation == null ? null : presentation.getIcon());
                leftLabel.setText(presentation == null ? null : presentation.getTitle());
                rightLabel.setText(presentation == null ? null : presentation.getDescription());
            });

        });

    }
}
