/*
 * Renders an MBP result document (person details, result name, an optional comment and a channel
 * table) either onto a Swing component or onto a printer Page, and breaks the printed output into
 * pages. One pass of paintContent walks the whole document from the top and moves a pen (_x, _y)
 * while counting lines in _ixLine. On a printer, checkSpaceForLines throws EndOfPageException when
 * the next line would pass the page height, records the line to resume at in _endLine, and makes
 * paintContent return false. The next call runs the same pass again, but drawString, drawLine and
 * newLine draw nothing and do not move _y until _ixLine reaches _endLine, so the new page
 * continues where the last one stopped. On screen nothing is skipped, and the component's
 * preferred size grows to fit the drawn content.
 */
package com.privotix.meditools.appl.mbp;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.EndOfPageException;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.channelsets.Channel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Hashtable;

import javax.swing.JComponent;

public class MbpResultDocumentPanel extends JComponent {
    /**
     * Seven fonts all derived from the component font in setFont, so that calling setFont rebuilds
     * every one of them at once.
     */
    protected Font _fontPlainSmall      = null;
    protected Font _fontPlainSmallItalic= null;
    protected Font _fontPlainText       = null;
    protected Font _fontPlainItalic     = null;
    protected Font _fontBoldText        = null;
    protected Font _fontHeader          = null;
    protected Font _fontTitle           = null;

    // Text colums
    protected int[] _xColumn            = null;

    // Print or panel
    // ==============
    protected Graphics2D   _g2           = null; // assigned when painting on screen
    /**
     * Only read when _isPrinterDevice is true; setPage must be called before any printed pass, or
     * the first drawString or newLine fails on a null page.
     */
    protected Page        _p           = null; // assigned at print time only
    protected int          _x            = 0;    // pen at print time
    protected int          _y            = 0;    // pen at print time
    /**
     * Top and left margins, reset by paintContent on each pass; on a printer the first baseline is
     * at y = 30 and x starts at 10.
     */
    protected int          _yOff         = 0;
    protected int          _xOff         = 0;
    /**
     * Gap added under each line; newLine and checkSpaceForLines both include it.
     */
    protected int          _yLineSpace   = 5;
    /**
     * Printable height and width handed to paintContent; only the height is compared in
     * checkSpaceForLines.
     */
    protected int          _yHeight      = 0;
    protected int          _xWidth       = 0;

    // Option constants
    // ================
    public static final int LeftAlign   = 0;
    /**
     * In drawString, right and center alignment place text against the next column's x, so they
     * need one more entry in _xColumn than left alignment does.
     */
    public static final int CenterAlign = 1;
    public static final int RightAlign  = 2;
    
    private static final long serialVersionUID = 1L;

    // attributes
    private MbpResultDocument  _doc        = null;

    // pagination
    boolean _isPrinterDevice    = false;
    /**
     * Counts every newLine call in a pass, whether the line was drawn or skipped, so the same
     * document gives the same numbering on each page's pass.
     */
    int     _ixLine             = 0; // current line number in report cursor is on
    /**
     * Lines with a number below this are skipped; it starts at 0, so the first page and the screen
     * draw everything.
     */
    int     _endLine            = 0; // line where drawing resumes on the next page
    /**
     * True when the last page break came inside a channel row (newLine(1)), which tells the next
     * page to repeat the channel column header.
     */
    boolean _isEndingInResults  = false;
    //=======================================================================
    
    public MbpResultDocumentPanel(MbpResultDocument doc, boolean isPrinterDevice) {
        super();
        _isPrinterDevice = isPrinterDevice;
        // On screen the 12 point size goes through MediTools.guiScale; on a printer it stays 12.
        // The setFont override below then derives the rest of the font set.
        this.setFont(new Font("Arial", Font.PLAIN, scale(12)));
        _ixLine = 0;
        _endLine = 0;
        _doc = doc;
    }
    
    /**
     * Screen sizes go through the GUI scale factor; printer coordinates and sizes are returned as
     * given.
     */
    int scale(int v) {
        if (_isPrinterDevice)
            return v;
        return MediTools.guiScale(v);
    }
        
    public void setPage(Page p) {
        _p = p;
    }
    
    @Override
    public void setFont(Font font) {
        // this tree of fonts is used for printing and reporting
        super.setFont(font);
        // Sizes are cut to whole points before deriving. For a 12 point base: header bold 14
        // (12*7/6), title 20 (12*5/3), small 10 (12*5/6).
        _fontPlainText   = font;
        _fontPlainItalic = _fontPlainText.deriveFont(Font.ITALIC);
        _fontBoldText    = _fontPlainText.deriveFont(Font.BOLD);
        _fontHeader      = _fontPlainText.deriveFont(Font.BOLD, (int) (_fontPlainText.getSize2D() * (7 / 6.0)));
        _fontTitle       = _fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * (5 / 3.0)));
        _fontPlainSmall  = _fontPlainText.deriveFont(Font.PLAIN, (int) (_fontPlainText.getSize2D() * (5 / 6.0)));
        _fontPlainSmallItalic  = _fontPlainText.deriveFont(Font.ITALIC, (int) (_fontPlainText.getSize2D() * (5 / 6.0)));
    }
    
        @Override
        public void paint(Graphics g) {
            // Kept in _g2 so that every helper called from paintContent draws on this Graphics for
            // the rest of the pass.
            _g2 = (Graphics2D) g;
            _g2.setFont(_fontPlainText);
            _g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            _g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            _g2.setColor(Color.white);
            _g2.fillRect(0, 0, getSize().width, getSize().height);
            _g2.setColor(Color.black);
            
            // _isPrinterDevice is false here, so checkSpaceForLines never throws and the pass
            // always reaches the preferred size update.
            paintContent(0, 0, getWidth(), getHeight());
        }

        int _widthReq = 0;
        int _widthTarget = 0;
        int widthChoice = 0;
        int _widthAnswer = 0;

        /**
         * Returns true when the whole document fit, and false when a printer page ran out. In that
         * case the caller should start a new page and call again with the same panel, because
         * _endLine and _isEndingInResults carry over from this call.
         */
        public boolean paintContent(int x, int y, int width, int height) {
            _yHeight      = height;
            _xWidth       = width;
            _xOff         = scale(10);
            _yOff         = scale(30);
            _x            = _xOff;
            _y            = _yOff;
            int xMax = _xOff;

            _xColumn = new int[1];
            _xColumn[0] = _xOff;

            // Only _ixLine is reset per pass; _endLine is kept so that lines already printed on an
            // earlier page are skipped.
            _ixLine           = 0;

            DocumentDescriptor dd = _doc.getDescriptor();
            PersonDescriptor pd = _doc.getPersonDescriptor();
            MbpResult result = _doc.getResult();
            int row = 0;
            
            try {
                String resultType = result.getTypeString();
                
                // The title with result type and name, underlined by a double rule, appears only
                // on screen.
                if (!_isPrinterDevice) {
                    String title = Messages.getString("MbpResultDocumentPanel.0000") + " " //$NON-NLS-1$
                            + resultType + ": " + result.getName(); //$NON-NLS-1$
                    drawString(title, _fontTitle, 0, LeftAlign);
                    _y += scale(5);
                    drawLine(scale(3), _y, _xWidth - scale(6), _y);
                    drawLine(scale(3), _y+scale(2), _xWidth - scale(6), _y+scale(2));
                    _y += 3;
                    newLine(0);
                }

                // Person information
                // ===================
                drawString(Messages.getString("MbpResultDocumentPanel.0002"), _fontHeader, 0, LeftAlign); //$NON-NLS-1$
                newLine(0);

                // Layout for person data: label at 10, value right-aligned to end at 180; second
                // label at 200, its value ends at 380. Unscaled on a printer.
                _xColumn = new int[5];
                _xColumn[0] = _xOff;
                _xColumn[1] = scale(180);
                _xColumn[2] = scale(200);
                _xColumn[3] = scale(380);
                _xColumn[4] = scale(400);
                xMax = Math.max(xMax, scale(400));

                drawString(Messages.getString("MbpResultDocumentPanel.0003"),        _fontPlainText, 0, LeftAlign); //$NON-NLS-1$
                drawString(pd.getLastName(),                _fontBoldText,     0, RightAlign);
                drawString(Messages.getString("MbpResultDocumentPanel.0004"),        _fontPlainText, 2, LeftAlign); //$NON-NLS-1$
                drawString(pd.getId(),                      _fontBoldText,     2, RightAlign);
                newLine(0);
                drawString(Messages.getString("MbpResultDocumentPanel.0005"),        _fontPlainText, 0, LeftAlign); //$NON-NLS-1$
                drawString(pd.getFirstName(),               _fontBoldText,     0, RightAlign);
                drawString(Messages.getString("MbpResultDocumentPanel.0006"),     _fontPlainText, 2, LeftAlign); //$NON-NLS-1$
                // The birth date and the creation date below are formatted with the shared formats
                // in Util.
                drawString(Util.dateFormat.format(pd.getBirthdate()),   _fontBoldText,     2, RightAlign);
                newLine(0);
                drawString(Messages.getString("MbpResultDocumentPanel.0007"), _fontPlainText, 0, LeftAlign); //$NON-NLS-1$
                drawString(Util.dateTimeFormat.format(dd.getCreationdate()),   _fontBoldText,     0, RightAlign);

                _y += scale(5);
                drawLine(scale(3), _y, _xWidth - scale(6), _y);
                drawLine(scale(3), _y+scale(2), _xWidth - scale(6), _y+scale(2));
                _y += scale(7);
                
                    // Result Name, tag and description
                    // =======
                newLine(0);
                drawString(Messages.getString("MbpResultDocumentPanel.0008"), _fontHeader, 0, LeftAlign); //$NON-NLS-1$
                newLine(0);
                // Only entries 0 to 5 are set. With drawSetupParameter at column 0 the label
                // starts at 10 and the value ends at _xColumn[2] = 210 (unscaled).
                _xColumn = new int[15];
                _xColumn[0] = _xOff;
                _xColumn[1] = _xColumn[0] + scale(200);
                _xColumn[2] = _xColumn[1] + 0;
                _xColumn[3] = _xColumn[2] + scale(20);
                _xColumn[4] = _xColumn[3] + scale(200);
                _xColumn[5] = _xColumn[4] + 0;                
                xMax = Math.max(xMax, _xColumn[5]);                
                
                drawSetupParameter(Messages.getString("MbpResultDocumentPanel.0009"), "", resultType + ", " + result.getName(), 0); //$NON-NLS-1$ //$NON-NLS-2$

                _y += scale(5);
                drawLine(scale(3), _y, _xWidth - scale(6), _y);
                drawLine(scale(3), _y+scale(2), _xWidth - scale(6), _y+scale(2));
                _y += scale(7);
                
                // Comment box
                // =======
                if (result.getComment().length() > 0) {
                    
                newLine(0);
                drawString(Messages.getString("MbpResultDocumentPanel.0011"), _fontHeader, 0, LeftAlign); //$NON-NLS-1$
                newLine(0);

                // The height of 100 is only a start value; drawStringWrappedIntoBox replaces it
                // with the height the wrapped text actually used.
                Rectangle box = new Rectangle(_xColumn[0], _y, _xWidth - 2 * _xOff, 100);
                // The box is only drawn once this line is reached, so a continuation pass adds no
                // height for a comment printed on an earlier page.
                if (_ixLine >= _endLine) {
                    box = drawStringWrappedIntoBox(result.getComment(), _fontPlainText, box);
                    _y += box.height;
                }
                newLine(0);
                    
                drawLine(scale(3), _y, _xWidth - scale(6), _y);
                drawLine(scale(3), _y+scale(2), _xWidth - scale(6), _y+scale(2));
                _y += scale(7);
                }

                //=====================================
                // Channel list
                //=====================================
                _xColumn = new int[10];

                // Unscaled column edges come out as 10, 50, 290, 380, 420 and 660. nbMaxCol = 5
                // points at the right edge of the last column.
                int nbMaxCol;
                int ix = 0;
                _xColumn[ix] = _xOff;
                ix++;
                _xColumn[ix] = _xColumn[ix - 1] + scale(40);
                ix++;
                _xColumn[ix] = _xColumn[ix - 1] + scale(240);
                ix++;
                _xColumn[ix] = _xColumn[ix - 1] + scale(90);
                ix++;
                _xColumn[ix] = _xColumn[ix - 1] + scale(40);
                ix++;
                _xColumn[ix] = _xColumn[ix - 1] + scale(240);
                nbMaxCol = ix;

                if (result.getChannelSet().getNbChannels() != 0) {
                    xMax = Math.max(xMax, _xColumn[nbMaxCol]);

                    drawChannelListHeader();
                    int ixNo = 1;

                    for (int ixChannel = 0; ixChannel < result.getChannelSet().getNbChannels(); ixChannel++) {
                        Channel channel = result.getChannelSet().getChannel(ixChannel);
                        String config = result.getChannelSet().getConfiguration().getChannelById(
                                channel.getIxPartition(), channel.getId()).getTree().toString();

                        // On the page after a break inside the rows, the first row that is drawn
                        // again gets a fresh column header above it.
                        if (_isPrinterDevice) {
                            if (_ixLine >= _endLine && _isEndingInResults) {
                                drawChannelListHeader();
                                // The header's three newLine calls raised _ixLine by 3. Taking
                                // them back keeps the count equal to a pass where the header is
                                // not repeated, so _endLine stays valid on later passes.
                                _ixLine -= 3; // to avoid breaking pages at columns header level for next time.
                                _isEndingInResults = false;
                            }
                        }
                        
                        Font resultFont = _fontPlainText;
                        row = 0;
                        // Number right-aligned to end at 50, description at 50, id at 290, value
                        // count right-aligned to end at 420, configuration tree text from 420. The
                        // offset flag pulls each one half a line height away from its column edge.
                        drawString(Integer.toString(ixNo++), resultFont, row++, RightAlign, true);
                        drawString(channel.getDescription(), resultFont, row++, LeftAlign, true);
                        drawString(channel.getId(), resultFont, row++, LeftAlign, true);
                        drawString(Integer.toString(channel.getNbValues()), resultFont, row++, RightAlign, true);
                        drawString(config, resultFont, row++, LeftAlign, true);
                        // row is 5 here, so the width taken into account is the last column edge,
                        // 660 unscaled.
                        xMax = Math.max(xMax, _xColumn[row]);

                        // Part 1 marks these as row lines, so a page break here sets
                        // _isEndingInResults.
                        newLine(1);
                    }
                } else {
                    // When there are no channels, two message lines are shown instead of the
                    // table: one in column 0 and, two lines below, one in column 1.
                    drawString(Messages.getString("MbpResultDocumentPanel.0012"), _fontBoldText, 0, LeftAlign); //$NON-NLS-1$
                    newLine(1);
                    newLine(1);
                    drawString(Messages.getString("MbpResultDocumentPanel.0013"), _fontBoldText, 1, LeftAlign); //$NON-NLS-1$
                }
            }            
            catch (EndOfPageException e) {
                // The pen and line counters stay as they were at the break, and _endLine already
                // holds the resume point.
                return false;
            }
            
                        
                if (!_isPrinterDevice) {
                    // 20 units of margin past the widest column edge and the final pen y, so a
                    // surrounding scroll pane can show the whole report.
                    Dimension dim = new Dimension(xMax + scale(20), _y + scale(20));
                    this.setPreferredSize(dim);
                    this.revalidate();
                }
                
            if (_isPrinterDevice)
                System.out.println (String.format("paintContent 999 9 : ixLine=%d, endLine=%d, _isEndingInResults=%b", _ixLine, _endLine, _isEndingInResults));
            

            return true;
        }

        /**
         * Draws the section header and four column captions and advances three lines. That count
         * is what paintContent takes back when it repeats the header after a page break.
         */
        private void drawChannelListHeader() throws EndOfPageException {
            newLine(0);
            drawString(Messages.getString("MbpResultDocumentPanel.0014"), _fontHeader, 0, LeftAlign); //$NON-NLS-1$
            newLine(0);

            int row = 0;
            
            drawString(Messages.getString("MbpResultDocumentPanel.0015"),      _fontBoldText, row++, RightAlign, true);
            drawString(Messages.getString("MbpResultDocumentPanel.0016"),     _fontBoldText, row++, LeftAlign, true); //$NON-NLS-1$
            drawString(Messages.getString("MbpResultDocumentPanel.0017"),          _fontBoldText, row++, LeftAlign, true); //$NON-NLS-1$
            drawString(Messages.getString("MbpResultDocumentPanel.0018"), _fontBoldText, row++, LeftAlign, true);
            newLine(0);
        }
    
        // throws EndOfPageException
        void checkSpaceForLines(int nbLines, int docPart) throws EndOfPageException {
            if (_isPrinterDevice) { // if not we just expand page boundaries
                if (_y + nbLines * (getTextHeight() + _yLineSpace) > _yHeight) {
                    // Called from newLine after _ixLine was increased, so the line about to be
                    // written becomes the first one drawn on the next page.
                    _endLine = _ixLine;
                    _isEndingInResults = (docPart == 1); 
                    throw new EndOfPageException();
                }
            }
        }
        
        private void drawString(String text, Font font, int ixColumn, int align) {
            drawString(text, font, ixColumn, align, false);
        }

        /**
         * Returns the x where the drawn text ends (for right or center alignment, the next
         * column's edge), or 0 when the line is skipped. Right alignment example: text width 50,
         * next column 180, no border gives x = 130, so the text ends at 180.
         */
        private int drawString(String text, Font font, int ixColumn, int align, boolean doDrawAlignmentWithOffset) {
            if (_ixLine >= _endLine) {
                int border = 0;
                if (_isPrinterDevice) {
                    // On a printer, only the style and size come from the given font; the family
                    // stays the Page's current font family.
                    _p.setFont(_p.getActualFont().getFamily(), font.getStyle(), font.getSize());
                    if (doDrawAlignmentWithOffset)
                        border = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight() / 2;
                } else {
                    _g2.setFont(font);
                    if (doDrawAlignmentWithOffset)
                        border = _g2.getFontMetrics().getHeight() / 2;
                }

                int width = 0;
                int ixCol = ixColumn;
                if (_isPrinterDevice)
                    width = Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).stringWidth(text);
                else
                    width = _g2.getFontMetrics().stringWidth(text);

                int x = 0;
                if (align == CenterAlign) {
                    // Center alignment: width becomes text width plus half the spare gap, so x =
                    // next column minus that. For columns 10 and 110 and a 40 wide text: 40 + 30 =
                    // 70, x = 40, and the text spans 40 to 80.
                    width = width + (_xColumn[ixCol + 1] - _xColumn[ixCol] - width) / 2;
                    ixCol++;
                    x = _xColumn[ixCol] - width;
                }
                if (align == RightAlign) {
                    width = width + border;
                    ixCol++;
                    x = _xColumn[ixCol] - width;
                }
                if (align == LeftAlign) {
                    x = _xColumn[ixCol] + border;
                }

                int y = _y;

                if (_isPrinterDevice) {
                    _p.movePen(x, y);
                    _p.printString(text);
                } else {
                    _g2.drawString(text, x, y);
                }

                return x + width;
            }

            return 0;
        }
    
        /**
         * On screen, wraps the text to box.width with LineBreakMeasurer and draws it at box.y. It
         * uses the component font's family and size rather than the font argument. On a printer,
         * Page.layoutString does the layout. Either way box.height is set to the height used and
         * the same box is returned.
         */
        Rectangle drawStringWrappedIntoBox(String text, Font font, Rectangle box) {
            if (!_isPrinterDevice) {
                Hashtable<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
                map.put(TextAttribute.FAMILY, this.getFont().getFamily());
                map.put(TextAttribute.SIZE, this.getFont().getSize2D());

                AttributedString vanGogh = new AttributedString(text, map);
                AttributedCharacterIterator paragraph = vanGogh.getIterator();
                int paragraphStart = paragraph.getBeginIndex();
                int paragraphEnd = paragraph.getEndIndex();
                FontRenderContext frc = _g2.getFontRenderContext();
                LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
                float breakWidth = (float)box.width;

                // First pass is ascertaining the maximal width of the text box
                lineMeasurer.setPosition(paragraphStart);
                float maxAdvance = 0;
                // First pass only measures: it finds the widest wrapped line, so the whole block
                // can be centered by that width.
                while (lineMeasurer.getPosition() < paragraphEnd) {
                    TextLayout layout = lineMeasurer.nextLayout(breakWidth);
                    if (layout.getAdvance() > maxAdvance)
                        maxAdvance = layout.getAdvance();
                }

                // Then, draw the text
                float drawPosX = box.x + ((float)box.width - maxAdvance) / 2.0f; // top centered
                float drawPosY = box.y;
                lineMeasurer.setPosition(paragraphStart);
                while (lineMeasurer.getPosition() < paragraphEnd) {
                    TextLayout layout = lineMeasurer.nextLayout(breakWidth);
                    // Each line's baseline is its top plus ascent; descent and leading are then
                    // added to reach the next line's top.
                    drawPosY += layout.getAscent();
                    layout.draw(_g2, drawPosX, drawPosY);
                    drawPosY += layout.getDescent() + layout.getLeading();
                }

                box.height = (int)(drawPosY - box.y);
                return box;
            } else {
                _p.movePen(box.x, box.y);
                String[] props = {""};
                _p.layoutString(text, box.width, props, true, box.height, font);
                
                // The height is read from where the Page left its pen after the layout.
                box.height = (int)(_p.getPenY() - box.y);
                return box;
            }
        }

        // throws EndOfPageException
        private void newLine(int docPart) throws EndOfPageException {
            // Skipped lines do not move _y, so on a continuation page the first drawn line starts
            // at the top margin.
            if (_ixLine >= _endLine) { // means there is a next line
                _x = _xOff;
                int size;
                if (_isPrinterDevice)
                    size = _p.getActualFont().getSize();
                else
                    size = _g2.getFont().getSize();
                // The advance uses the point size of the current font, while checkSpaceForLines
                // uses the metrics height, which is usually larger.
                _y += size + _yLineSpace;
            }

            // Counted even for skipped lines, so the numbering matches the one from the pass that
            // set _endLine.
            _ixLine++;
            checkSpaceForLines(1, docPart); // prepare cursor for the next line; assume endLine page not reached yet
        }

        /**
         * Full line height (ascent, descent and leading) of the current font on the active device.
         */
        int getTextHeight() {
            if (_isPrinterDevice)
                return Toolkit.getDefaultToolkit().getFontMetrics(_p.getActualFont()).getHeight();
            else 
                return _g2.getFontMetrics().getHeight();
        }

        void drawLine(int x1, int y1, int x2, int y2) {
            // Printed rules are moved down by one text height minus the line space, and are
            // skipped before _endLine. On screen they are drawn at the given y.
            if (_isPrinterDevice) {
                if (_ixLine >= _endLine)
                    _p.layoutLine(x1, y1+getTextHeight()-_yLineSpace, x2 - x1, y2 - y1);
            } else {
                _g2.drawLine(x1, y1, x2, y2);
            }
        }
        
        /**
         * Draw a setup parameter by its label and its value
         * 
         * @param label String
         *            Parameter label
         * @param suffix String
         *            Parameter suffix
         * @param value
         *            String Parameter value
         * @param startColumn
         *            int xColumn index where the parameter starts
         */
        void drawSetupParameter(String label, String suffix, String value, int startColumn) {
            // The label goes left in startColumn. The value, plus a space and the suffix only when
            // the suffix is not empty, is right-aligned to end at _xColumn[startColumn + 2].
            String display = value;

            drawString(label + ":", _fontPlainText, startColumn, LeftAlign); //$NON-NLS-1$
            drawString(display  + (suffix.length() > 0 ? " " : "") + suffix, _fontBoldText, startColumn + 1, RightAlign);
        }

        /**
         * Draw a setup parameter by its label and its value
         * 
         * @param label String
         *            Parameter label
         * @param suffix String
         *            Parameter suffix
         * @param value
         *            boolean Parameter value
         * @param startColumn
         *            int xColumn index where the parameter starts
         */
        void drawSetupParameter(String label, String suffix, boolean value, int startColumn) {
            // The boolean is shown as one of two localized message strings, then drawn like any
            // text value.
            String display = value ? Messages.getString("MbpResultDocumentPanel.000019") : Messages.getString("MbpResultDocumentPanel.0020"); //$NON-NLS-1$ //$NON-NLS-2$
            drawSetupParameter(label, suffix, display, startColumn);
        }

        /**
         * Draw a parameter label followed by a blank value
         * 
         * @param label String
         *            Parameter label
         * @param displayList String[]
         *            List of value labels for display
         * @param tag String
         *            Parameter name
         * @param valueList
         *            String[] Value list
         * @param startColumn
         *            int xColumn index where the parameter starts
         */
        void drawSetupParameter(String label, String[] displayList, String tag, String[] valueList, int startColumn) {
            // Draws the label in startColumn and a single space as its value.
            String display = " "; //$NON-NLS-1$
            drawString(label + ":", _fontPlainText, startColumn, LeftAlign); //$NON-NLS-1$
            drawString(display, _fontBoldText, startColumn + 1, RightAlign);
        }
}
