package at.soltalor.gson;

/**
 * Reply to "addImage". The app reads nothing of it, so it has no fields.
 */
public class AddImageResponse {

}
