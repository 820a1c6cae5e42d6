/*
 * Gson target for responses whose data field lists AutocompleteData suggestions.
 */
package at.soltalor.widgets.autocomplete.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Autocomplete extends CheckrobinJson implements Serializable {
    public ArrayList<AutocompleteData> data;
}
