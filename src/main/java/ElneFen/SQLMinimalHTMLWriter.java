package ElneFen;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.MinimalHTMLWriter;

/**
 * Writes a styled document as HTML for SQLDocument.getHtmlText. The inherited writer already puts
 * each character run in a span with its colour, font size and family as an inline style, wraps
 * bold runs in b tags, and writes the document's styles as rules like "p.default { ... bold:normal;
 * size:3; }", which is what getHtmlText tightens.
 *
 * The one change is the text of a run. getHtmlText deletes all whitespace next to span and p tags,
 * so spaces are written as &amp;nbsp; (a tab as four), which keeps the spaces between runs and the
 * indentation of the formatted SQL. The characters &amp;, &lt; and &gt; are escaped, because SQL
 * text such as "a &lt; b" would otherwise be read as markup.
 */
public class SQLMinimalHTMLWriter extends MinimalHTMLWriter {

    public SQLMinimalHTMLWriter(Writer w, StyledDocument doc) {
        super(w, doc);
    }

    /**
     * Writes the text of one run. As in the inherited method, a line break at the end of the run
     * is dropped, since each line is its own paragraph.
     */
    @Override
    protected void text(Element elem) throws IOException, BadLocationException {
        String content = getText(elem);
        if (content.endsWith("\n")) {
            content = content.substring(0, content.length() - 1);
        }
        if (content.length() > 0) {
            write(escape(content));
        }
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case ' ':
                    sb.append("&nbsp;");
                    break;
                case '\t':
                    sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
