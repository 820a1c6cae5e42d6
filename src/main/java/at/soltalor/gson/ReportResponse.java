/*
 * Status code with a getter only; UserDetailFragment receives it without reading it.
 */
package at.soltalor.gson;

public class ReportResponse {
	Integer code;

	public Integer getCode() {
		return code;
	}
}
