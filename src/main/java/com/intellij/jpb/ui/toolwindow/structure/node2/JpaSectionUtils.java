package com.intellij.jpb.ui.toolwindow.structure.node2;

import com.intellij.ui.LicensingFacade;

/**
 * Tells whether the paid features are enabled, by asking the host's licensing facility.
 */
public final class JpaSectionUtils {

    private JpaSectionUtils() {
    }

    /**
     * Without licensing data (the facility answers null) there is no licence, so the answer is false.
     */
    public static boolean isLicensed() {
        LicensingFacade facade = LicensingFacade.getInstance();
        if (facade == null) {
            return false;
        }
        return facade.isLicensed();
    }
}
