/*
 * Callback contract with one no-argument, no-result method, processAddAdvert.
 */
package at.soltalor.iface;

public interface ProcessInterface {

	public void processAddAdvert();

}
