/*
 * An empty request type with no fields or parameters.
 */
package at.soltalor.gson;

public class GetCategoriesRequest {

}
