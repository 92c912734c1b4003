package org.lannodex.limo.application;

import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/**
 * Receives the events an Application fires.
 */
public interface ApplicationListener {

    void onModelCreated(Application application, Model model);

    void onModelLoaded(Application application, Model model);

    /** Before the model is destroyed. */
    void onModelDestroying(Application application, Model model);

    void onModelSaved(Application application, Model model);

    /** The selection may be empty. */
    void onModelSelectionChanged(Application application, Model model, ModelElement[] selection);

    /** Menus, tools or title were updated. */
    void onStateChanged(Application application);
}
