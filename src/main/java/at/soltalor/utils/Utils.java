/*
 * Formats prices with the default-locale number format; formatPrice also places that number into
 * the R.string.price resource text.
 */
package at.soltalor.utils;

import at.soltalor.App;
import at.soltalor.R;

import java.text.DecimalFormat;

public class Utils {

	/**
	 * Kommentar: String to display price
	 * @param price
	 * @return
	 */
	public static String formatPrice(float price){
		return App.getInstance().getString(R.string.price, DecimalFormat.getInstance().format(price));
	}

	public static String formatPriceWithoutEuro(float price){
		return DecimalFormat.getInstance().format(price);
	}
	
}
