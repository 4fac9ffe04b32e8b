/*
 * Renders SQL text into a Swing Document with a colour per token and can export a styled document
 * as compact HTML. The colour setters turn packed RGB integers into foreground and bold settings
 * on reusable attribute sets. appendToDoc maps a numeric token type to one of these sets and
 * appends the text at the end of the held document. Set the colours before appending text, because
 * a set whose setter has not been called carries no attributes. getHtmlText works on the document
 * passed to it, not the held one.
 */
package ElneFen;

import java.awt.Color;
import java.io.StringWriter;

import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class SQLDocument {
    private Document           document;                    // The document that will hold the text
    private SimpleAttributeSet lineCommentStyle     	= new SimpleAttributeSet();
    private SimpleAttributeSet reservedWordStyle    	= new SimpleAttributeSet();
    private SimpleAttributeSet structureKeywordStyle    = new SimpleAttributeSet();
    private SimpleAttributeSet masterKeywordStyle   	= new SimpleAttributeSet();
    private Color 	masterKeywordColor;
    private Color	lineCommentColor;
    private Color	blockCommentColor;
    private Color 	caseColor;
    private Color	literalColor;
    private Color reservedWordColor;
    private Color columnColor;
    private SimpleAttributeSet caseStyle     	= new SimpleAttributeSet();
    private SimpleAttributeSet literalStyle     = new SimpleAttributeSet();
    private SimpleAttributeSet blueStyle       	= new SimpleAttributeSet();
    private SimpleAttributeSet defaultStyle = new SimpleAttributeSet();
    private SimpleAttributeSet blockCommentStyle    	= new SimpleAttributeSet();
    private SimpleAttributeSet grayStyle       	= new SimpleAttributeSet();
    private SimpleAttributeSet boldStyle       	= new SimpleAttributeSet();
    /**
     * Only appendToDoc writes this field, pointing it at one style set before each insertion, and
     * no other method reads it.
     */
    private SimpleAttributeSet currentStyle       	= new SimpleAttributeSet();
    private SimpleAttributeSet columnStyle       	= new SimpleAttributeSet();

    /**
     * The constructor gives attributes only to the default, gray, blue and bold sets; each token
     * style stays empty until its setter runs.
     */
    public SQLDocument(Document doc) {
        document = doc;
        StyleConstants.setForeground(defaultStyle, Color.BLACK);
        StyleConstants.setForeground(grayStyle, Color.GRAY);
        StyleConstants.setForeground(blueStyle, Color.BLUE);
        StyleConstants.setBold(boldStyle, true);
    }

    public Document getDocument() {
        return (document);
    }

    /**
     * Any exception from remove is swallowed, so a failed clear leaves the text unchanged without
     * notice.
     */
    public void resetDoc() {
        try {
            document.remove(0, document.getLength());
        } catch(Exception e) {}
    }

    /**
     * java.awt.Color reads the int as packed RGB, with bits 16 to 23 for red, 8 to 15 for green
     * and 0 to 7 for blue, and forces alpha to opaque. For example, 0x0000FF gives pure blue.
     */
    public void setMasterKeywordColor(int _masterKeywordColor) {
        masterKeywordColor = new Color(_masterKeywordColor);
        StyleConstants.setForeground(masterKeywordStyle, masterKeywordColor);
        StyleConstants.setBold(masterKeywordStyle,true);
    }

    public void setLineCommentColor(int _lineCommentColor) {
        lineCommentColor = new Color(_lineCommentColor);
        StyleConstants.setForeground(lineCommentStyle, lineCommentColor);
    }

    public void setBlockCommentColor(int _blockCommentColor) {
        blockCommentColor = new Color(_blockCommentColor);
        StyleConstants.setForeground(blockCommentStyle, blockCommentColor);
        StyleConstants.setBold(blockCommentStyle,true);
    }

    public void setCASEColor(int _CASEColor) {
        caseColor = new Color(_CASEColor);
        StyleConstants.setForeground(caseStyle, caseColor);
        StyleConstants.setBold(caseStyle, true);
    }

    public void setLiteralColor(int _literalColor) {
        literalColor = new Color(_literalColor);
        StyleConstants.setForeground(literalStyle, literalColor);
        StyleConstants.setBold(literalStyle, true);
    }

    /**
     * Structure keywords are never bold.
     */
    public void setStructureKeywordColor(int _structureKeywordColor) {
        // The colour is kept only in this local, and bold is stored as an explicit false rather
        // than left unset.
        Color structureKeywordColor = new Color(_structureKeywordColor);
        StyleConstants.setForeground(structureKeywordStyle, structureKeywordColor);
        StyleConstants.setBold(structureKeywordStyle, false);
    }

    public void setReservedWordColor(int _reservedWordColor) {
        reservedWordColor = new Color(_reservedWordColor);
        StyleConstants.setForeground(reservedWordStyle, reservedWordColor);
        StyleConstants.setBold(reservedWordStyle, true);
    }

    public void setColumnColor(int _columnColor) {
        columnColor = new Color(_columnColor);
        StyleConstants.setForeground(columnStyle, columnColor);
    }

    // Appends the text with the style that belongs to the given token type.
    public void appendToDoc(byte type, String s) {
        // Codes 2 and 12 both select the reserved-word style. Code 4 and every unlisted code, such
        // as 0, 10 or a negative byte, fall back to black. For example, type 7 with "'abc'"
        // appends that literal in the literal colour, in bold.
        try {
            switch (type) {
                case 2:
                    currentStyle = reservedWordStyle;
                    break;
                case 3:
                    currentStyle = lineCommentStyle;
                    break;
                case 4:
                    currentStyle = defaultStyle;
                    break;
                case 5:
                    currentStyle = blockCommentStyle;
                    break;
                case 6:
                    currentStyle = masterKeywordStyle;
                    break;
                case 7:
                    currentStyle = literalStyle;
                    break;
                case 8:
                    currentStyle = structureKeywordStyle;
                    break;
                case 9:
                    currentStyle = columnStyle;
                    break;
                case 11:
                    currentStyle = caseStyle;
                    break;
                case 12:
                    currentStyle = reservedWordStyle;
                    break;
                default:
                    currentStyle = defaultStyle;
                    break;
            }
            // Text always goes in at the current length, so pieces appear in call order. Any
            // exception here is swallowed and that piece is silently not added.
            document.insertString(document.getLength(), s, currentStyle);
        } catch(Exception e) {
        }
    }

    public String getHtmlText(StyledDocument doc) {
        StyledDocument myDoc = doc;
        String myDocStr = null;

        StringWriter wOut = new StringWriter();
        SQLMinimalHTMLWriter w = new SQLMinimalHTMLWriter(wOut, myDoc);
        try {
            w.write();
            myDocStr = wOut.toString();
            // Each rule containing "bold:normal;" gains left alignment and zero top and bottom
            // margins, and every "size:3;" becomes "size:5;".
            myDocStr = myDocStr.replaceAll("bold:normal;","bold:normal;align: left; margin-top: 0; margin-bottom: 0;");
            myDocStr = myDocStr.replaceAll("size:3;", "size:5;");
            myDocStr = myDocStr.replaceAll("New\">[\\s]*", "New\">"); // kein Whitespace nach "New">
            // These passes delete whitespace runs, line breaks included, next to span and p tags,
            // so no whitespace text remains between adjacent tags.
            myDocStr = myDocStr.replaceAll("[\\s]*</span>", "</span>"); // kein Whitespace vor </span>
            myDocStr = myDocStr.replaceAll("\n</span>", "</span>"); // kein Whitespace vor </span>
            myDocStr = myDocStr.replaceAll("[\\s]*</p>", "</p>"); // kein Whitespace vor </p>
            myDocStr = myDocStr.replaceAll("\n</p>", "</p>"); // kein Whitespace vor </p>
            myDocStr = myDocStr.replaceAll("[\\s]*<span", "<span"); // kein Whitespace vor <span
            myDocStr = myDocStr.replaceAll("\n<span", "<span"); // kein Whitespace vor <span
            // Only the first "p.default" gets a newline in front of it.
            myDocStr = myDocStr.replaceFirst("p.default","\np.default");
            return(myDocStr);

        } catch(Exception e) {
            // Any failure while writing or rewriting returns this fixed text instead of HTML, so
            // the caller never sees an exception.
            return("Error 201 in SQLDocument");
        }
    }
}
