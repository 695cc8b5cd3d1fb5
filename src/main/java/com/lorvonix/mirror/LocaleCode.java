/*
 * Holds a language code in lowercase and a country code in uppercase, and converts both to and
 * from Android resource qualifiers such as en-rUS.
 */
package com.lorvonix.mirror;

import java.util.Locale;

////////////////////////////////////////////////////////////////////////////////////////////////////
// LocaleCode. 
// This class represents country|language code pair.
////////////////////////////////////////////////////////////////////////////////////////////////////
public class LocaleCode
{
	protected String mLanguage; // Two letters code - lowercase
	protected String mCountry; // Two letters code - uppercase

	public LocaleCode(Locale locale)
	{
		mLanguage = locale.getLanguage().toLowerCase();
		mCountry = locale.getCountry().toUpperCase();
	}

	public LocaleCode(String languageCode, String countryCode)
	{
		mLanguage = languageCode.toLowerCase();
		mCountry = countryCode.toUpperCase();
	}

	public LocaleCode(String lnCode)
	{
		parse(lnCode);
	}

	public void parse(String lnCode)
	{
		// Reads characters 0-1 as the language and 4-5 as the country, matching what toLnResCode
		// writes. en-rUS gives en and US, and de gives de with an empty country. Input shorter
		// than two characters throws.
		mLanguage = lnCode.substring(0, 2).toLowerCase();

		if (lnCode.length() >= 6)
			mCountry = lnCode.substring(4, 6).toUpperCase();
		else
			mCountry = "";
	}

	public String toLnResCode()
	{
		String ret = mLanguage;

		// The -r part is added only for a country of two or more letters: pt with BR gives pt-rBR,
		// de alone gives de.
		if (mCountry.length() >= 2)
		{
			ret += "-r";
			ret += mCountry;
		}

		return ret;
	}

	public String getLanguage()
	{
		return mLanguage;
	}

	public String getCountry()
	{
		return mCountry;
	}

	@Override
	public String toString()
	{
		return toLnResCode();
	}
}
