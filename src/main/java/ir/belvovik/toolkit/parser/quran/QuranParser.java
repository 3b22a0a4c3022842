package ir.belvovik.toolkit.parser.quran;

import app.ui.BaseParser;
import app.ui.Log;
import app.ui.MarkupParser;
import app.ui.QuranWidget;
import app.ui.StyleNames;
import app.ui.Strings;
import app.ui.Utf8Reader;
import app.ui.Widget;

import java.io.IOException;

/**
 * Builds a QuranWidget from plain text lines.
 */
public class QuranParser extends BaseParser{

	/**
	 * Reads the header line followed by one ayah per line and builds the
	 * widget text with ayah numbers and the start position of each ayah.
	 *
	 * @param reader the reader
	 * @param params params[0] is the sound url
	 * @return the widget, or null if reading fails
	 */
	@Override
	public Widget parse(Utf8Reader reader, Object[] params) {
		QuranWidget quranWidget = null;
		try {
			// params[0] must be non-null.
			String soundUrl = params[0].toString();
			String str = "";
			StringBuffer content = new StringBuffer();
			int i = 0, j = 0;
			// Index 0 is the header and is never written, so it stays 0; only 299 ayahs fit.
			int[] temp_positions = new int[300];
			while ((str = reader.readLine()) != null) {
				content.append(str);
				// first line
				if (i == 0) {
					// header line is only counted when it is not empty
					if (str.length() > 0) {
						content.append('\n');
						// The 1 counts the appended newline.
						j += str.length() + 1;
					}
				} else {
					String numberOfAyeh = StyleNames.formatNumber(i, Strings.getInstance().get(
							"language"));
					if (i == 1) {
						temp_positions[i] = 0;// correct position for first line
					} else {
						temp_positions[i] = j;
					}
					// Next ayah starts after this text plus the " «n» " marker, whose brackets and
					// spaces add 4 characters: a 3-character ayah numbered "1" moves j by 8.
					j = j + str.length() + numberOfAyeh.length() + 4;
					content.append(" \u00ab").append(numberOfAyeh).append("\u00bb ");
				}
				i++;
			}
			int[] positions = new int[i];
			System.arraycopy(temp_positions, 0, positions, 0, i);
			quranWidget = new QuranWidget(content.toString(),soundUrl,positions);
			quranWidget.prepare();
		} catch (IOException e) {
			Log.error("QuaranParser", null, e);
		}
		
		return quranWidget;
	}

	@Override
	public Widget parse(MarkupParser p, Object[] arg) {
		// markup input is not supported
		return null;
	}

}
