package at.soltalor.gson;

/**
 * Has no fields; Gson sends it as {}.
 */
public class GetSpecialAdvertRequest {

}
