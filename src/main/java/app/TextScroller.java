/*
 * Word-wraps a string once at construction and draws it inside a framed box with a scroll bar. The
 * constructor derives text width, visible height, total text height and thumb size from the small
 * monospace font. handleKey moves the offset 25 pixels per -1 or -2 key through scrollBy, which
 * clamps it and recomputes the thumb position that paint uses. scrollY and thumbY are static, so
 * every instance shares them and each new instance resets them to 0.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextScroller {

    private int barWidth = 4;
    private int thumbHeight = 0;
    public static int thumbY = 0;
    private int barColor = 0xFF;
    private int lineHeight = 1;
    private int backgroundColor = 0x00ffffff;
    private Font font;
    private int indent = 0;
    private int padding = 1;
    private int lineSpacing = 2;
    private int width = 0;
    private int height = 0;
    private int textWidth = 0;
    private int viewHeight = 0;
    private int textHeight = 0;
    private int borderInset = 0;
    public static int scrollY = 0;
    private int topOffset = 20;
    private String[] lines = null;

    public TextScroller(String text, int width, int height) {
        this.width = width;
        this.height = height;
        this.font =
                Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.lineHeight = this.font.getHeight();
        // One pixel inside the lineHeight margin, which leaves a one pixel magenta frame around
        // the white text area in paint.
        this.borderInset = this.lineHeight - 1;
        // With a 240 pixel width and 12 pixel lines, 240 - 24 - 2 - 4 - 10 = 200 pixels are left
        // for text; the extra 10 sit between the text and the bar.
        this.textWidth = this.width
                - 2 * this.lineHeight
                - 2 * this.padding
                - this.barWidth
                - 10;
        this.viewHeight = this.height
                - 2 * this.lineHeight
                - 2 * this.padding;
        try {
            this.lines = wrapText(text, this.font, this.textWidth);
            // Thirty lines of a 12 pixel font give 30 * 14 = 420, and with a 250 pixel view the
            // thumb is min(250, 250 * 250 / 420) = 148 high. Empty text yields no lines, so the
            // division throws and is caught, leaving thumbHeight at 0.
            this.textHeight = this.lines.length * (this.lineSpacing + this.font.getHeight());
            this.thumbHeight =
                    Math.min(
                            this.viewHeight,
                            this.viewHeight * this.viewHeight / this.textHeight);
            thumbY = 0;
            scrollY = 0;
        } catch (Exception e) {
            System.out.println("Exception in SetText = " + e);
        }
    }

    private void scrollBy(int i) {
        // Clamps to the range 0 to max(0, textHeight - viewHeight), so when the text is shorter
        // than the view the upper bound is also 0. Continuing the example, scrolling stops at 170
        // and puts the thumb at 250 * 170 / 420 = 101, ending at 249 inside the 250 pixel track.
        if ((scrollY += i) < 0) {
            scrollY = 0;
        } else if (scrollY > this.textHeight - this.viewHeight) {
            scrollY = Math.max(
                    0,
                    this.textHeight - this.viewHeight);
        }
        thumbY =
                this.viewHeight * scrollY / this.textHeight;
    }

    // A lone ">" token forces a line break.
    private static String[] wrapText(String text, Font font, int lineWidth) {
        // Splits on every single space, so consecutive spaces give empty tokens. On a non-empty
        // line each empty token adds a space, which keeps runs such as "-   Avoid", but at a line
        // start they add nothing. A word moves down only when the line already holds text, so one
        // word wider than lineWidth still gets a line of its own. The ">" branch pushes the
        // current line even when it is empty, which is how the help text's leading " >" becomes a
        // blank first line.
        Vector v = new Vector();
        StringBuffer currentLine = new StringBuffer();
        int start = 0;
        int end;
        if ((end = text.indexOf(' ')) == -1) {
            end = text.length();
        }

        int currentWidth = 0;
        int spaceWidth = font.stringWidth(" ");

        while (end != -1) {
            String substring = text.substring(start, end);
            int substringWidth = font.stringWidth(substring);
            if (substring.equals(">")) {

                substring = text.substring(start + 1, end);
                v.addElement(currentLine.toString());
                currentLine.delete(0, currentLine.length());
                currentLine.setLength(0);
                currentWidth = 0;
            }
            currentWidth += substringWidth;
            if (currentLine.length() > 0) {
                currentWidth += spaceWidth;
            }

            if (currentLine.length() > 0
                    && currentWidth > lineWidth) {
                v.addElement(currentLine.toString());

                currentLine.setLength(0);
                currentLine.append(substring);
                currentWidth = substringWidth;
            } else {

                if (currentLine.length() > 0) {
                    currentLine.append(' ');
                }
                currentLine.append(substring);
            }

            // end is set to the text length when no space remains, so this is the loop's exit
            // after the last token.
            if (end == text.length()) {
                break;
            }

            start = end + 1;
            if ((end = text.indexOf(' ', start))
                    == -1) {
                end = text.length();
            }
        }

        if (currentLine.length() > 0) {
            v.addElement(currentLine.toString());
        }

        String[] allLines = new String[v.size()];
        v.copyInto(allLines);

        return allLines;
    }

    public final void paint(Graphics g) {

        g.setColor(0xff, 0x00, 0xff);
        g.fillRect(borderInset, topOffset + borderInset, width - (borderInset << 1), height - (borderInset << 1));
        g.setColor(backgroundColor);
        g.fillRect(lineHeight, topOffset + lineHeight, width - (lineHeight << 1), height - (lineHeight << 1));
        g.setColor(0);
        g.setFont(font);
        // Shifts by the margin so lines and bar use coordinates inside the frame. The shift is
        // undone at the end, but the clip set below is left for the caller to reset.
        g.translate(lineHeight + padding, lineHeight + padding);
        // The clip hides lines scrolled above or below the view.
        g.setClip(0, topOffset, textWidth + 10, viewHeight);

        if (lines != null) {

            for (int i = 0; i
                    < lines.length; i++) {
                // Row y is its index times 14 for a 12 pixel font, minus scrollY, so scrolling by
                // 25 moves every row up 25 pixels.
                g.drawString(
                        lines[i],
                        0,
                        i * (font.getHeight() + lineSpacing) - scrollY
                        + topOffset,
                        Graphics.TOP | Graphics.LEFT);

            }
        }
        g.setClip(0, 0, width, height);
        g.setColor(barColor);
        g.fillRect(
                textWidth + 10,
                thumbY + topOffset,
                barWidth,
                thumbHeight);
        g.translate(-(lineHeight + padding), -(lineHeight + padding));
    }

    protected final void handleKey(int keyCode) {

        switch (keyCode) {
            case -1:
                // Only -1 and -2 scroll; every other key code is ignored here.
                scrollBy(-25);
                break;
            case -2:
                scrollBy(25);
                break;
        }
    }
}
