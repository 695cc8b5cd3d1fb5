/*
 * Parses one pipe-separated language entry into a code, a general flag, a display name, extra
 * codes, a translator and an update flag. Items sort by display name.
 */
package com.lorvonix.mirror;

////////////////////////////////////////////////////////////////////////////////////////////////////
// LocaleItem
////////////////////////////////////////////////////////////////////////////////////////////////////
public class LocaleItem implements Comparable
{
	private static final String DELIMITER = "\\|";
	private static final String LN_CODE_DELIMITER = "\\,";

	private String mCode;
	private boolean mGeneralLanguage;
	private String mName;
	private String[] mAdditionalCodes;
	private String mTranslator;
	private boolean mNeedUpdate; // We need to update this language

	// Constructor
	public LocaleItem(String resourceString)
	{
		parse(resourceString);
	}

	// Parses a whole resource string
	private void parse(String str)
	{
		// Fields are code|general|name|codes|translator|update, as in
		// pt-rBR|1|Portuguese|pt,pt-rPT|T|0. A flag is true only for 1. String.split drops
		// trailing empty fields, so a line that ends in empty fields has fewer than six parts and
		// throws. An empty codes field gives one empty string.
		String[] parts = str.split(DELIMITER);

		mCode = parts[0];
		mGeneralLanguage = parts[1].equals("1");
		mName = parts[2];
		mAdditionalCodes = parts[3].split(LN_CODE_DELIMITER);
		mTranslator = parts[4];
		mNeedUpdate = parts[5].equals("1");
	}

	// Get methods
	public String getCode()
	{
		return mCode;
	}

	public boolean isGeneral()
	{
		return mGeneralLanguage;
	}

	public String getName()
	{
		return mName;
	}

	public String getTranslator()
	{
		return mTranslator;
	}

	public String[] getAdditionalCodes()
	{
		return mAdditionalCodes;
	}

	public boolean needsUpdate()
	{
		return mNeedUpdate;
	}

	// To compare for sorting
	@Override
	public int compareTo(Object another)
	{
		LocaleItem tmp = (LocaleItem)another;
		// String.compareTo orders by UTF-16 values, so the sort is case-sensitive.
		return mName.compareTo(tmp.getName());
	}

	@Override
	public String toString()
	{
		String ret = "";

		// Writes the fields in parse order, with the flags as true or false.
		ret += mCode + "|";
		ret += mGeneralLanguage + "|";
		ret += mName + "|";

		for (int i = 0; i < mAdditionalCodes.length; i++)
		{
			ret += mAdditionalCodes[i];

			if (i < mAdditionalCodes.length - 1)
				ret += ",";
		}

		ret += "|";

		ret += mTranslator + "|";
		ret += mNeedUpdate;

		return ret;
	}
}
