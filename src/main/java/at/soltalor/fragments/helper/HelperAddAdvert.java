/*
 * An empty class with no fields or methods.
 */
package at.soltalor.fragments.helper;

public class HelperAddAdvert {

}
