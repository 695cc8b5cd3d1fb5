package com.lorvonix.mirror;

////////////////////////////////////////////////////////////////////////////////////////////////////
// LocaleList
////////////////////////////////////////////////////////////////////////////////////////////////////
public class LocaleList
{
	private LocaleItem mItems[];

	// Constructor
	public LocaleList(String[] initStrings)
	{
		load(initStrings);
	}

	// Fills in the items
	private void load(String[] initStrings)
	{
		int len = initStrings.length;
		mItems = new LocaleItem[len];

		for (int i = 0; i < len; i++)
			mItems[i] = new LocaleItem(initStrings[i]);
	}

	// Methods
	// Tells whether the language is supported
	public boolean isLanguageSupported(String lnCode)
	{
		// Tries the full code, then the bare two-letter code, e.g. "de-rAT" then "de". Unlike
		// getLanguageItem, this ignores the general flag. lnCode needs at least 2 characters.
		boolean ret = false;

		// Try to find the exact language code first
		int index = findExactLanguageIndex(lnCode);

		// If not successful, try to find the general language
		if (index == -1)
			index = findExactLanguageIndex(lnCode.substring(0, 2));

		if (index != -1)
			ret = true;

		return ret;
	}

	// Finds the specified language code index or -1 if not found
	private int findExactLanguageIndex(String lnCode)
	{
		for (int i = 0; i < mItems.length; i++)
		{
			// First check the main code
			if (mItems[i].getCode().equalsIgnoreCase(lnCode))
				return i;

			// Then check the additional codes
			String[] additional = mItems[i].getAdditionalCodes();

			for (int j = 0; j < additional.length; j++)
				if (additional[j].equalsIgnoreCase(lnCode))
					return i;
		}

		return -1;
	}

	// Finds the index of the item that has the same general language as the lnCode
	private int findNotExactLanguageIndex(String lnCode)
	{
		lnCode = lnCode.substring(0, 2);

		for (int i = 0; i < mItems.length; i++)
		{
			// First check the main code
			if (mItems[i].getCode().substring(0, 2).equalsIgnoreCase(lnCode) && mItems[i].isGeneral())
				return i;

			// Then check the additional codes
			String[] additional = mItems[i].getAdditionalCodes();

			// Empty codes are skipped because substring(0, 2) would throw on them.
			for (int j = 0; j < additional.length; j++)
				if (!additional[j].equals("") && (additional[j]).substring(0, 2).equalsIgnoreCase(lnCode) && mItems[i].isGeneral())
					return i;
		}

		return -1;
	}

	// Tells whether the language needs to be updated
	public boolean languageNeedsUpdate(String lnCode)
	{
		int index = findExactLanguageIndex(lnCode);

		if (index == -1)
			index = findNotExactLanguageIndex(lnCode);

		return index != -1 ? mItems[index].needsUpdate() : false;
	}

	// Returns the LocaleItem for a specific language if supported and default otherwise
	public LocaleItem getLanguageItem(String lnCode)
	{
		int index = findExactLanguageIndex(lnCode);

		if (index == -1)
			index = findNotExactLanguageIndex(lnCode);

		// Unmatched codes get item 0, so the first entry is the default. An empty list throws
		// here.
		if (index == -1)
			index = 0; // Default

		return mItems[index];
	}

	// Returns an array of LocaleItems
	public LocaleItem[] getLanguageItems()
	{
		// Returns a copy of the array, so sorting it keeps the list order and the default entry
		// unchanged. The items themselves are shared.
		return mItems.clone();
	}
}
