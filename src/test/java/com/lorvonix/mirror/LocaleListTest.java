/*
 * Checks how LocaleList matches language codes against pipe-separated rows: by exact code, by the
 * extra code in the fourth field, or by the bare language. Lookups that find no row fall back to a
 * general row and then to English.
 */
package com.lorvonix.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LocaleListTest {

	/**
	 * The expectations below read the first field as the code, the third as the name and the
	 * fourth as an extra code.
	 */
	private final LocaleList list = new LocaleList(new String[] {
		"en|1|English||A|0",
		"pt-rBR|0|Portugues (Brasil)|pt-rPT|B|1",
		"de|1|Deutsch|gsw|C|1",
		"es-rES|0|Espanol||D|0",
		"es|1|Espanol (general)||E|0"
	});

	@Test
	public void supportedLanguagesAreFoundByCodeAdditionalCodeOrLanguage() {
		assertTrue(list.isLanguageSupported("pt-rBR"));
		assertTrue(list.isLanguageSupported("gsw"));
		// de-rAT is matched through its language "de". pt-rAO is not matched, because no bare "pt"
		// row exists and pt-rBR is a different region.
		assertTrue(list.isLanguageSupported("de-rAT"));
		assertFalse(list.isLanguageSupported("pt-rAO"));
	}

	@Test
	public void itemsFallBackToTheGeneralLanguageThenTheDefault() {
		assertEquals("Espanol", list.getLanguageItem("es-rES").getName());
		// es-rMX has no row of its own and falls to the bare "es" row. pt-rAO finds neither and
		// falls to English.
		assertEquals("Espanol (general)", list.getLanguageItem("es-rMX").getName());
		assertEquals("English", list.getLanguageItem("pt-rAO").getName());
		// pt-rPT needs an update because it is the extra code of the pt-rBR row, and de-rAT
		// because of the "de" row.
		assertTrue(list.languageNeedsUpdate("pt-rPT"));
		assertTrue(list.languageNeedsUpdate("de-rAT"));
		assertFalse(list.languageNeedsUpdate("pt-rAO"));
	}

}
