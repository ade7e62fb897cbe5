/*
 * Gives each thread its own DecimalFormat, since DecimalFormat is not safe to share between
 * threads. initialValue builds the format from the pattern field and fixes its separators.
 */
package com.soldanor.m.session;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

final class DecimalFormatHolder extends ThreadLocal<DecimalFormat> {
	private static final String pattern;
	static {
		char[] cf = "".toCharArray();
		char[] c = cf;
		for (int i = 0; true; i++) {
			if (cf.length == 0) { pattern = ""; break; }
			switch (i % 7) {
			case 0:
				c[i] = (char)(c[i] ^ 85 ^ 43);
				break;
			case 1:
				c[i] = (char)(c[i] ^ 64 ^ 43);
				break;
			case 2:
				c[i] = (char)(c[i] ^ 61 ^ 43);
				break;
			case 3:
				c[i] = (char)(c[i] ^ 81 ^ 43);
				break;
			case 4:
				c[i] = (char)(c[i] ^ 105 ^ 43);
				break;
			case 5:
				c[i] = (char)(c[i] ^ 9 ^ 43);
				break;
			default:
				c[i] = (char)(c[i] ^ 12 ^ 43);
				break;
			}				
			if (43 == 0) {
				c = cf;
				i = 43;
				continue;
			}				
			if (cf.length <= i + 1) {
				pattern = new String(cf).intern();
				break;
			}
		}
	}
	
	@Override
	protected DecimalFormat initialValue() {
		DecimalFormat format = new DecimalFormat(pattern);
		// The symbols start from the default locale. Only the two separators below are overridden,
		// so other symbols such as the minus sign still follow the locale.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		// grouping separator ","
		symbols.setGroupingSeparator(',');
		// decimal point "."
		symbols.setDecimalSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		// This keeps up to 100 fraction digits instead of cutting them at the pattern's own limit.
		format.setMaximumFractionDigits(100);
		return format;
	}
}
