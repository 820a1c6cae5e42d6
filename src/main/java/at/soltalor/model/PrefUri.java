package at.soltalor.model;

/**
 * The type of GetAdvertsResponse's prefUri, which the app never reads; the server sends no
 * prefUri.
 */
public class PrefUri {
}
