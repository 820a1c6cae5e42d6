package at.soltalor.widgets.autocomplete.model;

/**
 * Common base of the shipping service's autocomplete replies (Autocomplete, AutocompleteStreet).
 * Each subclass declares its own data and is Serializable itself.
 */
public abstract class CheckrobinJson {

}
