/*
 * Lays out a WWTT result's statistics as text and lines through a PaintHelper, either on screen or
 * on a printed page. paint hands the Graphics to the helper and lays out the whole component.
 * paintContent can also be called with another area; it returns the y position reached, or -1 when
 * the helper throws EndOfPageException. The layout has a header with the person's name and id
 * (screen only), the run mode between double lines, and a table. The table has five rows (count,
 * average reaction time, percent right, wrong and omitted) and one column per statistic, with
 * statistic 0 placed last as the sum column. On screen the component's preferred size is set from
 * the final y.
 */
package com.privotix.meditools.appl.wwtt;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.EndOfPageException;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.WwttResultDocument;
import com.privotix.meditools.utilities.PaintHelper;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The statistics panel for the WWTT result document
 */
public class WwttResultStatisticsPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private WwttResultDocument _doc = null;
	boolean _isEndingInResults = false;

	PaintHelper _ph = null;

	/**
	 * Constructor
	 * 
	 * @param doc
	 * @param isPrinterDevice
	 */
	public WwttResultStatisticsPanel(WwttResultDocument doc,
			boolean isPrinterDevice) {
		_ph = new PaintHelper(isPrinterDevice);
		_ph.setFont(new Font("Sans Serif", Font.PLAIN, _ph.scale(12)));
		_doc = doc;
	}

	@Override
	public void setFont(Font font) {
		// Keeps the helper's font in step with the component font, so text drawn by the helper
		// follows setFont.
		super.setFont(font);
		_ph.setFont(font);
	}

	public void setPage(Page page) {
		_ph.setPage(page);
	}

	@Override
	public void paint(Graphics g) {
		// The helper must hold the graphics before paintContent draws anything.
		_ph.setGraphics(g);
		paintContent(0, 0, getWidth(), getHeight());
	}

	public int paintContent(int x, int y, int width, int height) {
		_ph
				.initialize(x, y, width, height, _ph.scale(10),
						_ph.scale(30));

		// Two columns with a fixed first width for the run-mode line; the table later redefines
		// the columns.
		_ph.setNumberOffColumns(2);
		_ph.setColumnWidth(0, _ph.scale(180));

		WwttResult res;
		PersonDescriptor pd;
		pd = _doc.getPersonDescriptor();
		res = (WwttResult) _doc.getResult();
		try {
			if (!_ph.isPrinterDevice()) {
				_ph.drawString(Messages.getString("WwttResultStatisticsPanel.0001") + " " + pd.getLastName() + ", "
						+ pd.getFirstName() + " (" + pd.getId() + ")",
						_ph.getHeaderFont(), 0, 0);
				_ph.newLine(0);
			}

			_ph.addY(_ph.scale(5));
			// Double line: two strokes 2 scaled units apart, with space added above and below
			// them.
			_ph.drawLine(_ph.scale(3), _ph.y(), _ph.width() - _ph.scale(6),
					_ph.y()); // Doppellinie
			_ph.drawLine(_ph.scale(3), _ph.y() + _ph.scale(2), _ph.width()
					- _ph.scale(6), _ph.y() + _ph.scale(2));
			_ph.addY(_ph.scale(7));

			_ph.newLine(0);
			_ph.drawString(Messages.getString("WwttResultStatisticsPanel.0002"), _ph
					.getPlainTextFont(), 0, 0);
			_ph.drawString(res.getRunModeName(),
					_ph.getBoldTextFont(), 0, 2);

			_ph.addY(_ph.scale(5));
			_ph.drawLine(_ph.scale(3), _ph.y(), _ph.width() - _ph.scale(6),
					_ph.y()); // Doppellinie
			_ph.drawLine(_ph.scale(3), _ph.y() + _ph.scale(2), _ph.width()
					- _ph.scale(6), _ph.y() + _ph.scale(2));
			_ph.addY(_ph.scale(7));

			_ph.newLine(0);
			_ph.drawString("Statistik", _ph
					.getHeaderFont(), 0, 0);
			_ph.newLine(0);

			// The table is drawn only once statistic 0 is ready and only for at most 8 statistics;
			// with more, a message is drawn instead.
			if (res.getStatistic(0).isReady()) {
				if (res.getNbStatistics() > 8) {
					_ph
							.drawString(
									"Es liegen zuviele Silben vor. Die Statistik kann nicht angezeigt werden",
									_ph.getHeaderFont(), 0, 0);
				} else {

					// One label column, statistics 1 to n-1, and the sum column give n + 1
					// columns.
					int nbMaxCol = res.getNbStatistics() + 1;
					_ph.setNumberOffColumns(nbMaxCol);

					// Spaltenbreite
					int diff = (int) ((double) (_ph.width() - 2 * _ph.xOff()) / (res
							.getNbStatistics() + 3));
					// diff splits the usable width into n + 3 units because the first and last
					// columns are double width; for example, 4 statistics and 700 usable give diff
					// 100 and widths 200, 100, 100, 100, 200.
					int margin = 10; // Abstand rechts und links (fuer Text)
					// Narrow columns get a margin of a tenth of their width; for example, diff 80
					// gives 8.
					if (diff < 100) {
						margin = (int) (diff * 0.1);
					}

					for (int ix = 0; ix < nbMaxCol; ix++) {
						if ((ix == 0) || (ix == nbMaxCol - 1)) {
							_ph.setColumnWidth(ix, diff * 2);
						} else {
							_ph.setColumnWidth(ix, diff);
						}
					}

					// Each row redraws the vertical separators from yTop down to the current row,
					// so after the last row they span the whole table.
					int yTop = _ph.y(); // Anfangswert fuer Rahmen
					_ph.drawLineUnderTextLine(_ph.xOff(), _ph.y(), _ph
							.xColumnPos(nbMaxCol - 1), _ph.y()); // Oberste
																	// Linie
					_ph.newLine(0);

					// Five rows, matching switch cases 0 to 4.
					for (int ixLine = 0; ixLine < 5; ixLine++) {

						_ph.drawLineUnderTextLine(_ph.xOff(), _ph.y(), _ph
								.xColumnPos(nbMaxCol - 1), _ph.y());

						// Linke Spalte
						int ixCol = 0;
						String h = "???";
						switch (ixLine) {
						case 0:
							h = Messages.getString("WwttResultStatisticsPanel.0003"); // Anzahl
							break;
						case 1:
							h = Messages.getString("WwttResultStatisticsPanel.0004"); // Durchschnittliche
																// Reaktionszeit
							break;
						case 2:
							h = Messages.getString("WwttResultStatisticsPanel.0005"); // Prozent
																// richtig
							break;
						case 3:
							h = Messages.getString("WwttResultStatisticsPanel.0006"); // Prozent
																// falsch
							break;
						case 4:
							h = Messages.getString("WwttResultStatisticsPanel.0007"); // Prozent
																// ausgelassen
							break;
						default:
							break;
						}
						_ph.drawString(h, _ph.getPlainTextFont(), ixCol++,
								0, margin); 
						_ph.drawLineUnderTextLine(_ph.xColumnPos(0), yTop, _ph
								.xColumnPos(0), _ph.y());

						// Statistiken (Spalte 1-n)
						for (int ixStat = 1; ixStat < res.getNbStatistics(); ixStat++) {
							String out = "???";
							int align = 2;
							switch (ixLine) {
							case 0:
								align = 0;
								// The count row shows each statistic's name with its count and
								// uses align 0, while the numeric rows use align 2.
								out = String.format("%s (%d)", res
										.getStatistic(ixStat).getName(), res
										.getStatistic(ixStat).getNbAll());
								break;
							case 1:
								// The average is truncated to whole milliseconds; for example,
								// 523.7 gives " 523ms".
								out = String.format("%4dms", (int) res
										.getStatistic(ixStat).getAverage());
								break;
							case 2:
								// Percentages are rounded to whole numbers with half-up rounding;
								// for example, 87.5 gives " 88%".
								out = String.format("%3.0f%%", res.getStatistic(
										ixStat).getPercentRightAnswers());
								break;
							case 3:
								out = String.format("%3.0f%%", res.getStatistic(
										ixStat).getPercentWrongAnswers());
								break;
							case 4:
								out = String.format("%3.0f%%", res.getStatistic(
										ixStat).getPercentNoAnswers());
								break;
							default:
								break;
							}
							_ph.drawLineUnderTextLine(_ph.xColumnPos(ixCol),
									yTop, _ph.xColumnPos(ixCol), _ph.y());
							_ph.drawString(out, _ph.getPlainTextFont(),
									ixCol++, align, margin);
						}

						// Summenspalte
						{
							// Statistic 0 holds the totals and fills the last column, after
							// statistics 1 to n-1.
							int ixStat = 0;
							String out = "???";
							int align = 2;

							switch (ixLine) {
							case 0:
								align = 0;
								// The count cell uses a message text as its format pattern, with
								// the total count as the argument.
								out = String.format(Messages.getString("WwttResultStatisticsPanel.0008"), res
										.getStatistic(ixStat).getNbAll());
								break;
							case 1:
								out = String.format("%4dms", (int) res
										.getStatistic(ixStat).getAverage());
								break;
							case 2:
								out = String.format("%3.0f%%", res.getStatistic(
										ixStat).getPercentRightAnswers());
								break;
							case 3:
								out = String.format("%3.0f%%", res.getStatistic(
										ixStat).getPercentWrongAnswers());
								break;
							case 4:
								out = String.format("%3.0f%%", res.getStatistic(
										ixStat).getPercentNoAnswers());
								break;
							default:
								break;
							}
							_ph.drawLineUnderTextLine(_ph.xColumnPos(ixCol),
									yTop, _ph.xColumnPos(ixCol), _ph.y());
							_ph.drawString(out, _ph.getPlainTextFont(),
									ixCol++, align, margin);
						}

						// Linke Rahmenlinie
						_ph.drawLineUnderTextLine(_ph.xOff(), yTop, _ph.xOff(),
								_ph.y());

						// Moves down to the next table row.
						_ph.newLine(0); // Linienabstand zur naechste Zeile
					}
				}
			}

			_ph.newLine(0);

		} // try {...}
		catch (EndOfPageException e) {
			// Bei Ueberschreitung des Seitenrandes -1 zurueckgeben
			return -1;
		}

		// Only on screen does the preferred size follow the drawn height, and revalidate lets the
		// layout pick up the new size.
		if (_ph.isPrinterDevice() == false) {
			final Dimension dim = new Dimension(_ph.scale(450), _ph.y()
					+ _ph.scale(20));
			setPreferredSize(dim);
			revalidate();
		}

		// The y reached after the content, which a caller can use to place whatever follows.
		return _ph.y();
	}
}
