package com.privotix.meditools.appl.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.AttributedString;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Eine Druckseite, auf der Text, Linien, Bilder und Komponenten an einem Stift (_pen) entlang
 * angeordnet werden. Die Ausgaben werden gesammelt und bei {@link #print} im druckbaren Bereich
 * des Seitenformats gezeichnet. Koordinaten sind relativ zum druckbaren Bereich, in Punkt (1/72 Zoll).
 */
public class Page implements Printable
{
	/** Aktuelle Stiftposition */
	public Point2D.Float _pen = new Point2D.Float(0.0f, 0.0f);

	private PageFormat _format;
	private Font _font = new Font("Arial", Font.PLAIN, 10);
	private Color _color = Color.black;
	private int _insetX = 0;
	private int _insetY = 0;
	private ArrayList<Op> _ops = new ArrayList<Op>();

	private static final FontRenderContext FRC = new FontRenderContext(new AffineTransform(), true, true);

	/** Eine gesammelte Zeichenoperation */
	private interface Op
	{
		void draw(Graphics2D g);
	}

	public Page(PageFormat format)
	{
		_format = format;
	}

	public int getWidth()
	{
		return (int) _format.getImageableWidth();
	}

	public int getHeight()
	{
		return (int) _format.getImageableHeight();
	}

	public float getPenY()
	{
		return _pen.y;
	}

	public void movePen(float x, float y)
	{
		_pen.x = x;
		_pen.y = y;
	}

	public void newLine()
	{
		newLine(lineHeight(_font));
	}

	public void newLine(int height)
	{
		_pen.x = 0.0f;
		_pen.y += height;
	}

	public Font getFont(String name, int style, int size)
	{
		return new Font(name, style, size);
	}

	public void setFont(String name, int style, int size)
	{
		_font = getFont(name, style, size);
	}

	public void setFontHint(Font font)
	{
		_font = font;
	}

	public Font getActualFont()
	{
		return _font;
	}

	/** Setzt Stil und Groesse der aktuellen Schrift */
	public void setStyle(int style, int size)
	{
		_font = _font.deriveFont(style, (float) size);
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	/** Innenabstand der Tabellenzellen (waagrecht, senkrecht) */
	public void setTableInset(int x, int y)
	{
		_insetX = x;
		_insetY = y;
	}

	/** Verwirft alle Ausgaben der Seite */
	public void deletePage()
	{
		_ops.clear();
		_pen.x = 0.0f;
		_pen.y = 0.0f;
	}

	private static int lineHeight(Font font)
	{
		return Toolkit.getDefaultToolkit().getFontMetrics(font).getHeight();
	}

	/** Schreibt s ab dem Stift und setzt den Stift hinter den Text */
	public void printString(final String s)
	{
		if (s == null)
			return;
		final Font font = _font;
		final Color color = _color;
		final float x = _pen.x;
		final float y = _pen.y;
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		_ops.add(new Op() {
			public void draw(Graphics2D g)
			{
				g.setFont(font);
				g.setColor(color);
				g.drawString(s, x, y + Toolkit.getDefaultToolkit().getFontMetrics(font).getAscent());
			}
		});
		_pen.x += fm.stringWidth(s);
	}

	/** Linie vom Punkt (x, y) um (w, h) */
	public void layoutLine(final int x, final int y, final int w, final int h)
	{
		final Color color = _color;
		_ops.add(new Op() {
			public void draw(Graphics2D g)
			{
				g.setColor(color);
				g.draw(new Line2D.Float(x, y, x + w, y + h));
			}
		});
	}

	public void layoutHorizontalLine(float x, float y, int width)
	{
		layoutLine((int) x, (int) y, width, 0);
	}

	/**
	 * Text ab dem Stift in der Breite width, ausgerichtet nach align ("center", "right", sonst links),
	 * bei wrap umbrochen; height > 0 begrenzt die Hoehe. Der Stift steht danach unter dem Text am linken Rand.
	 */
	public void layoutString(String text, int width, String align, boolean wrap, float height)
	{
		layoutText(text, width, align, wrap, height, _font);
	}

	/** wie oben mit eigener Schrift; props[0] ist die Ausrichtung */
	public void layoutString(String text, int width, String[] props, boolean wrap, int height, Font font)
	{
		layoutText(text, width, props != null && props.length > 0 ? props[0] : "", wrap, height, font);
	}

	private void layoutText(String text, int width, String align, boolean wrap, float height, final Font font)
	{
		final Color color = _color;
		float x0 = _pen.x + _insetX;
		float y = _pen.y + _insetY;
		float maxY = height > 0 ? _pen.y + height : Float.MAX_VALUE;
		float w = Math.max(1, width - 2 * _insetX);
		if (text != null)
		{
			for (String paragraph : text.split("\n", -1))
			{
				ArrayList<TextLayout> lines = new ArrayList<TextLayout>();
				if (paragraph.length() == 0)
					lines.add(new TextLayout(" ", font, FRC));
				else if (wrap)
				{
					AttributedString as = new AttributedString(paragraph);
					as.addAttribute(TextAttribute.FONT, font);
					LineBreakMeasurer lbm = new LineBreakMeasurer(as.getIterator(), FRC);
					while (lbm.getPosition() < paragraph.length())
						lines.add(lbm.nextLayout(w));
				}
				else
					lines.add(new TextLayout(paragraph, font, FRC));
				for (final TextLayout layout : lines)
				{
					float lh = layout.getAscent() + layout.getDescent() + layout.getLeading();
					if (y + lh > maxY)
						break;
					float x = x0;
					if ("center".equals(align))
						x = x0 + (w - layout.getAdvance()) / 2.0f;
					else if ("right".equals(align))
						x = x0 + w - layout.getAdvance();
					final float dx = x;
					final float dy = y + layout.getAscent();
					_ops.add(new Op() {
						public void draw(Graphics2D g)
						{
							g.setColor(color);
							layout.draw(g, dx, dy);
						}
					});
					y += lh;
				}
			}
		}
		_pen.x = 0.0f;
		_pen.y = y;
	}

	/**
	 * Tabellenzeile ab (x, y): die Spalten haben die Anteile fractions an width, jede Zelle ist
	 * ein String[] { Text, Ausrichtung }. Der Stift bleibt stehen.
	 */
	public void layoutIndentedRow(float x, float y, int width, double[] fractions, Object[] cells, int height)
	{
		float penX = _pen.x;
		float penY = _pen.y;
		float cx = x;
		for (int i = 0; i < cells.length && i < fractions.length; i++)
		{
			int cw = (int) (fractions[i] * width);
			String[] cell = (String[]) cells[i];
			_pen.x = cx;
			_pen.y = y;
			layoutText(cell[0], cw, cell.length > 1 ? cell[1] : "", false, height, _font);
			cx += cw;
		}
		_pen.x = penX;
		_pen.y = penY;
	}

	/**
	 * Tabelle ab dem Stift: jede Zeile ist rowHeight hoch, die Spalten haben die Anteile fractions
	 * an width. Jede Zelle ist ein String[] { Text, Eigenschaften } oder nur der Text, die Eigenschaften eine
	 * Kommaliste aus "center", "right", "fontbold", "fontsizeN". Die Zellen werden umrandet, der
	 * Text um den Tabellen-Innenabstand eingerueckt. Der Stift steht danach unter der Tabelle.
	 */
	public void printTable(int width, int rowHeight, double[] fractions, Object[][] rows)
	{
		Font font = _font;
		float y = _pen.y;
		for (Object[] row : rows)
		{
			float cx = _pen.x;
			for (int i = 0; i < row.length && i < fractions.length; i++)
			{
				int cw = (int) (fractions[i] * width);
				String[] cell = row[i] instanceof String[] ? (String[]) row[i] : new String[] { String.valueOf(row[i]) };
				String align = "";
				Font cellFont = font;
				if (cell.length > 1 && cell[1] != null)
					for (String prop : cell[1].split(","))
					{
						prop = prop.trim();
						if (prop.equals("center") || prop.equals("right"))
							align = prop;
						else if (prop.equals("fontbold"))
							cellFont = cellFont.deriveFont(Font.BOLD);
						else if (prop.startsWith("fontsize"))
							cellFont = cellFont.deriveFont(Float.parseFloat(prop.substring(8)));
					}
				layoutLine((int) cx, (int) y, cw, 0);
				layoutLine((int) cx, (int) y + rowHeight, cw, 0);
				layoutLine((int) cx, (int) y, 0, rowHeight);
				layoutLine((int) cx + cw, (int) y, 0, rowHeight);
				float penX = _pen.x;
				_pen.x = cx;
				_pen.y = y;
				layoutText(cell[0], cw, align, false, rowHeight, cellFont);
				_pen.x = penX;
				cx += cw;
			}
			y += rowHeight;
		}
		_pen.y = y;
	}

	/**
	 * Kaestchen der Groesse size am Stift; props = { "button", "true"|"false" } kreuzt es an.
	 * Der Stift steht danach hinter dem Kaestchen.
	 */
	public void layoutButton(AttributedString text, final int size, String[] props)
	{
		final boolean checked = props != null && props.length > 1 && Boolean.parseBoolean(props[1]);
		final Color color = _color;
		final float x = _pen.x;
		final float y = _pen.y;
		_ops.add(new Op() {
			public void draw(Graphics2D g)
			{
				g.setColor(color);
				g.draw(new Rectangle2D.Float(x, y, size, size));
				if (checked)
				{
					g.draw(new Line2D.Float(x, y, x + size, y + size));
					g.draw(new Line2D.Float(x, y + size, x + size, y));
				}
			}
		});
		_pen.x += size;
	}

	/** Bild der Groesse w x h am Stift; der Stift steht danach darunter */
	public void layoutImage(final Image image, final int w, final int h)
	{
		final float x = _pen.x;
		final float y = _pen.y;
		_ops.add(new Op() {
			public void draw(Graphics2D g)
			{
				g.drawImage(image, (int) x, (int) y, w, h, null);
			}
		});
		newLine(h);
	}

	/** Komponente in der Groesse w x h am Stift; der Stift steht danach darunter */
	public void layoutJComponent(final JComponent c, final int w, final int h)
	{
		final float x = _pen.x;
		final float y = _pen.y;
		_ops.add(new Op() {
			public void draw(Graphics2D g)
			{
				c.setSize(w, h);
				layoutTree(c);
				Graphics2D g2 = (Graphics2D) g.create();
				g2.translate(x, y);
				g2.clipRect(0, 0, w, h);
				c.printAll(g2);
				g2.dispose();
			}
		});
		newLine(h);
	}

	private static void layoutTree(Component c)
	{
		c.doLayout();
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				layoutTree(child);
	}

	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		for (Op op : _ops)
			op.draw(g);
		g.dispose();
		return PAGE_EXISTS;
	}
}
