/*
 * Gson target for responses whose data field is a plain list of strings.
 */
package at.soltalor.widgets.autocomplete.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AutocompleteStreet extends CheckrobinJson implements Serializable {
    public ArrayList<String> data;
}
