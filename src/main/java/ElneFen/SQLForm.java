package ElneFen;

import java.util.Collections;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.text.NumberFormat;
import javax.swing.text.StyledDocument;

/**
 * Holds formatter options as plain fields. Each setter stores its argument as given, with no
 * range, null or consistency checks, so a later call overwrites an earlier one for the same field.
 */
public class SQLForm {
    private boolean automaticIndentation;
    private boolean allowJoinIndent;
    private boolean alignmentAs;
    private boolean alignmentComma;
    private boolean alignmentComment;
    private boolean alignmentConcat;
    private boolean alignmentDeclaration;
    private boolean alignmentEqual;
    private boolean alignmentKeyword;
    private boolean alignmentOperator;
    private boolean alignLines;
    private boolean andOrBreak;
    private boolean andOrIndention;
    private boolean SPlinebreakAfterAND;
    private boolean SPlinebreakAfterCloseConditionBracket;
    private boolean SPlinebreakAfterConditionBracket;
    private boolean SPlinebreakBeforeAND;
    private boolean SPlinebreakBeforeCloseConditionBracket;
    private boolean SPlinebreakBeforeConditionBracket;
    private boolean SPindentConditionBracket;
    private boolean SPlinebreakBeforeParmBracket;
    private boolean SPlinebreakAfterParmBracket;
    private boolean SPindentParmBracket;
    private boolean SPlinebreakBeforeCloseParmBracket;

    private boolean alignAs;
    private int alignColumn;
    private boolean breakOnConcat;
    private boolean breakOnConcatLine;
    private boolean linebreakBeforeCloseConditionBracket;
    private boolean breakSubquery;
    private boolean breakSubqueryClose;
    private boolean linebreakBeforeConditionBracket;
    private boolean indentCaseBracket;
    private boolean linebreakBeforeLineComment;
    private boolean breakOnComma;
    private boolean breakOnCommaNested;
    private boolean breakBeforeClose;
    private boolean linebreakAfterCloseSelectBracket;
    private boolean indentionSelectBracket;
    private boolean breakBeforeParen;
    private boolean indentInsertBracket;
    private boolean breakOnOrLine;
    private boolean breakOnOrStmt;
    private boolean compactParens;
    private boolean breakOnSetLine;
    private boolean breakCaseWhen;
    private boolean breakCaseEnd;
        /** Debug option which selects additional output per token */

    private String commentStart2;

    private boolean isSpaceAfterSemicolon;
    private boolean isSpaceAroundEquals;
	/** This boolean indicates if line numbers are printed */

    private boolean printLineNumbers;
    private boolean replaceComment;

	/** This boolean indicates if comments are removed */
    private boolean isCommentMode;
    private boolean isKeepComments;
    private boolean isKeepCase;
    private boolean forceCaseBreak;
    private boolean isTrimTrailingSpaces;
    private boolean isKeepOriginalCase;

    private boolean linebreakAfterOpenInsertBracket;
    private boolean linebreakAfterCloseInsertBracket;

    private boolean isIndentCase;
    private boolean linebreakAfterOpenCaseBracket;
    private boolean linebreakAfterCloseCaseBracket;
    private boolean leftAlignParaComment;

    private boolean isIgnored;

	/** This boolean indicates if host variables are replaced */
    private boolean replaceHostVariable;

    private String language;
    private String dbType;

    // Extra keyword lists used for identifier recognition
    private String ddlKeywords;
    private String extraKeywords;
    private boolean hasEndMarker;
    private String doubleQuote;

    private boolean noFormatWanted;
    private boolean indentParaComment;

    // Linebreak Options
    private boolean indentionConditionBracket;
    private boolean CASETHENIndention;
    private boolean CASEELSEIndention;
    private boolean doubleIndentionMasterKeyword;
    private boolean color;

	/** This boolean indicates if  brackets can be removed*/
    private boolean removeBrackets;
    private boolean linebreakAfterCloseConditionBracket;
    private boolean elseBreak;
    // Formatting options (configuration)

    private String bracketSpaces;
    private String commaSpaces;
    private String equalCommaOption;
    private int maxLineWidth;
    private int commaLimit;
    private int inListLimit;
    private String variableName;

	/** This boolean indicates if the messages should be printed out */
    private boolean displayOfWarningMsg;
    private boolean allowEscapedQuotes;
    private String formatOffTag;
    private String formatOnTag;

	/** This boolean indicates if only the first three tokens of a line are printed, followed by ... */
    private boolean showPseudoCode;

    // Colors
    private int reservedWordColor;
    private int structureKeywordColor;
    private int masterKeywordColor;
    private int columnColor;
    private int lineCommentColor;
    private int blockCommentColor;
    private int CASEColor;
    private int literalColor;

    private boolean moveCommaLeft;
    private boolean put1SpaceAfterComma;

    public void setAutomaticIndentation(boolean isAutoIndention) {
        this.automaticIndentation = isAutoIndention;
    }

    /**
     * The limit is stored unchecked; zero and negative values are kept.
     */
    public void setNumCommas(int numCommas) {
        this.commaLimit = numCommas;
    }

    public void setNumCommasInList(int numCommasList) {
        this.inListLimit = numCommasList;
    }

    /**
     * Writes the same field as setDoubleLinebreakUNION, so the later of the two calls decides its
     * value.
     */
    public void setSuppressEmptyLine(boolean suppress) {
        this.isKeepComments = suppress;
    }

    // Shares its flag with setSuppressEmptyLine
    public void setDoubleLinebreakUNION(boolean doubleLinebreak) {
        this.isKeepComments = doubleLinebreak;
    }

    /**
     * Writes the same six fields as setLinebreakBeforeComma, setLinebreakAfterComma,
     * setLinebreakBeforeAND, setLinebreakAfterAND, setLinebreakAfterSubSelectBr and
     * setLinebreakAfterConditionBr, one per parameter in that order. When both styles are used,
     * the call made last wins for each field.
     */
    public void setLineBreak(boolean breakBeforeComma, boolean breakAfterComma, boolean breakBeforeAnd, boolean breakAfterAnd,
                             boolean breakAfterSubSelectBracket, boolean breakAfterConditionBracket) {
        this.breakOnComma = breakBeforeComma;
        this.breakOnCommaNested = breakAfterComma;
        this.breakOnOrLine = breakBeforeAnd;
        this.breakOnOrStmt = breakAfterAnd;
        this.compactParens = breakAfterSubSelectBracket;
        this.isSpaceAfterSemicolon = breakAfterConditionBracket;
    }

    public void setLinebreakBeforeComma(boolean flag) {
        this.breakOnComma = flag;
    }

    public void setLinebreakAfterComma(boolean flag) {
        this.breakOnCommaNested = flag;
    }

    public void setLinebreakBeforeAND(boolean flag) {
        this.breakOnOrLine = flag;
    }

    public void setLinebreakAfterAND(boolean flag) {
        this.breakOnOrStmt = flag;
    }

    public void setLinebreakAfterSubSelectBr(boolean flag) {
        this.compactParens = flag;
    }

    public void setLinebreakAfterConditionBr(boolean flag) {
        this.isSpaceAfterSemicolon = flag;
    }

    public void setLineBreakBeforeConditionBracket(boolean flag) {
        this.linebreakBeforeConditionBracket = flag;
    }

    public void setLineBreakBeforeSelectBracket(boolean flag) {
        this.breakBeforeParen = flag;
    }

    public void setLineBreakBeforeCloseSelectBracket(boolean flag) {
        this.breakBeforeClose = flag;
    }

    public void setLineBreakAfterCloseSelectBracket(boolean flag) {
        this.linebreakAfterCloseSelectBracket = flag;
    }

    public void setLineBreakBeforeCloseConditionBracket(boolean flag) {
        this.linebreakBeforeCloseConditionBracket = flag;
    }

    public void setLineBreakAfterCloseConditionBracket(boolean flag) {
        this.linebreakAfterCloseConditionBracket = flag;
    }

    /**
     * Indention Options
     *
     * @param flag
     */
    public void setIndentionSelectBracket(boolean flag) {
        this.indentionSelectBracket = flag;
    }

    /**
     * Indention Options
     *
     * @param flag
     */
    public void setIndentionConditionBracket(boolean flag) {
        this.indentionConditionBracket = flag;
    }

    /**
     * Linebreak before concat
     *
     * @param flag
     */
    public void setLinebreakBeforeConcat(boolean flag) {
        this.breakOnConcatLine = flag;
    }

    /**
     * Linebreak after concat
     *
     * @param flag
     */
    public void setLinebreakAfterConcat(boolean flag) {
        this.breakOnConcat = flag;
    }

    // End LineBreak Options

    /**
     * Setting the language (SQL Version) for the source SQL code
     *
     * @param language in readable format
     */
    public void setSourceSQLLanguage(String language) {
        // Stores the name as given, with no check against the names the int overload writes.
        // Whichever overload runs last decides the value.
        this.dbType = language;
    }

    /**
     * Setting the language (SQL Version) for the source SQL code
     *
     * @param language as Integer value of the selected list item
     */
    public void setSourceSQLLanguage(int language) {
        // Each code from 0 to 9 picks one database name. Any other value leaves the previous name
        // in place, so an unknown code never clears the setting. The checks are independent, but
        // at most one can match.
        if (language == 0) {
            this.dbType = "Any SQL";
        }
        if (language == 1) {
            this.dbType = "DB2/UDB";
        }
        if (language == 2) {
            this.dbType = "Oracle";
        }
        if (language == 3) {
            this.dbType = "MSAccess";
        }
        if (language == 4) {
            this.dbType = "SQL Server";
        }
        if (language == 5) {
            this.dbType = "Sybase";
        }
        if (language == 6) {
            this.dbType = "MYSQL";
        }
        if (language == 7) {
            this.dbType = "PostgreSQL";
        }
        if (language == 8) {
            this.dbType = "Informix";
        }
        if (language == 9) {
            this.dbType = "Teradata";
        }
    }

    public void setFormatLanguage(String language) { // The Language the SQL output must be formated in
        this.language = language;
    }

    public void setOneLineSQL(boolean ignoreSourceLinebreaks) { // Flag to Ignore Source Code Linebreaks
        this.isIgnored = ignoreSourceLinebreaks;
    }

    public void setSourceSQL(boolean isHostSQL, String quote) { // A blank quote falls back to a double quote
        this.hasEndMarker = isHostSQL;
        this.doubleQuote = quote;
        // The fallback applies only to host SQL, and only when the quote is exactly one space or
        // empty. With host SQL on, a null quote throws NullPointerException here. With it off, any
        // quote, blank or null, is kept as given.
        if (this.hasEndMarker && (this.doubleQuote.equalsIgnoreCase(" ") || this.doubleQuote.equalsIgnoreCase(""))) {
            this.doubleQuote = "\"";
        }
    }

    public void setti(String debugOption) {
        this.commentStart2 = debugOption;
    }

    public void setdoubleIndentionMasterKeyword(boolean doubleIndention) {
        this.doubleIndentionMasterKeyword = doubleIndention;
    }

    public void setAndOrIndention(boolean andOr) {
        this.andOrIndention = andOr;
    }

    /**
     * Width is stored unchecked; zero or negative values are kept as they are.
     */
    public void setPageWidth(int width) {
        this.maxLineLength = width;
    }

    public void setColor(boolean display) { // Use Color Highlitening
        this.color = display;
    }

    public void setLineNumber(boolean label) {
        this.printLineNumbers = label;
    }

    public void setLinebreakKeyword(boolean linebreak) {
        this.isKeepCase = linebreak;
    }

    public void setLinebreakCase(boolean linebreak) {
        this.forceCaseBreak = linebreak;
    }

    public void setLinebreakCaseThen(boolean linebreak) {
        this.isTrimTrailingSpaces = linebreak;
    }

    public void setLinebreakCaseWhen(boolean linebreak) {
        this.isKeepOriginalCase = linebreak;
    }

    public void setLinebreakCaseAndOr(boolean linebreak) {

        this.andOrBreak = linebreak;
    }

    public void setLinebreakCaseElse(boolean linebreak) {
        this.elseBreak = linebreak;
    }

    public void setLinebreakJoin(boolean linebreak) {
        this.isIndentCase = linebreak;
    }

    public void setLinebreakJoinJoin(boolean linebreak) {
    }

    public void setLinebreakJoinOn(boolean linebreak) {
    }

    /**
     * @param alignment
     */
    public void setAlignmentEqual(boolean alignment) {
        this.alignmentEqual = alignment;
    }

    /**
     * @param alignment
     */
    public void setAlignmentOperator(boolean alignment) {
        this.alignmentOperator = alignment;
    }

    /**
     * @param alignment
     */
    public void setAlignmentAs(boolean alignment) {
        this.alignmentAs = alignment;
    }

    /**
     * Set the position for each AS statement
     *
     * @param alignment
     * @param maxLength
     */
    public void setAlignmentPosition(boolean alignment, int maxLength) {
        // Flag and column are always written together, so turning alignment off also overwrites
        // the stored column.
        this.alignAs = alignment;
        this.alignColumn = maxLength;
    }

    /**
     * @param alignment
     */
    public void setAlignmentComma(boolean alignment) {
        this.alignmentComma = alignment;
    }

    /**
     * @param alignment
     */
    public void setAlignmentComment(boolean alignment) {
        this.alignmentComment = alignment;
    }

    /**
     * @param alignment
     */
    public void setAlignmentConcat(boolean alignment) {
        this.alignmentConcat = alignment;
    }

    /**
     * @param alignment
     */
    public void setAlignmentDeclaration(boolean alignment) {
        this.alignmentDeclaration = alignment;
    }

    /**
     * @param alignment
     */
    public void setAlignmentKeyword(boolean alignment) {
        this.alignmentKeyword = alignment;
    }

    /**
     * @param blank
     */
    public void setSuppressComment(boolean blank) {
        this.isCommentMode = blank;
    }

    /**
     * @param blank
     */
    public void setSuppressLinebreak(boolean blank) {
        this.isSpaceAroundEquals = blank;
    }

    /**
     * @param blank
     */
    public void setReplaceComment(boolean blank) {
        this.replaceComment = blank;
    }

    /**
     * @param removeBrackets
     */
    public void setRemoveBrackets(boolean removeBrackets) {
        this.removeBrackets = removeBrackets;
    }

    /**
     * Option to set the bracket spacing
     *
     * @param none
     */
    public void setBracketSpaces(String none) {
        // The spacing option is kept exactly as passed; no allowed values are checked here.
        this.bracketSpaces = none;
    }

    /**
     * Option to set the comma spacing
     *
     * @param none
     */
    public void setCommaSpaces(String none) {
        this.commaSpaces = none;
    }

    /**
     * Option to set the equal sign spacing
     *
     * @param none
     */
    public void setEqualSpaces(String none) {
        this.equalCommaOption = none;
    }

    // END Alignment Options

    /**
     * Size of small input box
     *
     * @param width
     */
    public void setSmallSQLWidth(int width) {
        this.maxLineWidth = width;
    }

    /**
     * Linebreak before line comments
     *
     * @param breakBeforeComment
     */
    public void setLinebreakBeforeLineComment(boolean breakBeforeComment) {
        this.linebreakBeforeLineComment = breakBeforeComment;
    }

    /**
     * Linebreak before block comments
     *
     * @param breakBeforeComment
     */
    public void setLinebreakBeforeBlockComment(boolean breakBeforeComment) {
        this.breakOnSetLine = breakBeforeComment;
    }

    /**
     * Variable name used for embedded SQL
     *
     * @param variable
     */
    public void setVariableName(String variable) {
        this.variableName = variable;
    }

    public void setDisplayOfWarningMsg(boolean info) {
        this.displayOfWarningMsg = info;
    }

    /**
     * Indent after JOIN
     *
     * @param indentJoin
     */
    public void setIndentJoin(boolean indentJoin) {
        this.allowJoinIndent = indentJoin;
    }

    /**
     * @param value
     */
    public void setLowerUpperCaseKeywords(String value) {
        this.ddlKeywords = value;
    }

    /**
     * @param value
     */
    public void setVariableTypes(String value) {
        this.extraKeywords = value;
    }

    /**
     * @param value
     */
    public void setUseEscapeCharacter(boolean value) {
        this.allowEscapedQuotes = value;
    }

    /**
     * Option to keep empty lines in the code
     *
     * @param value
     */
    public void setKeepEmptyLines(boolean value) {
        this.alignLines = value;
    }

    /**
     * @param value
     */
    public void setShowTables(boolean value) {
        this.hasComment = !value;
    }

    /**
     * @param value
     */
    public void setShowPseudoCode(boolean value) {
        this.showPseudoCode = value;
    }

    /**
     * @param value
     */
    public void setReplaceHostVariable(boolean value) {
        this.replaceHostVariable = value;
    }

    /**
     * @param value
     */
    public void setCASETHENIndention(boolean value) {
        this.CASETHENIndention = value;
    }

    /**
     * @param value
     */
    public void setCASEELSEIndention(boolean value) {
        this.CASEELSEIndention = value;
    }

    /**
     * No formatting inside of the Tags
     *
     * @param value
     */
    public void setnoFormatWanted(boolean value) {
        this.noFormatWanted = value;
    }

    /**
     * No formatting inside of the Tags
     *
     * @param value
     */
    public void setnoFormatStart(String value) {
        // Start and end tags are stored independently; nothing here checks that both are set or
        // that they differ.
        this.formatOffTag = value;
    }

    /**
     * No formatting inside of the Tags
     *
     * @param value
     */
    public void setnoFormatEnd(String value) {
        this.formatOnTag = value;
    }

    /**
     * @param value
     */
    public void setSPlinebreakBeforeConditionBracket(boolean value) {
        this.SPlinebreakBeforeConditionBracket = value;
    }

    /**
     * @param value
     */
    public void setSPlinebreakAfterConditionBracket(boolean value) {
        this.SPlinebreakAfterConditionBracket = value;
    }

    /**
     * @param value
     */
    public void setSPlinebreakBeforeCloseConditionBracket(boolean value) {
        this.SPlinebreakBeforeCloseConditionBracket = value;
    }

    /**
     * @param value
     */
    public void setSPlinebreakAfterCloseConditionBracket(boolean value) {
        this.SPlinebreakAfterCloseConditionBracket = value;
    }

    /**
     * @param value
     */
    public void setSPlinebreakBeforeAND(boolean value) {
        this.SPlinebreakBeforeAND = value;
    }

    /**
     * @param value
     */
    public void setSPlinebreakAfterAND(boolean value) {
        this.SPlinebreakAfterAND = value;
    }

    /**
     * @param value
     */
    public void setSPindentConditionBracket(boolean value) {
        this.SPindentConditionBracket = value;
    }

    /**
     * Line Break Option Inside Parameter List
     *
     * @param value
     */
    public void setSPlinebreakBeforeParmBracket(boolean value) {
        this.SPlinebreakBeforeParmBracket = value;
    }

    /**
     * Line Break Option Inside Parameter List
     *
     * @param value
     */
    public void setSPlinebreakAfterParmBracket(boolean value) {
        this.SPlinebreakAfterParmBracket = value;
    }

    /**
     * Indent Option Inside Parameter List
     *
     * @param value
     */
    public void setSPindentParmBracket(boolean value) {
        this.SPindentParmBracket = value;
    }

    /**
     * Line Break Option Inside Parameter List
     *
     * @param value
     */
    public void setSPlinebreakBeforeCloseParmBracket(boolean value) {
        this.SPlinebreakBeforeCloseParmBracket = value;
    }

    /**
     * @param value
     */
    public void setSPlinebreakAfterCloseParmBracket(boolean value) {
    }

    /**
     * Line Break Option Insert
     *
     * @param value
     */
    public void setLinebreakBeforeOpenInsertBracket(boolean value) {
        this.breakSubquery = value;
    }

    /**
     * Line Break Option Insert
     *
     * @param value
     */
    public void setLinebreakAfterOpenInsertBracket(boolean value) {
        this.linebreakAfterOpenInsertBracket = value;
    }

    /**
     * Line Break Option Insert
     *
     * @param value
     */
    public void setLinebreakBeforeCloseInsertBracket(boolean value) {
        this.breakSubqueryClose = value;
    }

    /**
     * Line Break Option Insert
     *
     * @param value
     */
    public void setLinebreakAfterCloseInsertBracket(boolean value) {
        this.linebreakAfterCloseInsertBracket = value;
    }

    /**
     * Indention Option Insert
     *
     * @param value
     */
    public void setIndentInsertBracket(boolean value) {
        this.indentInsertBracket = value;
    }

    /**
     * Paragraph Comment Option
     *
     * @param value
     */
    public void setLeftAlignParaComment(boolean value) {
        this.leftAlignParaComment = value;
    }

    /**
     * Paragraph Comment Option
     *
     * @param value
     */
    public void setIndentParaComment(boolean value) {
        this.indentParaComment = value;
    }

    /**
     * Linebreak Option CASE
     *
     * @param value
     */
    public void setlinebreakBeforeOpenCaseBracket(boolean value) {
        this.breakCaseWhen = value;
    }

    /**
     * Linebreak Option CASE
     *
     * @param value
     */
    public void setlinebreakAfterOpenCaseBracket(boolean value) {
        this.linebreakAfterOpenCaseBracket = value;
    }

    /**
     * Linebreak Option CASE
     *
     * @param value
     */
    public void setlinebreakBeforeCloseCaseBracket(boolean value) {
        this.breakCaseEnd = value;
    }

    /**
     * Linebreak Option CASE
     *
     * @param value
     */
    public void setlinebreakAfterCloseCaseBracket(boolean value) {
        this.linebreakAfterCloseCaseBracket = value;
    }

    /**
     * Indent Option CASE Statement
     *
     * @param value
     */
    public void setindentCaseBracket(boolean value) {
        this.indentCaseBracket = value;
    }

    /**
     * Color values are stored as raw ints with no range check.
     */
    public void setMasterKeywordColor(int value) {
        this.masterKeywordColor = value;
    }

    public void setLineCommentColor(int value) {
        this.lineCommentColor = value;
    }

    public void setBlockCommentColor(int value) {
        this.blockCommentColor = value;
    }

    public void setCASEColor(int value) {
        this.CASEColor = value;
    }

    public void setLiteralColor(int value) {
        this.literalColor = value;
    }

    public void setReservedWordColor(int value) {
        this.reservedWordColor = value;
    }

    public void setStructureKeywordColor(int value) {
        this.structureKeywordColor = value;
    }

    public void setColumnColor(int value) {
        this.columnColor = value;
    }

    /**
     * @param value
     */
    public void setMoveCommaLeft(boolean value) {
        this.moveCommaLeft = value;
    }

    public void setPut1SpaceAfterComma(boolean value) {
        this.put1SpaceAfterComma = value;
    }

    /**
     * The text laid out by the last formatSQL call, in the output language chosen.
     */
    public String getFormattedSQL() {
        return formattedSql.toString();
    }

    /**
     * Matches an optional outer double quote around runs of letters, digits and _ $ % @ # & § " [
     * ], joined by one or more dots, case-insensitively.
     */
  /**
   * A whole token counts as an identifier: optional outer quotes, then runs of letters, digits, _
   * $ % @ # & § quotes or brackets, joined by one or more dots. So "dbo.t", "[a].[b]" and "db..t"
   * all match.
   */
    /**
     * Matches one name, optionally quoted, or dot-joined names. For example "t.col" and
     * "[dbo]..tab" match, while "a + b" does not because of the spaces.
     */
    /**
     * Matches a single or dotted identifier that may be quoted, such as a.b or "x".
     */
    //Regex to identify columns and column names
  /**
   * Flag 2 is Pattern.CASE_INSENSITIVE. The pattern accepts an optional leading and trailing
   * double quote around runs of the listed characters, joined by one or more dots, such as a.b or
   * "x"."y".
   */
	/**
	 * Accepts plain or dotted names with an optional surrounding double quote, ignoring case.
	 * schema.table and "col" match, but a name containing a space does not. The dot group allows
	 * repeated dots, so a..b also matches.
	 */
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. The pattern matches an optionally double-quoted name
     * made of the listed characters, with further parts joined by one or more dots, so "a.b" and
     * "a..b" both match but ".a" does not.
     */
	
	/**
	 * Accepts a dotted name such as schema.table, optionally wrapped in double quotes. A run of
	 * several dots between parts is also accepted.
	 */
	private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE
		);
	

	private String sourceText;
	private Matcher matcher;
	private boolean enabled = true;
	private int tokenCount2; // Number of opening brackets, later the size of the formatting arrays
	private short indentWidth2 = 16;
	private int lineWidth = 103;

    // Token state (size = capacity)
	private int capacity;
	private int capacity2 = 200;

        /** The maximum length for indents*/
	private int maxSpaces = 200; // Number of prepared indentation strings

    // Group state

        /** Per SQL: its length */
    // per token Flags and Data
	private int[] tokenOffsets;

        /** Per SQL: its level */
	private short[] keywordIds;
	private short[] tokenDepths;
	private int[] lineStartOffsets;
	private int[] lineEndOffsets;
	private short[] lineDepths;
	private boolean[] lineBreakBefore;
	private boolean[] lineContinued;

        /** Provides the reason why the formatted SQL differs from the unformatted SQL   */
	private String changeReason;
	private String precedingText;
	private String followingText;
	private String pendingText;
	private boolean hasComment = true; // No table report, unless setShowTables(true)
	private String currentTokenText; // Separators for the tokenizer
	private StringTokenizer tokenizer;	
	private StringBuilder formattedOutput;	// Buffer for the compact text
	private StringBuilder formattedSql;

        /** The SQL as it was given, used to check that formatting kept its content */
	private String compactSql;
	private String inputSql;

        /** The formatted SQL, used to check that formatting kept its content */
	private StringBuilder coloredSqlBuffer;

        /** Holds all tokens which the tokenizer extracted from the source file */
	private String[] tokens;

        /** Per token: whether it ends a block */
	private boolean[] bracketClosed;

        /** Per token: whether it ends a CASE */
	private boolean[] caseEndFlags;

        /** Per token: whether it ends a double-quoted text */
	private boolean[] isLiteral;

        /** Per token: whether it ends a comment */
	private boolean[] endComment;
	private boolean[] endFlags;
	private boolean[] commentTerminated;

        /** Per token: whether it is inside a literal */
	private boolean[] endLiteral;

        /** Per token: whether it ends a frozen zone */
	private boolean[] isAliasToken;

        /** Per token: whether it ends the complete SQL */
	private boolean[] isOperator;
	private boolean[] isMarked;
	private boolean[] endSmall;

        /** Per token: whether it ends a SELECT list */
	private boolean[] endSelect;

        /** Per token: whether it ends a JOIN */
	private boolean[] endJoin;

        /** Per token: whether it ends a FROM */
	private boolean[] endFrom;

        /** Per token: whether it ends a WHERE */
	private boolean[] endWhere;
	private boolean[] isGroupClause;
	private boolean[] bracketOpen;

        /** Per token: whether it is inside a CASE */
	private boolean[] breakLine;
	private boolean[] hasPendingTail;

        /** Per token: whether it is inside a comment */
	private boolean[] inComment;
	private boolean[] allowLineBreak;

        /** Per token: whether it ends a literal */
	private boolean[] inLiteral;

        /** Per token: whether it is inside a frozen zone, which is printed as it was given */
	private boolean[] inRemark;

        /** Per token: whether it is inside a non-format zone */
	private boolean[] isSkipped;
	private boolean[] blockComment;
	private boolean[] isClauseEnd;

        /** Per token: whether it is inside a SQL */
	private boolean[] inSql;

        /** Per token: whether it is inside a small SQL */
	private boolean[] inSmallSql;
	private boolean[] inSelect;

        /** Per token: whether it is inside a SELECT list */
	private boolean[] afterFrom;

        /** Per token: whether it is inside a JOIN */
	private boolean[] inJoin;

        /** Per token: whether it is inside a FROM */
	private boolean[] inFrom;

        /** Per token: whether it is inside a WHERE */
	private boolean[] inWhere;
	private boolean[] isCase;
	private boolean[] hasPendingIndent;
	private boolean[] bracketStart;

        /** Per token: whether it starts a CASE */
	private boolean[] caseStart;

        /** Per token: whether it starts a double-quoted text */
	private boolean[] isAsKeyword;

        /** Per token: whether it starts a comment */
	private boolean[] commentStart;
	private boolean[] isCommentBreak;
	private boolean[] blockCommentStart;

        /** Per token: whether it starts a literal */
	private boolean[] isBetweenKeyword;

        /** Per token: whether it starts a frozen zone */
	private boolean[] isLikeKeyword;

        /** Per token: whether it starts a SQL */
	private boolean[] isCursorEnd;
	private boolean[] isExistsKeyword;

        /** Per token: whether it starts a SELECT list */
	private boolean[] isDelete;

        /** Per token: whether it starts a WHERE */
	private boolean[] isPrintToken;
	private boolean[] isDataType;

        /** Per token: whether it starts a JOIN */
	private boolean[] isDeclaration;

        /** Per token: whether it is a column */
	private boolean[] identifierFlags;

        /** Per token: whether it is an alias */
	private boolean[] aliasFlags;

        /** Per token: whether it starts a FROM */
	private boolean[] fromStart;

    // Statement level state

        /** Per token: the bracket block it belongs to */
	private int[] statementIndex;

        /** Per token: the SQL it belongs to */
	private short[] groupIds;
	private boolean[] hasLiteralValue;

        /** Per token: whether a line break may follow it */
	private boolean[] isBreakAfter;
	private boolean[] isBreakAfter2;
	private boolean[] isClause;

        /** Per token: the keyword it belongs to */
	private String[] headerKinds;

        /** Per token: whether it is printed */
	private boolean[] isAliasDefined;

        /** Per token: the style it is printed with */
	private byte[] tOutputStyle;

    /**
     * Spaces written before each token. The spacing rules set a token's own entry and the next
     * token's entry, and computeWidths adds this value to the token length.
     */

        /** Per token: the number of blanks in front of it in the output */
	private int[] continuationIndent;

        /** Per token: the number of blanks in front of it in the input */
	private int[] columnNumbers;

        /** Per token: the number of line breaks in front of it in the input */
	private short[] keywordStartIndexes;

        /** Per token: the number of line breaks in front of it in the output */
	private short[] keywordEndIndexes;

        /** Per bracket block: its level */
	private short[] blockDepths;

        /** Per bracket block: its primary indent */
	private short brPrimaryIndent[];
	private short[] argCount;

        /** Per bracket block: whether its primary indent is set to the cursor position */
	private boolean brSetPrimaryIndentToCursorPosition[];

        /** Per bracket block: the primary indent before the block */
	private short[] brPrimaryIndentBeforeBr;
	private boolean[] hasBlock;
	private boolean[] isEscaped;

        /** Per bracket block: whether it surrounds a SQL */
	private boolean brSurroundsSQL[];

        /** Per bracket block: whether it surrounds a condition */
	private boolean brSurroundsCondition[];	

        /** Per bracket block: whether it follows the VALUES keyword of an INSERT */
	private boolean brAfterInsertValues[];	
	private boolean[] brListFlag;

        /** Per bracket block: whether its commas get line breaks */
	private boolean[] isBlockOpen;

        /** Per bracket block: whether it follows a SQL master keyword */
	private boolean brAfterSQLMasterKeyword[];
	private boolean[] brClosesStatement;
	private int openParenIndex[];	

        /** Per bracket block: the token in front of it */
	private String brPrecedingT[];

        /** Per bracket block: its SQL master keyword */
	private String brSQLMasterKeyword[];

	/** The token which is printed at the moment */
	private int tokenIndex;

	/** The number of tokens */
	private int tokenCount;
	private LinkedList keywordList = new LinkedList();
	/**
	 * These lists are '@'-delimited and looked up as "@" + token + "@", so only whole entries
	 * match. "join" matches but "jo" does not, and multi-word entries such as "left outer join"
	 * match only a token holding the whole phrase.
	 */
	private String typeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@char@"+"constant@date@datetime@dec@decimal@int@integer@money@number@"+"numeric@nvarchar@real@smallint@time@tinyint@varchar@varchar2@varray@";

    /**
     * Each list entry has an @ on both sides, so a lookup of "@" + token + "@" is meant to hit one
     * whole entry. Multi-word entries such as "group by" only match when the token holds exactly
     * one space between the words.
     */
	private String joinKeywords = "@"+"left outer join@"+"right outer join@"+"full inner join@"+"full outer join@"+"inner join@"+"outer join@"+"left join@"+"full join@"+"right join@"+"cross join@"+"join@";
	private String clauseKeywords = "@"+"from@"+"where@"+"on@"+"having@"+"into@"+"group by@"+"sort by@"+
			"order siblings by@"+"order by@"+"when matched@"+"when not matched@"+"using@";
    /**
     * indentStrings has maxSpaces + 1 slots, so valid indexes are 0 to maxSpaces, and larger
     * counts must be capped with Math.min.
     */

	/** Strings of blanks, one per indent length. */
    /**
     * Holds entries 0..maxSpaces. Every index into it is clamped to that range, either with
     * Math.min(maxSpaces, ...) or by padding to at most 40 columns.
     */
    /**
     * The array is sized from maxSpaces, which is declared and set above. Index maxSpaces itself
     * is valid.
     */
	/**
	 * Field initialisers run in declaration order, so maxSpaces is already 200 here and the array
	 * gets 201 slots. Changing maxSpaces later does not resize it.
	 */
	private String[] indentStrings = new String[maxSpaces+1];

	/** Text printed before the formatted SQL */
	// SQL reserved words (standard SQL, Oracle, SQL Server, DB2, MySQL, PostgreSQL), lower case: containsInSortedList lowercases only the token
	private static final String[] reservedWordList = {
		"absolute", "access", "accessible", "add", "after", "alias", "all", "allocate", "alter",
		"analyse", "analyze", "and", "any", "are", "array", "as", "asc", "asensitive", "assertion",
		"asymmetric", "at", "atomic", "audit", "authorization", "avg", "backup", "before", "begin",
		"between", "bigint", "binary", "bit", "bit_length", "blob", "boolean", "both", "break", "browse",
		"bulk", "by", "call", "called", "cascade", "cascaded", "case", "cast", "catalog", "char",
		"char_length", "character", "character_length", "check", "checkpoint", "clob", "close",
		"cluster", "clustered", "coalesce", "collate", "collation", "column", "comment", "commit",
		"compress", "compute", "concat", "concurrently", "condition", "connect", "connection",
		"constraint", "constraints", "contains", "containstable", "continue", "convert", "corresponding",
		"count", "create", "cross", "cube", "current", "current_catalog", "current_date", "current_path",
		"current_role", "current_schema", "current_time", "current_timestamp", "current_user", "cursor",
		"cycle", "database", "databases", "date", "day", "day_hour", "day_microsecond", "day_minute",
		"day_second", "days", "dbcc", "deallocate", "dec", "decimal", "declare", "default", "deferrable",
		"deferred", "delayed", "delete", "deny", "desc", "describe", "descriptor", "deterministic",
		"diagnostics", "disconnect", "disk", "distinct", "distinctrow", "distributed", "div", "do",
		"double", "drop", "dual", "dump", "dynamic", "each", "editproc", "else", "elseif", "enclosed",
		"end", "errlvl", "escape", "escaped", "except", "exception", "exclusive", "exec", "execute",
		"exists", "exit", "explain", "external", "extract", "false", "fenced", "fetch", "fieldproc",
		"file", "fillfactor", "first", "float", "float4", "float8", "for", "force", "foreign", "found",
		"free", "freetext", "freetexttable", "freeze", "from", "full", "fulltext", "function",
		"generated", "get", "global", "go", "goto", "grant", "graphic", "group", "grouping", "handler",
		"having", "high_priority", "hold", "holdlock", "hour", "hour_microsecond", "hour_minute",
		"hour_second", "hours", "identified", "identity", "identity_insert", "identitycol", "if",
		"ignore", "ilike", "immediate", "in", "increment", "index", "indicator", "infile", "initial",
		"initially", "inner", "inout", "input", "insensitive", "insert", "int", "int1", "int2", "int3",
		"int4", "int8", "integer", "intersect", "interval", "into", "is", "isnull", "isolation",
		"iterate", "join", "key", "keys", "kill", "language", "large", "last", "lateral", "leading",
		"leave", "left", "level", "like", "limit", "linear", "lineno", "local", "localtime",
		"localtimestamp", "lock", "long", "longblob", "longtext", "loop", "low_priority", "lower",
		"match", "max", "maxextents", "mediumblob", "mediumint", "mediumtext", "merge", "method",
		"microsecond", "microseconds", "middleint", "min", "minus", "minute", "minute_microsecond",
		"minute_second", "minutes", "mlslabel", "mod", "mode", "modifies", "modify", "module", "month",
		"months", "multiset", "national", "natural", "nchar", "nclob", "new", "next", "no",
		"no_write_to_binlog", "noaudit", "nocheck", "nocompress", "nonclustered", "none", "not",
		"notnull", "nowait", "null", "nullif", "nulls", "number", "numeric", "of", "off", "offline",
		"offset", "offsets", "old", "on", "online", "only", "open", "opendatasource", "openquery",
		"openrowset", "openxml", "optimize", "option", "optionally", "or", "order", "out", "outer",
		"outfile", "output", "over", "overlaps", "parameter", "partial", "partition", "pctfree",
		"percent", "pivot", "placing", "precision", "prepare", "preserve", "primary", "print", "prior",
		"privileges", "proc", "procedure", "public", "purge", "queryno", "raiserror", "range", "raw",
		"read", "reads", "readtext", "real", "reconfigure", "recursive", "ref", "references",
		"referencing", "regexp", "relative", "release", "rename", "repeat", "replace", "replication",
		"require", "resignal", "resource", "restore", "restrict", "result", "return", "returning",
		"returns", "revert", "revoke", "right", "rlike", "rollback", "rollup", "row", "rowcount",
		"rowguidcol", "rowid", "rownum", "rows", "save", "savepoint", "schema", "schemas", "scroll",
		"search", "second", "second_microsecond", "seconds", "select", "sensitive", "separator",
		"session_user", "set", "setuser", "share", "show", "shutdown", "signal", "similar", "size",
		"smallint", "some", "spatial", "specific", "sql", "sql_big_result", "sql_calc_found_rows",
		"sql_small_result", "sqlcode", "sqlerror", "sqlexception", "sqlstate", "sqlwarning", "start",
		"starting", "static", "statistics", "stogroup", "straight_join", "substring", "successful",
		"sum", "symmetric", "synonym", "sysdate", "system", "system_user", "table", "tablesample",
		"tablespace", "temporary", "terminated", "textsize", "then", "time", "timestamp",
		"timezone_hour", "timezone_minute", "tinyblob", "tinyint", "tinytext", "to", "top", "trailing",
		"tran", "transaction", "translate", "translation", "treat", "trigger", "trim", "true",
		"truncate", "tsequal", "uid", "undo", "union", "unique", "unknown", "unlock", "unnest",
		"unpivot", "unsigned", "until", "update", "updatetext", "upper", "usage", "use", "user", "using",
		"utc_date", "utc_time", "utc_timestamp", "validate", "validproc", "values", "varbinary",
		"varchar", "varchar2", "varcharacter", "vargraphic", "variadic", "varying", "verbose", "view",
		"waitfor", "when", "whenever", "where", "while", "window", "with", "within", "without", "work",
		"write", "writetext", "xor", "year", "year_month", "years", "zerofill",
		// keyword pairs and triples that joinCompoundKeywords merges into one token, single-spaced
		"alter table", "begin catch", "begin tran", "begin transaction", "begin try",
		"create global temporary table", "cross join", "declare global temporary table",
		"drop procedure", "drop table", "end catch", "end try", "for delete", "for insert", "for update",
		"full inner join", "full join", "full outer join", "group by", "inner join", "is not null",
		"is null", "left join", "left outer join", "not like", "order by", "outer join", "right join",
		"right outer join", "rollback transaction", "select all", "select distinct", "sort by",
		"truncate table", "union all", "when matched", "when not matched", "with check"
	};
	// reservedWordList plus the Teradata reserved words and abbreviations, lower case
	private static final String[] teradataKeywordList = {
		"absolute", "access", "accessible", "add", "after", "alias", "all", "allocate", "alter",
		"analyse", "analyze", "and", "any", "are", "array", "as", "asc", "asensitive", "assertion",
		"asymmetric", "at", "atomic", "audit", "authorization", "avg", "backup", "before", "begin",
		"between", "bigint", "binary", "bit", "bit_length", "blob", "boolean", "both", "break", "browse",
		"bulk", "by", "call", "called", "cascade", "cascaded", "case", "cast", "catalog", "char",
		"char_length", "character", "character_length", "check", "checkpoint", "clob", "close",
		"cluster", "clustered", "coalesce", "collate", "collation", "column", "comment", "commit",
		"compress", "compute", "concat", "concurrently", "condition", "connect", "connection",
		"constraint", "constraints", "contains", "containstable", "continue", "convert", "corresponding",
		"count", "create", "cross", "cube", "current", "current_catalog", "current_date", "current_path",
		"current_role", "current_schema", "current_time", "current_timestamp", "current_user", "cursor",
		"cycle", "database", "databases", "date", "day", "day_hour", "day_microsecond", "day_minute",
		"day_second", "days", "dbcc", "deallocate", "dec", "decimal", "declare", "default", "deferrable",
		"deferred", "delayed", "delete", "deny", "desc", "describe", "descriptor", "deterministic",
		"diagnostics", "disconnect", "disk", "distinct", "distinctrow", "distributed", "div", "do",
		"double", "drop", "dual", "dump", "dynamic", "each", "editproc", "else", "elseif", "enclosed",
		"end", "errlvl", "escape", "escaped", "except", "exception", "exclusive", "exec", "execute",
		"exists", "exit", "explain", "external", "extract", "false", "fenced", "fetch", "fieldproc",
		"file", "fillfactor", "first", "float", "float4", "float8", "for", "force", "foreign", "found",
		"free", "freetext", "freetexttable", "freeze", "from", "full", "fulltext", "function",
		"generated", "get", "global", "go", "goto", "grant", "graphic", "group", "grouping", "handler",
		"having", "high_priority", "hold", "holdlock", "hour", "hour_microsecond", "hour_minute",
		"hour_second", "hours", "identified", "identity", "identity_insert", "identitycol", "if",
		"ignore", "ilike", "immediate", "in", "increment", "index", "indicator", "infile", "initial",
		"initially", "inner", "inout", "input", "insensitive", "insert", "int", "int1", "int2", "int3",
		"int4", "int8", "integer", "intersect", "interval", "into", "is", "isnull", "isolation",
		"iterate", "join", "key", "keys", "kill", "language", "large", "last", "lateral", "leading",
		"leave", "left", "level", "like", "limit", "linear", "lineno", "local", "localtime",
		"localtimestamp", "lock", "long", "longblob", "longtext", "loop", "low_priority", "lower",
		"match", "max", "maxextents", "mediumblob", "mediumint", "mediumtext", "merge", "method",
		"microsecond", "microseconds", "middleint", "min", "minus", "minute", "minute_microsecond",
		"minute_second", "minutes", "mlslabel", "mod", "mode", "modifies", "modify", "module", "month",
		"months", "multiset", "national", "natural", "nchar", "nclob", "new", "next", "no",
		"no_write_to_binlog", "noaudit", "nocheck", "nocompress", "nonclustered", "none", "not",
		"notnull", "nowait", "null", "nullif", "nulls", "number", "numeric", "of", "off", "offline",
		"offset", "offsets", "old", "on", "online", "only", "open", "opendatasource", "openquery",
		"openrowset", "openxml", "optimize", "option", "optionally", "or", "order", "out", "outer",
		"outfile", "output", "over", "overlaps", "parameter", "partial", "partition", "pctfree",
		"percent", "pivot", "placing", "precision", "prepare", "preserve", "primary", "print", "prior",
		"privileges", "proc", "procedure", "public", "purge", "queryno", "raiserror", "range", "raw",
		"read", "reads", "readtext", "real", "reconfigure", "recursive", "ref", "references",
		"referencing", "regexp", "relative", "release", "rename", "repeat", "replace", "replication",
		"require", "resignal", "resource", "restore", "restrict", "result", "return", "returning",
		"returns", "revert", "revoke", "right", "rlike", "rollback", "rollup", "row", "rowcount",
		"rowguidcol", "rowid", "rownum", "rows", "save", "savepoint", "schema", "schemas", "scroll",
		"search", "second", "second_microsecond", "seconds", "select", "sensitive", "separator",
		"session_user", "set", "setuser", "share", "show", "shutdown", "signal", "similar", "size",
		"smallint", "some", "spatial", "specific", "sql", "sql_big_result", "sql_calc_found_rows",
		"sql_small_result", "sqlcode", "sqlerror", "sqlexception", "sqlstate", "sqlwarning", "start",
		"starting", "static", "statistics", "stogroup", "straight_join", "substring", "successful",
		"sum", "symmetric", "synonym", "sysdate", "system", "system_user", "table", "tablesample",
		"tablespace", "temporary", "terminated", "textsize", "then", "time", "timestamp",
		"timezone_hour", "timezone_minute", "tinyblob", "tinyint", "tinytext", "to", "top", "trailing",
		"tran", "transaction", "translate", "translation", "treat", "trigger", "trim", "true",
		"truncate", "tsequal", "uid", "undo", "union", "unique", "unknown", "unlock", "unnest",
		"unpivot", "unsigned", "until", "update", "updatetext", "upper", "usage", "use", "user", "using",
		"utc_date", "utc_time", "utc_timestamp", "validate", "validproc", "values", "varbinary",
		"varchar", "varchar2", "varcharacter", "vargraphic", "variadic", "varying", "verbose", "view",
		"waitfor", "when", "whenever", "where", "while", "window", "with", "within", "without", "work",
		"write", "writetext", "xor", "year", "year_month", "years", "zerofill",
		// Teradata
		"abort", "abortsession", "account", "add_months", "amp", "ansidate", "bt", "byte", "byteint",
		"bytes", "case_n", "casespecific", "characters", "chars", "collect", "cs", "ct", "del", "echo",
		"eq", "equals", "errorfiles", "errortables", "et", "fallback", "format", "ge", "gives", "gt",
		"hash", "hashamp", "hashbakamp", "hashbucket", "hashrow", "help", "ins", "journal", "kanjisjis",
		"kbyte", "kbytes", "kilobytes", "le", "locking", "logging", "logoff", "logon", "lt", "macro",
		"mavg", "mcharacters", "mdiff", "mlinreg", "mload", "monitor", "msubstr", "msum", "named", "ne",
		"nullifzero", "override", "perm", "permanent", "protection", "qualified", "qualify", "quantile",
		"random", "range_n", "rank", "sample", "samples", "sel", "spool", "ss", "stepinfo", "subscriber",
		"summary", "suspend", "tbl_cs", "threshold", "title", "translate_chk", "uc", "upd", "uppercase",
		"volatile", "wait", "zeroifnull",
		// keyword pairs and triples that joinCompoundKeywords merges into one token, single-spaced
		"alter table", "begin catch", "begin tran", "begin transaction", "begin try",
		"create global temporary table", "cross join", "declare global temporary table",
		"drop procedure", "drop table", "end catch", "end try", "for delete", "for insert", "for update",
		"full inner join", "full join", "full outer join", "group by", "inner join", "is not null",
		"is null", "left join", "left outer join", "not like", "order by", "outer join", "right join",
		"right outer join", "rollback transaction", "select all", "select distinct", "sort by",
		"truncate table", "union all", "when matched", "when not matched", "with check"
	};
	// SQL functions: a subquery directly in their brackets is aligned to the bracket (formatSQL adds floor@ for SQL Server)
	private String sqlKeywordList = "@abs@avg@cast@ceil@ceiling@char_length@coalesce@concat@convert@count@decode@exp@"+
			"extract@greatest@ifnull@instr@isnull@least@len@length@ln@log@lower@ltrim@"+
			"max@min@mod@nullif@nvl@nvl2@power@replace@round@rtrim@sign@sqrt@"+
			"stddev@substr@substring@sum@to_char@to_date@to_number@trim@trunc@upper@variance@";
	// SQL*Plus commands: one at the start of a line outside SQL opens its own area ("@" scripts, "/" and run are tested separately)
	private String sqlPlusCommandList = "@acc@accept@btitle@clear@col@column@compute@conn@connect@def@define@desc@"+
			"describe@disconnect@exec@execute@host@pau@pause@print@pro@prompt@quit@recover@"+
			"rem@remark@repfooter@repheader@run@set@sho@show@shutdown@spo@spool@sta@"+
			"start@startup@timing@ttitle@undef@undefine@var@variable@whenever@";
	// Helper value for Stringorientated languages
	private String currentKeyword;

	/** Text printed at the start of each output line */
	private String appendPrefix;

	/** Text printed in front of the line prefix from the second line on */
	private String appendSuffix;

	/** Text printed after the formatted SQL */
	private String closingCode;

	/** This integer provides the number of Variables and Host Variables which has been replaced*/
	private int hostVariableCount;
	private String quoteChar = "'"; // The SQL string quote

	/** The number of blanks in front of each line */
	private int firstTokenIndent;


	/**
	 * Formats sql in one pass of fixed stages; each stage reads arrays filled by the ones before,
	 * so their order matters. dbType, language, quoteChar, doubleQuote and extraKeywords must be
	 * set first, since they are dereferenced or concatenated here.
	 */
	public void formatSQL(String sql) {

		inputSql = sql;		

		// Add the keywords of the chosen database
		if ( dbType.equalsIgnoreCase("Oracle") ) clauseKeywords+="returning@";
		if ( dbType.equalsIgnoreCase("Teradata") ) clauseKeywords+="qualify@";
		if ( dbType.equalsIgnoreCase("SQL Server") ){
			joinKeywords += "cross apply@"
			                +"outer apply@";
			sqlKeywordList += "floor@";
		}
		if ( dbType.equalsIgnoreCase("DB2/UDB")  ){	
			clauseKeywords+="queryno@";			
			joinKeywords += 
			"exception join@"+
			"left exception join@"+
			"right exception join@"; 
		}

		if ( dbType.equalsIgnoreCase("MYSQL") ) clauseKeywords+="limit@offset@";			
		if ( dbType.equalsIgnoreCase("PostgreSQL") ) clauseKeywords+="limit@offset@";
		
		// Prepare the code around the lines, which depends on the output
		// programming language

		// SQL.
		if (language.equalsIgnoreCase("SQL")) {
			currentKeyword="";
			appendPrefix="";
			appendSuffix="\n";
			closingCode="";
		}
		// Java StringBuffer
		if (language.equalsIgnoreCase("Java StringBuffer(1)")) {
			currentKeyword="StringBuffer "+variableName+" = new StringBuffer();\n";
			appendPrefix=variableName+".append(\"";
			appendSuffix=" \\n\");\n";
			closingCode="\");";
		}
		if (language.equalsIgnoreCase("Java StringBuffer(2)")) {
			currentKeyword="StringBuffer "+variableName+" = new StringBuffer();\n";
			appendPrefix=variableName+".append(\"";
			appendSuffix=" \");\n";
			closingCode="\");";
		}	
		// Java String
		if (language.equalsIgnoreCase("Java String(1)")) {
			currentKeyword=variableName+" = \"\" +\n";
			appendPrefix="\"";
			appendSuffix=" \" +\n";
			closingCode="\"";
		}		
		if (language.equalsIgnoreCase("Java String(2)")) {
			currentKeyword=variableName+" = \"\" \n";
			appendPrefix="+\"";
			appendSuffix=" \" \n";
			closingCode="\"";
		}	
		// Pascal	
		if (language.equalsIgnoreCase("Pascal String")) {
			currentKeyword=variableName+" := '' \n";
			appendPrefix="+'";
			appendSuffix=" ' \n";
			closingCode="';";
		}
		// PHP	
		if (language.equalsIgnoreCase("PHP String(1)")) {
			currentKeyword="$"+variableName+"  = \"\";\n";
			appendPrefix="$"+variableName+" .= \"";
			appendSuffix=" \";\n";
			closingCode="\";";
		}		
		if (language.equalsIgnoreCase("PHP String(2)")) {
			currentKeyword=variableName+" = \"\" .\n";
			appendPrefix="\"";
			appendSuffix=" \" .\n";
			closingCode="\"";
		}
		// PowerBuilder
		if (language.equalsIgnoreCase("PowerBuilder")) {
			currentKeyword=variableName+" = \"\" \n";
			appendPrefix=variableName+" = "+variableName+" + \"";
			appendSuffix=" \"\n";
			closingCode="\"";
		}	
		// MSSQL String
		if (language.equalsIgnoreCase("MSSQL String")) {
			currentKeyword="SELECT @"+variableName+" = ";
			appendPrefix="N'";
			appendSuffix=" ' +\n";
			closingCode="'";
		}
		// C# StringBuilder
		if (language.equalsIgnoreCase("C# StringBuilder(1)")) {
			currentKeyword="StringBuilder "+variableName+" = new StringBuilder();\n";
			appendPrefix=variableName+".Append(\"";
			appendSuffix=" \");\n";
			closingCode="\");";
		}		
		if (language.equalsIgnoreCase("C# StringBuilder(2)")) {
			currentKeyword="StringBuilder "+variableName+" = new StringBuilder();\n";
			appendPrefix=variableName+".AppendLine(\"";
			appendSuffix=" \");\n";
			closingCode="\");";
		}	
		// VB String
		if (language.equalsIgnoreCase("VB String(1)")) {
			currentKeyword=variableName+" = \"\"\n";
			appendPrefix=variableName+" = "+variableName+" & \"";
			appendSuffix=" \"\n";
			closingCode="\"";
		}		
		if (language.equalsIgnoreCase("VB String(2)")) {
			currentKeyword=variableName+"= \"\" & _\n";
			appendPrefix="\"";
			appendSuffix=" \" & _\n";
			closingCode="\"";
		}		
		if (language.equalsIgnoreCase("VB String(3)")) {
			currentKeyword=variableName+" = \"\"\n";
			appendPrefix=variableName+" = "+variableName+" & \"";
			appendSuffix=" \" & vbcrlf \n";
			closingCode="\"";
		}		
		if (language.equalsIgnoreCase("VB String(4)")) {
			currentKeyword=variableName+" = \"\"\n";
			appendPrefix=variableName+" = "+variableName+" & \"";
			appendSuffix=" \" & Chr$(13) \n";
			closingCode="\"";
		}	
		if (language.equalsIgnoreCase("VB String(5)")) {
			currentKeyword=variableName+" = \"\"\n";
			appendPrefix=variableName+" = "+variableName+" & \"";
			appendSuffix=" \"\n";
			closingCode="\"";
		}	
		// VB + ASP StringBuilder
		if (language.equalsIgnoreCase("VB StringBuilder") ||
				language.equalsIgnoreCase("ASP StringBuilder")) {
			currentKeyword="Dim "+variableName+" As New StringBuilder\n";
			appendPrefix=variableName+".Append(\"";
			appendSuffix=" \")\n";
			closingCode="\")";
		}
		// Concatenated SQL
		if (language.equalsIgnoreCase("Concatenated SQL(1)")) {
			currentKeyword=variableName+"=\"\" \n";
			appendPrefix="||\"";
			appendSuffix=" \" \n";
			closingCode="\"";
		}	
		if (language.equalsIgnoreCase("Concatenated SQL(2)")) {
			currentKeyword=variableName+"='' \n";
			appendPrefix="||'";
			appendSuffix=" ' \n";
			closingCode="'";
		}	

		// The reserved words are kept in a sorted list
		if (dbType.equalsIgnoreCase("Teradata") ) {
			Collections.addAll(keywordList, teradataKeywordList);
		}
		else {
			Collections.addAll(keywordList, reservedWordList);
		}
		Collections.sort(keywordList);
		typeKeywords = typeKeywords + extraKeywords;
		hostVariableCount = 0;
		changeReason = "";
		// Generate a string array with the required number of
		// white space characters with the empty string in the first array element		
		indentStrings[0] = "";
		// indentStrings[n] holds exactly n spaces, for n from 0 to maxSpaces, e.g.
		// indentStrings[3] is "   ".
		for (int indentCount = 1; indentCount <= maxSpaces; indentCount++) indentStrings[indentCount] = indentStrings[indentCount-1] + " ";
		// Initialise the buffers
		coloredSqlBuffer = new StringBuilder();
		if (color) {
			// The document is filled anew, in the colours set on this form
			document.resetDoc();
			document.setMasterKeywordColor(masterKeywordColor);
			document.setStructureKeywordColor(structureKeywordColor);
			document.setReservedWordColor(reservedWordColor);
			document.setLineCommentColor(lineCommentColor);
			document.setBlockCommentColor(blockCommentColor);
			document.setCASEColor(CASEColor);
			document.setLiteralColor(literalColor);
			document.setColumnColor(columnColor);
		}
		formattedOutput = new StringBuilder();
		formattedSql = new StringBuilder();	
		// Set the string to be formated by the Tokenizer class
		String testString = inputSql;
		// Separators, which are also returned by the tokenizer
		currentTokenText = "[]|+-`/*:;,()!<>= \\ \n \t \f \r \b" + quoteChar + doubleQuote;
		// Initialise the Tokenizer class
		tokenizer = new StringTokenizer(testString, currentTokenText, true);

		// Split the source text into tokens and build the compact text
		tokenize();
		// Merge comment markers split by the tokenizer
		mergeOperators();
		// Merge escaped characters
		mergeEscapes();		

		// Reset all token flags
		resetTokenFlags();

		// resetTokenFlags() has to run after tokenize(), because tokenize() allocates the flag
		// arrays it clears.
		classifyTokens();
		if (dbType.equalsIgnoreCase("SQL Server")) {
			markOpenQueryArgs();
		}
		mergeTokens();
		mergeOperators2();
		emitTokens();
		joinDottedNames();
		joinCompoundKeywords();
		markStatements();

		// Estimated size of the formatting arrays
		tokenCount2 = tokenCount2 + capacity+10;  

		// These per-bracket arrays are sized from tokenCount2 and must exist before
		// recordPrecedingTokens() runs.
		blockDepths = new short[tokenCount2];
		brPrimaryIndent = new short[tokenCount2];
		brSetPrimaryIndentToCursorPosition = new boolean[tokenCount2];
		brListFlag = new boolean[tokenCount2];
		brPrimaryIndentBeforeBr = new short[tokenCount2];
		argCount = new short[tokenCount2];	  
		hasBlock = new boolean[tokenCount2];
		isEscaped = new boolean[tokenCount2];	  
		brSurroundsSQL = new boolean[tokenCount2];	
		brSurroundsCondition = new boolean[tokenCount2];	 	    		    
		brAfterInsertValues = new boolean[tokenCount2];	   
		isBlockOpen = new boolean[tokenCount2];		 	  	  
		brAfterSQLMasterKeyword = new boolean[tokenCount2];
		brClosesStatement = new boolean[tokenCount2];
		brPrecedingT = new String[tokenCount2];      	  
		brSQLMasterKeyword = new String[tokenCount2];
		openParenIndex = new int[tokenCount2];
		// The same per-bracket flags under the names the later stages read
		brFlagG = brListFlag;
		brSurroundsParameters = brListFlag;
		brSurroundsParms = brListFlag;
		brFlagF = brClosesStatement;
		brSurroundsCase = brClosesStatement;
		brSurroundsCast = brClosesStatement;
		selectLevel = brSurroundsSQL;
		brPrecedingToken = brPrecedingT;
		brSplitArguments = isBlockOpen;

		computeNesting(); 		
		recordPrecedingTokens();
		flagParenContexts();

		// Superfluous brackets are removed only if this is switched on
		if (removeBrackets) removeRedundantParens();         

		markCaseBlocks();
		markBeginBlocks();	
		allocateArrays();
		computeGroups();
		applySpacingRules2();
		computeIndents();
		resetStatements();
		markJoinScopes();
		markClauseScopes();
		markAliases();
		markIdentifiers();
		computeWidths();

		formatTokens();
		formatSql();
		reportQueryStructure();

		resetStatements();
	}  

	/**
	 * Splits sourceText into tokens[1..tokenCount], skipping whitespace. Index 0 and index
	 * tokenCount+1 are empty sentinels, so neighbours can be read without bounds checks.
	 */
	private void tokenize() {
		String prevToken = "";
		int newtoken_position = 0;
		short newtoken_line = 0;

		int bracketBalance = 0;
		// With hasEndMarker, everything before the first doubleQuote is skipped. The markers
		// themselves are never stored as tokens.
		boolean isNorm = (hasEndMarker) ? false : true;
		// This counts raw tokens, whitespace included, so it is an upper bound on the stored
		// tokens.
		int ifCount = tokenizer.countTokens();
		// All arrays are generated with the number of tokens plus two
		int arraySize = tokenizer.countTokens() + 2;
		tokens = new String[arraySize];
		continuationIndent = new int[arraySize];
		columnNumbers = new int[arraySize];
		keywordStartIndexes = new short[arraySize];
		keywordEndIndexes = new short[arraySize];

		bracketClosed = new boolean[arraySize];
		caseEndFlags = new boolean[arraySize];
		isLiteral = new boolean[arraySize];
		endComment = new boolean[arraySize];
		endFlags = new boolean[arraySize];
		commentTerminated = new boolean[arraySize];
		endLiteral = new boolean[arraySize];
		isAliasToken = new boolean[arraySize];
		isOperator = new boolean[arraySize];
		isMarked = new boolean[arraySize];
		endSmall = new boolean[arraySize];
		endSelect = new boolean[arraySize];
		endJoin = new boolean[arraySize];
		endFrom = new boolean[arraySize];
		endWhere = new boolean[arraySize];
		isGroupClause = new boolean[arraySize];
		bracketOpen = new boolean[arraySize];
		breakLine = new boolean[arraySize];
		hasPendingTail = new boolean[arraySize];
		inComment = new boolean[arraySize];
		allowLineBreak = new boolean[arraySize];
		inLiteral = new boolean[arraySize];
		inRemark = new boolean[arraySize];
		isSkipped = new boolean[arraySize];
		blockComment = new boolean[arraySize];
		isClauseEnd = new boolean[arraySize];
		inSql = new boolean[arraySize];
		inSmallSql = new boolean[arraySize];
		inSelect = new boolean[arraySize];
		afterFrom = new boolean[arraySize];
		inJoin = new boolean[arraySize];
		inFrom = new boolean[arraySize];
		inWhere = new boolean[arraySize];
		isCase = new boolean[arraySize];
		hasPendingIndent = new boolean[arraySize];
		bracketStart = new boolean[arraySize];
		caseStart = new boolean[arraySize];
		isAsKeyword = new boolean[arraySize];
		commentStart = new boolean[arraySize];
		isCommentBreak = new boolean[arraySize];
		blockCommentStart = new boolean[arraySize];
		isBetweenKeyword = new boolean[arraySize];
		isLikeKeyword = new boolean[arraySize];
		isCursorEnd = new boolean[arraySize];
		isExistsKeyword = new boolean[arraySize];
		isDelete = new boolean[arraySize];
		isDataType = new boolean[arraySize];
		isDeclaration = new boolean[arraySize];
		identifierFlags = new boolean[arraySize];
		aliasFlags = new boolean[arraySize];
		fromStart = new boolean[arraySize];
		isPrintToken = new boolean[arraySize];
		statementIndex = new int[arraySize];
		groupIds = new short[arraySize];
		hasLiteralValue = new boolean[arraySize];
		isBreakAfter = new boolean[arraySize];
		isBreakAfter2 = new boolean[arraySize];
		isClause = new boolean[arraySize];
		headerKinds = new String[arraySize];
		isAliasDefined = new boolean[arraySize];
		tOutputStyle = new byte[arraySize];
		// The layout and printing stages read some of these flags under other names
		isComment = inComment;
		endsLine = commentTerminated;
		closesBlock = isMarked;
		isEndOfSql = isMarked;
		endOfSql = isMarked;
		inCase = breakLine;
		inCaseExpression = breakLine;
		commentAfterCode = inSmallSql;
		isEndSmall = isDeclaration;
		quoteFlags = isLiteral;
		literalFlags = hasPendingTail;
		keepIndentFlags = isExistsKeyword;
		tokenArea = headerKinds;
		isAliasReq = isAliasDefined;
		isEndBlock = isBreakAfter2;
		isLiteralCol = hasLiteralValue;
		continuesPrevious = hasPendingIndent;

		tokens[0] = "";
		continuationIndent[0] = 0;
		columnNumbers[0] = 0;
		keywordStartIndexes[0] = 0;
		// First token starts in "1"
		tokenIndex = 1;

		String newLineInSystem = System.getProperty("line.separator");
		// Run through the tokens
		while (tokenizer.hasMoreTokens()) {
			// Save the current token
			String str_token = tokenizer.nextToken();
			if (isNorm) {
				if ((str_token.equals(" ")) || (str_token.equals("\t"))
						|| (str_token.equals("\f"))
						|| (str_token.equals("\b")) ) {
					// Count the spaces before the next token
					newtoken_position++;
				} else if (str_token.equals("\r")) {
					// A carriage return only counts as a line break if it is the system line separator
					if (newLineInSystem.equals("\r")){
						newtoken_line++;
						newtoken_position = 0;
					}
				} else if (str_token.equals("\n")) {
					newtoken_line++;
					newtoken_position = 0;
				}
				else if ( (hasEndMarker) && (str_token.equalsIgnoreCase(doubleQuote)) &&
						(!prevToken.equals("\\"))  ) {
					// Text up to the next marker is skipped
					isNorm = false;
					newtoken_line++;
					newtoken_position = 0;
				} else  {
					// otherwise: copy the normal character into a token
					tokens[tokenIndex] = str_token;
					// Positions and line counts are relative to the previous stored token, not
					// absolute. For "a\n  b", b gets line 1 and position 2.
					columnNumbers[tokenIndex] = newtoken_position;
					continuationIndent[tokenIndex] = newtoken_position;
					keywordStartIndexes[tokenIndex] = newtoken_line;

					// Build the compact text
					formattedOutput.append(tokens[tokenIndex]);

					// Only "(" is counted and nothing is subtracted, so bracketBalance ends as the
					// number of opening brackets.
					if (tokens[tokenIndex].equals("(")) {
						bracketBalance++;
					}
					containsInSortedList(tokens[tokenIndex], keywordList);					

					// Reset the counters for the next token
					newtoken_position = 0;
					newtoken_line = 0;
					tokenIndex++;

				}
			} else {
				if (str_token.equalsIgnoreCase(doubleQuote))    isNorm = true; 
			}

			// Save the current token for the next run
			prevToken = str_token;
		} // end while...hasMoreTokens

		// Set the number of tokens
		if ( tokenIndex > ifCount) {
			tokenCount = ifCount;
		}
		else tokenCount = tokenIndex-1;

		if  (automaticIndentation )   {	  
			// With no stored tokens this reads the zeroed slot 1, so firstTokenIndent becomes 0.
			firstTokenIndent = continuationIndent[1];
		}    


		// Empty trailing sentinel. It fits because arraySize is at least tokenCount+2.
		tokens[tokenCount + 1] = "";
		continuationIndent[tokenCount + 1] = 0;
		columnNumbers[tokenCount + 1] = 0;
		keywordStartIndexes[tokenCount + 1] = 0;

		compactSql = formattedOutput.toString();
		tokenCount2 = bracketBalance;
	}


	private void mergeOperators() {
		tokenIndex = 1; while ( (tokenIndex < tokenCount)) {
			if (tokens[tokenIndex].equals("") ) {
				tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
			}
			// Get the following non-blank index
			int nextValidIndex = nextNonEmptyIndexFrom(tokenIndex);

			// Rejoin "--", "//", "/*" and "*/" when the parts directly follow each other
			boolean isEmitTokens;
			// Parts merge only when the next token has no spaces and no line break before it, or
			// when isSpaceAroundEquals is set. "- -" stays apart and "--" merges.
			if ( ((continuationIndent[nextValidIndex] == 0)) && (
					keywordStartIndexes[nextValidIndex]== 0 || (isSpaceAroundEquals) ) ) {
				// endsWith("-") together with the step back below lets longer runs grow:
				// "-","-","-" becomes "---".
				isEmitTokens = (tokens[tokenIndex].endsWith("-") && tokens[nextValidIndex].equalsIgnoreCase("-"))
						||
						(tokens[tokenIndex].equalsIgnoreCase("/") && tokens[nextValidIndex].equalsIgnoreCase("/"))
						||
						(tokens[tokenIndex].equalsIgnoreCase("/") && tokens[nextValidIndex].equalsIgnoreCase("*"))
						||
						(tokens[tokenIndex].equalsIgnoreCase("*") && tokens[nextValidIndex].equalsIgnoreCase("/"))
						;
			} else isEmitTokens = false;
			if (isEmitTokens) {
				tokens[tokenIndex] = tokens[tokenIndex] + tokens[nextValidIndex];
				clearTokens(nextValidIndex, 1);
				// Re-examines the merged token against its new neighbour on the next pass.
				tokenIndex --;
			}
			tokenIndex++;
		}	
	} 

	/**
	 * Joins escape sequences into one token so later stages do not treat the quote as a literal
	 * boundary.
	 */
	private void mergeEscapes() {
		tokenIndex = 1;
		while (tokenIndex < tokenCount) {
			if (tokens[tokenIndex].equals("") ) {
				tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
			}


			// Escaped quote, defined as quoteChar + backslash + quoteChar
			if  (tokenIndex< tokenCount-1  &&  tokens[tokenIndex].equals(quoteChar) && tokens[tokenIndex + 1].equals("\\")
					&& tokens[tokenIndex + 2].equals(quoteChar) )  {
				// Merge three tokens to one single token
				tokens[tokenIndex] = tokens[tokenIndex] + tokens[tokenIndex + 1] + tokens[tokenIndex + 2];
				clearTokens(tokenIndex+1, 2);
			}
			// A backslash directly followed by a token escapes it, if escapes are allowed
			else if (  ((tokenIndex < tokenCount) )  && (allowEscapedQuotes) 
					&& tokens[tokenIndex].equalsIgnoreCase("\\") && continuationIndent[tokenIndex + 1] == 0 )  {
				// Merge two tokens to a single token
				tokens[tokenIndex] = tokens[tokenIndex] + tokens[tokenIndex + 1];  
				clearTokens(tokenIndex+1, 1);	}	    		    
			tokenIndex++;
		}


	}


	/**
	 * Sets every per-token flag from index 0 through tokenCount to its start value. The trailing
	 * sentinel slot is left at its array default.
	 */
	private void resetTokenFlags() {

		tokenIndex = 0;

		while (tokenIndex <= tokenCount) {	   
			// All flags are set to their initial value
			bracketClosed[tokenIndex] = false;
			caseEndFlags[tokenIndex] = false;
			isLiteral[tokenIndex] = false;
			endComment[tokenIndex] = false;
			commentTerminated[tokenIndex] = false;
			endFlags[tokenIndex] = false;
			endLiteral[tokenIndex] = false;
			isAliasToken[tokenIndex] = false;
			isMarked[tokenIndex] = false;
			isOperator[tokenIndex] = false;	   	    
			endSmall[tokenIndex] = false;
			endSelect[tokenIndex] = false;
			endJoin[tokenIndex] = false;
			endFrom[tokenIndex] = false;
			endWhere[tokenIndex] = false;
			isGroupClause[tokenIndex] = false;
			bracketOpen[tokenIndex] = false;
			breakLine[tokenIndex] = false;
			hasPendingTail[tokenIndex] = false;
			inComment[tokenIndex] = false;
			allowLineBreak[tokenIndex] = false;
			inLiteral[tokenIndex] = false;
			inRemark[tokenIndex] = false;
			isSkipped[tokenIndex] = false;	 
			blockComment[tokenIndex] = false;
			isClauseEnd[tokenIndex] = false;
			inSql[tokenIndex] = false;
			inSmallSql[tokenIndex] = false;
			inSelect[tokenIndex] = false;
			afterFrom[tokenIndex] = false;
			inJoin[tokenIndex] = false;
			inFrom[tokenIndex] = false;
			inWhere[tokenIndex] = false;
			isCase[tokenIndex] = false;
			bracketStart[tokenIndex] = false;
			caseStart[tokenIndex] = false;
			isAsKeyword[tokenIndex] = false;    
			commentStart[tokenIndex] = false;  
			blockCommentStart[tokenIndex] = false;   
			isCommentBreak[tokenIndex] = false;
			isBetweenKeyword[tokenIndex] = false;
			isLikeKeyword[tokenIndex] = false;
			isCursorEnd[tokenIndex] = false;	 
			isExistsKeyword[tokenIndex] = false;
			isDelete[tokenIndex] = false;
			isPrintToken[tokenIndex] = false;
			isDataType[tokenIndex] = false;	 
			isDeclaration[tokenIndex] = false;
			identifierFlags[tokenIndex] = false;
			aliasFlags[tokenIndex] = false;
			fromStart[tokenIndex] = false;
			hasLiteralValue[tokenIndex] = false;
			hasPendingIndent[tokenIndex] = false;
			isBreakAfter[tokenIndex] = false;
			isBreakAfter2[tokenIndex] = false;
			isClause[tokenIndex] = false;
			tOutputStyle[tokenIndex] = 4;
			statementIndex[tokenIndex] = 0;
			groupIds[tokenIndex] = 0;
			keywordEndIndexes[tokenIndex] = 0;
			headerKinds[tokenIndex] = "";

			tokenIndex++;
		}

	}

/**
 * Formats SQL held as a token array indexed from 1 to tokenCount, with every flag and count array
 * parallel to tokens. Passes treat an empty string as a removed token and step over it, so merges
 * leave holes instead of shifting the parallel arrays.
 */
    private boolean[] isLineStart;
    private int offset;
    private StringBuilder coloredSql;
    private short indentAfter;
    private short lineBreakAfter;
    private int i; // index of the current token
    private int startCol;
    private int currentPos;
    private boolean[] tokenFlags;
    private boolean formatted;
    private String currentDelimiter;
    private int currentTokenType;
    private String currentSeparator;
    private int currentTokenLength;
    private String currentPrefix;
    private int currentTokenIndex;

	/** This boolean indicates if comments have been deleted by this tool*/
    private boolean commentRemoved;

    /**
     * Single forward pass that marks comments, string literals, SQL Server/Access bracket blocks
     * and quoted identifiers. Each region carries over from the previous token b through its
     * "within" flag and stops after the token whose end flag is set. The order of the blocks
     * matters: a quote, bracket or double quote only opens a region when the checks above it have
     * not already marked the token skipped.
     */
    private void classifyTokens()
    {
        String strQuoteBefore = " ";
        String strQuoteAfter = " ";
        int bracketSemi = 0;
        int lastListStart = 0;
        int listItemStart = 0;
        commentRemoved = false;
        // i is a field shared by all passes, so each pass resets it to 1, and index 0 is never
        // visited as a token.
        i = 1;
        while (i <= tokenCount)
        {
            if (tokens[i].equals(""))
                i = nextNonEmptyIndex(i + 1);
            // b is the previous index and f the next non-empty one. f can lie past tokenCount, and
            // tokens[f] and the flag arrays are still read there, so the arrays need room beyond
            // tokenCount.
            int b = previousIndex(i);
            int f = nextNonEmptyIndexFrom(i);

            // mark a token as to be skipped if it follows skipped tokens (e.g. within comment, literal or bracket block)
            if (
                    isSkipped[b]
                            && !bracketClosed[b] // only mark as skipped if it is not the end of the bracket block
                            && !endComment[b] // only mark as skipped if it is not the end of the comment
                            && !endLiteral[b] // only mark as skipped if it is not the end of the literal block
                            && !isLiteral[b] // only mark as skipped if it is not the end of a quoted identifier
            )
            {
                isSkipped[i] = true;
            }

            // remark blocks enclosed by format tags
            if (noFormatWanted)
            {
                // within remark block
                if (inRemark[b] && !isAliasToken[b])
                {
                    inRemark[i] = true;
                    // The formatOnTag closes the remark block only when directly preceded by --.
                    // The tag token itself still belongs to the block.
                    if (tokens[i].equals(formatOnTag)) // closing format tag after --
                    {
                        if (tokens[b].equalsIgnoreCase("--"))
                        {
                            isAliasToken[i] = true;
                        }
                    }
                }
                // start of remark block: opening format tag follows
                if (!isSkipped[i] && tokens[i].equals("--") && tokens[f].equals(formatOffTag))
                {
                    inRemark[i] = true;
                    isLikeKeyword[i] = true;
                }
                // last token closes the remark block
                if (i == tokenCount || f > tokenCount)
                {
                    isAliasToken[i] = true;
                }
            }
            //----------------------------------------------------------
            // mark for comments; // and --
            //----------------------------------------------------------
            if (inComment[b] && !endComment[b]) // comment; includes --
            {
                inComment[i] = true;
                isSkipped[i] = true;
                if (allowLineBreak[b])
                    allowLineBreak[i] = true;
                if (blockComment[b])
                    blockComment[i] = true;
                // keywordStartIndexes counts the line breaks before a token (emitTokens writes
                // that many newlines). A non-zero value on f means this -- or // comment ends at
                // the current token.
                if (allowLineBreak[i] && // single line comment ends before a line break
                    keywordStartIndexes[f] > 0
                )
                {
                    endComment[i] = true;
                    endFlags[i] = true;
                }
                if (blockComment[i])
                {
                    if (tokens[i].equals("*/"))
                    {
                        endComment[i] = true;
                        commentTerminated[i] = true;
                    }
                }
            }
            if (!isSkipped[i])
            {
                // rem, remark, prompt, pro and pause count as line comments only for Oracle, and
                // only when they start a line.
                if (tokens[i].startsWith("--") // single line comment
                        || tokens[i].equalsIgnoreCase("//") // single line comment
                        || (dbType.equalsIgnoreCase("Oracle")
                        && keywordStartIndexes[i] > 0
                        && (tokens[i].equalsIgnoreCase("rem")
                        || tokens[i].equalsIgnoreCase("remark")
                        || tokens[i].equalsIgnoreCase("prompt")
                        || tokens[i].equalsIgnoreCase("pro")
                        || tokens[i].equalsIgnoreCase("pause")
                )
                )
                )
                {
                    inComment[i] = true;
                    allowLineBreak[i] = true;
                    commentStart[i] = true;
                    isCommentBreak[i] = true;
                }
                if (tokens[i].equals("/*"))
                {
                    inComment[i] = true;
                    blockComment[i] = true;
                    commentStart[i] = true;
                    blockCommentStart[i] = true;

                }
                // single line comment ends before a line break
                if (allowLineBreak[i] &&
                    keywordStartIndexes[f] > 0
                )
                {
                    endFlags[i] = true;
                    endComment[i] = true;
                }
            }
            if (isCommentBreak[i] && allowLineBreak[i] && // single line comment ends before a line break
                keywordStartIndexes[f] > 0
            )
            {
                endFlags[i] = true;
                endComment[i] = true;
            }
            // end of comment by end of input sequence (without closed comment/remark)
            if (i == tokenCount || f > tokenCount)
            {
                endComment[i] = true;
                endFlags[i] = true;
                commentTerminated[i] = true;
            }
            if (inComment[i])
            {
                isSkipped[i] = true;
                commentRemoved = true;
            }
            //----------------------------------------------------------
            // mark block comments as remark blocks
            //----------------------------------------------------------
            if (!indentParaComment)
                if (blockComment[i])
                {
                    // within remark block
                    if (inRemark[b] && !isAliasToken[b])
                    {
                        inRemark[i] = true;
                        if (commentTerminated[i])
                            isAliasToken[i] = true;
                    }
                    // start of remark block
                    if (blockCommentStart[i])
                    {
                        inRemark[i] = true;
                        isLikeKeyword[i] = true;
                    }
                    // last token closes the remark block
                    if (i == tokenCount || f > tokenCount)
                        isAliasToken[i] = true;
                }
            //----------------------------------------------------------
            // mark for beginning of string literal as "literal block"
            if (inLiteral[b] && !endLiteral[b]) // literal block details
            {
                inLiteral[i] = true;
                isSkipped[i] = true;
                // look for a quote which is not the start of a new string literal
                if (!dbType.equalsIgnoreCase("Oracle"))
                    if (tokens[i].equals(quoteChar)       // close of literal
                    )
                    {
                        // A closing quote followed by another quote with no space between is a
                        // doubled quote. Both are fused into one token and the literal goes on, so
                        // 'it''s' stays one literal.
                        if (tokens[f].equalsIgnoreCase(quoteChar)  // consecutive quote in next token
                                && continuationIndent[f] == 0
                        )
                        {
                            // next token is also a quote
                            tokens[i] = tokens[i] + tokens[f];
                            clearTokens(f, 1);
                        }
                        else
                            endLiteral[i] = true;
                    }
                // Oracle
                if (dbType.equalsIgnoreCase("Oracle")
                        && tokens[i].equals(quoteChar)        // close of literal
                )
                {
                    // strQuoteBefore is a single space while no Oracle q-quote is active. Inside
                    // q'[...]' a quote ends the literal only when the token before it ends with
                    // the matching closer and is not the opening quote, so an inner quote as in
                    // q'[it's]' does not end it.
                    if (!strQuoteBefore.equals(" ")) // alternative quoting delimiter
                    {
                        if (tokens[b].endsWith(strQuoteAfter)
                                && !isBetweenKeyword[b]
                        )
                        {
                            endLiteral[i] = true;
                            strQuoteBefore = " ";
                            strQuoteAfter = " ";
                        }

                    }
                    else if (tokens[f].equalsIgnoreCase(quoteChar)  // consecutive quote in next token
                            && continuationIndent[f] == 0
                    )
                    {
                        // next token is also a quote
                        tokens[i] = tokens[i] + tokens[f];
                        clearTokens(f, 1);
                    }
                    else
                        endLiteral[i] = true;
                } // Oracle
            } // if (inLiteral)
            //----------------------------------------------------------
            //mark for the start of a string literal
            if (!isSkipped[i])
            {
                if (!dbType.equalsIgnoreCase("Oracle"))
                    if (tokens[i].equals(quoteChar))              // new quote
                    {
                        isBetweenKeyword[i] = true;
                        inLiteral[i] = true; // start of literal block
                    }
                if (dbType.equalsIgnoreCase("Oracle"))
                {
                    if (tokens[i].equals(quoteChar))              // new quote
                    {
                        isBetweenKeyword[i] = true;
                        inLiteral[i] = true; // start of literal block
                        // look for alternate quoting, like q' & ' alt_quote
                        if (tokens[b].equalsIgnoreCase("q")
                                && tokens[f].length() > 0
                        )
                        {
                            // In q'X...X' syntax the first character after the quote becomes the
                            // opening delimiter and is moved onto the quote token. {, (, [ and <
                            // close with their partner, and any other character closes with
                            // itself. E.g. tokens q ' [abc] ' become q '[ abc] ', and the closing
                            // test then sees abc] before the last quote.
                            strQuoteBefore = tokens[f].substring(0, 1);
                            if (strQuoteBefore.equals("{"))
                                strQuoteAfter = "}";
                            else if (strQuoteBefore.equals("("))
                                strQuoteAfter = ")";
                            else if (strQuoteBefore.equals("["))
                                strQuoteAfter = "]";
                            else if (strQuoteBefore.equals("{"))
                                strQuoteAfter = "}";
                            else if (strQuoteBefore.equals("<"))
                                strQuoteAfter = ">";
                            else
                                strQuoteAfter = strQuoteBefore;
                            // add the quote character to the current token
                            tokens[i] = tokens[i] + tokens[f].substring(0, 1);
                            // remove character from next token
                            if (tokens[f].length() > 1)
                                tokens[f] = tokens[f].substring(1);
                            else
                                clearTokens(f, 1);
                        }
                    }
                } // Oracle
            }
            // An unterminated literal ends at the last token, so later passes see it closed.
            if (i == tokenCount)
                endLiteral[i] = true;
            if (inLiteral[i])
                isSkipped[i] = true;
            //----------------------------------------------------------
            // mark the start of a bracket block like [ ]
            // syntax: <table_name>|<view_name>|... [[AS] alias]
            //----------------------------------------------------------
            if (dbType.equalsIgnoreCase("SQL Server")
                    || dbType.equalsIgnoreCase("MSAccess")
            )
            {
                if (!inLiteral[i] && !inComment[i]) // do not mark structures that are within literals or comments
                {
                    if (bracketOpen[b] && // check that the previous token was within a bracket block
                            !bracketClosed[b]) // only if the previous block was not closed
                    {
                        bracketOpen[i] = true; // mark as bracket block to be skipped until closing bracket
                        isSkipped[i] = true;
                        // bracketSemi counts nesting depth, so [a[b]c] closes only at the outer ].
                        // bracketStart marks just the outermost [.
                        if (tokens[i].equals("["))
                            bracketSemi++;
                        if (tokens[i].equals("]")) // end of bracket block
                        {
                            bracketSemi--;
                            if (bracketSemi == 0)
                                bracketClosed[i] = true;
                        } // end of bracket
                    }
                    if (!isSkipped[i] && tokens[i].equals("["))
                    {
                        bracketSemi++;
                        if (bracketSemi == 1)
                            bracketStart[i] = true;
                        bracketOpen[i] = true;
                    }
                    // in case of open bracket, close at end of statement
                    if (i == tokenCount
                    )
                        bracketClosed[i] = true;
                }
                if (bracketOpen[i]) // skip tokens within bracket block
                    isSkipped[i] = true;
            }
            //----------------------------------------------------------
            // mark close double quote as a quoted identifier
            if (hasPendingTail[b] // within quoted identifier
                    && !isLiteral[b] // quoted identifier not closed yet
            )
            {
                hasPendingTail[i] = true;
                isSkipped[i] = true;
                // Either a double quote or a backtick closes a quoted identifier, whichever one
                // opened it.
                if (tokens[i].equals("\"")
                        || tokens[i].equals("`")  // MySQL quote char for identifiers
                )
                    isLiteral[i] = true;
                // With allowEscapedQuotes, a backslash-escaped double quote counts as a double
                // quote and is rewritten to a plain one.
                if (tokens[i].equals("\\\"") // escaped double quote
                        && allowEscapedQuotes)
                {
                    isLiteral[i] = true;
                    tokens[i] = "\"";
                }
            } // shift after quoted identifier
            //----------------------------------------------------------
            // mark a new quoted identifier
            if (!isSkipped[i])
            {
                if (tokens[i].equals("\"")
                        || tokens[i].equals("`")  // MySQL quote char for identifiers
                )
                {
                    isAsKeyword[i] = true;
                    hasPendingTail[i] = true; // skip next tokens
                }
                if (tokens[i].equals("\\\"") // escaped double quote
                        && allowEscapedQuotes)
                {
                    isAsKeyword[i] = true;
                    hasPendingTail[i] = true; // skip next tokens
                    tokens[i] = "\"";
                }
            }
            // Closing the identifier at the last token keeps its skip state from running past the
            // input.
            if (i == tokenCount)
                isLiteral[i] = true;
            if (hasPendingTail[i])
                isSkipped[i] = true;
            i += 1;
        } // for i
    }

    /**
     * Re-scans a string literal passed to OPENQUERY(...) whose text begins with Select, so the
     * embedded SQL is marked like code. The outer literal flags are cleared, and inside it a token
     * made of two quote characters opens and closes nested literals. hasOpenQuery stays set from
     * the opening quote until the token that ended the outer literal.
     */
    private void markOpenQueryArgs()
    {
        int bracketSemi = 0;
        boolean hasOpenQuery = false;
        i = 1;
        while (i <= tokenCount)
        {
            boolean blnIgnoreEndOfString = false;
            if (tokens[i].equals(""))
                i = nextNonEmptyIndex(i + 1);
            // find the enclosing opening parenthesis of a string literal
            if (isBetweenKeyword[i] // start of string literal
            )
            {
                boolean openBracketFound = false;
                this.startCol = i;
                // Walks back to the nearest unskipped ( before the literal. startCol stays at 1
                // when none is found.
                while (startCol > 1 // limit to statement
                        && !openBracketFound
                )
                {
                    startCol -= 1;
                    if (tokens[startCol].equals("(") // open brace
                            && !isSkipped[startCol]
                    )
                        openBracketFound = true;
                }
                if (previousNonEmptyToken(startCol).
                                equalsIgnoreCase("OPENQUERY")
                        && nextNonEmptyToken(i).equalsIgnoreCase("Select")
                )
                    hasOpenQuery = true;
            }
            if (hasOpenQuery
                    && inLiteral[i]
            )
            {
                inLiteral[i] = false;
                isBetweenKeyword[i] = false;
                // This is the closing quote of the outer literal. blnIgnoreEndOfString makes this
                // token close every comment, literal, bracket block and identifier opened inside
                // the embedded SQL, because the string ends here.
                if (endLiteral[i])
                {
                    hasOpenQuery = false;
                    endLiteral[i] = false;
                    blnIgnoreEndOfString = true;
                }
                isSkipped[i] = false;
            }
            if (hasOpenQuery
                    || blnIgnoreEndOfString
            )
            {
                int b = previousIndex(i);
                int f = nextNonEmptyIndexFrom(i);
                // mark a token as to be skipped if it follows skipped tokens (e.g. within comment, literal or bracket block)
                if (isSkipped[b]
                        && !bracketClosed[b] // only mark as skipped if it is not the end of the bracket block
                        && !endComment[b] // only mark as skipped if it is not the end of the comment
                        && !endLiteral[b] // only mark as skipped if it is not the end of the literal block
                        && !isLiteral[b] // only mark as skipped if it is not the end of a quoted identifier
                )
                {
                    isSkipped[i] = true;
                }
                //----------------------------------------------------------
                // mark for comments; // and --
                //----------------------------------------------------------
                if (inComment[b] && !endComment[b]) // comment; includes --
                {
                    inComment[i] = true;
                    isSkipped[i] = true;
                    if (allowLineBreak[b])
                        allowLineBreak[i] = true;
                    if (blockComment[b])
                        blockComment[i] = true;
                    if (allowLineBreak[i] && // single line comment ends before a line break
                            keywordStartIndexes[f] > 0
                    )
                    {
                        endFlags[i] = true;
                        endComment[i] = true;
                    }
                    if (blockComment[i])
                    {
                        if (tokens[i].equals("*/"))
                        {
                            endComment[i] = true;
                            commentTerminated[i] = true;
                        }
                    }
                }
                if (!isSkipped[i])
                {
                    if (tokens[i].startsWith("--") // single line comment
                            || tokens[i].equalsIgnoreCase("//") // single line comment
                            || (dbType.equalsIgnoreCase("Oracle")
                            && keywordStartIndexes[i] > 0
                            && (tokens[i].equalsIgnoreCase("rem")
                            || tokens[i].equalsIgnoreCase("remark")
                            || tokens[i].equalsIgnoreCase("prompt")
                            || tokens[i].equalsIgnoreCase("pro")
                            || tokens[i].equalsIgnoreCase("pause")
                    )
                    )
                    )
                    {
                        inComment[i] = true;
                        allowLineBreak[i] = true;
                        commentStart[i] = true;
                        isCommentBreak[i] = true;
                    }
                    if (tokens[i].equals("/*"))
                    {
                        inComment[i] = true;
                        blockComment[i] = true;
                        commentStart[i] = true;
                        blockCommentStart[i] = true;

                    }
                    // single line comment ends before a line break
                    if (allowLineBreak[i] &&
                            keywordStartIndexes[f] > 0
                    )
                    {
                        endFlags[i] = true;
                        endComment[i] = true;
                    }
                }
                if (isCommentBreak[i] && allowLineBreak[i] && // single line comment ends before a line break
                        keywordStartIndexes[f] > 0
                )
                {
                    endFlags[i] = true;
                    endComment[i] = true;
                }
                // end of comment by end of input sequence or end of the OPENQUERY string
                if (i == tokenCount || f > tokenCount
                        || blnIgnoreEndOfString
                )
                {
                    endComment[i] = true;
                    endFlags[i] = true;
                    commentTerminated[i] = true;
                }
                if (inComment[i])
                {
                    isSkipped[i] = true;
                    commentRemoved = true;
                }
                //----------------------------------------------------------
                // mark for beginning of string literal as "literal block"
                if (inLiteral[b] && !endLiteral[b]) // literal block details
                {
                    inLiteral[i] = true;
                    isSkipped[i] = true;
                    // Inside the embedded SQL a literal is written with doubled quotes, so a token
                    // of two quote characters ends the nested literal.
                    if (tokens[i].equals(quoteChar + quoteChar)) // two quote characters in one token
                        endLiteral[i] = true;
                }
                //----------------------------------------------------------
                //mark for the start of a string literal
                if (!isSkipped[i])
                {
                    if (tokens[i].equals(quoteChar + quoteChar)) // two quote characters in one token
                    {
                        isBetweenKeyword[i] = true;
                        inLiteral[i] = true; // start of literal block
                    }

                }
                if (i == tokenCount || blnIgnoreEndOfString
                )
                    endLiteral[i] = true;
                if (inLiteral[i])
                    isSkipped[i] = true;
                //----------------------------------------------------------
                // mark the start of a bracket block like [ ]
                // syntax: <table_name>|<view_name>|... [[AS] alias]
                //----------------------------------------------------------
                if (dbType.equalsIgnoreCase("SQL Server")
                        || dbType.equalsIgnoreCase("MSAccess")
                )
                {
                    if (!inLiteral[i] && !inComment[i]) // do not mark structures that are within literals or comments
                    {
                        if (bracketOpen[b] && // check that the previous token was within a bracket block
                                !bracketClosed[b]) // only if the previous block was not closed
                        {
                            bracketOpen[i] = true; // mark as bracket block to be skipped until closing bracket
                            isSkipped[i] = true;
                            if (tokens[i].equals("["))
                                bracketSemi++;
                            if (tokens[i].equals("]")) // end of bracket block
                            {
                                bracketSemi--;
                                if (bracketSemi == 0)
                                    bracketClosed[i] = true;
                            }
                        }
                        if (!isSkipped[i] && tokens[i].equals("["))
                        {
                            bracketSemi++;
                            bracketStart[i] = true;
                            bracketOpen[i] = true;
                        }
                        // in case of open bracket, close at end of statement
                        if (i == tokenCount || blnIgnoreEndOfString
                        )
                            bracketClosed[i] = true;
                    }
                    if (bracketOpen[i])
                        isSkipped[i] = true;
                }
                //----------------------------------------------------------
                // mark close double quote of a quoted identifier
                if (hasPendingTail[b] // within quoted identifier
                        && !isLiteral[b] // quoted identifier not closed yet
                )
                {
                    hasPendingTail[i] = true;
                    isSkipped[i] = true;
                    if (tokens[i].equals("\"")
                    )
                        isLiteral[i] = true;
                } // shift after quoted identifier
                //----------------------------------------------------------
                // mark a new quoted identifier
                if (!isSkipped[i])
                {
                    if (tokens[i].equals("\""))
                    {
                        isAsKeyword[i] = true;
                        hasPendingTail[i] = true; // skip next tokens
                    }
                }
                if (i == tokenCount || blnIgnoreEndOfString
                )
                    isLiteral[i] = true;
                if (hasPendingTail[i])
                    isSkipped[i] = true;
            }
            i += 1;
        } // for i
    }

    /**
     * Handles a token followed by one that begins on a new line with no leading spaces. When
     * isSpaceAroundEquals is set they become one token; otherwise the next token gets a
     * continuation indent of 1. That indent stops mergeOperators2 and joinDottedNames, which join
     * only when continuationIndent is 0, from merging across the line break.
     */
    private void mergeTokens()
    {
        i = 1;
        while (i <= tokenCount)
        {
            if (tokens[i].equals(""))
                i = nextNonEmptyIndex(i + 1);
            int f = nextNonEmptyIndexFrom(i);

            // join a token with the next one that starts on a new line
            if ((!isSkipped[i] && !isSkipped[f])
                    || commentStart[i] || isAsKeyword[i] || isBetweenKeyword[i]
            )
            {
                if (keywordStartIndexes[f] > 0 // next token starts on a new line
                        && continuationIndent[f] == 0
                )
                {
                    if (isSpaceAroundEquals)
                    {
                        tokens[i] = tokens[i] + tokens[f];
                        clearTokens(f, 1);
                    }
                    else
                        continuationIndent[f] = 1;
                }
            }
            i += 1;
        }
    }

    /**
     * Joins operators and names that were split into pieces, but only where no space separates
     * them (continuationIndent of f is 0). Each token merges at most once per pass, so <, <, =
     * gives << and a separate =. The loop stops before tokenCount because every step reads the
     * following token.
     */
    private void mergeOperators2()
    {
        i = 1;
        while (i < tokenCount)
        {
            if (tokens[i].equals(""))
                i = nextNonEmptyIndex(i + 1);
            int f = nextNonEmptyIndexFrom(i);

            // merge following percent sign (following Oracle cursor attribute) with continuation indent
            if (!isSkipped[i]
                    && dbType.equalsIgnoreCase("Oracle")
                    && tokens[i].endsWith("%")
                    && continuationIndent[f] > 0
            )
            {
                // An Oracle cursor attribute split as c% and ROWCOUNT: the % moves to the front of
                // the next token, followed by the indentStrings entry for its indent. That token's
                // indent then drops to 0. indentStrings has maxSpaces + 1 entries, hence the cap.
                tokens[i] = tokens[i].replaceAll("%$", "");
                tokens[f] = "%" + indentStrings[Math.min(maxSpaces, continuationIndent[f])] + tokens[f];
                continuationIndent[f] = 0;
            }

            // merge operators written as separate tokens
            if (!isSkipped[i]
                    && continuationIndent[f] == 0
            )
            {
                // A colon joins with whatever follows, so a bind name such as :id becomes one
                // token.
                if ((tokens[i].equalsIgnoreCase("-") && tokens[f].equalsIgnoreCase("-")) // --
                        || tokens[i].equalsIgnoreCase(":") // colon with following token
                        || (tokens[i].equalsIgnoreCase("*") && tokens[f].equalsIgnoreCase("=")) // *=
                        || (tokens[i].equalsIgnoreCase("*") && tokens[f].equalsIgnoreCase("*")) // **
                        || (tokens[i].equalsIgnoreCase("!") && tokens[f].equalsIgnoreCase("=")) // !=
                        || (tokens[i].equalsIgnoreCase("<") && tokens[f].equalsIgnoreCase(">")) // <>
                        || (tokens[i].equalsIgnoreCase("(") && tokens[f].equalsIgnoreCase(")")) // ()
                        || (tokens[i].equalsIgnoreCase("=") && tokens[f].equalsIgnoreCase("*")) // =*
                        || (tokens[i].equalsIgnoreCase("|") && tokens[f].equalsIgnoreCase("|")) // ||
                        || (tokens[i].equalsIgnoreCase("=") && tokens[f].equalsIgnoreCase(">")) // =>
                        || (tokens[i].equalsIgnoreCase(">") && tokens[f].equalsIgnoreCase("=")) // >=
                        || (tokens[i].equalsIgnoreCase("<") && tokens[f].equalsIgnoreCase("=")) // <=
                        || (tokens[i].equalsIgnoreCase("¬") && tokens[f].equalsIgnoreCase("=")) // ¬=
                        || (tokens[i].equalsIgnoreCase("<") && tokens[f].equalsIgnoreCase("<")) // <<
                        || (tokens[i].equalsIgnoreCase(">") && tokens[f].equalsIgnoreCase(">")) // >>
                        || (tokens[i].equalsIgnoreCase("-") && tokens[f].equalsIgnoreCase(">")) // ->
                        || (tokens[i].endsWith(".") && tokens[f].equalsIgnoreCase("*")) // t.* identifier
                        || matchPattern(Pattern.compile("^[-+][0-9]+$"), i, 1, "N") // next token is a numeric value like -12 or +5
                )
                {
                    tokens[i] = tokens[i] + tokens[f];
                    clearTokens(f, 1);
                }
                else if (i < tokenCount - 1
                        && tokens[i].equals("(")
                        && tokens[f].equals("+")
                        && tokens[skipToSecondNext(i)].equals(")")
                )
                {
                    // (+) outer join marker
                    tokens[i] = tokens[i] + tokens[f] + tokens[skipToSecondNext(i)];
                    clearTokens(f, 2);
                } // merge the next 2 tokens
                else if (i < tokenCount - 1
                        && tokens[i].equals("(")
                        && tokens[f].equals("*")
                        && tokens[skipToSecondNext(i)].equals(")")
                )
                {
                    // (*)
                    tokens[i] = tokens[i] + tokens[f] + tokens[skipToSecondNext(i)];
                    clearTokens(f, 2);
                } // merge the next 2 tokens
                else if (i < tokenCount - 1
                        && tokens[i].equalsIgnoreCase("=")
                        && tokens[f].equalsIgnoreCase(":")
                        && continuationIndent[f] == 0
                        && continuationIndent[skipToSecondNext(i)] > 0
                )
                {
                    // "=:" followed by a bind variable
                    tokens[i] = tokens[i] + tokens[f] + tokens[skipToSecondNext(i)];
                    // The token after =: is joined even though spaces precede it, and those spaces
                    // are dropped, e.g. = : name becomes =:name.
                    clearTokens(f, 2);
                }

                // merge mainframe variables containing dashes
                if (i + 1 < tokenCount
                        & tokens[i].startsWith(":")
                        && tokens[nextNonEmptyIndexFrom(i)].equals("-")
                        && continuationIndent[nextNonEmptyIndexFrom(i)] == 0
                )
                {
                    changeReason += "Replaced mainfame variable by \"?\"";
                    // A host variable with dashes such as :A-B-C is rebuilt from its pieces while
                    // each dash and the part after it follow with no space. Each round joins one
                    // dash and one part, and changeReason records the change.
                    int dashIndex = nextNonEmptyIndexFrom(i);
                    while (
                            tokens[dashIndex].equals("-")
                                    && continuationIndent[dashIndex] == 0
                                    && continuationIndent[nextNonEmptyIndexFrom(dashIndex)] == 0
                                    && dashIndex < tokenCount
                    )
                    {
                        tokens[i] = tokens[i] + tokens[dashIndex] + tokens[nextNonEmptyIndexFrom(dashIndex)];
                        clearTokens(dashIndex, 1);
                        clearTokens(nextNonEmptyIndexFrom(dashIndex), 1);
                        dashIndex = nextNonEmptyIndexFrom(dashIndex);
                    }
                }
            }
            i += 1;
        }
    }

    /**
     * Collapses each multi-token string literal into its closing token before the buffer calls.
     * The opening token's leading spaces are held in currentTokenType and moved to the closing
     * token. Spaces and line breaks recorded before each continued piece are put into the text,
     * and every earlier piece is cleared. The result carries isBetweenKeyword, so it still reads
     * as a literal start.
     */
    private void emitTokens()
    {
        currentDelimiter = "";
        currentTokenType = 0;
        currentSeparator = "";
        currentTokenLength = 0;
        currentPrefix = "";
        currentTokenIndex = 0;
        i = 1;
        while (i <= tokenCount)
        {
            if (tokens[i].equals(""))
                i = nextNonEmptyIndex(i + 1);
            if (inLiteral[i])
            {
                if (isBetweenKeyword[i]) // keep the spaces before the start of the literal
                    currentTokenType = continuationIndent[i];
                else
                {
                    // add leading spaces and line feeds of continued literal lines

                    for (int ii = 1; ii <= keywordStartIndexes[i]; ii++)
                        currentDelimiter += "\n";

                    for (int ii = 1; ii <= continuationIndent[i]; ii++)
                        currentDelimiter += " ";
                }
                currentDelimiter += tokens[i];
                if (endLiteral[i])
                {
                    continuationIndent[i] = currentTokenType;
                    tokens[i] = currentDelimiter;
                    isBetweenKeyword[i] = true;
                    currentDelimiter = "";
                }
                else
                {
                    clearTokens(i, 1);
                    isBetweenKeyword[i] = false;
                    inLiteral[i] = false;
                    endLiteral[i] = false;
                }
                // While a literal is still being collected, a pending indentAfter is moved to
                // lineBreakAfter and reset to 0.
                if (indentAfter > 0
                        && !endLiteral[i]
                )
                {
                    lineBreakAfter = indentAfter;
                    indentAfter = 0;
                }
            } // literal block
            tokenIndex = i;
            bufferIndentedToken();
            bufferPendingToken();
            i += 1;
        }
    }

    /**
     * Treats bracketed and double-quoted names, and a name ending in . that precedes one, as
     * single identifiers. The token is flagged as start, inside and end of a quoted identifier and
     * as skipped. Following parts are then appended while the name ends in . or the next part
     * starts with ., stopping at the first piece with leading spaces. E.g. tokens x, ., y with no
     * spaces become x.y.
     */
    private void joinDottedNames()
    {
        i = 1;
        while (i <= tokenCount)
        {
            if (tokens[i].equals(""))
                i = nextNonEmptyIndex(i + 1);
            boolean blnReady = false;
            if (bracketOpen[i]
                    || hasPendingTail[i]
            )
                blnReady = true;
            else if (tokens[i].endsWith(".")
                    &&
                    (bracketOpen[nextNonEmptyIndexFrom(i)]
                            || hasPendingTail[nextNonEmptyIndexFrom(i)])
            )
                blnReady = true;
            if (blnReady)
            {
                hasPendingTail[i] = true;
                isAsKeyword[i] = true;
                isLiteral[i] = true;
                isSkipped[i] = true;
                // merge the parts of a dotted name
                while ((tokens[i].endsWith(".")
                        || nextNonEmptyToken(i).startsWith("."))
                        && continuationIndent[nextNonEmptyIndexFrom(i)] == 0
                )
                {
                    if (nextNonEmptyToken(i).equals("."))
                    {
                        tokens[i] = tokens[i] + nextNonEmptyToken(i);
                        clearTokens(nextNonEmptyIndexFrom(i), 1);
                    }

                    // After a lone . has been appended, the part after it is joined too, unless
                    // spaces precede it.
                    if (continuationIndent[nextNonEmptyIndexFrom(i)] == 0
                    )
                    {
                        tokens[i] = tokens[i] + nextNonEmptyToken(i);
                        clearTokens(nextNonEmptyIndexFrom(i), 1);
                    }
                }
            }
            i += 1;
        }
    }
  private int position;

        /** Per SQL: the token at which it starts */
  private int[] blockIds;

        /** Per SQL: the token at which it ends */
  private int[] endIndex;

        /** Per SQL: the primary indent of its master keyword */
  private short[] closeIndex;

        /** Per SQL: whether it is a sub-SQL */
  private boolean[] closedFlags, flagsS, isJoinClause;
  private boolean[] brFlagF; // parentheses whose next token is "case"
  private int tokenindex;
  private int cteDepth;

	/** This boolean indicates if brackets have been deleted by this tool*/
  private boolean bracketsRemoved;
  private int indentWidth;

    private void joinCompoundKeywords() {
        // Tokens occupy indexes 1 to tokenCount inclusive.
        tokenindex = 1;

        while (tokenindex <= tokenCount)  
        {
            // Entries emptied by earlier joins are jumped over so that tokenindex rests on a real
            // token.
            if (tokens[tokenindex].equals(""))
                tokenindex = nextNonEmptyIndex(tokenindex + 1);
            if (!isSkipped[tokenindex]) {
                // make sure 2 and 3 token strings are joined into 
                // a keyword if they are contiguous

                // WITH (...)
                if ((tokens[tokenindex]).equalsIgnoreCase("with")) {
                    // str2 is built once, before either table-hint test, and is used by both.
                    String str2 = (tokens[tokenindex]) + joinTokens(tokenindex, 3, "N");
                    String pattern = "with +\\(nolock\\)";
                    // Flag 2 is Pattern.CASE_INSENSITIVE, as in every compile below.
                    Pattern theRegex = Pattern.compile(pattern,2);
                    if (matchPattern(theRegex,tokenindex, 3, "N")) {
                        (tokens[tokenindex]) = str2;
                        clearTokens(nextNonEmptyIndexFrom(tokenindex), 3);
                    }
                    pattern = "with +\\(rowlock\\)";
                    theRegex = Pattern.compile(pattern,2);
                    if (matchPattern(theRegex, tokenindex, 3, "N")) {
                        (tokens[tokenindex]) = str2;
                        clearTokens(nextNonEmptyIndexFrom(tokenindex), 3);
                    }
                    if ((dbType).equalsIgnoreCase("SQL Server")) {
                        pattern = "with +EXECUTE +AS";
                        theRegex = Pattern.compile(pattern,2);
                        if (matchPattern(theRegex, tokenindex, 2, "N")) {
                            (tokens[tokenindex]) += joinTokens(tokenindex, 2, "N");
                            clearTokens(nextNonEmptyIndexFrom(tokenindex), 2);
                        }
                    } //END IF
                } //END IF

                // GLOBAL TEMPORARY TABLE
                if ((tokens[tokenindex]).equalsIgnoreCase("declare")) {
                    String str2 = (tokens[tokenindex]) + joinTokens(tokenindex, 3, "1");
                    String pattern = "declare global temporary table";
                    Pattern theRegex = Pattern.compile(pattern,2);
                    if (matchPattern(theRegex,tokenindex, 3, "1")) {
                        (tokens[tokenindex]) = str2;
                        clearTokens(nextNonEmptyIndexFrom(tokenindex), 3);
                    }
                }
                if ((tokens[tokenindex]).equalsIgnoreCase("create")) {
                    String str2 = (tokens[tokenindex]) + joinTokens(tokenindex, 3, "1");
                    String pattern = "create global temporary table";
                    Pattern theRegex = Pattern.compile(pattern,2);
                    if (matchPattern(theRegex, tokenindex, 3, "1")) {
                        (tokens[tokenindex]) = str2;
                        clearTokens(nextNonEmptyIndexFrom(tokenindex), 3);
                    }
                }

                // when matched or when not matched
                if ((tokens[tokenindex]).equalsIgnoreCase("when")) {
                    String str2;
                    str2 = (tokens[tokenindex]) + joinTokens(tokenindex, 1, "1");
                    if (str2.equalsIgnoreCase("when matched")) {
                        (tokens[tokenindex]) = str2;
                        clearTokens(nextNonEmptyIndexFrom(tokenindex), 1);
                    }
                    str2 = (tokens[tokenindex]) + joinTokens(tokenindex, 2, "1");
                    if (str2.equalsIgnoreCase("when not matched")) {
                        (tokens[tokenindex]) = str2;
                        clearTokens(nextNonEmptyIndexFrom(tokenindex), 2);
                    }

                }

                // three token combos
                String str0 = (tokens[tokenindex]) + 
                    joinTokens(tokenindex, 2, "1");
                // && binds tighter than ||, so each dbType test limits only the phrase right
                // before it. "left outer join", "right outer join", both full joins and "is not
                // null" are joined for every database.
                if (
                    str0.equalsIgnoreCase("left outer join") || 
                    str0.equalsIgnoreCase("right outer join") || 
                    str0.equalsIgnoreCase("right exception join") && 
                    (dbType).equalsIgnoreCase("DB2/UDB") || 
                    str0.equalsIgnoreCase("left exception join") &&
                    (dbType).equalsIgnoreCase("DB2/UDB") ||
                    str0.equalsIgnoreCase("full inner join") ||
                    str0.equalsIgnoreCase("full outer join") ||
                    str0.equalsIgnoreCase("order siblings by") && 
                    (dbType).equalsIgnoreCase("Oracle") ||
                    str0.equalsIgnoreCase("is not null")) {
                    (tokens[tokenindex]) = str0;
                    clearTokens(nextNonEmptyIndexFrom(tokenindex), 2);
                }

                // two token combos
                String str = (tokens[tokenindex]) + 
                    joinTokens(tokenindex, 1, "1");
                // As above, a dbType test restricts only the single phrase tied to it by &&. Every
                // other two-word phrase in this list is merged for all databases.
                if (str.equalsIgnoreCase("inner join") ||
                    str.equalsIgnoreCase("outer join") ||
                    str.equalsIgnoreCase("exception join") && 
                    (dbType).equalsIgnoreCase("DB2/UDB") ||
                    str.equalsIgnoreCase("full join") ||
                    str.equalsIgnoreCase("left join") ||
                    str.equalsIgnoreCase("right join") ||
                    str.equalsIgnoreCase("cross apply") &&
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("outer apply") && 
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("grant execute") && 
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("order by") ||
                    str.equalsIgnoreCase("sort by") ||
                    str.equalsIgnoreCase("group by") ||
                    str.equalsIgnoreCase("union all") ||
                    str.equalsIgnoreCase("cross join") ||
                    str.equalsIgnoreCase("select distinct") ||
                    str.equalsIgnoreCase("select all") ||
                    str.equalsIgnoreCase("sel distinct") &&
                    (dbType).equalsIgnoreCase("Teradata") ||
                    str.equalsIgnoreCase("sel all") &&
                    (dbType).equalsIgnoreCase("Teradata") ||
                    str.equalsIgnoreCase("alter table") ||
                    str.equalsIgnoreCase("truncate table") ||
                    str.equalsIgnoreCase("drop table") ||
                    str.equalsIgnoreCase("for insert") ||
                    str.equalsIgnoreCase("for update") ||
                    str.equalsIgnoreCase("for delete") ||
                    str.equalsIgnoreCase("create procedure") &&
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("create proc") &&
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("alter procedure") &&
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("alter proc") &&
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("drop procedure") ||
                    str.equalsIgnoreCase("create function") && 
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("alter function") && 
                    (dbType).equalsIgnoreCase("SQL Server") ||
                    str.equalsIgnoreCase("start with") && 
                    (dbType).equalsIgnoreCase("Oracle") ||
                    str.equalsIgnoreCase("connect by") && 
                    (dbType).equalsIgnoreCase("Oracle") ||
                    str.equalsIgnoreCase("is null") ||
                    str.equalsIgnoreCase("not like") || 
                    str.equalsIgnoreCase("Rollback Transaction") || 
                    str.equalsIgnoreCase("begin catch") || 
                    str.equalsIgnoreCase("end catch") || 
                    str.equalsIgnoreCase("begin tran")  || 
                    str.equalsIgnoreCase("begin try")  || 
                    str.equalsIgnoreCase("end try")  || 
                    str.equalsIgnoreCase("Begin Transaction") || 
                    str.equalsIgnoreCase("with check")) {
                    (tokens[tokenindex]) = str;
                    clearTokens(nextNonEmptyIndexFrom(tokenindex), 1);
                }


            } //END IF - NONSKIPPED
            // Tokens merged into this one were emptied, and the next pass of the loop skips them.
            tokenindex++;

        }

    }
    
    private void markStatements() {
        int tokenCount2 = 0;

        tokenindex = 1;
        while (tokenindex <= tokenCount) 
        {
            if (tokens[tokenindex].equals(""))
                tokenindex = nextNonEmptyIndex(tokenindex + 1);
            if (!isSkipped[tokenindex]) {
                String str0 = (tokens[tokenindex]);
                    int i0 = tokenindex;
                    String str1 = str0;
                    SQLForm sqlformSection = this;
                    // -----------------------
                    boolean flag2 = false;

                    flag2 = false;
                    // A token already merged into "with (nolock)" no longer equals "with", so
                    // table hints are not taken for a CTE. Two CTE forms are accepted: a column
                    // list after the name, or "AS ( SELECT".
                    if (str1.equalsIgnoreCase("with")) {
                        String pattern = "With +\\w+ *\\( *\\w+ *(, *\\w+ *)*\\)";
                        Pattern theRegex = Pattern.compile(pattern,2);
                        if (sqlformSection.matchPattern(theRegex, 
                                                        i0, 24, "1")) {
                            flag2 = true;
                            sqlformSection.cteDepth = 0;
                        } else {
                            pattern = "^With \\w+ (AS )?\\( *SELECT";
                            theRegex = Pattern.compile(pattern,2);
                            if (sqlformSection.matchPattern(theRegex, 
                                                            i0, 14, "1")) {
                                flag2 = true;
                                sqlformSection.cteDepth = 0;
                            } 
                        } //ENDIFELSE 
                    } //END IF
                    // --------------------
                    if (sqlformSection.isSelect(str1) || 
                        str1.equalsIgnoreCase("select distinct") || 
                        str1.equalsIgnoreCase("select all") || 
                        sqlformSection.isUpdate(str1) || 
                        str1.equalsIgnoreCase("intersect") || 
                        str1.equalsIgnoreCase("except") || 
                        str1.equalsIgnoreCase("Minus") || 
                        str1.equalsIgnoreCase("union") || 
                        str1.equalsIgnoreCase("union all") ||                          
                        sqlformSection.isInsert(str1)) {
                        flag2 = true;
                    } 
                    // --------------------
                    boolean flag3 = false;

                    flag3 = false;
                    // DELETE starts a statement in any dialect. The && lets the DEL short form
                    // count only for Teradata.
                    if (str1.equalsIgnoreCase("DELETE")|| 
                        str1.equalsIgnoreCase("DEL") && 
                        sqlformSection.dbType.equalsIgnoreCase("Teradata")) {
                        flag3 = true;
                    } 
                    // Only OPENQUERY is tied to SQL Server by the last &&. The others start a
                    // statement in every dialect. The two temporary-table forms match only after
                    // joinCompoundKeywords has merged them into one token.
                    if (flag3 || str1.equalsIgnoreCase("merge") || 
                        str1.equalsIgnoreCase("fetch") || 
                        str1.equalsIgnoreCase("declare global temporary table") || 
                        str1.equalsIgnoreCase("create global temporary table") || 
                        str1.equalsIgnoreCase("alter table") || 
                        str1.equalsIgnoreCase("drop table") || 
                        str1.equalsIgnoreCase("truncate table") || 
                        str1.equalsIgnoreCase("OPENQUERY") && 
                        sqlformSection.dbType.equalsIgnoreCase("SQL Server")) {
                        flag2 = true;
                    } 
                    // --------------------
                    if (str1.equalsIgnoreCase("DECLARE") && 
                        sqlformSection.dbType.equalsIgnoreCase("SQL Server") && 
                        !flag2) {

                        String pattern = "declare +@\\w+ +Table";
                        Pattern theRegex = Pattern.compile(pattern,2);
                        sqlformSection.sourceText = sqlformSection.tokens[sqlformSection.tokenindex] + 
                            sqlformSection.joinTokens(sqlformSection.tokenindex, 2, "1");
                        sqlformSection.matcher = theRegex.matcher(sqlformSection.sourceText);
                        if (sqlformSection.matcher.find()) {
                            // declare statements only look like SQL statements
                            // if a table variable is declared right after the 
                            // DECLARE statement
                            short shrTokens = (short)sqlformSection.matcher.group().split(" ")
                                            .length;
                            sqlformSection.tokens[i0] = sqlformSection.tokens[i0] + 
                                sqlformSection.joinTokens(i0, (int)shrTokens - 1, "1");
                            sqlformSection.clearTokens(sqlformSection.nextNonEmptyIndexFrom(i0), 
                                                       (int)shrTokens - 1);
                            flag2 = true;
                        } 
                    } 
                    // --------------------
                    if (str1.equalsIgnoreCase("RETURNS") && 
                        sqlformSection.dbType.equalsIgnoreCase("SQL Server") && 
                        !flag2) {

                        String pattern = "returns +@\\w+ +Table";
                        Pattern theRegex = Pattern.compile(pattern,2);
                        sqlformSection.sourceText = sqlformSection.tokens[sqlformSection.tokenindex] + 
                            sqlformSection.joinTokens(sqlformSection.tokenindex, 2, "1");
                        sqlformSection.matcher = theRegex.matcher(sqlformSection.sourceText);
                        if (sqlformSection.matcher.find()) {
                            // RETURNS only starts a statement when a table 
                            // variable follows it
                            short shrTokens = (short)sqlformSection.matcher.group().split(" ")
                                            .length;
                            sqlformSection.tokens[i0] = sqlformSection.tokens[i0] + 
                                sqlformSection.joinTokens(i0, (int)shrTokens - 1, "1");
                            sqlformSection.clearTokens(sqlformSection.nextNonEmptyIndexFrom(i0), 
                                                       (int)shrTokens - 1);
                            flag2 = true;
                        } 
                    } 
                    // --------------------
                    if (str1.equalsIgnoreCase("CREATE")) {
                        // The CREATE forms are tried in order, and the first match ends the search
                        // through flag2. Each join rewrites tokens[i0].
                        if (!flag2) {
                            String pattern = "create +(or +replace +)?View";
                            Pattern theRegex = Pattern.compile(pattern,2);
                            sqlformSection.sourceText = sqlformSection.tokens[sqlformSection.tokenindex] + 
                                sqlformSection.joinTokens(sqlformSection.tokenindex, 3, "1");
                            sqlformSection.matcher = theRegex.matcher(sqlformSection.sourceText);
                            if (sqlformSection.matcher.find()) {
                                // "create or replace view" counts 4, so 3 tokens are joined, which
                                // is why 3 tokens are read above. Plain "create view" joins only
                                // 1.
                                short shrTokens = (short)sqlformSection.matcher.group().split(" ")
                                                .length;
                                sqlformSection.tokens[i0] = sqlformSection.tokens[i0] + 
                                    sqlformSection.joinTokens(i0, (int)shrTokens - 1, "1");
                                sqlformSection.clearTokens(sqlformSection.nextNonEmptyIndexFrom(i0), 
                                                           (int)shrTokens - 1);
                                flag2 = true;
                            } 
                        } 
                        if (!flag2) {
                            String pattern = "create +(or +replace +)?Table";
                            Pattern theRegex = Pattern.compile(pattern,2);
                            sqlformSection.sourceText = sqlformSection.tokens[sqlformSection.tokenindex] + 
                                sqlformSection.joinTokens(sqlformSection.tokenindex, 3, "1");
                            sqlformSection.matcher = theRegex.matcher(sqlformSection.sourceText);
                            if (sqlformSection.matcher.find()) {
                                short shrTokens = (short)sqlformSection.matcher.group().split(" ")
                                                .length;
                                sqlformSection.tokens[i0] = sqlformSection.tokens[i0] + 
                                    sqlformSection.joinTokens(i0, (int)shrTokens - 1, "1");
                                sqlformSection.clearTokens(sqlformSection.nextNonEmptyIndexFrom(i0), 
                                                           (int)shrTokens - 1);
                                flag2 = true;
                            } 
                        } 
                        if (!flag2 && sqlformSection.dbType.equalsIgnoreCase("Teradata")) {
                            // Teradata's "create multiset table" counts 3 and joins 2 tokens.
                            String pattern = "create +(set +|multiset +)?Table";
                            Pattern theRegex = Pattern.compile(pattern,2);
                            sqlformSection.sourceText = sqlformSection.tokens[sqlformSection.tokenindex] + 
                                sqlformSection.joinTokens(sqlformSection.tokenindex, 3, "1");
                            sqlformSection.matcher = theRegex.matcher(sqlformSection.sourceText);
                            if (sqlformSection.matcher.find()) {
                                short shrTokens = (short)sqlformSection.matcher.group().split(" ")
                                                .length;
                                sqlformSection.tokens[i0] = sqlformSection.tokens[i0] + 
                                    sqlformSection.joinTokens(i0, (int)shrTokens - 1, "1");
                                sqlformSection.clearTokens(sqlformSection.nextNonEmptyIndexFrom(i0), 
                                                           (int)shrTokens - 1);
                                flag2 = true;
                            } 
                        } 
                        if (!flag2) {
                            // "create unique index" is at most 3 words, so only 2 following tokens
                            // are read.
                            String pattern = "create +(unique +)?Index";
                            Pattern theRegex = Pattern.compile(pattern,2);
                            sqlformSection.sourceText = sqlformSection.tokens[sqlformSection.tokenindex] + 
                                sqlformSection.joinTokens(sqlformSection.tokenindex, 2, "1");
                            sqlformSection.matcher = theRegex.matcher(sqlformSection.sourceText);
                            if (sqlformSection.matcher.find()) {
                                short shrTokens = (short)sqlformSection.matcher.group().split(" ")
                                                .length;
                                sqlformSection.tokens[i0] = sqlformSection.tokens[i0] + 
                                    sqlformSection.joinTokens(i0, (int)shrTokens - 1, "1");
                                sqlformSection.clearTokens(sqlformSection.nextNonEmptyIndexFrom(i0), 
                                                           (int)shrTokens - 1);
                                flag2 = true;
                            } 
                        } 
                    } 
                    // --------------------
                    if (flag2) {
                        isClause[tokenindex] = true;
                        tokenCount2++;
                    } 
            } //END IF - NONSKIPPED
            tokenindex++;
        }
        // Ten spare slots over the number of statement keywords: three keywords give capacity 13.
        // allocateArrays reads this value, so this pass has to run before it.
        this.capacity = tokenCount2 + 10;
    }
    
    private void removeRedundantParens() {
        // Both report on this pass only, so they are reset before the scan.
        bracketsRemoved = false;
        this.indentWidth = 0;
        this.openParenIndex[0] = 0;
        tokenindex = 1;
        while (tokenindex <= tokenCount)
        {
            if (tokens[tokenindex].equals(""))
                tokenindex = nextNonEmptyIndex(tokenindex + 1);
            if (tokens[tokenindex].equals(")") &&
                !isSkipped[tokenindex] &&
                nextCodeToken(tokenindex).equals(")") &&
                previousCodeToken(openParenIndex[statementIndex[tokenindex]]).equals("(")) 
            {
                // remove a doubled pair of parentheses
                clearTokens(openParenIndex[statementIndex[nextCodeIndex(tokenindex)]], 1);
                clearTokens(nextCodeIndex(tokenindex), 1);
                // One is added per removed pair: "((a))" ends as "(a)" with indentWidth 1.
                this.indentWidth++;
                bracketsRemoved = true;
            } //END IF
            tokenindex++;
        }
    }
    
    private void computeNesting() {
        int statementcounter = 0, currentStatement = 0;
        short blocklevel = 0, comblocklevel = 0;
        boolean clauseflag = false;
        this.openParenIndex[0] = 0;
        // Slot 0 is the top-level statement. Tokens outside any paren or clause keyword keep
        // number 0.
        tokenindex = 0;
        this.statementIndex[tokenindex] = 0;
        resetEntry(0);

        tokenindex = 1;
        while (tokenindex <= tokenCount)
        {
            if (tokens[tokenindex].equals(""))
                tokenindex = nextNonEmptyIndex(tokenindex + 1);
            statementIndex[tokenindex] = currentStatement;
            if (tokens[tokenindex].equals("(") && !isSkipped[tokenindex]) {
                // Parens are skipped, so "((select" also sets clauseflag. It stays set until the
                // clause keyword is reached.
                if (isClause[nextCodeIndexNoParen(tokenindex)]) {
                    clauseflag = true;
                } 
                blocklevel++;
                statementcounter++;
                // A "(" belongs to the statement it opens, not to the enclosing one.
                currentStatement = statementcounter;
                statementIndex[tokenindex] = currentStatement;
                resetEntry(statementIndex[tokenindex]);
                blockDepths[statementIndex[tokenindex]] = blocklevel;
                openParenIndex[statementcounter] = tokenindex;
            } //END IF
            // A clause keyword directly after "(" reuses the statement the paren opened, so
            // "(select" is one statement. Anywhere else the keyword opens a new statement at the
            // current depth.
            if (isClause[tokenindex] && 
                !previousCodeToken(tokenindex).equals("(")) {
                statementcounter++;
                currentStatement = statementcounter;
                statementIndex[tokenindex] = currentStatement;
                resetEntry(statementIndex[tokenindex]);
                isEscaped[statementIndex[tokenindex]] = true; // statement opened by a clause keyword, not a parenthesis
                blockDepths[statementIndex[tokenindex]] = blocklevel;
                openParenIndex[statementcounter] = tokenindex;
            } //END IF
            // A comment right before a clause keyword takes the number that keyword will get
            // (statementcounter + 1) without raising the counter, so both land in one statement.
            // comblocklevel stops further comments from repeating this until a clause keyword
            // resets it. clauseflag blocks it between a "(" and the clause keyword that paren
            // already opened.
            if (commentStart[tokenindex] && 
                (keywordStartIndexes[tokenindex] > 0 || 
                 tokenindex == 1) && comblocklevel == 0 && isClause[nextCodeIndexNoParen(tokenindex)] &&
                !clauseflag) {
                comblocklevel++;
                // the comment belongs to the statement that starts next
                currentStatement = statementcounter + 1;
                statementIndex[tokenindex] = currentStatement;
            } //END IF

            if (isClause[tokenindex] && !isSkipped[tokenindex]) {
                clauseflag = false;
                comblocklevel = 0;
            } //END IF

            if (tokens[tokenindex].equals(")") && !isSkipped[tokenindex]) {
                // An unmatched ")" cannot push the depth below zero.
                if (--blocklevel < 0)
                    blocklevel = 0;
                if (isEscaped[currentStatement]) // if we're returning to a previously begun escaped block 
                {
                    currentStatement = findLevelStart(currentStatement);
                    statementIndex[tokenindex] = currentStatement;
                }
                // step back to the enclosing statement one paren level up
                int x = currentStatement;
                SQLForm slotter = this;
                boolean brDone = false;
                int newIndex = 0;
                if (x > 0) {
                    short desiredLevel = slotter.blockDepths[x];
                    for (int z = x; z > 0 && !brDone; z--) {
                        if (slotter.blockDepths[z] == desiredLevel - 1) {
                            newIndex = z;
                            brDone = true;
                            break;
                        } //END IF
                    }
                } //END 
                currentStatement = newIndex;
            } //END IF
            tokenindex++;
        }
    }
    
    private void recordPrecedingTokens() {
        String lastCodeToken = "";
        int previousStatement = 0;
        tokenindex = 1;
        while (tokenindex <= tokenCount)
        {
            if (tokens[tokenindex].equals(""))
                tokenindex = nextNonEmptyIndex(tokenindex + 1);
            // A "(" already carries the number of the statement it opens, so the token before it
            // is stored on that inner statement.
            int statementNumber = this.statementIndex[tokenindex];
            if (!isSkipped[tokenindex]) {
                if (tokens[tokenindex].equals("(")) {
                    brPrecedingT[statementNumber] = lastCodeToken;
                } //END IF
                if (isClause[tokenindex]) {
                    // A later clause keyword in the same statement overwrites the earlier one.
                    brSQLMasterKeyword[statementNumber] = tokens[tokenindex];
                } //END IF
                // Parens never count as the preceding token, so in "in ((" the stored token is
                // "in".
                if (!(tokens[tokenindex].equals("(")) && !(tokens[tokenindex].equals(")"))) {
                    lastCodeToken = tokens[tokenindex];
                } //END IF
            } //END IF
            tokenindex++;
        }
    }
    
    private void flagParenContexts() {
        tokenindex = 1;
        while (tokenindex <= tokenCount)
        {
            if (tokens[tokenindex].equals(""))
                tokenindex = nextNonEmptyIndex(tokenindex + 1);
            if (!isSkipped[tokenindex]) {
                if (isClause[tokenindex]) {
                    brSurroundsSQL[statementIndex[tokenindex]] = true;
                    // the bracket was taken for a condition at "(", before its clause was reached
                    brSurroundsCondition[statementIndex[tokenindex]] = false;
                    isBlockOpen[statementIndex[tokenindex]] = true;
                }
                //Oracle named parameter symbol '=>': primary indent goes to the cursor position
                if ((this.dbType).equalsIgnoreCase("Oracle") && tokens[tokenindex].equals("=>")) {
                    isBlockOpen[statementIndex[tokenindex]] = true;
                    brSetPrimaryIndentToCursorPosition[statementIndex[tokenindex]] = true;
                }
                if (tokens[tokenindex].equals("(")) {
                    String prevToken = previousCodeTokenNoParen(tokenindex);
                    String nextTokenNoParens = nextCodeTokenNoParen(tokenindex);
                    if (prevToken.equalsIgnoreCase("in")) {
                        //if not next statement then set the indent to cursor position
                        if (!(isSelect(nextTokenNoParens))) {
                            isBlockOpen[statementIndex[tokenindex]] = true;
                            brSetPrimaryIndentToCursorPosition[statementIndex[tokenindex]] = true;
                        }
                    } else {
                        if (isClause[nextCodeIndexNoParen(tokenindex)] && 
                            containsIgnoreCase("@" + prevToken + "@",this.sqlKeywordList)) {
                            brSetPrimaryIndentToCursorPosition[statementIndex[tokenindex]] = true;
                        } //END IF 
                    } //ENDIFELSE 
                    //Oracle special parentheses rule for DECODE function
                    if ((this.dbType).equalsIgnoreCase("Oracle") && 
                        prevToken.equalsIgnoreCase("decode")) {
                        isBlockOpen[statementIndex[tokenindex]] = true;
                        brSetPrimaryIndentToCursorPosition[statementIndex[tokenindex]] = true;
                    } //END IF
                    // **--------------------------
                    String clause = brSQLMasterKeyword[statementIndex[previousCodeIndexNoParen(tokenindex)]];
                    // A paren right after "values", or any paren whose enclosing statement is an
                    // insert, is marked.
                    if (prevToken.equalsIgnoreCase("values") || 
                        isInsert(clause)) {
                        brAfterInsertValues[statementIndex[tokenindex]] = true;
                    } 
                    // **-------------------------- 
                    if (clause.toLowerCase().startsWith("create") || 
                        clause.equalsIgnoreCase("declare global temporary table") || 
                        clause.equalsIgnoreCase("with") || 
                        (isUpdate(clause) && prevToken.equalsIgnoreCase("set")) || 
                        clause.equalsIgnoreCase("OPENQUERY")) {
                        brAfterSQLMasterKeyword[statementIndex[tokenindex]] = true;
                    } 
                    if ((this.dbType).equalsIgnoreCase("SQL Server")) {
                        // The joined SQL Server forms "declare @t table" and "returns @t table"
                        // get the same flag.
                        if (clause.toLowerCase().startsWith("declare") && clause.toLowerCase()
                                                     .endsWith("table")) {
                            brAfterSQLMasterKeyword[statementIndex[tokenindex]] = true;
                        } 
                        if (clause.toLowerCase().startsWith("returns") && clause.toLowerCase()
                                                          .endsWith("table")) {
                            brAfterSQLMasterKeyword[statementIndex[tokenindex]] = true;
                        } 
                    } //END IF
                    // **-------------------------- 
                    if (!(brSurroundsSQL[statementIndex[tokenindex]]) && 
                        (prevToken.equalsIgnoreCase("where") || 
                         prevToken.equalsIgnoreCase("having") || 
                         prevToken.equalsIgnoreCase("and") || 
                         prevToken.equalsIgnoreCase("not") || 
                         prevToken.equalsIgnoreCase("or") || 
                         prevToken.equalsIgnoreCase("when") || 
                         prevToken.equalsIgnoreCase("on"))) {
                        brSurroundsCondition[statementIndex[tokenindex]] = true;
                    } 
                    //  **-------------------------- 
                    //flag case statements
                    if (nextCodeTokenNoParen(tokenindex).equalsIgnoreCase("case")) {
                        brFlagF[statementIndex[tokenindex]] = true;
                    } 
                } //END IF
            }//END IF
            tokenindex++;
        }
    }
    
    /**
     * All arrays are sized from capacity, which markStatements sets.
     */
    private void allocateArrays() {
        this.tokenOffsets = new int[this.capacity];
        this.keywordIds = new short[this.capacity];
        this.blockIds = new int[this.capacity];
        this.endIndex = new int[this.capacity];
        this.closeIndex = new short[this.capacity];
        this.tokenDepths = new short[this.capacity];
        this.closedFlags = new boolean[this.capacity];
        this.isLineStart = new boolean[this.capacity];
        this.flagsS = new boolean[this.capacity];
        this.isJoinClause = new boolean[this.capacity];
        // The same per-SQL values under the names formatTokens reads
        this.closedBracketIndent = this.closeIndex;
        this.groupDepth = this.tokenDepths;
        this.allowContinuationIndent = this.flagsS;
        this.startsWithKeyword = this.flagsS;
        for (int i = 0; i <= this.capacity - 1; i++) {
            this.closedFlags[i] = false;
            this.isLineStart[i] = false;
            this.flagsS[i] = false;
            this.isJoinClause[i] = false;
            this.keywordIds[i] = 0;
            this.blockIds[i] = 0;
            // Each entry's end defaults to the last token, so an entry that is never closed
            // explicitly runs to the end. Java already zeroes the other arrays.
            this.endIndex[i] = this.tokenCount;
            this.closeIndex[i] = 0;
            this.tokenDepths[i] = 0;
            this.tokenOffsets[i] = 0;
        }
    }


/**
 * Formatter state lives in parallel arrays under three index spaces: token number (1..tokenCount),
 * group number (the values in groupIds, 0 meaning no group) and statement level (the values in
 * statementIndex). Each pass below fills some arrays and reads others, so the order in which the
 * passes run matters.
 */
    private boolean normalizeSpaces;
    private String procedureKeywordList = "@alter proc@alter procedure@close@commit@create procedure@deallocate@declare@drop procedure@exec@execute@go@goto@grant execute@if@loop@open@print@return@rollback transaction@while@begin catch@begin tran@begin transaction@begin try@else@end catch@end try@end@set@then@";

    // Internal state
    private String sqlText;
    private int initialCapacity = 103;
    private int lineLength;
    private String prefixText;
    private String suffixText;
    private String indentText;
    private String newlineText;
    private StringBuilder output;
    private int scanIndex;
    private boolean[] startsWithKeyword;
    private boolean[] selectLevel;
    private boolean[] inCase;
    private boolean[] isShortGroup;

    ////////////////////////////////////////////////////////////////////////////////////////////// Analyse steps


    private void applySpacingRules2() {
        // Under normalizeSpaces the first token never gets leading spaces, and every other token
        // gets at most one.
        if (normalizeSpaces) {
            continuationIndent[1] = 0;
        }
        tokenIndex = 1;

        while (tokenIndex <= tokenCount) {
            // Empty tokens are not processed, and the index jumps to the next non-empty one. Every
            // pass below repeats this step.
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            // The space after a token is stored as the leading space of this next non-empty token.
            // When the next token then has its own rule, it overwrites that value, so for "( ("
            // the second bracket's own rule wins.
            int neighbor = nextNonEmptyIndexFrom(tokenIndex);
            // Skipped tokens keep their spacing unless they open a bracket or are flagged as
            // BETWEEN, comment start or AS.
            if (isSkipped[tokenIndex] && !bracketStart[tokenIndex] && !isBetweenKeyword[tokenIndex] && !commentStart[tokenIndex] && !isAsKeyword[tokenIndex]) {
                tokenIndex++;
                continue;
            }
            if (normalizeSpaces && continuationIndent[tokenIndex] > 1) {
                continuationIndent[tokenIndex] = 1; //one space
            }

            // Option strings are compared case-insensitively. An unrecognised value leaves spacing
            // as it is.
            if (bracketSpaces.equalsIgnoreCase("noSpacesAroundBracket")) {
                if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                    continuationIndent[neighbor] = 0;
                    continuationIndent[tokenIndex] = 0;
                }
                if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                    continuationIndent[neighbor] = 1;
                    continuationIndent[tokenIndex] = 0;
                }
            }
            if (bracketSpaces.equalsIgnoreCase("oneSpaceInsideBracket")) {
                if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                    continuationIndent[neighbor] = 1;
                    continuationIndent[tokenIndex] = 0;
                }
                if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                    continuationIndent[tokenIndex] = 1;
                }
            }
            if (bracketSpaces.equalsIgnoreCase("oneSpaceOutsideBracket")) {
                if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                    continuationIndent[neighbor] = 0;
                    continuationIndent[tokenIndex] = 1;
                }
                if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                    continuationIndent[tokenIndex] = 0;
                    continuationIndent[neighbor] = 1;
                }
            }
            if (bracketSpaces.equalsIgnoreCase("oneSpaceAroundBracket")) {
                if (tokens[tokenIndex].equalsIgnoreCase("(") || tokens[tokenIndex].equalsIgnoreCase(")")) {
                    continuationIndent[neighbor] = 1;
                    continuationIndent[tokenIndex] = 1;
                }
            }

            // This runs after the bracket rules, so a comma's settings replace whatever a
            // preceding bracket rule wrote for it.
            if (tokens[tokenIndex].equalsIgnoreCase(",")) {
                if (commaSpaces.equalsIgnoreCase("noSpacesAroundComma")) {
                    continuationIndent[neighbor] = 0;
                    continuationIndent[tokenIndex] = 0;
                }
                if (commaSpaces.equalsIgnoreCase("oneSpaceAfterComma")) {
                    continuationIndent[neighbor] = 1;
                    continuationIndent[tokenIndex] = 0;
                }
                if (commaSpaces.equalsIgnoreCase("oneSpaceBeforeComma")) {
                    continuationIndent[neighbor] = 0;
                    continuationIndent[tokenIndex] = 1;
                }
                if (commaSpaces.equalsIgnoreCase("oneSpaceAroundComma")) {
                    continuationIndent[neighbor] = 1;
                    continuationIndent[tokenIndex] = 1;
                }
            }
            // The equal option also governs arithmetic operators. That includes "*", so "SELECT *"
            // is spaced by this rule as well.
            if ( (tokens[tokenIndex].equalsIgnoreCase("=")) ||
                 (tokens[tokenIndex].equalsIgnoreCase(">")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("<")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("<=")) ||
                 (tokens[tokenIndex].equalsIgnoreCase(">=")) ||
                 (tokens[tokenIndex].equalsIgnoreCase(":=")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("!=")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("<>")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("=*")) ||
                 (tokens[tokenIndex].equalsIgnoreCase(":=")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("=:")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("*=")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("+")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("-")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("*")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("**")) ||
                 (tokens[tokenIndex].equalsIgnoreCase("/")) ) {
                if (equalCommaOption.equalsIgnoreCase("noSpacesAroundEqual")) {
                    continuationIndent[neighbor] = 0;
                    continuationIndent[tokenIndex] = 0;
                }
                if (equalCommaOption.equalsIgnoreCase("oneSpaceAroundEqual")) {
                    continuationIndent[neighbor] = 1;
                    continuationIndent[tokenIndex] = 1;
                }
            }

            tokenIndex++;
        }
    }

    private void computeGroups() {
        // Groups are numbered from 1 in token order, and caseLevelA is the open group (0 for
        // none). keywordStartIndexesA stays 1 from the moment a bracket or comment opens a group
        // until the next clause keyword. groupC3 is the statement level where the current
        // statement began, and caseCountA counts open CASEs in SQL Server mode.
        short groupCounter = 0;
        short caseCountA = 0;
        short caseLevelA = 0;
        int groupC3 = 0;
        int previousBlockID = 0;
        int keywordStartIndexesA = 0;

        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            int tl = previousIndex(tokenIndex);
            int tl2 = nextNonEmptyIndexFrom(tokenIndex);
            // Being inside SQL carries forward from the previous token until a token flagged
            // isOperator ends the statement.
            if (inSql[tl] && !isOperator[tl]) {
                inSql[tokenIndex] = true;
                groupIds[tokenIndex] = caseLevelA;
            } else {
                inSql[tokenIndex] = false;
            }
            // An unskipped "(" opens a group only when the next code token is a clause keyword. A
            // comment start can also open one when it is the first token or has a positive
            // keywordStartIndexes.
            if ( ( ( (tokens[tokenIndex].equals("(")) && !isSkipped[tokenIndex] ) || ( commentStart[tokenIndex] && ( keywordStartIndexes[tokenIndex] > 0 || tokenIndex == 1 ) ) ) && keywordStartIndexesA == 0
                    && isClause[nextCodeIndex(tokenIndex)]
                    ) {
                groupCounter++;

                caseLevelA = groupCounter;
                groupIds[tokenIndex] = caseLevelA;
                keywordIds[caseLevelA] = blockDepths[statementIndex[tokenIndex]];

                // add the opening brackets that directly follow this token
                int foundToken = 0;
                // The group's keyword level is the statement's block depth plus the "(" tokens
                // that directly follow, with comment tokens passed over. For example, depth 1
                // followed by "( (" before the next word gives 3.
                short openBrackets = 0;
                scanIndex = tokenIndex;
                while (scanIndex <= tokenCount && foundToken == 0) {
                    scanIndex++;
                    if (!inComment[scanIndex] && !tokens[scanIndex].equals("(") && !tokens[scanIndex].equals("")) {
                        foundToken = 1;
                    }
                    if (!inComment[scanIndex] && tokens[scanIndex].equals("(")) {
                        openBrackets++;
                    }
                }
                keywordIds[caseLevelA] += openBrackets;
                // Without this flag, the clause keyword right after the bracket would open a
                // second group.
                keywordStartIndexesA = 1;
                if (tokens[tokenIndex].equals("(")) {
                    this.closedFlags[caseLevelA] = true;
                }
                if (commentStart[tokenIndex] && ( keywordStartIndexes[tokenIndex] > 0 || tokenIndex == 1 )) {
                    isLineStart[caseLevelA] = true;
                }

                isCursorEnd[tokenIndex] = true;
                blockIds[caseLevelA] = tokenIndex;

                // When the token is not yet in SQL, this group starts a new statement at this
                // level. Otherwise it is nested inside the running statement.
                if (!inSql[tokenIndex]) {
                    groupC3 = statementIndex[tokenIndex];
                    hasBlock[groupC3] = true;
                    inSql[tokenIndex] = true;
                } else {
                    isJoinClause[caseLevelA] = true;
                }

            }

            // A clause keyword opens its own group unless a bracket or comment just opened one. In
            // both cases the pending flag is cleared here.
            if (!isSkipped[tokenIndex] && isClause[tokenIndex]) {
                if (keywordStartIndexesA == 0) {
                    groupCounter++;

                    caseLevelA = groupCounter;
                    groupIds[tokenIndex] = caseLevelA;
                    keywordIds[caseLevelA] = blockDepths[statementIndex[tokenIndex]];
                    startsWithKeyword[caseLevelA] = true;
                    isCursorEnd[tokenIndex] = true;
                    blockIds[caseLevelA] = tokenIndex;


                    if (!inSql[tokenIndex]) {
                        groupC3 = statementIndex[tokenIndex];
                        hasBlock[groupC3] = true;
                        inSql[tokenIndex] = true;
                    } else {
                        isJoinClause[caseLevelA] = true;
                    }
                }
                keywordStartIndexesA = 0;
            }


            // Skipped tokens are still examined when they end a literal, close a bracket, or are
            // literals.
            if (!isSkipped[tokenIndex] || endLiteral[tokenIndex] || bracketClosed[tokenIndex] || isLiteral[tokenIndex]) {

                String t1 = nextCodeToken(tokenIndex);


                // ---------- inSql handling ----------
                if (inSql[tokenIndex]) {
                    // breakLine marks the token that ends the current group, and endIndex records
                    // it. isOperator also ends the whole statement, which takes later tokens out
                    // of SQL.
                    if (tokenIndex == tokenCount) {
                        isMarked[tokenIndex] = true;
                        endIndex[caseLevelA] = tokenIndex;
                        isOperator[tokenIndex] = true;
                    }
                    if (tokens[tokenIndex].equals(";") && !isSkipped[tokenIndex]) {
                        isMarked[tokenIndex] = true;
                        endIndex[caseLevelA] = tokenIndex;
                        isOperator[tokenIndex] = true;
                    }
                    if (tokens[tokenIndex].equals(")")) {
                        if (isClause[nextCodeIndex(tokenIndex)]) {
                            isMarked[tokenIndex] = true;
                            endIndex[caseLevelA] = tokenIndex;
                            // A ")" before a clause ends the statement only if the next token is
                            // not deeper than the level where the statement began.
                            if (blockDepths[statementIndex[tl2]] <= blockDepths[groupC3]) {
                                isOperator[tokenIndex] = true;
                            }
                        }
                        if (selectLevel[statementIndex[tokenIndex]]) {
                            isMarked[tokenIndex] = true;
                            endIndex[caseLevelA] = tokenIndex;
                        }
                        // A ")" that leads back above the statement's starting level ends the
                        // statement, unless a clause such as ORDER BY goes on with it.
                        if (statementIndex[tl2] < groupC3 && !containsIgnoreCase("@" + t1 + "@", clauseKeywords)) {
                            isOperator[tokenIndex] = true;
                        }
                    }

                    // The token before a clause keyword ends the group. "(" and ")" are excluded
                    // because they are handled above, and the MERGE WHEN branches are excluded so
                    // they stay in their group. The whole statement ends only at its starting
                    // level.
                    if (!tokens[tokenIndex].equalsIgnoreCase("(")
                            && !tokens[tokenIndex].equalsIgnoreCase("when matched")
                            && !tokens[tokenIndex].equalsIgnoreCase("when not matched")
                            && !tokens[tokenIndex].equalsIgnoreCase(")")
                            && keywordStartIndexesA == 0
                            && isClause[nextCodeIndex(tokenIndex)]) {
                        isMarked[tokenIndex] = true;
                        endIndex[caseLevelA] = tokenIndex;
                        if (statementIndex[tokenIndex] == groupC3) {
                            isOperator[tokenIndex] = true;
                        }
                    }

                    // Oracle statement terminator
                    if (dbType.equalsIgnoreCase("Oracle") &&
                            statementIndex[tl2] == groupC3 &&
                            (t1.equalsIgnoreCase("Run") || t1.equals("/")) && keywordStartIndexes[tl2] > 0) {
                        // In Oracle mode, a following "Run" or "/" at the statement's starting
                        // level ends the statement, but only when keywordStartIndexes of that
                        // token is positive.
                        isMarked[tokenIndex] = true;
                        endIndex[caseLevelA] = tokenIndex;
                        isOperator[tokenIndex] = true;
                    }

                    // In SQL Server mode, a following procedure keyword ends the statement unless
                    // a CASE is open. A following SET ends it too, except when it belongs to an
                    // UPDATE.
                    if (dbType.equalsIgnoreCase("SQL Server")) {
                        if ((tokens[tokenIndex].equals(")") && statementIndex[tl2] <= groupC3
                                || !tokens[tokenIndex].equals(")") && statementIndex[tokenIndex] <= groupC3)
                                && caseCountA == 0) {
                            if (t1.equalsIgnoreCase( "set")) {
                                if (!brSQLMasterKeyword[statementIndex[tl2]].equalsIgnoreCase("Update")) {
                                    isMarked[tokenIndex] = true;
                                    endIndex[caseLevelA] = tokenIndex;
                                    isOperator[tokenIndex] = true;
                                }
                            } else if (containsIgnoreCase("@" + t1 + "@", procedureKeywordList)) {
                                isMarked[tokenIndex] = true;
                                endIndex[caseLevelA] = tokenIndex;
                                isOperator[tokenIndex] = true;
                            }
                        }
                        // caseCountA is only tracked in SQL Server mode, and it never goes below
                        // zero.
                        if (tokens[tokenIndex].equalsIgnoreCase("case")) {
                            caseCountA++;
                        }
                        if (tokens[tokenIndex].equalsIgnoreCase("end")) {
                            if (caseCountA > 0) {
                                caseCountA--;
                            }
                        }
                    }
                }
                // After a nested group ends, work resumes in the highest-numbered earlier group
                // that has a smaller keyword level and a recorded end beyond this token.
                if (isMarked[tokenIndex] && !isOperator[tokenIndex]) {
                    int groupE = 0;
                    short groupF = 0;
                    for (short tk = (short) (caseLevelA - 1); tk > 0; tk--) {
                        if ((groupE == 0) &&
                                (keywordIds[tk] < keywordIds[caseLevelA]) &&
                                (endIndex[tk] > tokenIndex)
                        ) {
                            groupE = 1;
                            groupF = tk;
                        }
                    }
                    if (groupE != 0) {
                        caseLevelA = groupF;
                    }
                }
                if (isOperator[tokenIndex]) {
                    caseLevelA = 0;
                }
            }
            // tokenDepths keeps, per group, the length of its longest clause keyword. Join
            // keywords count here only when allowJoinIndent is off.
            if (
                    (containsIgnoreCase("@" + tokens[tokenIndex] + "@", clauseKeywords) || (!allowJoinIndent && containsIgnoreCase("@" + tokens[tokenIndex] + "@", joinKeywords)))
                    && tokens[tokenIndex].length() > tokenDepths[groupIds[tokenIndex]]
            ) {
                tokenDepths[groupIds[tokenIndex]] = (short) tokens[tokenIndex].length();
            }
            // Clause tokens add one column of padding unless the level is escaped or compactParens
            // is set. For example, "group by" (8 characters) yields 9.
            if (isClause[tokenIndex]) {
                if (
                        isEscaped[statementIndex[tokenIndex]] || compactParens
                ) {
                    if (tokens[tokenIndex].length() > tokenDepths[groupIds[tokenIndex]]) {
                        tokenDepths[groupIds[tokenIndex]] = (short) (tokens[tokenIndex].length());
                    }
                } else {
                    if (tokens[tokenIndex].length() + 1 > tokenDepths[groupIds[tokenIndex]]) {
                        tokenDepths[groupIds[tokenIndex]] = (short) (tokens[tokenIndex].length() + 1);
                    }
                }
            }

        }
    }

    /**
     * Rewrites statementIndex in place, so any pass that runs later sees the remapped levels.
     */
    private void computeIndents() {
        int groupA = 0;
        int groupB = 0;
        int groupC3 = 0;
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            if (isCursorEnd[tokenIndex]) {
                groupA = 0;
            }
            // After a statement end, tokens still at the level of the token that followed it are
            // moved to that level's start level. This lasts until the next group start.
            if (groupA != 0 && statementIndex[tokenIndex] == groupB) {
                statementIndex[tokenIndex] = groupC3;
            }
            // For a closing ")", the new level is taken from the token after it rather than from
            // the ")" itself.
            if (isOperator[tokenIndex]) {
                groupA = 1;
                groupB = statementIndex[nextNonEmptyIndexFrom(tokenIndex)];
                if (!tokens[tokenIndex].equals(")")) {
                    groupB = statementIndex[nextNonEmptyIndexFrom(tokenIndex)];
                    groupC3 = findLevelStart(statementIndex[tokenIndex]);
                } else {
                    groupC3 = findLevelStart(statementIndex[nextNonEmptyIndexFrom(tokenIndex)]);
                }
            }
        }
    }

    private void resetStatements() {
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (!inSql[tokenIndex]) {
                // Entries are cleared to an empty string, not null, because computeGroups calls
                // equalsIgnoreCase on them.
                brSQLMasterKeyword[statementIndex[tokenIndex]] = "";
                brAfterSQLMasterKeyword[statementIndex[tokenIndex]] = false;
                brAfterInsertValues[statementIndex[tokenIndex]] = false;
            }
        }
    }

    /**
     * Marks, per statement level, where a join runs: from a join keyword through its ON condition
     * up to the next join or clause.
     */
    private void markJoinScopes() {
        boolean[] groupB = new boolean[capacity];
        for  (int i = 0; i <= capacity - 1; i++) {
            groupB[i] = false;
        }
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            // Membership is read before this token updates the level flag, so the starting join
            // keyword sets inJoin itself.
            if (groupB[statementIndex[tokenIndex]]) {
                inJoin[tokenIndex] = true;
            } else {
                inJoin[tokenIndex] = false;
            }
            if (inSql[tokenIndex] && !inComment[tokenIndex]) {
                if (!groupB[statementIndex[tokenIndex]]) {
                    // Only the first join keyword at a level opens a scope, and isDeclaration
                    // marks that token.
                    if (containsIgnoreCase("@" + tokens[tokenIndex] + "@", joinKeywords)) {
                        isDeclaration[tokenIndex] = true;
                        inJoin[tokenIndex] = true;
                        groupB[statementIndex[tokenIndex]] = true;
                    }
                }

                if (isMarked[tokenIndex] && groupB[statementIndex[tokenIndex]]) {
                    endJoin[tokenIndex] = true;
                    inJoin[tokenIndex] = true;
                    groupB[statementIndex[tokenIndex]] = false;
                }

                // A statement-ending ")" closes the join that is open at the enclosing level.
                if (isOperator[tokenIndex] && tokens[tokenIndex].equals(")") && statementIndex[tokenIndex] > 0 && groupB[statementIndex[tokenIndex] - 1]) {
                    endJoin[tokenIndex] = true;
                    groupB[statementIndex[tokenIndex] - 1] = false;
                }
                // Another join keyword, or any clause keyword except ON, ends the join on the
                // token just before it.
                if (groupB[statementIndex[nextCodeIndex(tokenIndex)]]) {
                    String t1 = nextCodeToken(tokenIndex);
                    if ( ( containsIgnoreCase("@" + t1 + "@", clauseKeywords) && !t1.equalsIgnoreCase("on") ) || containsIgnoreCase("@" + t1 + "@", joinKeywords) ) {
                        endJoin[tokenIndex] = true;
                        inJoin[tokenIndex] = true;
                        groupB[statementIndex[nextCodeIndex(tokenIndex)]] = false;
                    }
                }
            }
        }
    }

    /**
     * Three passes over the tokens in turn mark the select list, FROM and WHERE scopes, each
     * tracked per statement level.
     */
    private void markClauseScopes() {
        boolean[] groupA = new boolean[capacity];
        boolean[] groupB = new boolean[capacity];
        boolean[] groupC = new boolean[capacity];
        boolean groupD = false;

        for (int i = 0; i <= capacity - 1; i++) {
            groupA[i] = false;
            groupB[i] = false;
            groupC[i] = false;
        }
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            String t = nextCodeToken(tokenIndex);
            int tl = nextCodeIndex(tokenIndex);
            int tl2 = statementIndex[tokenIndex];
            // groupD is a single flag shared by all levels, unlike groupA. It sets afterFrom for
            // the tokens after a SELECT keyword, up to and including the token that ends the list,
            // and the end of any select list clears it.
            if (groupD) {
                afterFrom[tokenIndex] = true;
            }
            if (groupA[tl2]) {
                inSelect[tokenIndex] = true;
            } else {
                inSelect[tokenIndex] = false;
            }
            if (inSql[tokenIndex] && !inComment[tokenIndex]) {
                if (!inSelect[tokenIndex] && isClause[tokenIndex]) {
                    // Any clause token that begins with SELECT counts, case-insensitively, and
                    // isDelete marks it.
                    if (tokens[tokenIndex].toUpperCase().startsWith("SELECT")) {
                        isDelete[tokenIndex] = true;
                        inSelect[tokenIndex] = true;
                        groupA[tl2] = true;
                        groupD = true;
                    }
                }
                if (isMarked[tokenIndex] && groupA[tl2]) {
                    endSelect[tokenIndex] = true;
                    groupA[tl2] = false;
                    groupD = false;
                }
                // The select list ends just before a clause keyword, a join keyword or ")".
                if (groupA[statementIndex[tl]]) {
                    if (containsIgnoreCase("@" + t + "@", clauseKeywords) || containsIgnoreCase("@" + t + "@", joinKeywords) || t.equalsIgnoreCase(")")) {
                        endSelect[tokenIndex] = true;
                        groupA[statementIndex[tl]] = false;
                        groupD = false;
                    }
                }

            }
        }


        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            String t = nextCodeToken(tokenIndex);
            int tl = nextCodeIndex(tokenIndex);
            int tl2 = statementIndex[tokenIndex];

            if (groupB[tl2]) {
                inFrom[tokenIndex] = true;
            } else {
                inFrom[tokenIndex] = false;
            }
            if (inSql[tokenIndex] && !inComment[tokenIndex]) {
                // A join keyword also opens a FROM scope. The preceding token ends the previous
                // scope, so each join segment becomes its own scope.
                if ((!inFrom[tokenIndex] &&
                        (tokens[tokenIndex].equalsIgnoreCase("from") || containsIgnoreCase("@" + tokens[tokenIndex] + "@", joinKeywords))) && selectLevel[tl2]) {
                    fromStart[tokenIndex] = true;
                    inFrom[tokenIndex] = true;
                    groupB[tl2] = true;
                }
                if (isMarked[tokenIndex] && groupB[tl2]) {
                    endFrom[tokenIndex] = true;
                    groupB[tl2] = false;
                }
                // WITH also ends a FROM scope, in addition to the select-list terminators.
                if (groupB[statementIndex[tl]]) {
                    if (containsIgnoreCase("@" + t + "@", clauseKeywords) || containsIgnoreCase("@" + t + "@", joinKeywords) || t.equalsIgnoreCase(")") || t.equalsIgnoreCase("with")) {
                        endFrom[tokenIndex] = true;
                        groupB[statementIndex[tl]] = false;
                    }
                }

            }
        }

        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            String t = nextCodeToken(tokenIndex);
            int tl = nextCodeIndex(tokenIndex);
            int tl2 = statementIndex[tokenIndex];

            if (groupC[tl2]) {
                inWhere[tokenIndex] = true;
            } else {
                inWhere[tokenIndex] = false;
            }
            if (inSql[tokenIndex] && !inComment[tokenIndex]) {
                if (!inWhere[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("where")
                        && selectLevel[tl2]
                ) {
                    isPrintToken[tokenIndex] = true;
                    inWhere[tokenIndex] = true;
                    groupC[tl2] = true;
                }
                // A "(" directly after a WHERE token, at a level that is not a select level,
                // carries WHERE into that level.
                if (inWhere[previousCodeIndex(tokenIndex)] && tokens[tokenIndex].equals("(")
                        && !selectLevel[tl2]) {
                    inWhere[tokenIndex] = true;
                    groupC[tl2] = true;
                }
                if (isMarked[tokenIndex] && groupC[tl2]) {
                    endWhere[tokenIndex] = true;
                    groupC[tl2] = false;
                }
                if (groupC[statementIndex[tl]]) {
                    // A ")" does not end WHERE while the enclosing level also has WHERE open. ON
                    // ends WHERE only inside a join.
                    if (containsIgnoreCase("@" + t + "@", clauseKeywords) || containsIgnoreCase("@" + t + "@", joinKeywords) || (t.equalsIgnoreCase(")") && !groupC[statementIndex[tl] - 1]) || (inJoin[tokenIndex] && t.equalsIgnoreCase("on"))) {
                        endWhere[tokenIndex] = true;
                        groupC[statementIndex[tl]] = false;
                    }
                }

            }
        }
    }

    /**
     * Reads aliasFlags, so markAliases has to run first for aliases to be excluded here.
     */
    private void markIdentifiers() {
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            if (afterFrom[tokenIndex]) {
                // A token counts as an identifier only if it is found in none of the keyword
                // lists.
                if (!aliasFlags[tokenIndex] && identifierPattern.matcher(tokens[tokenIndex]).find()) {
                    if (!containsInSortedList(tokens[tokenIndex], keywordList)) {
                        if (!containsIgnoreCase("@" + tokens[tokenIndex] + "@", currentTokenText)) {
                            if (!containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords)) {
                                if (!containsIgnoreCase("@" + tokens[tokenIndex] + "@", extraKeywords)) {
                                    identifierFlags[tokenIndex] = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * In "SELECT a b, c", only b is flagged. a follows the SELECT token, and c follows a comma.
     */
    private void markAliases() {
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            if (!(inSelect[tokenIndex] && !isSkipped[tokenIndex] && !isDelete[tokenIndex])) {
                continue;
            }

            if (!identifierPattern.matcher(tokens[tokenIndex]).find()) {
                continue;
            }

            // A token is an alias when it follows AS, or when it follows neither the SELECT token
            // nor a comma and is itself followed by a comma or ends the list.
            if ((!isDelete[previousCodeIndex(tokenIndex)] &&
                    !tokens[previousCodeIndex(tokenIndex)].equals(",") &&
                    (tokens[nextCodeIndex(tokenIndex)].equals(",") || endSelect[tokenIndex])) ||
                    tokens[previousCodeIndex(tokenIndex)].equalsIgnoreCase("as")
            ) {
                aliasFlags[tokenIndex] = true;
            }
        }
    }
    /**
     * The first pass sums each group's width. The second pass flags tokens whose group fits within
     * maxLineWidth.
     */
    private void computeWidths() {
        int groupH = 0;
        for(tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }

            short groupA = groupIds[tokenIndex];
            // The width restarts at the group's first token.
            if (isCursorEnd[tokenIndex]) {
                tokenOffsets[groupA] = 0;
            }

            // Each SQL token adds its length plus its leading spaces. For example, "from" with one
            // space adds 5.
            if (inSql[tokenIndex]) {
                tokenOffsets[groupA] = (tokenOffsets[groupA] + tokens[tokenIndex].length() + continuationIndent[tokenIndex]);
            }

            // When a group ends, its width is added to the highest-numbered earlier group with a
            // smaller keyword level. An enclosing group therefore includes what it nests.
            if (isMarked[tokenIndex]) {
                groupH = 0;
                for (int tk = (groupA - 1); tk > 0; tk--) {
                    if (groupH == 0) {
                        if (keywordIds[tk] < keywordIds[groupA]) {
                            groupH = 1;
                            tokenOffsets[tk] = tokenOffsets[tk] + tokenOffsets[groupA];
                        }
                    }
                }
            }
        }

        for(tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            inSmallSql[tokenIndex] = false;
            if(inSql[tokenIndex]) {
                // The comparison is strict, so a group exactly maxLineWidth wide is not short.
                // Tokens outside SQL are never short.
                if (tokenOffsets[groupIds[tokenIndex]] < maxLineWidth) {
                    inSmallSql[tokenIndex] = true;
                    isExistsKeyword[tokenIndex] = isCursorEnd[tokenIndex];
                    endSmall[tokenIndex] = isMarked[tokenIndex];
                }
            }
        }
    }
    /**
     * A CASE block runs from a "case" that is not followed by ";" to its matching "end". Nested
     * CASEs are counted, and skipped tokens inherit the state without being counted.
     */
    private void markCaseBlocks() {
        int groupA = 0;
        int groupB = 0;
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }

            int tl = previousIndex(tokenIndex);
            int tl2 = nextNonEmptyIndexFrom(tokenIndex);

            // Membership carries forward from the previous token until that token is flagged as
            // the block's end.
            if (inCase[tl] && !caseEndFlags[tl]) {

                inCase[tokenIndex] = true;
                if (!isSkipped[tokenIndex]) {

                    if (tokens[tokenIndex].equalsIgnoreCase("case")) {
                        groupA++;
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase("end")) {
                        groupA--;
                        if (groupA == 0) {
                            caseEndFlags[tokenIndex] = true;
                        }
                    }
                }
            } else if (!isSkipped[tokenIndex] &&
                    tokens[tokenIndex].equalsIgnoreCase("case") &&
                    !nextNonEmptyToken(tokenIndex).equals(";")) {
                groupA++;
                caseStart[tokenIndex] = true;
                inCase[tokenIndex] = true;
            }

            // The last token always gets an end flag, which closes a CASE that has no END.
            if (tokenIndex == tokenCount) {
                caseEndFlags[tokenIndex] = true;
            }

        }
    }
    /**
     * Writes the same flags as markCaseBlocks. It differs in that a nested "begin" also raises the
     * depth, so its "end" does not close the CASE.
     */
    private void markBeginBlocks() {
        int groupA = 0;
        int groupB = 0;
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }

            int tl1 = previousIndex(tokenIndex);
            int tl2 = nextNonEmptyIndexFrom(tokenIndex);

            if (inCase[tl1] && !caseEndFlags[tl1]) {

                inCase[tokenIndex] = true;
                if (!isSkipped[tokenIndex]) {


                    // Inside an open CASE, a "case" or "begin" followed by ";" does not raise the
                    // depth.
                    if (tokens[tokenIndex].equalsIgnoreCase("case") || tokens[tokenIndex].equalsIgnoreCase("begin")) {
                        if (!nextNonEmptyToken(tokenIndex).equals(";")) {
                            groupA++;
                        }
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase("end")) {
                        groupA--;
                        if (groupA == 0) {
                            caseEndFlags[tokenIndex] = true;
                        }
                    }
                }
            } else if (!isSkipped[tokenIndex] &&
                    tokens[tokenIndex].equalsIgnoreCase("case") &&
                    !nextNonEmptyToken(tokenIndex).equals(";")) {
                groupA++;
                caseStart[tokenIndex] = true;
                inCase[tokenIndex] = true;
            }

            if (tokenIndex == tokenCount) {
                caseEndFlags[tokenIndex] = true;
            }

        }
    }


/**
 * Parallel arrays hold per-token flags by token index, per-bracket data by statementIndex, and
 * per-group data by groupIds.
 */
    private int counter;
    private int maxLineLength = 103;
    private int maxIndent = 200;
    private short[] groupDepth;
    private int[] aliasIndex;
    private short[] closedBracketIndent;
    private boolean[] groupFlag;
    private boolean[] bracketOpenAtLineStart;
    private boolean[] allowContinuationIndent;
    private String messages;
    private boolean numericArgs;
    private boolean[] addSpaceBefore;
    private boolean[] noSpaceBefore;
    private boolean[] isGroupEnd;
    private boolean[] addSpaceAfter;
    private boolean[] endsLine;
    private boolean[] closesBlock;
    private boolean[] isEndBracket;
    private boolean[] inCaseExpression;
    private boolean[] isComment;
    private boolean[] commentAfterCode;
    private boolean[] continuesPrevious;
    private boolean[] isEndSmall;
    private boolean[] isLiteralCol;
    private boolean[] isEndBlock;
    private String[] tokenArea;
    private boolean[] isAliasReq;
    private boolean[] brSurroundsCast;
    private boolean[] brSurroundsParameters;
    private boolean[] brSplitArguments;
    private String[] brPrecedingToken;
    private int Lineno;
    private String areaCalc;
    private String plsqlCalc;
    private String aliasCalc;
    private int mIdx;
    private String idCalc;
    private int wordIndex;
    private int headerIdx;
    private int mergeCount;
    private boolean mergeKeepsBreak;
    private String commentText;
    private String previousOperator;
    /**
     * Data-type names. A "(" or AS next to one of these is treated as part of a type declaration,
     * not as a parameter list or a header.
     */
    private String applanguage = "@%rowtype@%type@bigint@binary@bit@boolean@char@constant@date@datetime@dec@decimal@int@integer@money@number@numeric@nvarchar@real@smallint@time@tinyint@varchar@varchar2@varray@";
    private String reservedwords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@when matched@when not matched@using@";
    private short levelCurrent;
    private short levelPrevious;
    private short linebrBefore;
    private short indentBeforeBracket;
    private short indentIncrease;
    private short linebrNewLineLevel;
    private short indentLevel;
    private short indentNext;
    private short linebrAfter;
    private short defaultIndentNext;
    private short blockCalc;
    /**
     * Sized from indentWidth2, which is initialised above. Java runs field initialisers in textual
     * order, giving 17 slots.
     */
    private int[] groupSpaceIndent = new int[indentWidth2 + 1];
    private boolean inCommentRun; // Inside line comments being wrapped in /* ... */
    private boolean pendingBreak;
    private int pendingBreakIndex;
    private boolean pendingOutdent;
    private boolean afterHeaderIs;
    private boolean afterDeclare;
    private boolean inCursor;
    private boolean areaFunctionFlag;
    private boolean breakAroundUnion;
    private short indentLength = 7; // The indent width
    private boolean doubleIndentClause;
    private boolean CASETHENIndetion;
    private boolean CASEELSEIndetion;
    private boolean alignComments;
    private boolean indentBeforeComments;
    private boolean indentByGroupDepth;
    private boolean resetIndentInBlockComment;

    /**
     * Lays out the token arrays, which are indexed from 1 to tokenCount. For each token it picks
     * breaks before and after, the indent steps and the level, then appends the token. The running
     * state is reset first so a second call starts fresh.
     */
    private void formatTokens() {


        // Only slots 1 to indentWidth2 are reset and slot 0 is left as is.
        for (int i = 1; i <= this.indentWidth2; i++) {
            this.groupSpaceIndent[i] = 0;
        }
        this.levelCurrent = 0;
        this.levelPrevious = 0;
        this.commentText = "";
        this.previousOperator = "";
        this.Lineno = 0;
        this.cteDepth = 0;
        this.hasDeferredSkip = false;
        this.defaultIndentNext = 0;
        this.areaCalc = "";
        this.plsqlCalc = "";

        this.aliasCalc = "";
        this.idCalc = "";
        this.wordIndex = 0;
        this.mIdx = 0;
        this.afterHeaderIs = false;
        this.afterDeclare = false;
        this.inCursor = false;
        this.areaFunctionFlag = false;
        this.pendingBreak = false;
        this.pendingBreakIndex = 0;
        this.pendingOutdent = false;
        this.baseIndent = 0;
        this.blockCalc = 0;
        this.inCommentRun = false;
        // The same running state under the names the per-token steps read
        this.currentClause = "";
        this.currentBlockType = "";
        this.currentAlias = "";
        this.lastIdentifier = "";
        this.lineNumber = 0;
        this.baseOffset = 0;
        this.baseIndent2 = 0;
        this.blockCounter = 0;
        // The word lists as formatSQL extended them for the database and the variable types
        this.reservedwords = this.clauseKeywords;
        this.applanguage = this.typeKeywords;

        // The loop counter is a field rather than a local, so every method called in the loop
        // works on the same current position and can move it.
        for (this.headerIdx = 1; this.headerIdx <= this.tokenCount; this.headerIdx++) {
            // Runs of empty tokens are jumped over once here. The rest of the iteration then works
            // on the jumped-to index.
            if (this.tokens[this.headerIdx].equals("")) {
                this.headerIdx = this.nextNonEmptyIndex(this.headerIdx + 1);
            }
            this.tokenIndex = this.headerIdx;
            // The per-token decisions start clean on every iteration so one token's breaks never
            // leak into the next. indentNext starts from defaultIndentNext rather than from zero.
            this.linebrAfter = 0;
            this.indentNext = this.defaultIndentNext;
            this.linebrBefore = 0;
            this.indentBeforeBracket = 0;
            this.indentIncrease = 0;
            this.linebrNewLineLevel = 0;
            // Each token inherits the area of the one before it, so an area set by setArea lasts
            // until another keyword replaces it. A ";" clears its own entry below, so the token
            // after it starts with an empty area.
            this.tokenArea[this.headerIdx] = this.tokenArea[this.previousIndex(this.headerIdx)];
            this.numericArgs = false;
            // Inside SQL with indentByGroupDepth the step is the group depth plus one, so depth 2
            // gives 3 per step. Otherwise the fixed indentLength is used.
            if (this.indentByGroupDepth && this.inSql[this.headerIdx]) {
                this.indentLevel = (short) (this.groupDepth[this.groupIds[this.headerIdx]] + 1);
            } else {
                this.indentLevel = this.indentLength;
            }
            if (this.isComment[this.headerIdx]) {
                if (this.blockCommentStart[this.headerIdx] && this.breakOnSetLine) {
                    this.indentNext = 1;
                }
                if ((this.isIgnored
                                || this.replaceComment
                                || (this.commentAfterCode[this.headerIdx] && this.keywordStartIndexes[this.headerIdx] == 0 && this.headerIdx > 1))
                        && !this.isCommentMode) {
                    if (this.isCommentBreak[this.headerIdx]) {
                        this.inCommentRun = true;
                        this.tokens[this.headerIdx] = "/*" + this.tokens[this.headerIdx];
                        this.messages = this.messages + "\n Line " + (this.Lineno + 1) + ": Added /* ... */ around the line comments";
                    }
                    if (this.endComment[this.headerIdx] && this.inCommentRun) {
                        this.tokens[this.headerIdx] = this.tokens[this.headerIdx] + "*/";
                        this.inCommentRun = false;
                    }
                }
                // These two checks run in order. A comment break first drops indentNext to 0, then
                // indentBeforeComments may raise it back to 1.
                if (this.isCommentBreak[this.headerIdx] && this.indentNext > 0 && this.keywordStartIndexes[this.headerIdx] == 0) {
                    this.indentNext = 0;
                }
                if (this.isCommentBreak[this.headerIdx] && this.linebreakBeforeLineComment) {
                    this.indentNext = 1;
                }
            }
            if (this.keywordStartIndexes[this.headerIdx] > 0) {
                if (this.isCommentBreak[this.headerIdx]) {
                    this.indentNext = 1;
                }

                if (this.blockComment[this.headerIdx]) {
                    this.indentNext = 1;
                }
                // In procedural code for these dialects, every token with a keyword start begins
                // its own line.
                if (!this.inSql[this.headerIdx]
                        && (this.dbType.equalsIgnoreCase("Sybase")
                                || this.dbType.equalsIgnoreCase("Informix")
                                || this.dbType.equalsIgnoreCase("MYSQL")
                                || this.dbType.equalsIgnoreCase("PostgreSQL"))) {
                    this.indentNext = 1;
                }
            }
            // Ignored tokens and tokens inside a merge bypass all keyword rules and only pass
            // through the layout stage.
            if (!this.isSkipped[this.headerIdx] && this.cteDepth == 0) {
                if (this.inSql[this.headerIdx]) {
                    // A "(" that opens a subquery, follows a master keyword or follows INSERT
                    // VALUES marks its bracket for argument splitting. Commas inside it are then
                    // counted below.
                    if (this.tokens[this.headerIdx].equals("(")
                            && (this.brSurroundsSQL[this.statementIndex[this.headerIdx]]
                                    || this.brAfterSQLMasterKeyword[this.statementIndex[this.headerIdx]]
                                    || this.brAfterInsertValues[this.statementIndex[this.headerIdx]])) {
                        this.brSplitArguments[this.statementIndex[this.headerIdx]] = true;
                    }
                    if (this.isClause[this.headerIdx]) {
                        this.indentNext = 1;
                        this.linebrAfter = 1;
                        this.markSqlKeyword();
                        // Set operators such as UNION, EXCEPT, MINUS and INTERSECT do not open a
                        // new clause group. With breakAroundUnion they get the larger value 2 for
                        // both indentNext and linebrAfter.
                        if (!this.tokens[this.headerIdx].equalsIgnoreCase("union")
                                && !this.tokens[this.headerIdx].equalsIgnoreCase("union all")
                                && !this.tokens[this.headerIdx].equalsIgnoreCase("Except")
                                && !this.tokens[this.headerIdx].equalsIgnoreCase("Minus")
                                && !this.tokens[this.headerIdx].equalsIgnoreCase("intersect")) {
                            this.beginClause();
                        } else if (this.isKeepComments) {
                            this.indentNext = 2;
                            this.linebrAfter = 2;
                        }
                    }
                    // Words from reservedwords start a clause only inside or right after a bracket
                    // that surrounds SQL. SET counts only when the bracket's statement is an update.
                    if ((containsIgnoreCase("@" + this.tokens[this.headerIdx] + "@", this.reservedwords) || (this.tokens[this.headerIdx]
                                    .equalsIgnoreCase("set") && this.isUpdate(this.brSQLMasterKeyword[this.statementIndex[this.headerIdx]])))
                            && (this.brSurroundsSQL[this.statementIndex[this.headerIdx]] || this.brSurroundsSQL[this.statementIndex[this.previousIndex(this.headerIdx)]])) {
                        this.markSqlKeyword();
                        this.beginClause();
                        this.linebrBefore = 1;
                        this.linebrNewLineLevel = 1;
                        this.indentNext = 1;
                        this.linebrAfter = 1;
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("on") && this.inJoin[this.headerIdx]) {
                        this.markSqlKeyword();
                        this.beginClause();
                        this.linebrBefore = 1;
                        this.linebrNewLineLevel = 1;
                        this.indentNext = 1;
                        this.linebrAfter = 1;
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("set") && this.isUpdate(this.brSQLMasterKeyword[this.statementIndex[this.headerIdx]])) {
                        this.markSqlKeyword();
                        this.indentNext = 1;
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("next") && this.areaCalc.equalsIgnoreCase("Fetch")) {
                        this.markSqlKeyword();
                        this.beginClause();
                        this.indentNext = 0;
                        this.linebrAfter = 1;
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("between")
                            || this.tokens[this.headerIdx].equalsIgnoreCase("values")
                            || this.tokens[this.headerIdx].equalsIgnoreCase("in")) {
                        this.markSqlKeyword();
                    }
                    if (this.isEndSmall[this.headerIdx]) {
                        this.linebrNewLineLevel = 1;
                        this.indentNext = 1;
                        this.linebrAfter = 1;
                        this.markSqlKeyword();
                        this.beginClause();
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("case")) {
                        this.markSqlKeyword();
                        this.linebrNewLineLevel = 2;
                        // A CASE directly after "(" never forces a break. Otherwise it breaks when
                        // only nested comma breaking is on, or when forceCaseBreak is set.
                        if (!this.previousNonEmptyToken(this.headerIdx).equals("(")
                                && (this.breakOnCommaNested && !this.breakOnComma || this.forceCaseBreak)) {
                            this.indentNext = 1;
                        }
                        this.isEndBlock[this.headerIdx] = true;
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("when") && this.inCaseExpression[this.headerIdx]) {
                        this.isEndBlock[this.headerIdx] = true;
                        this.markSqlKeyword();
                        this.indentNext = 1;
                        this.linebrBefore = 1;
                        this.linebrNewLineLevel = 1;
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("then") && this.inCaseExpression[this.headerIdx]) {
                        this.isEndBlock[this.headerIdx] = true;
                        this.markSqlKeyword();
                        this.indentNext = 1;
                        if (!this.CASETHENIndention) {
                            this.linebrBefore = 1;
                            this.linebrNewLineLevel = 1;
                        }
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("else") && this.inCaseExpression[this.headerIdx]) {
                        this.isEndBlock[this.headerIdx] = true;
                        this.markSqlKeyword();
                        this.indentNext = 1;
                        if (!this.CASEELSEIndention) {
                            this.linebrBefore = 1;
                            this.linebrNewLineLevel = 1;
                        }
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("end")) {
                        this.markSqlKeyword();
                        if (this.inCaseExpression[this.headerIdx]) {
                            this.isEndBlock[this.headerIdx] = true;
                        }
                        this.indentNext = 1;
                        // END outdents by two steps, because linebrBefore acts as the outdent
                        // count below.
                        this.linebrBefore = 2;
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("||")) {
                        this.markSqlKeyword();
                        if (this.breakOnConcat) {
                            this.linebrAfter = 1;
                        }
                        if (this.breakOnConcatLine) {
                            this.indentNext = 1;
                        }
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("or")) {
                        this.markSqlKeyword();
                        if (this.breakOnOrStmt) {
                            this.linebrAfter = 1;
                        }
                        if (this.breakOnOrLine) {
                            this.indentNext = 1;
                        }
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("and")) {
                        this.markSqlKeyword();
                        // An AND that follows BETWEEN joins the two range bounds, so it gets no
                        // condition break.
                        if (!this.lastOperatorWord.equalsIgnoreCase("between")) {
                            if (this.breakOnOrStmt) {
                                this.linebrAfter = 1;
                            }
                            if (this.breakOnOrLine) {
                                this.indentNext = 1;
                            }
                        }
                    }
                    // Only commas inside brackets marked for argument splitting are counted.
                    // argCount is per bracket, while blockCalc keeps growing across the whole run
                    // and is reset only at the start. Commas are not counted when commentText is
                    // LIMIT or OFFSET.
                    if (this.tokens[this.headerIdx].equals(",") && this.brSplitArguments[this.statementIndex[this.headerIdx]]
                            && !this.commentText.equalsIgnoreCase("LIMIT") && !this.commentText.equalsIgnoreCase("OFFSET")) {
                        this.argCount[this.statementIndex[this.headerIdx]]++;
                        this.blockCalc++;
                        // a comma between two numbers does not break the line
                        if (this.dbType.equalsIgnoreCase("Oracle")
                                && this.brPrecedingToken[this.statementIndex[this.headerIdx]].equalsIgnoreCase("decode")) {
                            // Oracle DECODE pairs its arguments, so only odd-numbered commas may
                            // break, counting from zero. For decode(x, 1, 'a', 2, 'b') commas 1
                            // and 3 qualify, giving "decode(x," then "1, 'a'," then "2, 'b')",
                            // which keeps each search/result pair on one line.
                            if (this.argCount[this.statementIndex[this.headerIdx]] % 2 > 0) {
                                // Both neighbours of the comma must parse as int to suppress the
                                // break. parseInt throws for any non-integer text, such as a
                                // column name, a quoted string, 1.5, or a value beyond int range,
                                // and the catch then applies the normal comma breaks.
                                try {
                                    Integer.parseInt(this.nextUnindentedToken(this.headerIdx));
                                    Integer.parseInt(this.previousTokenText(this.headerIdx));
                                    this.numericArgs = true;
                                } catch (NumberFormatException e) {
                                    this.numericArgs = false;
                                    if (this.breakOnCommaNested) {
                                        this.linebrAfter = 1;
                                    }
                                    if (this.breakOnComma) {
                                        this.indentNext = 1;
                                    }
                                }
                            }
                        } else if (this.brPrecedingToken[this.statementIndex[this.headerIdx]].equalsIgnoreCase("in")) {
                            if (this.blockCalc >= this.inListLimit) {
                                try {
                                    Integer.parseInt(this.nextUnindentedToken(this.headerIdx));
                                    Integer.parseInt(this.previousTokenText(this.headerIdx));
                                    this.numericArgs = true;
                                } catch (NumberFormatException e) {
                                    this.numericArgs = false;
                                    if (this.breakOnCommaNested) {
                                        this.linebrAfter = 1;
                                    }
                                    if (this.breakOnComma) {
                                        this.indentNext = 1;
                                    }
                                }
                            }

                        } else if (this.blockCalc >= this.commaLimit) {
                            try {
                                Integer.parseInt(this.nextUnindentedToken(this.headerIdx));
                                Integer.parseInt(this.previousTokenText(this.headerIdx));
                                this.numericArgs = true;
                            } catch (NumberFormatException e) {
                                this.numericArgs = false;
                                if (this.breakOnCommaNested) {
                                    this.linebrAfter = 1;
                                }
                                if (this.breakOnComma) {
                                    this.indentNext = 1;
                                }
                            }
                        }
                    }
                    // A semicolon ends the statement at indent 0.
                    if (this.tokens[this.headerIdx].equals(";")) {
                        this.indentNext = 0;
                        this.linebrAfter = 2;
                    }

                    if (this.dbType.equalsIgnoreCase("Oracle")) {

                        // ROLLUP and CUBE count as keywords only after WITH or BY. Columns with
                        // the same name elsewhere stay plain.
                        if ((this.tokens[this.headerIdx].equalsIgnoreCase("Rollup") || this.tokens[this.headerIdx].equalsIgnoreCase("Cube"))
                                && this.previousCodeToken(this.headerIdx).equalsIgnoreCase("with")) {
                            this.markSqlKeyword();
                        }
                        if ((this.tokens[this.headerIdx].equalsIgnoreCase("Rollup") || this.tokens[this.headerIdx].equalsIgnoreCase("Cube"))
                                && this.previousCodeToken(this.headerIdx).equalsIgnoreCase("by")) {
                            this.markSqlKeyword();
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("ALL")
                                && this.previousCodeToken(this.headerIdx).equalsIgnoreCase("Insert")) {
                            this.markSqlKeyword();
                            this.indentNext = 0;
                            this.linebrAfter = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("FIRST")
                                && this.previousCodeToken(this.headerIdx).equalsIgnoreCase("Insert")) {
                            this.markSqlKeyword();
                            this.indentNext = 0;
                            this.linebrAfter = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("start with")) {
                            this.markSqlKeyword();
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("connect by")) {
                            this.markSqlKeyword();
                            this.indentNext = 1;
                        }
                        // Tokens starting with "&" begin their own line.
                        if (this.tokens[this.headerIdx].startsWith("&")) {
                            this.indentNext = 1;
                        }

                    }
                    if (this.dbType.equalsIgnoreCase("DB2/UDB")) {
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("concat")) {
                            this.markSqlKeyword();
                            if (this.breakOnConcat) {
                                this.linebrAfter = 1;
                            }
                            if (this.breakOnConcatLine) {
                                this.indentNext = 1;
                            }
                        }

                    }
                    if (this.dbType.equalsIgnoreCase("MSAccess")) {
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("iif")) {
                            this.markSqlKeyword();
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("(") && this.areaCalc.equalsIgnoreCase("iif")) {
                            this.brSurroundsCondition[this.statementIndex[this.headerIdx]] = true;
                            this.brSplitArguments[this.statementIndex[this.headerIdx]] = false;
                            this.indentNext = 1;
                            this.linebrAfter = 0;
                            this.linebrNewLineLevel = 1;
                        }
                    }
                    if (this.dbType.equalsIgnoreCase("SQL Server")) {
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Select")
                                && this.matchPattern(
                                        Pattern.compile("select +top *(\\( *)?\\w+ *(\\) *)?(percent *)?(with ties)?", Pattern.CASE_INSENSITIVE),
                                        this.headerIdx,
                                        8,
                                        "1")) {
                            this.linebrAfter = 1;
                            this.unmarkSkipped();
                        }
                    }
                }
                if (!this.inSql[this.headerIdx]) {
                    if (this.dbType.equalsIgnoreCase("Any SQL")
                            || this.dbType.equalsIgnoreCase("Oracle")
                            || this.dbType.equalsIgnoreCase("Sybase")
                            || this.dbType.equalsIgnoreCase("Informix")) {
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("(")) {
                            if (this.areaCalc.equalsIgnoreCase("Object") || this.areaCalc.equalsIgnoreCase("Record")) {
                                this.brSplitArguments[this.statementIndex[this.headerIdx]] = true;
                                this.linebrAfter = 1;
                                this.indentNext = 1;
                                this.linebrNewLineLevel = 1;
                            }
                            // A "(" after a procedure, function or package header is treated as a
                            // parameter list and aligned to the cursor position. A "(" after a
                            // data type such as varchar2 is excluded, so a size like (10) does not
                            // count.
                            if (!containsIgnoreCase("@" + this.previousNonEmptyToken(this.headerIdx) + "@", this.applanguage)
                                    && (this.tokenArea[this.previousCodeIndexNoParen(this.headerIdx)].equalsIgnoreCase("Procedure Header")
                                            || this.tokenArea[this.previousCodeIndexNoParen(this.headerIdx)].equalsIgnoreCase("Function Header")
                                            || this.tokenArea[this.previousCodeIndexNoParen(this.headerIdx)].equalsIgnoreCase("Package Header"))) {
                                this.brSurroundsParameters[this.statementIndex[this.headerIdx]] = true;
                                this.brSplitArguments[this.statementIndex[this.headerIdx]] = true;
                                this.brSetPrimaryIndentToCursorPosition[this.statementIndex[this.headerIdx]] = true;
                            }
                        }
                        // Reads keywordStartIndexes one past the current token. The array must
                        // therefore hold an entry at tokenCount + 1, because the last token
                        // reaches this line as well.
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("-") && this.keywordStartIndexes[this.headerIdx + 1] > 0) {
                            this.linebrAfter = 1;
                        }
                        if (!this.isSkipped[this.headerIdx]) {
                            if ((containsIgnoreCase("@" + this.tokens[this.headerIdx] + "@", this.sqlPlusCommandList)
                                    || this.tokens[this.headerIdx].startsWith("@"))
                                    && !this.tokens[this.headerIdx - 1].equalsIgnoreCase("set")
                                    && this.keywordStartIndexes[this.headerIdx] > 0) {
                                this.markLiteral(this.tokens[this.headerIdx]);
                                this.indentNext = 1;
                            }
                            if ((this.tokens[this.headerIdx].equals("/") || this.tokens[this.headerIdx].equalsIgnoreCase("Run"))
                                    && this.keywordStartIndexes[this.headerIdx] > 0
                                    && (this.keywordStartIndexes[this.headerIdx + 1] > 0 || this.headerIdx == this.tokenCount)) {
                                this.markLiteral(this.tokens[this.headerIdx]);
                                this.indentNext = 1;
                                this.linebrAfter = 1;
                                this.linebrBefore = 1;
                            }
                        }

                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Create")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?procedure +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.markLiteral("Procedure Header");
                                this.linebrAfter = 1;
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?synonym +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.markLiteral("Create Synonym");
                                this.indentNext = 1;
                            }
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?package +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.markLiteral("Package Header");
                                this.linebrAfter = 1;
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?function +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.markLiteral("Function Header");
                                this.linebrAfter = 1;
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Function")) {
                            this.markLiteral("Function Header");
                            // Every FUNCTION after the first in a run gets a break before it.
                            if (this.areaFunctionFlag) {
                                this.linebrBefore = 1;
                                this.afterHeaderIs = false;
                            }
                            this.areaFunctionFlag = true;
                            this.linebrNewLineLevel = 1;
                            // MEMBER declarations and the closing END FUNCTION are not indented
                            // after the header keyword.
                            if (!this.plsqlCalc.equalsIgnoreCase("Member") && !this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.indentNext = 1;
                            }
                            if (this.afterHeaderIs) {
                                this.linebrBefore = 1;
                                this.afterHeaderIs = false;
                            }
                        }
                        if (this.tokens[this.headerIdx].equals(",") && this.brSplitArguments[this.statementIndex[this.headerIdx]]) {
                            if (this.breakOnCommaNested) {
                                this.linebrAfter = 1;
                            }
                            if (this.breakOnComma) {
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("||")) {
                            if (this.breakOnConcat) {
                                this.linebrAfter = 1;
                            }
                            if (this.breakOnConcatLine) {
                                this.indentNext = 1;
                            }
                        }

                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Procedure")) {
                            this.markLiteral("Procedure Header");
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                            if (!this.plsqlCalc.equalsIgnoreCase("Member") && !this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.indentNext = 1;
                            }
                            if (this.afterHeaderIs) {
                                this.linebrBefore = 1;
                                this.afterHeaderIs = false;
                            }
                        }

                        if (this.tokens[this.headerIdx].equalsIgnoreCase("package") || this.tokens[this.headerIdx].toLowerCase().startsWith("package.")) {
                            this.markLiteral("Package Header");
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                            if (!this.plsqlCalc.equalsIgnoreCase("Member") && !this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.indentNext = 1;
                            }
                            if (this.afterHeaderIs) {
                                this.linebrBefore = 1;
                                this.afterHeaderIs = false;
                            }
                        }

                        if (this.tokens[this.headerIdx].equalsIgnoreCase("If")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            if (!this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Type")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.linebrBefore = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("loop")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            if (!this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.linebrNewLineLevel = 1;
                                this.linebrAfter = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("declare")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.afterDeclare = true;
                            this.indentNext = 1;
                            this.linebrNewLineLevel = 1;
                            this.linebrAfter = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("return")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("begin")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.linebrNewLineLevel = 1;
                            if (this.afterHeaderIs || this.afterDeclare) {
                                this.afterHeaderIs = false;
                                this.afterDeclare = false;
                                this.linebrBefore = 1;
                            }
                            this.linebrAfter = 1;
                            this.indentNext = 1;
                        }

                        // IS always starts a body. AS does so only inside a header area, and never
                        // inside CAST(... AS type) or before a data type.
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("is")
                                || (this.tokens[this.headerIdx].equalsIgnoreCase("as")
                                        && !this.brPrecedingToken[this.statementIndex[this.headerIdx]].equalsIgnoreCase("Cast")
                                        && !containsIgnoreCase("@" + this.nextNonEmptyToken(this.headerIdx) + "@", this.applanguage)
                                        && (this.tokenArea[this.headerIdx].equalsIgnoreCase("Procedure Header")
                                                || this.tokenArea[this.headerIdx].equalsIgnoreCase("Function Header")
                                                || this.tokenArea[this.headerIdx].equalsIgnoreCase("Package Header")))) {
                            this.markLiteral(this.tokens[this.headerIdx]);

                            this.afterHeaderIs = true;
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                            this.linebrAfter = 1;
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Cursor")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            if (this.matchPattern(
                                    Pattern.compile("cursor +\\w+ +is", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    2,
                                    "1")) {
                                this.linebrAfter = 1;
                            }
                            this.inCursor = true;
                            this.linebrNewLineLevel = 1;
                            this.indentNext = 1;
                        }
                        // EXCEPTION followed directly by ";" is a declaration, not a handler
                        // section, so it gets no section breaks.
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Exception") && !this.nextNonEmptyToken(this.headerIdx).equals(";")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                            this.linebrAfter = 1;
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("end")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.linebrBefore = 1;
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("case")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            if (!this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("when")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.indentNext = 1;
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("For")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("then")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.linebrAfter = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("in")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("else")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.indentNext = 1;
                            this.linebrAfter = 1;
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;

                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("elseif") || this.tokens[this.headerIdx].equalsIgnoreCase("elsif")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            this.indentNext = 1;
                            this.linebrAfter = 0;
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;

                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("or")) {
                            if (this.SPlinebreakAfterAND) {
                                this.linebrAfter = 1;
                            }
                            if (this.SPlinebreakBeforeAND) {
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("and")) {
                            if (this.SPlinebreakAfterAND) {
                                this.linebrAfter = 1;
                            }
                            if (this.SPlinebreakBeforeAND) {
                                this.indentNext = 1;
                            }
                        }

                        if (this.tokens[this.headerIdx].equals(";")) {
                            this.markLiteral(this.tokens[this.headerIdx]);
                            // Cleared after setArea so the area does not carry past the end of the
                            // statement.
                            this.tokenArea[this.headerIdx] = "";
                            this.linebrAfter = 1;
                        }
                    }
                    this.shareLayoutState();
                    if (this.dbType.equalsIgnoreCase("DB2/UDB")) {
                        formatDb2();
                        this.takeLayoutState();
                    }
                    if (this.dbType.equalsIgnoreCase("MYSQL")) {
                        formatMySql();
                        this.takeLayoutState();
                    }
                    if (this.dbType.equalsIgnoreCase("SQL Server")) {
                        formatSqlServer();
                        this.takeLayoutState();
                        // Inside a cursor, the next non-empty token decides whether the pending
                        // outdent is spent here.
                        if (this.isCursorEnd[this.nextNonEmptyIndexFrom(this.headerIdx)] && this.pendingOutdent) {
                            this.pendingOutdent = false;
                            this.indentBeforeBracket = 1;
                        }
                    }
                }
            }
            // Tokens being merged into the previous one skip every keyword rule above. Unless
            // hasDeferredSkip is set, the pending indentNext is moved into linebrAfter and
            // cleared. The continuation and literal flags are copied from the preceding token so
            // the merged run behaves as one, and the layout block below is skipped through
            // continueLoop.
            boolean continueLoop = true;
            if (this.cteDepth > 0) {
                this.cteDepth--;
                if (!this.hasDeferredSkip) {
                    continueLoop = false;
                    this.linebrAfter = this.indentNext;
                    this.indentNext = 0;
                    this.shareLayoutState();
                    if (this.continuesPrevious[this.previousIndex(this.headerIdx)]) {
                        this.continuesPrevious[this.headerIdx] = true;
                    }
                    if (this.isLiteralCol[this.previousIndex(this.headerIdx)]) {
                        this.isLiteralCol[this.headerIdx] = true;
                    }
                }
                // hasDeferredSkip lasts for one token only and is cleared on every merged step.
                this.hasDeferredSkip = false;
            }
            // Comments in comment mode (setSuppressComment) skip all layout and are not appended.
            this.isAliasReq[this.headerIdx] = true;
            if (this.isComment[this.headerIdx] && this.isCommentMode) {
                this.isAliasReq[this.headerIdx] = false;
            }
            if (this.isAliasReq[this.headerIdx]) {
                if (continueLoop) {
                    if (!this.isSkipped[this.headerIdx]) {
                        if (this.tokens[this.headerIdx].equals("(")) {
                            if (this.dbType.equalsIgnoreCase("Oracle")
                                    && this.brPrecedingToken[this.statementIndex[this.headerIdx]].equalsIgnoreCase("decode")) {
                                this.linebrNewLineLevel = 1;
                            }
                            // A bracket after a master keyword breaks after "(" unless it opens a
                            // nested SELECT.
                            if (this.brAfterSQLMasterKeyword[this.statementIndex[this.headerIdx]]
                                    && !this.isSelect(this.nextCodeToken(this.headerIdx))) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (this.brAfterInsertValues[this.statementIndex[this.headerIdx]]
                                    && !this.isSelect(this.nextCodeToken(this.headerIdx))
                                    && this.indentInsertBracket) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (this.brSurroundsSQL[this.statementIndex[this.headerIdx]] && this.indentionSelectBracket) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (this.inSql[this.headerIdx]
                                    && this.brSurroundsCondition[this.statementIndex[this.headerIdx]]
                                    && this.indentionConditionBracket) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (!this.inSql[this.headerIdx]
                                    && this.brSurroundsCondition[this.statementIndex[this.headerIdx]]
                                    && this.SPindentConditionBracket) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (!this.inSql[this.headerIdx]
                                    && this.brSurroundsParameters[this.statementIndex[this.headerIdx]]
                                    && this.SPindentParmBracket) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (this.brSetPrimaryIndentToCursorPosition[this.statementIndex[this.headerIdx]]
                                    && !this.brSurroundsParameters[this.statementIndex[this.headerIdx]]) {
                                this.linebrNewLineLevel = 0;
                            }
                            if (this.brSurroundsCast[this.statementIndex[this.headerIdx]] && this.indentCaseBracket) {
                                this.linebrNewLineLevel = 1;
                            }
                        }
                        if (this.inSql[this.headerIdx]
                                && (this.tokens[this.headerIdx].equalsIgnoreCase("AND")
                                        || this.tokens[this.headerIdx].equalsIgnoreCase("OR"))
                                && !this.andOrIndention
                                && this.breakOnOrLine) {
                            this.linebrBefore = 1;
                            this.linebrNewLineLevel = 1;
                        }
                        if (this.isClause[this.headerIdx]) {
                            if (this.doubleIndentionMasterKeyword) {
                                this.linebrNewLineLevel = 2;
                            } else {
                                this.linebrNewLineLevel = 1;
                            }
                        }
                    }
                    if (this.isEndSmall[this.headerIdx] && !this.allowJoinIndent) {
                        this.linebrBefore = 1;
                    }

                    if (this.endJoin[this.headerIdx]
                            && this.allowJoinIndent
                            && (!this.tokens[this.headerIdx].equals(")") || !this.brSurroundsSQL[this.statementIndex[this.headerIdx]])) {
                        this.indentBeforeBracket = 1;
                    }
                    if (this.closesBlock[this.headerIdx]) {

                        // The closing bracket of a subquery outdents one step. It keeps its level
                        // for an operator bracket with a block, or for a non-operator bracket
                        // that no clause follows.
                        if (this.tokens[this.headerIdx].equals(")") && this.brSurroundsSQL[this.statementIndex[this.headerIdx]]) {
                            this.indentBeforeBracket = 1;
                            if ((this.isOperator[this.headerIdx] && this.hasBlock[this.statementIndex[this.headerIdx]])
                                    || (!this.isOperator[this.headerIdx] && !this.isClause[this.nextCodeIndex(this.headerIdx)])) {
                                this.indentBeforeBracket = 0;
                            }
                        } else {
                            // Other block ends outdent one step, plus one for double clause indent
                            // and one more for join indent.
                            this.indentBeforeBracket = 1;
                            if (this.doubleIndentionMasterKeyword) {
                                this.indentBeforeBracket++;
                            }
                            if (this.endJoin[this.headerIdx] && this.allowJoinIndent) {
                                this.indentBeforeBracket++;
                            }
                        }
                        // The first block end inside a cursor that is not the cursor end adds one
                        // extra outdent. inCursor is then cleared so this happens once.
                        if (this.inCursor && !this.isCursorEnd[this.nextNonEmptyIndexFrom(this.headerIdx)]) {
                            this.indentBeforeBracket++;
                            this.inCursor = false;
                        }
                    }
                    // Line breaks are adjusted before the level is computed, because the level
                    // arithmetic reads linebrBefore and indentIncrease.
                    this.shareLayoutState();
                    adjustLineBreaks();
                    this.takeLayoutState();
                    if (this.isIgnored && this.inSql[this.headerIdx]) {
                        this.linebrAfter = 0;
                        this.indentNext = 0;
                    }
                    if (!this.isIgnored) {
                        int previous = this.previousIndex(this.headerIdx);
                        if (this.endComment[previous] && this.indentNext == 0) {
                            this.indentNext = 1;
                        }
                        // A keyword that follows a line-ending token starts a new line. With
                        // alignLines its keyword start position is used as indentNext instead of
                        // 1.
                        if (this.endsLine[previous] && this.keywordStartIndexes[this.headerIdx] > 0) {
                            if (this.alignLines) {
                                this.indentNext = this.keywordStartIndexes[this.headerIdx];
                            } else {
                                this.indentNext = 1;
                            }
                        }
                        if (this.endsLine[previous] && this.breakOnSetLine && this.indentNext == 0) {
                            this.indentNext = 1;
                        }
                    }
                    if (this.tokens[this.headerIdx].equals("(") && !this.isSkipped[this.headerIdx]) {
                        // The level is saved before 957 can move it to the cursor position.
                        this.brPrimaryIndentBeforeBr[this.statementIndex[this.headerIdx]] = this.levelCurrent;
                    }
                    // The step size is indentLevel, and linebrBefore is used here as the number of
                    // steps to outdent. With indentLevel 4, indentIncrease 1 and linebrBefore 2
                    // the level drops by 4. These are short compound assignments, so the result is
                    // narrowed to short without a check; the clamp below only handles negative
                    // values.
                    this.levelCurrent += this.indentIncrease * this.indentLevel;
                    this.levelCurrent -= this.linebrBefore * this.indentLevel;
                    if (this.levelCurrent < 0) {
                        this.levelCurrent = 0;
                    }
                    // A ")" that does not close a block is never placed left of the first clause
                    // level recorded for its group.
                    if (!this.closesBlock[this.headerIdx] && this.tokens[this.headerIdx].equals(")") && this.levelCurrent < this.closedBracketIndent[this.groupIds[this.headerIdx]]) {
                        this.levelCurrent = this.closedBracketIndent[this.groupIds[this.headerIdx]];

                    }
                    if (!this.isSkipped[this.headerIdx]) {
                        // Records the level of the first clause in each group. Zero means unset,
                        // so a clause at level 0 leaves it open and a later clause in the group
                        // can still set it.
                        if (this.isClause[this.headerIdx] && this.closedBracketIndent[this.groupIds[this.headerIdx]] == 0) {
                            this.closedBracketIndent[this.groupIds[this.headerIdx]] = this.levelCurrent;
                        }
                        if (this.tokens[this.headerIdx].equals("(")) {
                            if (this.brSetPrimaryIndentToCursorPosition[this.statementIndex[this.headerIdx]]) {
                                // With cursor-position alignment the bracket's level becomes the
                                // column just after "(". For example, baseOffset 20, a bracket of
                                // length 1 and continuation 0 give 21. The pre-bracket level was
                                // already saved above, before this overwrite.
                                this.levelCurrent = (short) (this.baseOffset + this.tokens[this.headerIdx].length() + this.continuationIndent[this.headerIdx]);
                            }
                            this.brPrimaryIndent[this.statementIndex[this.headerIdx]] = this.levelCurrent;
                        }
                        if (this.isClause[this.headerIdx] && this.allowContinuationIndent[this.groupIds[this.headerIdx]]) {
                            this.brPrimaryIndent[this.statementIndex[this.headerIdx]] = this.levelCurrent;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase(")")) {
                            // A closing bracket returns to the level stored for its statementIndex
                            // entry. That is the level set at the matching "(", or at the latest
                            // clause when 961 updated it.
                            this.levelCurrent = this.brPrimaryIndent[this.statementIndex[this.headerIdx]];
                        }
                    }

                    this.shareLayoutState();
                    computeIndentOffset();
                    // In one-line SQL the token after FROM gets one extra continuation step.
                    if (this.isIgnored && this.inSql[this.headerIdx] && this.tokens[this.headerIdx].equalsIgnoreCase("From")) {
                        this.continuationIndent[this.nextNonEmptyIndexFrom(this.headerIdx)]++;
                    }
                    // A new line resets continuation. Inside block comments this only happens when
                    // the paragraph comments are left-aligned.
                    if ((!this.blockComment[this.headerIdx] || (this.blockComment[this.headerIdx] && this.leftAlignParaComment))
                            && this.indentNext > 0) {
                        this.continuationIndent[this.headerIdx] = 0;
                    }

                    if (this.inSql[this.headerIdx]
                            && !this.isSkipped[this.headerIdx]
                            && this.tokens[this.previousIndex(this.headerIdx)].equals(",")
                            && this.breakOnComma
                            && this.brSplitArguments[this.statementIndex[this.headerIdx]]
                            && this.put1SpaceAfterComma) {
                        // After a comma in a split bracket, continuation is at least 1.
                        this.continuationIndent[this.headerIdx] = Math.max(1, this.continuationIndent[this.headerIdx]);
                    }
                    // These run in a fixed order: space indent, then overflow check, then line
                    // level, then positions and spacing. Each step reads what the one before it
                    // set.
                    computeSpaceIndent();
                    checkLineOverflow();
                    setLineLevel();
                    if (this.keywordEndIndexes[this.headerIdx] > 0) {
                        recordLinePositions();
                    }
                    applySpacingRules();
                }
                // Keyword tracking and classification are skipped for tokens in a no-format zone.
                // appendToken runs for every token but a suppressed comment, merged and ignored
                // ones too.
                if (!this.inRemark[this.headerIdx]) {
                    trackKeywords();
                    classifyToken();
                }
                appendToken();
            }
            // Advancing and the state rules run after the token is appended, so their changes
            // affect only the following token.
            advanceToken();
            this.takeLayoutState();
            applyStateRules();
        }

    }





/**
 * Token arrays are indexed from 1 to tokenCount, so each needs at least tokenCount+1 entries.
 * Per-SQL arrays are indexed by the values in groupIds and per-bracket arrays by the values in
 * statementIndex.
 */

        private String inputText;

        /** This flag indicate if a format or transformation has to be stopped.*/
        private boolean SQLFormEnabled = true;

        /** The maximum length of a line */

	private boolean[] sqlFlags;

	private boolean[] sqlMarks;

        /** Message printed after the formatted SQL */
        private String previousToken;

        /** Message printed before the formatted SQL */
        private String currentWord;

        /** Per token: whether it ends a SQL */
	private boolean[] isEndOfSql;

        /** The style used for the next appended text */
	private byte documentType = 4;

        /** Per bracket block: whether it surrounds a CASE */
	private boolean[] brSurroundsCase;

        /** Per bracket block: whether it surrounds parameters */
	private boolean[] brSurroundsParms;

	private int lineCount;
	/**
	 * These three arrays read capacity2 when the object is built, so capacity2 must stay declared
	 * above them. Field initialisers run in textual order, and with capacity2 declared below them
	 * the arrays would have length 0.
	 */

	/** Per output line: its indent */
	private short[] lineEndPos = new short[capacity2];

	/** Per output line: up to which column indent levels are drawn */
	private short[] columnBuffer = new short[capacity2];

	/** This boolean indicates if indent levels are drawn with | */
	private boolean graphLevelEnabled;

	/** This boolean indicates if indents are written with TABs */
	private boolean indentEnabled;

	/** The width of one indent level */
	private short defaultUnit;

	/**
	 * Prints the formatted SQL and warns if its content differs from the given SQL.
	 */
	private void formatSql() {
		// Counts output lines started so far; the first line break makes it 1. It indexes
		// lineEndPos and columnBuffer, whose length bounds the number of output lines.
		int lineNumber = 0;
		// Tokens printed on the current line; used only when repeats are collapsed.
		int tokenRepeatCount = 0;

                // Any exception in the content check is swallowed, including a null compactSql,
                // coloredSqlBuffer or changeReason. The warning is then left incomplete or empty,
                // but printing still goes on.
                try {
		String current = coloredSqlBuffer.toString();
                // These steps reduce the text to its non-blank characters, so differences in line
                // breaks, TABs or indentation never count as a change of content.
                String currentString3 = current.replaceAll("\\s", " ");
                String currentString4 = currentString3.replaceAll("\\f", " ");
                String currentString5 = currentString4.replaceAll("\\r", " ");
                String currentString6 = currentString5.replaceAll("\\b", " ");
                String currentString7 = currentString6.replaceAll("\\t", " ");
                String currentString8 = currentString7.replaceAll("\\n", " ");
                current = currentString8.replaceAll(" ", "");

		// Appending the length after "***" makes the warning show both lengths. For example,
		// "SELECT a\n FROM t" becomes "SELECTaFROMt***12".
		current+="***"+current.length();
	    	String with = compactSql;
                String currentStringWith3 = with.replaceAll("\\s", " ");
                String currentStringWith4 = currentStringWith3.replaceAll("\\f", " ");
                String currentStringWith5 = currentStringWith4.replaceAll("\\r", " ");
                String currentStringWith6 = currentStringWith5.replaceAll("\\b", " ");
                String currentStringWith7 = currentStringWith6.replaceAll("\\t", " ");
                String currentStringWith8 = currentStringWith7.replaceAll("\\n", "");
                with = currentStringWith8.replaceAll(" ", "");
		with+="***"+with.length();
		previousToken= "";
		currentWord= "";

                if (!SQLFormEnabled && lineCount > 100) {
                    String option = commentStart2;
                }

		    // The comparison ignores case, so changing the case of keywords or identifiers is not
		    // reported as a change of content.
		    if (!with.equalsIgnoreCase(current)) {

                            // Warning Message
                            previousToken += "\n\n";
                            previousToken += "\n**********************************************************";
                            previousToken += "\n*                     Warning message                    *";
                            previousToken += "\n**********************************************************";
                            previousToken += "\n* The content of the SQL has changed.                    *";

                            // Each reason is added only when its option is on and the change
                            // really happened. changeReason must not be null, or the exception
                            // ends the check.
                            if (isCommentMode&& commentRemoved) { changeReason += "\n --> Comment has been removed";};
                            changeReason= (removeBrackets && bracketsRemoved) ? changeReason+"\n --> Unnecessary brackets removed" : changeReason;
                            changeReason= (replaceHostVariable && hostVariableCount > 0) ? changeReason + "\n --> Replaced Host variables": changeReason;

                            // Without a known reason, the message carries both compacted strings
                            // so the difference can be traced.
                            if (!changeReason.equals("")) {
	                            previousToken += "\n*                                                        *";
	                            previousToken += "\n* The reason of the change is:                           *";
	                            previousToken += changeReason;
                            } else {
	                            previousToken += "\n* Please send me your original SQL and the next 2 lines  *";
	                            previousToken += "\n* (Unformatted SQL + Formatted SQ) to                    *";
	                            previousToken += "\n* support@mail.example                                   *";
	                            previousToken += "\n*                                                        *";
	                            previousToken += "\n* Many thanks                                            *";
                                    previousToken += "\n* Alex Sample                                            *";
	                            previousToken += "\n*                                                        *";
	                            previousToken += "\n**********************************************************\n";

                                    previousToken += "\n Unformatted SQL:"+with;
	                            previousToken += "\n   Formatted SQL:"+current;

                            }
                    }
                 } catch (Exception e){};
                 // Printed in style 2 before the formatted SQL. The content check only fills the
                 // message printed after it.
                 if (displayOfWarningMsg) {
                     documentType = 2;
                     appendText(currentWord);
                }

                // Start printing of the format
		documentType = 4;
		// Text before the formatted SQL, in style 4.
		appendText(currentKeyword);

		// Blanks added in front of the indent of every output line. For example, firstTokenIndent
		// 4 gives four blanks.
		String offSetFirstToken = "";

		// create blank space
		for (int i = 1; i <= firstTokenIndent; i++) {
			offSetFirstToken += " ";
		};

		// Outer loop over all tokens
		for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++){

       		// An empty token makes the loop jump ahead via nextNonEmptyIndex. The for increment
       		// then moves on from that index, so the returned index must stay within 1..tokenCount.
       		if (tokens[tokenIndex].equals("")) {tokenIndex= nextNonEmptyIndex(tokenIndex+1);};

                if (!inRemark[tokenIndex] )  {

                // A token marked as not printed is dropped together with its line breaks, so it
                // neither starts a line nor counts toward lineNumber.
                if (!isAliasDefined[tokenIndex])   {
                        	// token is not printed
                        	continue;
                        };

                        	// When SQLFormEnabled is false, tokens stop being printed once more
                        	// than 100 lines have been started. The message printed after the SQL
                        	// is replaced by the notice, dropping any warning built above. The
                        	// debug option "loop" lifts the limit. Frozen zone tokens take the
                        	// other branch and are still printed. commentStart2 must not be null
                        	// when this condition reaches it.
                        	if (!SQLFormEnabled && lineNumber > 100 && !commentStart2.equalsIgnoreCase("loop") ) {

                                    previousToken = "\n";
                                    previousToken += "/**************************************************/\n";
                                    previousToken += "/* The free online version only formats 100 lines */\n";
                                    previousToken += "/**************************************************/\n";

                                } else {

                                // line breaks in front of the token
                                for (int i = 1; i <= keywordEndIndexes[tokenIndex]; i++) {
                        		tokenRepeatCount = 0;
                        		lineNumber++;

					if (printLineNumbers) {
	                        		// The line number has at least three digits and uses the
	                        		// default locale. For example, 7 prints as "007", and 1234 may
	                        		// print with a grouping separator.
	                        		NumberFormat formatter = NumberFormat.getNumberInstance();
	                                formatter.setMinimumIntegerDigits(3);
	                                String lineNumberString = formatter.format(lineNumber);

	                        		if (lineNumber == 1) {
	                        			documentType = 4;
	                        			appendText(appendPrefix + lineNumberString+" ");
	                        		}
	                        		if (lineNumber>1) {
	                        			documentType = 4;
	                        			appendText(appendSuffix + appendPrefix + lineNumberString+" ");
	                        		}
                                    } else {
	                        		if (lineNumber == 1) {
	                        			documentType = 4;
	                        			appendText(appendPrefix);
	                        		}
	                        		if (lineNumber>1) {
	                        			documentType = 4;
	                        			appendText(appendSuffix + appendPrefix);
	                        		}
                                    }

                        		// Every line starts from the global offset, and the level indent
                        		// is appended after it.
                        		String offSetString = offSetFirstToken;
                        		// Offset
                        		for (int j = 0; j < lineEndPos[lineNumber]; j++) {
                        			if (graphLevelEnabled && (j % defaultUnit == 0) && (j < columnBuffer[lineNumber])) {
                        				offSetString += "|";
                        			}	else {
                                                    	if (indentEnabled) {
	                                                    	// One TAB is written at each column j whose j+1 is a
	                                                    	// multiple of defaultUnit. Then the last (indent %
	                                                    	// defaultUnit) columns get a blank each. For
	                                                    	// example, unit 4 and indent 10 give TABs at j=3 and
	                                                    	// j=7, then blanks at j=8 and j=9: two TABs and two
	                                                    	// blanks.
	                                                    	if ((j > 0) && (((j+1) % defaultUnit) == 0)) {
	                                        		    offSetString +="\t";
	                                                    	}
				                        		if (((lineEndPos[lineNumber] % defaultUnit > 0)) && ((lineEndPos[lineNumber] - j-1) < (lineEndPos[lineNumber] % defaultUnit))) {
	                                                		offSetString += " ";
	                                                	}

                                                    	} else {
                                                            	if (!graphLevelEnabled && !indentEnabled) {
		                                                        // With neither graph nor TAB mode, the whole indent
		                                                        // is appended in one piece, capped at maxSpaces,
		                                                        // and j is moved to the end so the loop ends.
		                                                        // indentStrings must hold a blank string for every
		                                                        // length from 0 to maxSpaces.
		                                                        offSetString += indentStrings[Math.min(maxSpaces, lineEndPos[lineNumber])];
		                                        		j = lineEndPos[lineNumber];
		                                    		} else {
                                                                	offSetString += " ";
                                                            	}
                                                        }
                    		      			}
                        		};
                        		documentType = 4;
                        		appendText(offSetString);
                        	}

                        	//Write out token
                        	String blanks = indentStrings[Math.min(maxSpaces, continuationIndent[tokenIndex])];

                        	// From here on the token's own style applies, including any debug
                        	// output appended after it.
                        	documentType = tOutputStyle[tokenIndex];
                                // Only the first three tokens of a line are printed, and " ..."
                                // follows the third. The count restarts at every line break, so
                                // tokens before the first break also count.
                                if (showPseudoCode) {
	                            tokenRepeatCount++;
                                    if (tokenRepeatCount <= 3) {
                               		appendText(blanks+tokens[tokenIndex]);
                                        }
                                    if (tokenRepeatCount == 3) {
	                            	appendText(" ...");
                                    }
                                } else {
                               		appendText(blanks+tokens[tokenIndex]);
                                }

                        // Debug output selected by commentStart2
                        if (commentStart2.equalsIgnoreCase("Only for Administrator")) {

                        } else if (commentStart2.equalsIgnoreCase("SQLLength") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(tokenOffsets[groupIds[tokenIndex]]);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("tBelongsToSQL") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(groupIds[tokenIndex]);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("tBelongsToBr") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(statementIndex[tokenIndex]);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("SQLLvl") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(keywordIds[groupIds[tokenIndex]]);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("SQLPrimaryIndent") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(closeIndex[groupIds[tokenIndex]]);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("brLvl") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(blockDepths[statementIndex[tokenIndex]]);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("currentTCnt") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(tokenIndex);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("tNbrOfPrecedingLinebreakInputSQL") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(keywordStartIndexes[tokenIndex]);
                                  appendText(output10);
                        } else if (commentStart2.equalsIgnoreCase("tNbrOfPrecedingLinebreakOutputSQL") == true && (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false)) {
                                  NumberFormat formatter10 = NumberFormat.getNumberInstance();
	                          formatter10.setMinimumIntegerDigits(4);
	                          String output10 = formatter10.format(keywordEndIndexes[tokenIndex]);
                                  appendText(output10);
                        } else if (commentStart2.toLowerCase().startsWith("currenttcnt") == true && commentStart2.endsWith("#")) {

                        // The option has the form "currentTCnt", then exactly four digits, then
                        // "#". For example, "currentTCnt0042#" selects token 42. Characters 11 to
                        // 14 must be digits, otherwise substring or parseInt throws, and nothing
                        // in this loop catches it. The exact value "currentTCnt" is matched by an
                        // earlier branch, so only longer values reach here.
                        int iCurrentTCnt = Integer.parseInt(commentStart2.substring(11, 15));
                        // The labels name the meaning each array is documented with, not the field
                        // name. For example, isCursorEnd is shown as tIsStartOfaSQL and afterFrom
                        // as tIsInSELECTList.
                        if (tokenIndex == iCurrentTCnt) {

                                String debugInfo = "\n" + "t[currentTCnt] = " + tokens[tokenIndex]+"\n";
                                debugInfo += ((isCursorEnd[tokenIndex] == true) ? "+" : "-") + "tIsStartOfaSQL" + "\n";
                                debugInfo += ((inSql[tokenIndex] == true) ? "+" : "-") + "tIsInaSQL[currentTCnt]" + "\n";
                                debugInfo += ((isEndOfSql[tokenIndex] == true) ? "+" : "-") + "tIsEndOfaSQL[currentTCnt]" + "\n";
                                debugInfo += ((isOperator[tokenIndex] == true) ? "+" : "-") + "tIsEndOfCompleteSQL[currentTCnt]" + "\n";
                                debugInfo += ((inSmallSql[tokenIndex] == true) ? "+" : "-") + "tIsInSmallSQL[currentTCnt]" + "\n";
                                debugInfo += ((isJoinClause[groupIds[tokenIndex]] == true) ? "+" : "-") + "SQLIsSubSQL[tBelongsToSQL[currentTCnt]]" + "\n";
                                debugInfo += ((isDeclaration[tokenIndex] == true) ? "+" : "-") + "tIsStartJOIN[currentTCnt]" + "\n";
                                debugInfo += ((inJoin[tokenIndex] == true) ? "+" : "-") + "tIsInJOIN[currentTCnt]" + "\n";
                                debugInfo += ((endJoin[tokenIndex] == true) ? "+" : "-") + "tIsEndJOIN[currentTCnt]" + "\n";
                                debugInfo += ((isDelete[tokenIndex] == true) ? "+" : "-") + "tIsStartSELECTList[currentTCnt]" + "\n";
                                debugInfo += ((afterFrom[tokenIndex] == true) ? "+" : "-") + "tIsInSELECTList[currentTCnt]" + "\n";
                                debugInfo += ((endSelect[tokenIndex] == true) ? "+" : "-") + "tIsEndSELECTList[currentTCnt]" + "\n";
                                debugInfo += ((bracketClosed[tokenIndex] == true) ? "+" : "-") + "tIsEndBlock[currentTCnt]" + "\n";
                                debugInfo += ((isAsKeyword[tokenIndex] == true) ? "+" : "-") + "tIsStartDoubleQuotes[currentTCnt]" + "\n";
                                debugInfo += ((isLiteral[tokenIndex] == true) ? "+" : "-") + "tIsEndDoubleQuotes[currentTCnt]" + "\n";
                                debugInfo += ((caseStart[tokenIndex] == true) ? "+" : "-") + "tIsStartCase[currentTCnt]" + "\n";
                                debugInfo += ((breakLine[tokenIndex] == true) ? "+" : "-") + "tIsInCase[currentTCnt]" + "\n";
                                debugInfo += ((caseEndFlags[tokenIndex] == true) ? "+" : "-") + "tIsEndCase[currentTCnt]" + "\n";
                                debugInfo += ((isSkipped[tokenIndex] == true) ? "+" : "-") + "tIsInNonFormatZone[currentTCnt]" + "\n";
                                debugInfo += ((isBetweenKeyword[tokenIndex] == true) ? "+" : "-") + "tIsStartLiteral[currentTCnt]" + "\n";
                                debugInfo += ((endLiteral[tokenIndex] == true) ? "+" : "-") + "tIsInLiteral[currentTCnt]" + "\n";
                                debugInfo += ((inLiteral[tokenIndex] == true) ? "+" : "-") + "tIsEndLiteral[currentTCnt]" + "\n";
                                debugInfo += ((isLikeKeyword[tokenIndex] == true) ? "+" : "-") + "tIsStartFrozenZone[currentTCnt]" + "\n";
                                debugInfo += ((inRemark[tokenIndex] == true) ? "+" : "-") + "tIsInFrozenZone[currentTCnt]" + "\n";
                                debugInfo += ((isAliasToken[tokenIndex] == true) ? "+" : "-") + "tIsEndFrozenZone[currentTCnt]" + "\n";
                                debugInfo += ((commentStart[tokenIndex] == true) ? "+" : "-") + "tIsStartComment[currentTCnt]" + "\n";
                                debugInfo += ((inComment[tokenIndex] == true) ? "+" : "-") + "tIsInComment[currentTCnt]" + "\n";
                                debugInfo += ((endComment[tokenIndex] == true) ? "+" : "-") + "tIsEndComment[currentTCnt]" + "\n";
                                debugInfo += ((fromStart[tokenIndex] == true) ? "+" : "-") + "tIsStartFROM[currentTCnt]" + "\n";
                                debugInfo += ((inFrom[tokenIndex] == true) ? "+" : "-") + "tIsInFROM[currentTCnt]" + "\n";
                                debugInfo += ((endFrom[tokenIndex] == true) ? "+" : "-") + "tIsEndFROM[currentTCnt]" + "\n";
                                debugInfo += ((isPrintToken[tokenIndex] == true) ? "+" : "-") + "tIsStartWHERE[currentTCnt]" + "\n";
                                debugInfo += ((inWhere[tokenIndex] == true) ? "+" : "-") + "tIsInWHERE[currentTCnt]" + "\n";
                                debugInfo += ((endWhere[tokenIndex] == true) ? "+" : "-") + "tIsEndWHERE[currentTCnt]" + "\n";
                                debugInfo += ((identifierFlags[tokenIndex] == true) ? "+" : "-") + "tIsColumn[currentTCnt]" + "\n";
                                debugInfo += ((aliasFlags[tokenIndex] == true) ? "+" : "-") + "tIsAlias[currentTCnt]" + "\n";
                                debugInfo += ((isBreakAfter[tokenIndex] == true) ? "+" : "-") + "tCanGetLineBreakAfter[currentTCnt]" + "\n";
                                debugInfo += ((brSurroundsCase[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brSurroundsCase[tBelongsToBr[currentTCnt]]" + "\n";
                                debugInfo += ((brSurroundsCondition[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brSurroundsCondition[tBelongsToBr[currentTCnt]]" + "\n";
                                debugInfo += ((brSurroundsSQL[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brSurroundsSQL[tBelongsToBr[currentTCnt]]" + "\n";
                                debugInfo += ((brSurroundsParms[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brSurroundsParms[tBelongsToBr[currentTCnt]" + "\n";
                                debugInfo += ((brAfterSQLMasterKeyword[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brAfterSQLMasterKeyword[tBelongsToBr[currentTCnt]]" + "\n";
                                debugInfo += ((brAfterInsertValues[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brAfterInsertValuesKeyword[tBelongsToBr[currentTCnt]]" + "\n";
                                debugInfo += ((brSetPrimaryIndentToCursorPosition[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brSetPrimaryIndentToCursorPosition[tBelongsToBr[currentTCnt]]" + "\n";
                                debugInfo += ((isBlockOpen[statementIndex[tokenIndex]] == true) ? "+" : "-") + "brWithCommaLineBreak[tBelongsToBr[currentTCnt]]" + "\n";
                                debugInfo += " tBelongsToSQL[currentTCnt]= " + groupIds[tokenIndex] + "\n";
                                debugInfo += " tBelongsToSPKeyword[getLastNoBracketnoCommentPos(currentTCnt)]= " +  headerKinds[previousCodeIndexNoParen(tokenIndex)] + "\n";
                                debugInfo += " tBelongsToSPKeyword[currentTCnt]= " +  headerKinds[tokenIndex] + "\n";
                                debugInfo += " SQLLvl[tBelongsToSQL[currentTCnt]]= " + keywordIds[groupIds[tokenIndex]]+ "\n";
                                debugInfo += " SQLStartsAtT[tBelongsToSQL[currentTCnt]]= " + blockIds[groupIds[tokenIndex]] + "\n";
                                debugInfo += " SQLEndsAtT[tBelongsToSQL[currentTCnt]]= " + endIndex[groupIds[tokenIndex]] + "\n";
                                debugInfo += " SQLMasterKeywordPrimaryIndent[tBelongsToSQL[currentTCnt]]= " + closeIndex[groupIds[tokenIndex]] + "\n";
                                debugInfo += " tBelongsToBr= " + statementIndex [tokenIndex] + "\n";
                                debugInfo += " brLvl[tBelongsToBr[currentTCnt]]= " + blockDepths[statementIndex[tokenIndex]] + "\n";
                                debugInfo += " brSQLMasterKeyword[tBelongsToBr[currentTCnt]]= " + brSQLMasterKeyword[statementIndex[tokenIndex]] + "\n";
                                debugInfo += " brPrecedingT[tBelongsToBr[currentTCnt]]= " + brPrecedingT[statementIndex[tokenIndex]] + "\n";
                                debugInfo += " brPrimaryIndent[tBelongsToBr[currentTCnt]]= " + brPrimaryIndent[statementIndex[tokenIndex]] + "\n";
                                debugInfo += " brPrimaryIndentBeforBr[tBelongsToBr[currentTCnt]]= " + brPrimaryIndentBeforeBr[statementIndex[tokenIndex]] + "\n";
                                debugInfo += " tNbrOfPrecedingBlanks[currentTCnt]= " + continuationIndent[tokenIndex] + "\n";
                                debugInfo += " tNbrOfPrecedingLinebreakInputSQL[currentTCnt]= " + keywordStartIndexes[tokenIndex] + "\n";
                                debugInfo += " tNbrOfPrecedingLinebreakOutputSQL[currentTCnt]= " + keywordEndIndexes[tokenIndex] + "\n";
                                appendText(debugInfo);

                        	};
                        }
                                }
			} else {
				// frozen zone: printed with the line breaks and blanks of the input
                            lineNumber += keywordEndIndexes[tokenIndex];
                            // A frozen zone token keeps the line breaks and blanks it had in the
                            // input. lineNumber still advances by the output count, so later lines
                            // keep indexing lineEndPos and columnBuffer in step. These tokens skip
                            // the line prefix, line numbers, the printed flag, the 100-line limit,
                            // repeat collapsing and debug output.
                            for (int i = 1; i <= keywordStartIndexes[tokenIndex]; i++) {
                                appendText("\n");
                            };

	                        // The line breaks above go out in whichever style was set last. Only
	                        // the token text is forced to style 4.
	                        documentType = 4;
                                String blanks = indentStrings[Math.min(maxSpaces, columnNumbers[tokenIndex])];
                                appendText(blanks+tokens[tokenIndex]);

			}
		}
                // generate the last token
		documentType = 4;
		// Text after the formatted SQL, in style 4, printed even when the line limit stopped the
		// output.
		appendText(closingCode);

                // Printed after the SQL. It holds the content warning, the line-limit notice, or
                // nothing.
                if (displayOfWarningMsg) {
                documentType = 2;
                appendText(previousToken);
		}
	}
    private int result;
    private String ssIn;
    private String currentClause;
    private String currentBlockType;
    private short breakBefore;
    private short breakAfter2;
    private boolean inBodyAs;
    private boolean isFunctionPending;

    /**
     * Writes four reports: statements, SELECT columns, tables with aliases, and WHERE columns.
     * Output is suppressed while hasComment is set. Each statement number 1..capacity rescans all
     * tokens, so the cost is capacity times tokenCount.
     */
    private void reportQueryStructure() {
        String tableList = "";
        int expectTable = 0;
        int columnBreak = 0;
        int newColumn = 0;
        int expectAlias = 0;
        // Fixed capacities: 10000 columns, 500 tables, 1000 WHERE columns. Counts are incremented
        // before use, so slot 0 stays empty and lists run from 1.
        String[] columns = new String[10000];
        short[] columnStatements = new short[10000];
        String[] tables = new String[500];
        String[] aliases = new String[500];
        short[] tableStatements = new short[500];
        int tableCount = 0;
        int columnCount = 0;
        int nextStatement = 1;
        if (!hasComment) {
            documentType = 2;
            appendText("\n\nThe following SQL statements are used  \n-------------------------------------\n");
        }
        // An empty slot jumps straight to the next non-empty index, and that token is handled in
        // the same iteration.
        for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
            if (tokens[tokenIndex].equals("")) {
                tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
            }
            // nextStatement makes each statement index print once, in rising order. Statements
            // with an empty master keyword are skipped, and any keyword starting with "select"
            // prints as SELECT.
            if (statementIndex[tokenIndex] >= nextStatement && !brSQLMasterKeyword[statementIndex[tokenIndex]].equals("")) {
                String masterKeyword = brSQLMasterKeyword[statementIndex[tokenIndex]];
                if (masterKeyword.toLowerCase().startsWith("select")) {
                    masterKeyword = "SELECT";
                }
                documentType = 2;
                if (!hasComment) {
                    appendText("SQL Number: " + groupIds[tokenIndex] + " Master Keyword: " + masterKeyword + "\n");
                }
                nextStatement = statementIndex[tokenIndex] + 1;
            }
        }
        // ##################################################################
        // # Find out names of columns that are included in a SELECT clauses
        // ##################################################################
        for (short statement = 1; statement <= capacity; statement++) {
            int inColumn = 0;
            int columnEnd = 0;
            int columnTokens = 0;
            for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
                if (tokens[tokenIndex].equals("")) {
                    tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
                }
                if (groupIds[tokenIndex] == statement && !inComment[tokenIndex]) {
                    // After a separator, the next SELECT token starts a new column. CASE does not
                    // start one; columnBreak stays set, so the token after CASE does. columnBreak
                    // and newColumn carry across statements.
                    if (columnBreak != 0 && !hasPendingIndent[tokenIndex]) {
                        newColumn = 0;
                        if (!containsIgnoreCase("@" + tokens[tokenIndex] + "@", "@case@")) {
                            newColumn = 1;
                        }
                    }
                    if (inColumn != 0) {
                        // Append tokens to Column Name.
                        columns[columnCount] = columns[columnCount] + indentStrings[Math.min(maxSpaces, continuationIndent[tokenIndex])] + indentStrings[Math.min(maxSpaces, keywordEndIndexes[tokenIndex])] + tokens[tokenIndex];
                        columnTokens++;
                    }
                    if (newColumn != 0) {
                        // Save new Column Name
                        columnCount++;
                        columns[columnCount] = tokens[tokenIndex];
                        columnStatements[columnCount] = statement;
                        inColumn = 1;
                        columnTokens = 1;
                        columnBreak = 0;
                        newColumn = 0;
                    }
                    if (inColumn != 0) {
                        if (endSelect[tokenIndex]) {
                            columnEnd = 1;
                        }
                        // check for next line break for another column
                        if (inSelect[nextCodeIndex(tokenIndex)]) {
                            if (containsIgnoreCase("@" + nextCodeToken(tokenIndex) + "@", "@,@as@case@when@then@else@end@||@concat@")) {
                                columnEnd = 1;
                            }
                            // check for Column name
                            if (identifierPattern.matcher(nextCodeToken(tokenIndex)).find() && !tokens[tokenIndex].equals(".")) {
                                columnEnd = 1;
                            }
                        }
                    }
                    if ((isDelete[tokenIndex] || inSelect[tokenIndex] && containsIgnoreCase("@" + tokens[tokenIndex] + "@", "@,@case@when@then@else@||@concat@")) && inSelect[nextCodeIndex(tokenIndex)]) {
                        columnBreak = 1;
                    }
                }
                // columnEnd is only raised inside the statement test but is cleared on every
                // token, so it never leaks to the next token.
                if (columnEnd != 0) {
                    // a single literal or number is no column
                    if (columnTokens == 1) {
                        if (inLiteral[tokenIndex]) {
                            columnCount--;
                        } else {
                            try {
                                Integer.parseInt(tokens[tokenIndex]);
                                columnCount--;
                            } catch (NumberFormatException nfe) {
                            }
                        }
                    }
                    inColumn = 0;
                    columnTokens = 0;
                }
                columnEnd = 0;
            }
        }
        if (!hasComment) {
            documentType = 2;
            appendText("\n\nThe following columns are selected  \n----------------------------------\n");
        }
        for (int column = 1; column <= columnCount; column++) {
            if (!hasComment) {
                documentType = 2;
                appendText("SQL number: " + columnStatements[column] + " Column: " + columns[column] + "\n");
            }
        }

        // ##################################################################
        // # Find out names of tables that are included in a query
        // ##################################################################
        if (!hasComment) {
            documentType = 2;
            appendText("\n\nThe following tables are used  \n-----------------------------\n");
        }
        for (short statement = 1; statement <= capacity; statement++) {
            for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
                if (tokens[tokenIndex].equals("")) {
                    tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
                }
                if (groupIds[tokenIndex] == statement && !inComment[tokenIndex]) {
                    int tableNext;
                    if (expectTable != 0) { tableNext = 1; } else { tableNext = 0; }
                    int aliasNext;
                    // aliasNext is taken before the table is recorded below. That way the table
                    // token itself is never read as its own alias in the same pass.
                    if (expectAlias != 0 && inFrom[tokenIndex]) { aliasNext = 1; } else { aliasNext = 0; }
                    if (tableNext != 0 && identifierPattern.matcher(tokens[tokenIndex]).find()) {
                        tableCount++;
                        tables[tableCount] = tokens[tokenIndex];
                        tableStatements[tableCount] = statement;
                        aliases[tableCount] = " ";
                        expectTable = 0;
                        expectAlias = 1;
                        tableList = tableList + "@" + tokens[tokenIndex].toLowerCase() + "@";
                    }
                    // Check for command does not start with "from"
                    if ((fromStart[tokenIndex] || inFrom[tokenIndex] && tokens[tokenIndex].equals(",")) && inFrom[nextCodeIndex(tokenIndex)] && !tokens[nextCodeIndex(tokenIndex)].equals("(") && !tokens[nextCodeIndex(tokenIndex)].equalsIgnoreCase("AS")) {
                        expectTable = 1;
                        expectAlias = 0;
                    }
                    // Get the Table names out of DML Statements
                    if (tokens[tokenIndex].equalsIgnoreCase("delete") && !nextCodeToken(tokenIndex).equalsIgnoreCase("from")
                            || tokens[tokenIndex].equalsIgnoreCase("update")
                            || tokens[tokenIndex].equalsIgnoreCase("insert") && !nextCodeToken(tokenIndex).equalsIgnoreCase("into")
                            || tokens[tokenIndex].equalsIgnoreCase("into") && previousCodeToken(tokenIndex).equalsIgnoreCase("insert")) {
                        expectTable = 1;
                        expectAlias = 0;
                    }
                    // Check for alias name
                    if (aliasNext != 0 && !tokens[tokenIndex].equalsIgnoreCase("AS") && !containsInSortedList(tokens[tokenIndex], keywordList) && !containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords)
                            && !containsIgnoreCase("@" + tokens[tokenIndex] + "@", extraKeywords) && identifierPattern.matcher(tokens[tokenIndex]).find()) {
                        aliases[tableCount] = tokens[tokenIndex];
                        expectAlias = 0;
                    }
                }
            }
        }
        for (int table = 1; table <= tableCount; table++) {
            if (!hasComment) {
                documentType = 2;
                // Pads the table to 40 and the alias to 20 characters; longer names get no
                // padding. A 12-character table gets 28 spaces.
                appendText("SQL number: " + tableStatements[table] + " Table: " + tables[table]
                        + indentStrings[40 - tables[table].length() > 0 ? 40 - tables[table].length() : 0] + " View: " + aliases[table]
                        + indentStrings[20 - aliases[table].length() > 0 ? 20 - aliases[table].length() : 0] + "\n");
            }
        }
        // ##################################################################
        // # Find out names of columns that are included in a WHERE clauses
        // ##################################################################
        int whereCount = 0;
        String[] whereColumns = new String[1000];
        String[] whereTables = new String[1000];
        // Per statement, an unqualified column is tied to the table only if the statement has
        // exactly one table. With several it is "(undefined)"; with none it is "".
        for (int statement = 1; statement <= capacity; statement++) {
            int statementTables = 0;
            String lastTable = "";
            for (int table = 1; table <= tableCount; table++) {
                if (tableStatements[table] == statement) {
                    statementTables++;
                    lastTable = tables[table];
                }
            }
            for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++) {
                if (tokens[tokenIndex].equals("")) {
                    tokenIndex = nextNonEmptyIndex(tokenIndex + 1);
                }
                if (groupIds[tokenIndex] == statement) {
                    int isNumber;
                    try {
                        Integer.parseInt(tokens[tokenIndex]);
                        isNumber = 1;
                    } catch (NumberFormatException nfe) {
                        isNumber = 0;
                    }
                    // skip comments, numbers, literals and keywords
                    if (!inComment[tokenIndex] && isNumber == 0 && !inLiteral[tokenIndex] && !containsInSortedList(tokens[tokenIndex], keywordList) && !containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords)
                            && !containsIgnoreCase("@" + tokens[tokenIndex] + "@", extraKeywords) && inWhere[tokenIndex] && identifierPattern.matcher(tokens[tokenIndex]).find()) {
                        whereCount++;
                        // if there is a "." in Column name, save alias of table name
                        int lastDot = tokens[tokenIndex].lastIndexOf(".");
                        if (lastDot == -1) {
                            whereColumns[whereCount] = tokens[tokenIndex];
                            if (statementTables > 1) {
                                whereTables[whereCount] = "(undefined)";
                            } else {
                                whereTables[whereCount] = lastTable;
                            }
                        } else {
                            whereTables[whereCount] = tokens[tokenIndex].substring(0, lastDot);
                            whereColumns[whereCount] = tokens[tokenIndex].substring(lastDot + 1);
                            // get associated table name for the alias
                            for (int table = 1; table <= tableCount; table++) {
                                if (tableStatements[table] == statement && whereTables[whereCount].equalsIgnoreCase(aliases[table])) {
                                    whereTables[whereCount] = tables[table];
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!hasComment) {
            documentType = 2;
            appendText("\n\nThe following columns are used in WHERE conditions  \n--------------------------------------------------\n");
        }
        for (int column = 1; column <= whereCount; column++) {
            if (!hasComment) {
                appendText(" Column: " + whereColumns[column] + indentStrings[20 - whereColumns[column].length() > 0 ? 20 - whereColumns[column].length() : 0] + " Table: "
                        + whereTables[column] + indentStrings[20 - whereTables[column].length() > 0 ? 20 - whereTables[column].length() : 0] + "\n");
            }
        }
    }
    /**
     * Joins a run of tokens between a bracketStart token and a bracketClosed token into the
     * closing token's slot. The earlier slots are emptied. Example: "(" indent 0, "a" indent 1,
     * ")" indent 0 gives "( a)" in the ")" slot. The indent saved from "(" becomes that slot's
     * continuationIndent.
     */
    private void bufferIndentedToken() {
        if (bracketOpen[tokenIndex] ) {
            if (bracketStart[tokenIndex])
                currentTokenLength = continuationIndent[tokenIndex]; // first occurence
            else { // Add indent afterwards
                for (int indent2 = 1 ; indent2 <= (continuationIndent[tokenIndex]) ; indent2++ )
                    currentSeparator = currentSeparator + " ";
            }
            currentSeparator = currentSeparator + tokens[tokenIndex];
            if (bracketClosed[tokenIndex]) {
                continuationIndent[tokenIndex] = currentTokenLength; // save indentation
                tokens[tokenIndex] = currentSeparator;
                bracketStart[tokenIndex] = true;
                currentSeparator = ""; // reset
            } else {
                clearTokens(tokenIndex, 1);
                bracketStart[tokenIndex] = false;
                bracketOpen[tokenIndex] = false;
                bracketClosed[tokenIndex] = false;
            }
            // A pending indent raised while the run is still open becomes a line break. On the
            // closing token it is left alone.
            if ((indentAfter > 0) && (!bracketClosed[tokenIndex])) {
                lineBreakAfter = indentAfter;
                indentAfter = 0;
            }
        }
    }
    /**
     * Same joining rule as bufferIndentedToken, driven by hasPendingTail, isAsKeyword and
     * isLiteral. currentTokenIndex keeps the first token's indent and currentPrefix collects the
     * text.
     */
    private void bufferPendingToken() {
        if (hasPendingTail[tokenIndex]) {
            if (isAsKeyword[tokenIndex])
                currentTokenIndex = continuationIndent[tokenIndex]; // first occurence
            else {
                for (int indent2 = 1 ; indent2 <= (continuationIndent[tokenIndex]) ; indent2++ )
                    currentPrefix = currentPrefix + " ";
            }
            currentPrefix = currentPrefix + tokens[tokenIndex];
            if (isLiteral[tokenIndex]) {
                continuationIndent[tokenIndex] = currentTokenIndex; // save indentation
                tokens[tokenIndex] = currentPrefix;
                isAsKeyword[tokenIndex] = true;
                currentPrefix = ""; // reset
            } else {
                clearTokens(tokenIndex, 1);
                isAsKeyword[tokenIndex] = false;
                hasPendingTail[tokenIndex] = false;
                isLiteral[tokenIndex] = false;
            }
            if ((indentAfter > 0) && (!isLiteral[tokenIndex])) {
                lineBreakAfter = indentAfter;
                indentAfter = 0;
            }
        }
    }
    /**
     * Raises layout flags for the current token: breakBefore, breakAfter2, lineBreakAfter and
     * indentAfter. This method only ever sets them to 1, so clearing them is left to the caller.
     */
    private void formatDb2() {
        // *PROCEDURE/ FUNCTION
        if ( (tokens[tokenIndex].equalsIgnoreCase("(")) ) {
            // A "(" inside an Object or Record clause opens a block for the statement, so later
            // commas in it can break.
            if ( (currentClause.equalsIgnoreCase("Object")) || (currentClause.equalsIgnoreCase("Record")) ) {
                isBlockOpen[statementIndex[tokenIndex]] = true;
                lineBreakAfter = 1;
                indentAfter = 1;
                breakAfter2 = 1;
            }

            // A "(" right after a type keyword such as varchar2 is a length, not a parameter list.
            // typeKeywords is wrapped in @ so only whole words hit: "@dat@" does not match
            // "@date@". Otherwise a "(" after a procedure, function or package header opens the
            // block and aligns the indent to the cursor.
            if ( !containsIgnoreCase("@" + previousNonEmptyToken(tokenIndex) + "@", typeKeywords) ) if ( (headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Procedure Header")) || (headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Function Header")) || (headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Package Header")) ) {
                isBlockOpen[statementIndex[tokenIndex]] = true;
                brSetPrimaryIndentToCursorPosition[statementIndex[tokenIndex]] = true;
            }
        }

        // CREATE
        if ( (tokens[tokenIndex].equalsIgnoreCase("Create")) ) {
            markLiteral(tokens[tokenIndex]);
            if ((matchPattern(Pattern.compile(""+
                "create" +
                " +(or +replace +)?" +
                "procedure" +
                " +\\w+", Pattern.CASE_INSENSITIVE),tokenIndex,4,"1")) )
            {
                markLiteral("Procedure Header");
                lineBreakAfter = 1;
            }
            if ( matchPattern(Pattern.compile("create +(or +replace +)?package +\\w+",Pattern.CASE_INSENSITIVE),tokenIndex,4,"1") ) {
                markLiteral("Package Header");
                lineBreakAfter = 1;
            }
            if ( matchPattern(Pattern.compile("create +(or +replace +)?function +\\w+",Pattern.CASE_INSENSITIVE),tokenIndex,4,"1") ) {
                markLiteral("Function Header");
                lineBreakAfter = 1;
            }
            breakAfter2 = 1;
            indentAfter = 1;
        }

        if ( (tokens[tokenIndex].equalsIgnoreCase("Create")) ) {
            markLiteral(tokens[tokenIndex]);
            if ( (matchPattern(Pattern.compile("create +(or +replace +)?procedure +\\w+",Pattern.CASE_INSENSITIVE),tokenIndex,4,"1")) ) {
                markLiteral("Procedure Header");
                lineBreakAfter = 1;
                breakAfter2 = 1;
                indentAfter = 1;
            }

            // A synonym only indents; it gets no line breaks.
            if ( (matchPattern(Pattern.compile("create +(or +replace +)?synonym +\\w+",Pattern.CASE_INSENSITIVE),tokenIndex,4,"1")) ) {
                markLiteral("Create Synonym");
                indentAfter = 1;
            }

            if ( (matchPattern(Pattern.compile("create +(or +replace +)?package +\\w+",Pattern.CASE_INSENSITIVE),tokenIndex,4,"1")) ) {
                markLiteral("Package Header");
                lineBreakAfter = 1;
                breakAfter2 = 1;
                indentAfter = 1;
            }
            if ( matchPattern(Pattern.compile("create +(or +replace +)?function +\\w+",Pattern.CASE_INSENSITIVE),tokenIndex,4,"1") ) {
                markLiteral("Function Header");
                lineBreakAfter = 1;
                breakAfter2 = 1;
                indentAfter = 1;
            }
        }
        // DROP [PROCEDURE]
        if ( (tokens[tokenIndex].equalsIgnoreCase("Drop Procedure")) ) {
            markLiteral("Procedure Header");
        }
        // *FUNCTION
        if ( tokens[tokenIndex].equalsIgnoreCase("Function") ) {
            markLiteral("Function Header");
            // A second FUNCTION while one is pending starts on a new line and leaves the IS/AS
            // body state.
            if (isFunctionPending) {
                breakBefore = 1;
                inBodyAs = false;
            }
            isFunctionPending = true;
            breakAfter2 = 1;
            // No indent for members, or after END, so "END FUNCTION" does not indent.
            if ( (!currentBlockType.equalsIgnoreCase("Member")) && (!previousCodeToken(tokenIndex).equalsIgnoreCase("end")) ) indentAfter = 1;
            if (inBodyAs) {
                breakBefore = 1; inBodyAs = false;
            }
        }

        // *OBJECT
        if ( tokens[tokenIndex].equalsIgnoreCase("Object") || tokens[tokenIndex].equalsIgnoreCase("Record") ) {
            markLiteral(tokens[tokenIndex]);
            breakAfter2 = 1;
            indentAfter = 1;
        }

        // Commas break only inside an open block. breakOnCommaNested adds a line break and
        // breakOnComma adds an indent.
        if ( (tokens[tokenIndex].equals(",")) && (isBlockOpen[statementIndex[tokenIndex]]) ) {
            if (breakOnCommaNested) lineBreakAfter = 1;
            if (breakOnComma) indentAfter = 1;
        }

        if ( (tokens[tokenIndex].equalsIgnoreCase("||")) ) {
            if (breakOnConcat) lineBreakAfter = 1;
            if (breakOnConcatLine) indentAfter = 1;
        }

        if ( tokens[tokenIndex].equalsIgnoreCase("Procedure") ) {
            markLiteral("Procedure Header"); breakAfter2 = 1; breakBefore = 1;
            if ( (!currentBlockType.equalsIgnoreCase("Member")) && (!previousCodeToken(tokenIndex).equalsIgnoreCase("end")) ) indentAfter = 1;
            if (inBodyAs) {
                breakBefore = 1; inBodyAs = false;
            }
        }

        if ( (tokens[tokenIndex].equalsIgnoreCase("package"))||(tokens[tokenIndex].toLowerCase().startsWith("package.")) ) {
            markLiteral("Package Header"); breakAfter2 = 1; breakBefore = 1;
            if ( (!currentBlockType.equalsIgnoreCase("Member")) && (!previousCodeToken(tokenIndex).equalsIgnoreCase("end")) ) indentAfter = 1;
            if (inBodyAs) {
                breakBefore = 1; inBodyAs = false;
            }
        }
        // IF
        if ( tokens[tokenIndex].equalsIgnoreCase("If") ) {
            markLiteral(tokens[tokenIndex]);
            if ( !previousCodeToken(tokenIndex).equalsIgnoreCase("end")) {breakAfter2 = 1; indentAfter = 1;}
        }

        // TYPE
        if ( tokens[tokenIndex].equalsIgnoreCase("Type") ) {
            markLiteral(tokens[tokenIndex]);
            if ( !previousCodeToken(tokenIndex).equalsIgnoreCase("declare") ) breakBefore = 1;
        }
        // LOOP
        if ( (tokens[tokenIndex].equalsIgnoreCase("loop")) ) {
            markLiteral(tokens[tokenIndex]);
            if ( (!previousCodeToken(tokenIndex).equalsIgnoreCase("end")) ) {breakAfter2 = 1; lineBreakAfter = 1; indentAfter = 1;}
        }
        // DECLARE
        if ( tokens[tokenIndex].equalsIgnoreCase("declare") ) {
            markLiteral(tokens[tokenIndex]);
        }
        // RETURN
        if ( tokens[tokenIndex].equalsIgnoreCase("return") ) {
            markLiteral(tokens[tokenIndex]);
            indentAfter = 1;
        }
        // BEGIN
        if ( (tokens[tokenIndex].equalsIgnoreCase("begin")) ) {
            markLiteral(tokens[tokenIndex]);
            breakAfter2 = 1;
            if (inBodyAs) inBodyAs = false;
            // BEGIN directly after THEN/ELSE/ELSIF/ELSEIF gets no extra break before it.
            if (!currentBlockType.equalsIgnoreCase("then") && !currentBlockType.equalsIgnoreCase("else") && !currentBlockType.equalsIgnoreCase("elsif") && !currentBlockType.equalsIgnoreCase("elseif")) breakBefore = 1;
            lineBreakAfter = 1;
            indentAfter = 1;
        }
        // IS|AS
        if ( (tokens[tokenIndex].equalsIgnoreCase("is")) || (tokens[tokenIndex].equalsIgnoreCase("as")) ) {
            // IS/AS stays inline in "IS NULL", "IS NOT" and inside CAST(x AS type), because
            // brPrecedingT for the statement is "Cast". Only other uses open a body.
            if ((nextNonEmptyToken(tokenIndex).equalsIgnoreCase("Null"))||(nextNonEmptyToken(tokenIndex).equalsIgnoreCase("Not"))||(brPrecedingT[statementIndex[tokenIndex]].equalsIgnoreCase("Cast"))){
                // IS|AS deactivated
            } else {
                markLiteral(tokens[tokenIndex]);
                inBodyAs = true;
                breakAfter2 = 1;
                breakBefore = 1;
                lineBreakAfter = 1;
                indentAfter = 1;
            }
        }
        // EXCEPTION
        if ( (tokens[tokenIndex].equalsIgnoreCase("Exception")) ) {
            markLiteral(tokens[tokenIndex]);
            breakAfter2 = 1;
            breakBefore = 1;
            lineBreakAfter = 1;
            indentAfter = 1;
        }
        // *END
        if ( (tokens[tokenIndex].equalsIgnoreCase("end")) ) {
            markLiteral(tokens[tokenIndex]);
            breakBefore = 1;
            indentAfter = 1;
        }
        // CASE
        if ( (tokens[tokenIndex].equalsIgnoreCase("case")) ) {
            markLiteral(tokens[tokenIndex]);
            if ( !previousCodeToken(tokenIndex).equalsIgnoreCase("end")) {breakAfter2 = 1; indentAfter = 1;}
        }
        // WHEN
        if ( (tokens[tokenIndex].equalsIgnoreCase("when")) ) {
            markLiteral(tokens[tokenIndex]);
            indentAfter = 1; breakAfter2 = 1; breakBefore = 1;
        }
        // FOR
        if ( (tokens[tokenIndex].equalsIgnoreCase("For")) ) {
            markLiteral(tokens[tokenIndex]);
        }
        // THEN
        if ( (tokens[tokenIndex].equalsIgnoreCase("then")) ){
            markLiteral(tokens[tokenIndex]);
            lineBreakAfter = 1;
        }
        // IN/OUT/INOUT
        if ( (tokens[tokenIndex].equalsIgnoreCase("in")) || (tokens[tokenIndex].equalsIgnoreCase("out")) || (tokens[tokenIndex].equalsIgnoreCase("inout")) ){
            markLiteral(tokens[tokenIndex]);
        }
        // ELSE
        if ( (tokens[tokenIndex].equalsIgnoreCase("else")) ) {
            markLiteral(tokens[tokenIndex]);
            indentAfter = 1; lineBreakAfter = 1; breakAfter2 = 1; breakBefore = 1;
        }
        // ELSIF
        if ( (tokens[tokenIndex].equalsIgnoreCase("elseif")) || (tokens[tokenIndex].equalsIgnoreCase("elsif")) ) {
            markLiteral(tokens[tokenIndex]);
            indentAfter = 1; lineBreakAfter = 1; breakAfter2 = 1; breakBefore = 1;
        }
        // ; (ENDS)
        if ( tokens[tokenIndex].equals(";") ) {
            markLiteral(tokens[tokenIndex]);
            lineBreakAfter = 1;
        }
    }

  /**
   * Both passes look only at tokens[tokenIndex] and set short layout flags for that one token.
   * Per-token arrays are indexed by token index, and per-bracket arrays by
   * statementIndex[tokenIndex]. Keyword blocks are not exclusive, so when two match the same
   * token, the later assignment wins.
   */
  private boolean[] isClauseKeyword;
   private boolean[]  brFlagG;
  private boolean hasDeferredSkip;

   private short baseIndent;
 private short blockSplit;
   private boolean inExecStatement;
private int depthCounter;
   private boolean execArgsPending;



//*******************MarkLayoutFlagsFirstPass
private void formatMySql(){
 
//BRACKETS BLOCKS
 if(tokens[tokenIndex].equalsIgnoreCase("(") )//BRACKETS BLOCKS
 {
  // Brackets after Object or Record open a block whose contents break and indent.
  if( currentClause.equalsIgnoreCase("Object") || currentClause.equalsIgnoreCase("Record") ){
   isBlockOpen[statementIndex[tokenIndex]] = true;//Brackets blocks 
  lineBreakAfter = (short)1;
  indentAfter = (short)1;
  breakAfter2 = (short)1;
  } 
  // Brackets right after a type keyword, such as varchar2(10), are never treated as a header
  // parameter list.
  if(!containsIgnoreCase("@"+ previousNonEmptyToken(tokenIndex) +"@", typeKeywords))
  {
  // A bracket following a procedure, function or package header opens its parameter block and
  // aligns the primary indent to the cursor position.
  if(headerKinds[ previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Procedure Header")
   || headerKinds[ previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Function Header") || headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Package Header") )
  {
   isBlockOpen[statementIndex[tokenIndex]] = true;//Brackets blocks
   brSetPrimaryIndentToCursorPosition[statementIndex[tokenIndex]] = true;
  }
  }
} 








//CREATE
 if(tokens[tokenIndex].equalsIgnoreCase("Create") )//CREATE
	{
		markLiteral(tokens[tokenIndex] );
		if(matchPattern(Pattern.compile("create +(or +replace +)?procedure", 2),tokenIndex,3,"1"))//CREATE
		{
		    markLiteral("Procedure Header");
		    lineBreakAfter = (short)1;
		}
		if(matchPattern(Pattern.compile("create +(or +replace +)?package", 2),tokenIndex,3,"1"))//CREATE
		{
		    markLiteral("Package Header");
		    lineBreakAfter = (short)1;
		} 
		if(matchPattern(Pattern.compile("create +(or +replace +)?function", 2),tokenIndex,3,"1"))//CREATE
		{
		    markLiteral("Function Header");
		    lineBreakAfter = (short)1;
		}
		breakAfter2 = (short)1; 
		indentAfter = (short)1; 
	}
//FUNCTION
 if(tokens[tokenIndex].equalsIgnoreCase("Function") )//FUNCTION
	{
		markLiteral("Function Header");
   // A second Function while one is still pending forces a break before it.
   if(isFunctionPending)//FUNCTION
   {
    breakBefore = (short)1;
     inBodyAs = false;
   }
    isFunctionPending = true;
      breakAfter2 = (short)1; 
      // Inside a Member block, or after end (end function), no new indent is opened.
      if(!currentBlockType.equalsIgnoreCase("Member") && !previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//FUNCTION
      {
      	indentAfter = (short)1; 
      }
         if(inBodyAs)//FUNCTION
         {
          breakBefore = (short)1;
          inBodyAs = false;
         }
	}
// OBJECT RECORD
 if(tokens[tokenIndex].equalsIgnoreCase("Object") || tokens[tokenIndex].equalsIgnoreCase("Record"))// OBJECT RECORD
	{
		markLiteral(tokens[tokenIndex] );
		breakAfter2 = (short)1; 
	  indentAfter = (short)1;
	  
	}

//If , break after
 if(tokens[tokenIndex].equals(","))//If , break after
  {
    // Commas only break inside bracket blocks already marked open.
    if(isBlockOpen[statementIndex[tokenIndex]])//If , break after
      {
       if (breakOnCommaNested)//If , break after
           {  lineBreakAfter = (short)1;}//CR after ,
        if (breakOnComma)
            {   indentAfter = (short)1;   }//indent after ,
      }
  }
//||
   if(tokens[tokenIndex].equalsIgnoreCase("||"))//||
   {
        	
        	if(breakOnConcat)//||
  		{
  			lineBreakAfter = (short)1;
  		}

          if (breakOnConcatLine)
              {
             indentAfter = (short)1;
              } 
    }


//PROCEDURE
 if(tokens[tokenIndex].equalsIgnoreCase("Procedure") )//PROCEDURE
	{
		markLiteral("Procedure Header");
      breakAfter2 = (short)1;
      breakBefore = (short)1;
      if(!currentBlockType.equalsIgnoreCase("Member") && !previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//PROCEDURE
      {
      	indentAfter = (short)1; 
      }
         if(inBodyAs)//PROCEDURE
         {
          breakBefore = (short)1;
          inBodyAs = false;
         }
	}

//PACKAGE
if(tokens[tokenIndex].equalsIgnoreCase("package") || tokens[tokenIndex].toLowerCase().startsWith("package.") )
	{
	    	
		markLiteral("Package Header");
      breakAfter2 = (short)1;
      breakBefore = (short)1;
      if(!currentBlockType.equalsIgnoreCase("Member") && !previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//PACKAGE
      {
      	indentAfter = (short)1; 
      }
         if(inBodyAs)//PACKAGE
         {
          breakBefore = (short)1;
          inBodyAs = false;
         }
	}



//IF
 if(tokens[tokenIndex].equalsIgnoreCase("If") )//IF
	{
	    	
		markLiteral(tokens[tokenIndex] );
		// end if closes a block, so it must not open a new indent.
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//IF
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}

//REPEAT
 if(tokens[tokenIndex].equalsIgnoreCase("Repeat") )//REPEAT
	{
	    	
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//REPEAT
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}
	//TYPE
if(tokens[tokenIndex].equalsIgnoreCase("Type") )//TYPE
	{
	    	
		markLiteral(tokens[tokenIndex] );
		// declare type stays on one line.
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("declare"))//TYPE
		{
	     breakBefore = (short)1;
    }
	}

	//LOOP
if(tokens[tokenIndex].equalsIgnoreCase("loop") )//LOOP
	{
	    	
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//LOOP
		{
            breakAfter2 = (short)1;
           lineBreakAfter = (short)1;
              indentAfter = (short)1;
		}
		
	}


	//DECLARE
	if(tokens[tokenIndex].equalsIgnoreCase("declare"))//DECLARE
	{
	    	markLiteral(tokens[tokenIndex] );
		
	}

//RETURN
if(tokens[tokenIndex].equalsIgnoreCase("return") )//RETURN
	{
	markLiteral(tokens[tokenIndex] );
    indentAfter = (short)1;
}
  
	//BEGIN
if(tokens[tokenIndex].equalsIgnoreCase("begin") )//BEGIN
	{
		markLiteral(tokens[tokenIndex] );
  breakAfter2 = (short)1;
  if(inBodyAs)//BEGIN
  {
   inBodyAs = false;
  }
  // A begin directly under then, else, elsif or elseif gets no break before it.
  if(!currentBlockType.equalsIgnoreCase("then") && !currentBlockType.equalsIgnoreCase("else") && !currentBlockType.equalsIgnoreCase("elsif") && !currentBlockType.equalsIgnoreCase("elseif")) //BEGIN
  {
	 breakBefore = (short)1; 
  } 
   lineBreakAfter = (short)1;
      indentAfter = (short)1;
	}
//IS  
 if (tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as"))
 {
  // Skips IS NULL, IS NOT and AS inside a bracket whose preceding token is Cast, as in CAST(x AS
  // int); only header IS/AS opens a body.
  if(!nextNonEmptyToken(tokenIndex).equalsIgnoreCase("Null") && !nextNonEmptyToken(tokenIndex).equalsIgnoreCase("Not") &&!brPrecedingT[statementIndex[tokenIndex]].equalsIgnoreCase("Cast"))
   {
	 markLiteral(tokens[tokenIndex] );
	 	inBodyAs = true;
     breakAfter2 = (short)1;
     breakBefore = (short)1;
       lineBreakAfter = (short)1;
      indentAfter = (short)1;
   } 
} 

//EXCEPTION
	if(tokens[tokenIndex].equalsIgnoreCase("Exception") )//EXCEPTION
	{
	markLiteral(tokens[tokenIndex] );
  	breakAfter2 = (short)1;
  breakBefore = (short)1;
      lineBreakAfter = (short)1;
      indentAfter = (short)1;
	}
// END  
	if(tokens[tokenIndex].equalsIgnoreCase("end") )//END
	{
	markLiteral(tokens[tokenIndex]);
      breakBefore = (short)1;
      indentAfter = (short)1;
	}
	 
//CASE
	if(tokens[tokenIndex].equalsIgnoreCase("case") )//CASE
	{
	    	
		markLiteral(tokens[tokenIndex]);
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//CASE
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}

	
// WHEN

 if(tokens[tokenIndex].equalsIgnoreCase("when"))//WHEN
  {
	  markLiteral(tokens[tokenIndex] );
	  indentAfter = (short)1; 
	  breakAfter2 = (short)1;
	  breakBefore = (short)1;
   
  }

	

//FOR
 
 if(tokens[tokenIndex].equalsIgnoreCase("For") )//FOR
  {
  	 	markLiteral(tokens[tokenIndex] );

   
  }

//THEN
  if(tokens[tokenIndex].equalsIgnoreCase("then") )//THEN
  {
  	 markLiteral(tokens[tokenIndex] );
  	   lineBreakAfter = (short)1;
  }

//IN INOUT OUT
  if(tokens[tokenIndex].equalsIgnoreCase("in") 
    || tokens[tokenIndex].equalsIgnoreCase("out")|| tokens[tokenIndex].equalsIgnoreCase("inout") )//in,out,inout
  {
    	 markLiteral(tokens[tokenIndex] );
   
  } 

//ELSE
  if(tokens[tokenIndex].equalsIgnoreCase("else") )//ELSE
  {
  	 markLiteral(tokens[tokenIndex] );
  	 indentAfter = (short)1;
  	 lineBreakAfter = (short)1;
  	 breakAfter2 = (short)1;
  	 breakBefore = (short)1;
  }

//ELSIF
  if(tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif") )//ELSIF
  {
  	 markLiteral(tokens[tokenIndex] );
  	 indentAfter = (short)1;
  	 lineBreakAfter = (short)1;
  	 breakAfter2 = (short)1;
  	 breakBefore = (short)1;
  }
	 
//SEMICOLON
	if(tokens[tokenIndex].equals(";"))//SEMICOLON
	{markLiteral(tokens[tokenIndex] ); lineBreakAfter = (short)1;}  
	 
 }



//*******************MarkLayoutFlagsSecondPass
private void formatSqlServer(){

//BRACKETS BLOCKS  '('
if(tokens[tokenIndex].equalsIgnoreCase("(") )//BRACKETS BLOCKS
{
  
  
  if(!containsIgnoreCase("@"+ previousNonEmptyToken(tokenIndex) +"@", typeKeywords))//BRACKETS BLOCKS
  {
   // Same header test as the first pass, but it also sets brFlagG, which later stops @ parameters
   // inside this bracket from being treated as a bare parameter list.
   if(headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Procedure Header")
    || headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Function Header") || headerKinds[previousCodeIndexNoParen(tokenIndex)].equalsIgnoreCase("Package Header") )
   {
    brFlagG[statementIndex[tokenIndex]] = true;
    isBlockOpen[statementIndex[tokenIndex]] = true;//Brackets blocks
   }
  }
} 
 




 






 //LOOP
if(tokens[tokenIndex].equalsIgnoreCase("loop") )//LOOP
	{
		markLiteral(tokens[tokenIndex]);
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//LOOP
		{
            indentAfter = (short)1;
		}
	}
//WHILE
if(tokens[tokenIndex].equalsIgnoreCase("while") )//WHILE
	{
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//WHILE
		{
            indentAfter = (short)1;
		}
	}
 
  
//END


 

if(tokens[tokenIndex].equalsIgnoreCase("end") || tokens[tokenIndex].equalsIgnoreCase("end catch") || tokens[tokenIndex].equalsIgnoreCase("end tran")|| tokens[tokenIndex].equalsIgnoreCase("end try")|| tokens[tokenIndex].equalsIgnoreCase("end transaction") )//END
	 
 { 
		// Once header @ parameters have set execArgsPending, end gets breakBefore 2 instead of 1.
		if(execArgsPending)
		{   
		  markLiteral(tokens[tokenIndex]);	
			breakBefore = (short)2;
		}
		else
		{
				markLiteral(tokens[tokenIndex]);	
					breakBefore = (short)1;

		}
  indentAfter = (short)1;
  lineBreakAfter = (short)1;
    
	}
//FOR
 
 if(tokens[tokenIndex].equalsIgnoreCase("For") )//FOR
  {
	  markLiteral(tokens[tokenIndex]);	
   
  }


//CASE
	if(tokens[tokenIndex].equalsIgnoreCase("case") )//CASE
	{
		markLiteral(tokens[tokenIndex] );
		if(!previousCodeToken(tokenIndex).equalsIgnoreCase("end"))//CASE
		{
	     breakAfter2 = (short)1;
    indentAfter = (short)1;
    }
	}

	
// WHEN

 if(tokens[tokenIndex].equalsIgnoreCase("when"))//WHEN
  {
	  markLiteral(tokens[tokenIndex]);	
	  indentAfter = (short)1;
  breakAfter2 = (short)1;
  breakBefore = (short)1;
   
  }

//BEGIN
	if(tokens[tokenIndex].equalsIgnoreCase("Begin") || tokens[tokenIndex].equalsIgnoreCase( "Begin Catch") || tokens[tokenIndex].equalsIgnoreCase( "Begin Try"))
	 
  	{
		markLiteral(tokens[tokenIndex]);
  	breakAfter2 = (short)1;
     indentAfter = (short)1;
     lineBreakAfter = (short)1;
	}

	//BEGIN  TRANSACTION 
	if(tokens[tokenIndex].equalsIgnoreCase( "Begin Tran" )|| tokens[tokenIndex].equalsIgnoreCase( "Begin Transaction" ))
	{
		markLiteral(tokens[tokenIndex]);
  indentAfter = (short)1;
	}
	//IF 
if(tokens[tokenIndex].equalsIgnoreCase("If") )//IF
	{
	   markLiteral(tokens[tokenIndex]);	
	 // Explicitly 0, overriding any value already in the field.
	 breakAfter2 = 0;
    indentAfter = (short)1;
    
	}
//then
if(tokens[tokenIndex].equalsIgnoreCase("then") )//THEN
  {
  	markLiteral(tokens[tokenIndex]);	
  	   lineBreakAfter = (short)1;
  } 
//ELSE
if(tokens[tokenIndex].equalsIgnoreCase("else") )//ELSE
{
  markLiteral(tokens[tokenIndex]);	
  breakAfter2 = 0;
    breakBefore = 0;
  indentAfter = (short)1;
} 

//ELSIF
 if(tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif") )//ELSIF
	{
	    	
	
		markLiteral(tokens[tokenIndex]);
  indentAfter = (short)1; 
  lineBreakAfter = 0;
  breakAfter2 = (short)1;
  breakBefore = (short)1;
	}  
//TYPE
 if(tokens[tokenIndex].equalsIgnoreCase("Type") )//TYPE
	{
	    markLiteral(tokens[tokenIndex]);	
   	breakBefore = (short)1;
    	
	}
 if(tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as"))//IS
 {
  // A preceding @ variable (DECLARE @x AS int) and a Cast bracket are excluded. Only the token's
  // own headerKinds entry is tested here, not the one before the bracket.
  if(!previousCodeToken(tokenIndex).startsWith("@") && !brPrecedingT[statementIndex[tokenIndex]].equalsIgnoreCase("Cast"))//IS
  {
   if(headerKinds[tokenIndex].equalsIgnoreCase("Procedure Header")||
   headerKinds[tokenIndex].equalsIgnoreCase("Function Header")
   || headerKinds[tokenIndex].equalsIgnoreCase("Package Header") )//IS
   {
    markLiteral(tokens[tokenIndex]);  	
  	inBodyAs = true;
     breakAfter2 = (short)1;
   lineBreakAfter = (short)1;
  indentAfter = (short)1; 
   }
 }
} 
//SP VARIABLES
if( tokens[tokenIndex].startsWith("@"))//SP VARIABLES
	{
  // @ parameters of a procedure header written without brackets. Only the first sets blockSplit,
  // because execArgsPending is then true.
  if(!brFlagG[statementIndex[tokenIndex]]&& headerKinds[tokenIndex].equalsIgnoreCase("Procedure Header"))//SP VARIABLES
     {
      	if(!execArgsPending)//SP VARIABLES
  	   	{  
       execArgsPending = true;//SP VARIABLES
       blockSplit = (short)1;
      }
        indentAfter = (short)1;
     }
     
     
      
  
 
}
 
//OPEN CURSOR FOR
 if(tokens[tokenIndex].equalsIgnoreCase("open"))//OPEN CURSOR FOR
  	{
  		final String pattern = "open +\\w+ +cursor +for";
		if(matchPattern(Pattern.compile(pattern, 2),tokenIndex,3,"1"))//OPEN CURSOR FOR
		{
		lineBreakAfter = (short)1;
     // A cursor declaration is unmarked as skipped so it is laid out as code.
     unmarkSkipped();
      
		}
  	}

//DECLARE
 if(tokens[tokenIndex].equalsIgnoreCase("Declare") )//DECLARE
	{
		final String pattern1 =  "Declare *\\w+ *((insensitive|scroll) *)*cursor *for";
		if(matchPattern(Pattern.compile(pattern1, 2),tokenIndex,5,"1"))//DECLARE
		{
			lineBreakAfter = (short)1;
   unmarkSkipped();
		}
		if(matchPattern(Pattern.compile("Declare *\\w+ *cursor *((LOCAL|GLOBAL) *)*((FORWARD_ONLY|SCROLL) *)*((STATIC|KEYSET|DYNAMIC|FAST_FORWARD) *)*((READ_ONLY|SCROLL_LOCKS|OPTIMISTIC) *)*((TYPE_WARNING) *)*for", 2),tokenIndex,9,"1"))//DECLARE
		{
			lineBreakAfter = (short)1;
   unmarkSkipped();
		}
	}

//CURSOR
if(tokens[tokenIndex].equalsIgnoreCase( "Cursor"))//CURSOR
{
		markLiteral(tokens[tokenIndex]);
  inCursor = true;
  breakAfter2 = (short)1;
  indentAfter = (short)1;
	} 
//EXCEPTION
	if(tokens[tokenIndex].equalsIgnoreCase( "Exception" ) && !nextNonEmptyToken(tokenIndex).equals(";") )//EXCEPTION
	{
	    markLiteral(tokens[tokenIndex] );
      lineBreakAfter = (short)1;
      indentAfter = (short)1;
	}
//IN
if(tokens[tokenIndex].equalsIgnoreCase("in") )//IN
  {
    markLiteral(tokens[tokenIndex] );   
   
  }
 

//ROLLBACK  TRANSACTION 
	if(tokens[tokenIndex].equalsIgnoreCase("Rollback Transaction" ) )//ROLLBACK  TRANSACTION 
	{
	    markLiteral(tokens[tokenIndex] );
  indentAfter = (short)1;
      lineBreakAfter = (short)1;
	}
 //OPEN CLOSE DEALLOCATE
 if(tokens[tokenIndex].equalsIgnoreCase("Open"))//OPEN CLOSE DEALLOCATE
 {
  markLiteral(tokens[tokenIndex]);
  indentAfter = (short)1;
  cteDepth = 2;
  hasDeferredSkip = true;
   
  
 }
 if(tokens[tokenIndex].equalsIgnoreCase("Close") || tokens[tokenIndex].equalsIgnoreCase("Deallocate"))//OPEN CLOSE DEALLOCATE
 {
  markLiteral(tokens[tokenIndex]);	
  indentAfter = (short)1;
  cteDepth = 2;
  hasDeferredSkip = true;
  }
//RAISERROR PRINT SP EXECUTE
 if(tokens[tokenIndex].equalsIgnoreCase("print"))//RAISERROR PRINT SP EXECUTE
 {
   markLiteral(tokens[tokenIndex]); 
  inExecStatement = true;
  // Records the depth where this statement starts. Commas below only split at that same depth, so
  // commas in nested brackets of the call stay put.
  depthCounter = blockDepths[statementIndex[tokenIndex]];
  // Resetting here lets the first comma of each new statement set breakAfter2 or blockSplit once.
  execArgsPending = false;
  indentAfter = (short)1;
 }     
  
  if(tokens[tokenIndex].equalsIgnoreCase("Raiserror"))//RAISERROR PRINT SP EXECUTE
  {
   markLiteral(tokens[tokenIndex]);	
   inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
   indentAfter = (short)1;
  }

  if(tokens[tokenIndex].equalsIgnoreCase("exec") || tokens[tokenIndex].equalsIgnoreCase("execute"))//RAISERROR PRINT SP EXECUTE
  {
   markLiteral(tokens[tokenIndex]);	
   	inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
      indentAfter = (short)1;
  }
  if(tokens[tokenIndex].equalsIgnoreCase("with execute as"))//RAISERROR PRINT SP EXECUTE
   {
    markLiteral(tokens[tokenIndex]);	
       indentAfter = (short)1;
   }
  


  if(tokens[tokenIndex].equalsIgnoreCase("grant execute"))//RAISERROR PRINT SP EXECUTE
  {
   markLiteral(tokens[tokenIndex]);	
   	inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
      indentAfter = (short)1;
  }
  
   
if(tokens[tokenIndex].equalsIgnoreCase("Create Procedure") || tokens[tokenIndex].equalsIgnoreCase("Create Proc")||tokens[tokenIndex].equalsIgnoreCase("Drop Procedure")
    || tokens[tokenIndex].equalsIgnoreCase("Create Function")|| tokens[tokenIndex].equalsIgnoreCase("Alter Function")  || tokens[tokenIndex].equalsIgnoreCase("Alter Procedure")|| tokens[tokenIndex].equalsIgnoreCase("Alter Proc"))//CREATE ALTER DROP PROCEDURE FUNCTION
   {
    markLiteral("Procedure Header");
    // Procedure and function headers restart at column 0.
    baseIndent = 0;
    inExecStatement = true;
    depthCounter = blockDepths[statementIndex[tokenIndex]];
    execArgsPending = false;
    indentAfter = (short)1;
    breakAfter2 = 0;
   }
 //DECLARE
if(tokens[tokenIndex].equalsIgnoreCase("Declare"))//DECLARE
{
  markLiteral(tokens[tokenIndex]);	
   inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
      indentAfter = (short)1;
      // Runs after the cursor checks above for the same token, so Declare always ends this pass
      // with lineBreakAfter 0.
      lineBreakAfter = 0;
	}
		 
 // A skipped label token of the form name: resets the base indent to 0.
 if(isSkipped[tokenIndex] && matchPattern(Pattern.compile("\\w:", 2),tokenIndex,1,"N"))//LABEL
  {
    baseIndent = 0;
  }
	 
//SET
if(tokens[tokenIndex].equalsIgnoreCase("set"))//SET
 {
  markLiteral(tokens[tokenIndex]);	
  inExecStatement = true;
   depthCounter = blockDepths[statementIndex[tokenIndex]];
   execArgsPending = false;
   indentAfter = (short)1;
 }
//RETURN   RETURNS
if(tokens[tokenIndex].equalsIgnoreCase("return")||tokens[tokenIndex].equalsIgnoreCase("returns"))//RETURN   RETURNS
 {
  markLiteral(tokens[tokenIndex]);	
  indentAfter = (short)1;
 }         
 //GO
if(tokens[tokenIndex].equalsIgnoreCase("GO"))//GO
{
   markLiteral(tokens[tokenIndex]);	
   // A batch separator restarts at column 0.
   baseIndent = 0;
      indentAfter = (short)1;
      lineBreakAfter = (short)1;
	}
//RETURN
	if(tokens[tokenIndex].equalsIgnoreCase("Return"))//RETURN
	{
	       
    // Same token as the return/returns block above. Running later, it clears lineBreakAfter while
    // keeping the indent.
    markLiteral(tokens[tokenIndex]); 
      indentAfter = (short)1;
      lineBreakAfter = 0;
	}
  //COMMIT
	if(tokens[tokenIndex].equalsIgnoreCase( "Commit"))//COMMIT
	{
    markLiteral(tokens[tokenIndex]); 
      indentAfter = (short)1;
      lineBreakAfter = 0;
	}

   if(tokens[tokenIndex].equalsIgnoreCase("or"))//OR
   {
    if(SPlinebreakAfterAND)//OR
    {
      lineBreakAfter = (short)1;
    }
    if(SPlinebreakBeforeAND)//OR
    {
      indentAfter = (short)1;
    }
   }
   if(tokens[tokenIndex].equalsIgnoreCase("and"))//AND
   {
    if(SPlinebreakAfterAND)//AND
    {
      lineBreakAfter = (short)1;
    }
    if(SPlinebreakBeforeAND)//AND
    {
      indentAfter = (short)1;
    }
   }
    
  //If , break after
  if(tokens[tokenIndex].equals(",") )//If , break after
  {
   // Only commas at the depth recorded by the statement start are split. The first such comma also
   // sets breakAfter2 or blockSplit.
   if(inExecStatement && blockDepths[statementIndex[tokenIndex]] == depthCounter)//If , break after
   {  
   
    if(breakOnCommaNested)//If , break after
    {
        lineBreakAfter = (short)1;
        if(!execArgsPending)//If , break after
        {
            breakAfter2 = (short)1;
             execArgsPending = true;
         }
    }
    if(breakOnComma)//If , break after
    {   indentAfter = (short)1;
    if(!execArgsPending)//If , break after
       {
           blockSplit = (short)1;
           execArgsPending = true;
       }
    }
   }
   // Commas inside an open bracket block always break, regardless of the comma options.
   if(isBlockOpen[statementIndex[tokenIndex]])//If , break after
   
      {
        lineBreakAfter = (short)1;//CR after ,
      } 
  }
  //SEMICOLON
	if(tokens[tokenIndex].equals(";"))//SEMICOLON
	{markLiteral(tokens[tokenIndex]); indentAfter = 0; lineBreakAfter = (short)1;}  
}	
  

	private int currentPosition;
	private boolean[] smallSqlFlags;
	private boolean[] inSubqueryFlags;
	private boolean[] quoteFlags;
	private boolean[] inDoubleQuoteFlags;
	private boolean[] inSingleQuoteFlags;
	private boolean[] operatorFlags;
	private boolean[] commentFlags;
	private boolean[] commentMarkers;
	private boolean[] doubleQuoteMarkers;
	private boolean[] literalFlags;
	private boolean[] keepIndentFlags;
	private int lineNumber;
	private String currentAlias;
	private int lastIndex;
	private String lastIdentifier;
	private short indentAdjust;
	private short indentStep;
	private short baseIndent2;
	private int baseOffset;
	private short blockCounter;
	private boolean upperCaseKeywords;
	private boolean lowerCaseKeywords;
	private boolean upperCaseAll;
	private boolean lowerCase;
	private boolean hasIndentLevels;
	private boolean outdentLeadingComma;


	/**
	 * Decides indentAfter, the number of line breaks before the current token, and lineBreakAfter.
	 * The rules run in order and later ones override earlier ones, so moving a block changes which
	 * setting wins.
	 */
	private void adjustLineBreaks() {
		// Token 1 starts with one break, which later rules can still clear.
		if (tokenIndex == 1) {
			indentAfter = (short) 1;
		}
		if (inSmallSql[tokenIndex] && indentAfter > 0 && !keepIndentFlags[tokenIndex] && (!isCommentBreak[tokenIndex] || keywordStartIndexes[tokenIndex] <= 0)) {
			if (!isLiteral[previousIndex(tokenIndex)]) {
				indentAfter = (short) 0;
			}
		}
		if (isClause[tokenIndex] && !isSkipped[tokenIndex] && closedFlags[groupIds[tokenIndex]] && !compactParens) {
			indentAfter = (short) 0;
		}
		// baseIndent2 raises the break count to a minimum but never adds breaks where there were
		// none. A count of 1 with baseIndent2 2 becomes 2, and 0 stays 0.
		if (indentAfter > 0 && baseIndent2 > indentAfter) {
			indentAfter = baseIndent2;
		}
		if (isBreakAfter[tokenIndex] && !isKeepCase) {
			lineBreakAfter = (short) 0;
		}
		if (inJoin[tokenIndex] && !isDeclaration[tokenIndex] && (lineBreakAfter > 0 || indentAfter > 0) && (!isIndentCase) && (!inComment[tokenIndex])) { // no indent after JOIN
			lineBreakAfter = (short) 0;
			if (!isDeclaration[previousIndex(tokenIndex)]) {
				indentAfter = (short) 0;
			}
		}
		if (tokens[tokenIndex].equals("(") && !inComment[tokenIndex]) {
			// 1 if the bracket directly follows a clause keyword
			int clauseFlag = 0;
			// A bracket right after a clause keyword such as FROM or WHERE keeps the break count
			// set for that keyword, and so does a bracket that opens a statement. The bracket
			// rules below change indentAfter only when clauseFlag is 0.
			if (containsIgnoreCase("@" + previousNonEmptyToken(tokenIndex) + "@", clauseKeywords) || isCursorEnd[tokenIndex] && !isJoinClause[groupIds[tokenIndex]]) {
				clauseFlag = 1;
			}
			if (brSurroundsSQL[statementIndex[tokenIndex]]) { // bracket of statement
				if (compactParens) {
					lineBreakAfter = (short) 1;
				} else {
					lineBreakAfter = (short) 0;
				}
				if (clauseFlag == 0) {
					if (breakBeforeParen) {
						indentAfter = (short) 1;
					} else {
						indentAfter = (short) 0;
					}
				}
				if (!breakOnCommaNested && previousTokenBeforeComment(tokenIndex).equals(",")) {
					indentAfter = (short) 0;
				}
			}
			if (brAfterSQLMasterKeyword[statementIndex[tokenIndex]]) {
				if (clauseFlag == 0) {
					indentAfter = (short) 1;
				}
				lineBreakAfter = (short) 1;
			}
			if (brAfterInsertValues[statementIndex[tokenIndex]]) {
				if (breakSubquery && clauseFlag == 0) {
					indentAfter = (short) 1;
				}
				if (linebreakAfterOpenInsertBracket) {
					lineBreakAfter = (short) 1;
				}
			}
			if (brSurroundsParameters[statementIndex[tokenIndex]]) { // parameter bracket of procedure
				if (SPlinebreakAfterParmBracket) {
					lineBreakAfter = (short) 1;
				} else {
					lineBreakAfter = (short) 0;
				}
				if (SPlinebreakBeforeParmBracket) {
					indentAfter = (short) 1;
				} else {
					indentAfter = (short) 0;
				}
			}
			if ((brSurroundsCase[statementIndex[tokenIndex]]) && (!breakOnCommaNested) && (previousTokenBeforeComment(tokenIndex).equals(","))) {
				indentAfter = (short) 0;
			}
			if (brSurroundsCase[statementIndex[tokenIndex]] && (!forceCaseBreak)) {
				lineBreakAfter = (short) 0;
				if (clauseFlag == 0) {
					indentAfter = (short) 0;
				}
			}
			if (brSurroundsCase[statementIndex[tokenIndex]] && (forceCaseBreak)) {
				if (linebreakAfterOpenCaseBracket) {
					lineBreakAfter = (short) 1;
				} else {
					lineBreakAfter = (short) 0;
				}
				if (clauseFlag == 0) {
					if (breakCaseWhen) {
						indentAfter = (short) 1;
					} else {
						indentAfter = (short) 0;
					}
				}
			}
			if (brSurroundsCondition[statementIndex[tokenIndex]]) { // bracket of condition
				// This test and the next one are exact complements, so a condition bracket always
				// gets lineBreakAfter set to 1 or 0 here, whatever earlier rules chose.
				if (inSql[tokenIndex] && isSpaceAfterSemicolon || !inSql[tokenIndex] && SPlinebreakAfterConditionBracket) {
					lineBreakAfter = (short) 1;
				}
				if (inSql[tokenIndex] && !isSpaceAfterSemicolon || !inSql[tokenIndex] && !SPlinebreakAfterConditionBracket) {
					lineBreakAfter = (short) 0;
				}
				if (!breakLine[tokenIndex] && clauseFlag == 0) {
					if (inSql[tokenIndex] && linebreakBeforeConditionBracket || !inSql[tokenIndex] && SPlinebreakBeforeConditionBracket) {
						indentAfter = (short) 1;
					} else if (!previousNonEmptyToken(tokenIndex).equalsIgnoreCase("AND") && !previousNonEmptyToken(tokenIndex).equalsIgnoreCase("OR")) {
						indentAfter = (short) 0;
					}
				}
				if (breakLine[tokenIndex] && (!forceCaseBreak || !isKeepOriginalCase)) {
					indentAfter = (short) 0;
					lineBreakAfter = (short) 0;
				}
			}
		}
		if (tokens[tokenIndex].equals(")") && !inComment[tokenIndex]) {
			if (brSurroundsSQL[statementIndex[tokenIndex]]) {
				if (breakBeforeClose) {
					indentAfter = (short) 1;
				} else {
					indentAfter = (short) 0;
				}
				if (linebreakAfterCloseSelectBracket) {
					lineBreakAfter = (short) 1;
				} else {
					lineBreakAfter = (short) 0;
				}
			}
			if (brAfterSQLMasterKeyword[statementIndex[tokenIndex]]) {
				indentAfter = (short) 1;
				lineBreakAfter = (short) 1;
			}
			if (brAfterInsertValues[statementIndex[tokenIndex]]) { // INSERT - Values (...)
				if (breakSubqueryClose) {
					indentAfter = (short) 1;
				}
				if (linebreakAfterCloseInsertBracket) {
					lineBreakAfter = (short) 1;
				}
			}
			if (brSurroundsCondition[statementIndex[tokenIndex]]) { // end bracket of condition
				if (inSql[tokenIndex] && linebreakBeforeCloseConditionBracket || !inSql[tokenIndex] && SPlinebreakBeforeCloseConditionBracket) {
					indentAfter = (short) 1;
				} else {
					indentAfter = (short) 0;
				}
				if (inSql[tokenIndex] && linebreakAfterCloseConditionBracket || !inSql[tokenIndex] && SPlinebreakAfterCloseConditionBracket) {
					lineBreakAfter = (short) 1;
				} else {
					lineBreakAfter = (short) 0;
				}
			}
			if (brSurroundsParameters[statementIndex[tokenIndex]]) { // end bracket of PROCEDURE, DECLARE
				if (SPlinebreakBeforeCloseParmBracket) {
					indentAfter = (short) 1;
				} else {
					indentAfter = (short) 0;
				}
			}
			if (brSurroundsCase[statementIndex[tokenIndex]]) { // end bracket of CASE
				if ((forceCaseBreak)) {
					if (breakCaseEnd) {
						indentAfter = (short) 1;
					} else {
						indentAfter = (short) 0;
					}
					if (linebreakAfterCloseCaseBracket) {
						lineBreakAfter = (short) 1;
					} else {
						lineBreakAfter = (short) 0;
					}
				}
			}
		}
		if (breakLine[tokenIndex]) { // AND OR Case When Else Then...
			if (!forceCaseBreak) {
				if (isBreakAfter2[tokenIndex]) {
					lineBreakAfter = (short) 0;
				}
				if (isBreakAfter2[tokenIndex] && !(breakOnCommaNested && tokens[tokenIndex].equalsIgnoreCase("Case") && previousNonEmptyToken(tokenIndex).equals(","))) {
					indentAfter = (short) 0;
				}
				if (tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or")) {
					indentAfter = (short) 0;
				}
			}
			if ((forceCaseBreak)) { // case when then ...
				if (isBreakAfter2[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("When") && (!isKeepOriginalCase)) {
					indentAfter = (short) 0;
				}
				if (isBreakAfter2[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Then") && (!isTrimTrailingSpaces)) {
					indentAfter = (short) 0;
				}
				if (isBreakAfter2[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Else") && (!elseBreak)) {
					indentAfter = (short) 0;
				}
				if ((tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or")) && (!andOrBreak)) {
					indentAfter = (short) 0;
				}
			}
			if (tokens[tokenIndex].equalsIgnoreCase("Case") && (breakOnComma) && previousCodeToken(tokenIndex).equals(",")) {
				indentAfter = (short) 0;
			}
		}
	}

	/**
	 * Computes indentAdjust, the column shift for new lines started before this token. It is reset
	 * for every token, so a shift never carries over.
	 */
	private void computeIndentOffset() {
		indentAdjust = (short) 0;
		if (inSql[tokenIndex] && !isSkipped[tokenIndex] && indentAfter > 0) {
			int length = tokens[tokenIndex].length();
			// The length is capped at indentStep - 1 so the outdent stays within one step. With
			// indentStep 7, a 10-character token counts as 6.
			if (tokens[tokenIndex].length() >= indentStep) {
				length = indentStep - 1;
			}
			// A leading comma is pulled left by its length plus one, which is -2 for ",", so the
			// text after the comma lines up with the column.
			if ((tokens[tokenIndex].equals(",") && breakOnComma) && isBlockOpen[statementIndex[tokenIndex]] && moveCommaLeft) { // indent of , when breaking on comma in SELECT
				indentAdjust = (short) (indentAdjust - length - 1);
			}

			if ((alignmentKeyword) && hasPendingIndent[tokenIndex]) {
				if ((tokens[tokenIndex].equalsIgnoreCase("AND") || tokens[tokenIndex].equalsIgnoreCase("OR")) && (!andOrIndention) && breakOnOrLine) {
					// Right-aligns AND/OR against the keyword column. With indentStep 7, "AND"
					// gives 7 - 3 - 1 = 3. Tokens longer than the step give negative values, which
					// are clamped to 0 when the line is recorded.
					indentAdjust = (short) (indentAdjust + indentStep - tokens[tokenIndex].length() - 1);
				}

				if ((isClause[tokenIndex] && (!currentAlias.equals("(") || compactParens))
					|| containsIgnoreCase("@" + tokens[tokenIndex] + "@", joinKeywords)
					|| (containsIgnoreCase("@" + tokens[tokenIndex] + "@", clauseKeywords)) || (tokens[tokenIndex].equalsIgnoreCase("set") && isUpdate(brSQLMasterKeyword[statementIndex[tokenIndex]])) || (tokens[tokenIndex].equalsIgnoreCase("on") && inJoin[tokenIndex])) {
					indentAdjust = (short) (indentAdjust + indentStep - tokens[tokenIndex].length() - 1);
				} else if (tokens[tokenIndex].equalsIgnoreCase("(") && brSurroundsSQL[statementIndex[tokenIndex]] || tokens[tokenIndex].equalsIgnoreCase(")") && brSurroundsSQL[statementIndex[tokenIndex]]) {
					indentAdjust++;
				}
			}

			if (breakOnConcat && (previousNonEmptyToken(tokenIndex).equals("||") || previousNonEmptyToken(tokenIndex).equalsIgnoreCase("concat"))) {
				indentAdjust = (short) (indentAdjust + indentStep); //  concatenate
			} else if (breakOnConcatLine && (tokens[tokenIndex].equals("||") || tokens[tokenIndex].equalsIgnoreCase("concat"))) {
				indentAdjust = (short) (indentAdjust + indentStep); //  concatenate
			}
		}

		// The same outdent applies to commas in procedure parameter lists outside SQL; here the
		// length is not capped.
		if ((!inSql[tokenIndex] && !isSkipped[tokenIndex] && indentAfter > 0) && tokens[tokenIndex].equals(",") && breakOnComma && brSurroundsParameters[statementIndex[tokenIndex]]) { // indent of , when breaking on comma in a procedure
			indentAdjust = (short) (indentAdjust - tokens[tokenIndex].length() - 1);
		}

	}

	/**
	 * Adds padding after a keyword when the token stays on the same line (indentAfter 0) inside
	 * SQL, so the following text starts at the keyword column width.
	 */
	private void computeSpaceIndent() {
		{
			int indent = 0;

			if (!inSql[tokenIndex] || inSmallSql[tokenIndex] || inComment[tokenIndex] || isIgnored || (indentAfter != 0)) {
			} else {
				if (isSelect(tokens[tokenIndex]) && previousNonEmptyToken(tokenIndex).equalsIgnoreCase("(") && !compactParens) {
					if (alignmentKeyword) {
						indent = indentStep - tokens[tokenIndex].length() - 2;
					} else {
						indent = -1 * continuationIndent[tokenIndex];
					}
				}

				// Only an AND or OR that opened its line is padded; the AND of a BETWEEN keeps one blank.
				if ((currentAlias.equalsIgnoreCase("AND") || currentAlias.equalsIgnoreCase("OR")) && (!andOrIndention) && breakOnOrLine && keywordEndIndexes[lastIndex] > 0) {
					indent = (alignmentKeyword) ? 0 : indentStep - currentAlias.length() - 1;
				}

				if (isBreakAfter[lastIndex] && !isKeepCase) {
					if ((containsIgnoreCase("@" + currentAlias + "@", clauseKeywords) && !currentAlias.equalsIgnoreCase("on"))
						|| (currentAlias.equalsIgnoreCase("on") && inJoin[lastIndex] && isIndentCase)
						|| (currentAlias.equalsIgnoreCase("fetch"))
						|| (!allowJoinIndent && containsIgnoreCase("@" + currentAlias + "@", joinKeywords))
						|| (currentAlias.equalsIgnoreCase("set") && isUpdate(brSQLMasterKeyword[statementIndex[tokenIndex]]))
						|| currentAlias.equalsIgnoreCase("into")) {
						if (tokens[tokenIndex].equals("(") && brSurroundsSQL[statementIndex[tokenIndex]] && hasIndentLevels) {
							indent = (alignmentKeyword) ? 0 : (short) (tokenDepths[groupIds[lastIndex]] + 1) - currentAlias.length() - 1;
						} else {
							// With indentStep 7 after FROM, this gives 7 - 4 - 1 = 2. With
							// alignmentKeyword, the keyword is already right-aligned and no
							// padding is added.
							indent = (alignmentKeyword) ? 0 : indentStep - currentAlias.length() - 1;
						}
					}
					// Case on an empty line
					if ((currentAlias.equalsIgnoreCase("case") && forceCaseBreak)
						|| (currentAlias.equalsIgnoreCase("when") && forceCaseBreak && isKeepOriginalCase)
						|| (currentAlias.equalsIgnoreCase("then") && forceCaseBreak && isTrimTrailingSpaces)
						|| (currentAlias.equalsIgnoreCase("else") && forceCaseBreak && elseBreak)) {
						indent = indentStep - currentAlias.length() - 1;
					}

					// indent of SELECT
					if ((isSelect(currentAlias))) {
						if ((lastIdentifier.equalsIgnoreCase("(")) && !compactParens) {
							// After an opening bracket, one column less is used than after other
							// tokens.
							indent = (alignmentKeyword) ? 0 : indentStep - currentAlias.length() - 2;
						} else {
							indent = (alignmentKeyword) ? 0 : indentStep - currentAlias.length() - 1;
						}
						if (doubleIndentionMasterKeyword)
						{
							// Doubling adds a full step on top of a base that has been clamped to
							// be non-negative.
							indent = (indent >= 0 ? indent : 0) + indentStep;
						}
					}
				}
			}
			// Negative results are clamped, so this method only ever adds to continuationIndent.
			// The negated continuationIndent from the SELECT branch therefore ends as 0 whenever
			// continuationIndent is not negative.
			if (indent < 0) {
				indent = 0;
			}
			continuationIndent[tokenIndex] = continuationIndent[tokenIndex] + indent;
		}
	}

	/**
	 * Forces a line break when the token would push the line past maxLineLength. The width counts
	 * the start column, the token, its padding and appendSuffix.
	 */
	private void checkLineOverflow() {
		int width = baseOffset + tokens[tokenIndex].length() + continuationIndent[tokenIndex] + appendSuffix.length();

		if (tokens[tokenIndex].equals("(")) {
			// An opening bracket is measured together with the following token and its padding, so
			// a bracket is not left alone at the end of a line.
			width = width + nextNonEmptyToken(tokenIndex).length() + continuationIndent[nextNonEmptyIndexFrom(tokenIndex)];
		}
		if (width > maxLineLength) {
			if (!isIgnored) {
				if (indentAfter == 0) { // add a line break
					indentAfter = 1;
				}
				// Once the token moves to a new line, the padding it had on the previous line is
				// dropped.
				continuationIndent[tokenIndex] = 0;
				if (allowLineBreak[tokenIndex]) {
					// add line comment
					if (!tokens[tokenIndex].startsWith("--")) {
						tokens[tokenIndex] = "-- " + tokens[tokenIndex];

						changeReason = changeReason + ("\n Line " + (lineNumber + 1) + ": Added -- for a linebreak within a comment line");
					}
				}
			}
		}
	}

	private void setLineLevel() {
		keywordEndIndexes[tokenIndex] = indentAfter;

		// With alignLines, an original break count above 1 is kept when it exceeds the computed
		// count: 3 original against 1 computed gives 3. This applies only when a break is already
		// planned, so it never splits a line.
		if (alignLines && indentAfter > 0 && keywordStartIndexes[tokenIndex] > 1 && keywordStartIndexes[tokenIndex] > keywordEndIndexes[tokenIndex]) {
			keywordEndIndexes[tokenIndex] = keywordStartIndexes[tokenIndex];
		}
	}

	private void recordLinePositions() {
		// keywordEndIndexes holds the number of line breaks placed before this token. 0 keeps the
		// token on the current line, and 2 leaves one empty line.
		for (short k = 1; k <= keywordEndIndexes[tokenIndex]; k++) {
			// Every emitted line break resets blockCounter, which the comma alignment below reads
			// as its level.
			blockCounter = 0;
			lineNumber++;
			// grow the line arrays
			if (lineNumber >= capacity2) {
				capacity2 = capacity2 + 1000;
				short[] tmp1 = new short[capacity2];
				short[] tmp2 = new short[capacity2];
				int[] t3 = new int[capacity2];
				System.arraycopy(columnBuffer, 0, tmp1, 0, columnBuffer.length);
				System.arraycopy(lineEndPos, 0, tmp2, 0, lineEndPos.length);
				System.arraycopy(lineEnds, 0, t3, 0, lineEnds.length);
				columnBuffer = tmp1;
				lineEndPos = tmp2;
				lineEnds = t3;
			}
			columnBuffer[lineNumber] = ((baseIndent < 0) ? 0 : baseIndent);
			// A new line starts at baseIndent plus indentAdjust, never below column 0. For
			// example, baseIndent 4 with indentAdjust -2 gives 2. baseOffset then holds the column
			// from which the next token's width is measured.
			lineEndPos[lineNumber] = (short) ((columnBuffer[lineNumber] + indentAdjust < 0) ? 0 : (columnBuffer[lineNumber] + indentAdjust));
			baseOffset = lineEndPos[lineNumber]; // for the new line
		}
	}

	/**
	 * Each alignment kind passes its own number (1 to 16) to addToken.
	 */
	private void applySpacingRules() {
		if (alignmentEqual && !isSkipped[tokenIndex] && ((!inSql[tokenIndex]) || inSql[tokenIndex] && !(isIgnored || inSmallSql[tokenIndex])))
		{
			if (tokens[tokenIndex].equalsIgnoreCase("=")
				|| tokens[tokenIndex].equalsIgnoreCase(">")
				|| tokens[tokenIndex].equalsIgnoreCase("<")
				|| tokens[tokenIndex].equalsIgnoreCase("<=")
				|| tokens[tokenIndex].equalsIgnoreCase(">=")
				|| tokens[tokenIndex].equalsIgnoreCase(":=")
				|| tokens[tokenIndex].equalsIgnoreCase("!=")
				|| tokens[tokenIndex].equalsIgnoreCase("<>")
				|| tokens[tokenIndex].equalsIgnoreCase("=*") // Left Join, right Join
				|| tokens[tokenIndex].equalsIgnoreCase(":=") // PL/SQL Assignment
				|| tokens[tokenIndex].equalsIgnoreCase("=:") // Assignment
				|| tokens[tokenIndex].equalsIgnoreCase("*=")

				|| tokens[tokenIndex].equalsIgnoreCase("is null")
				|| tokens[tokenIndex].equalsIgnoreCase("is not null")
				|| tokens[tokenIndex].equalsIgnoreCase("like")
				|| tokens[tokenIndex].equalsIgnoreCase("not like")) {
				addToken(tokenIndex, 1, "R", "Y");
			}
		} // alignmentEqual

		if (alignmentAs && inSql[tokenIndex] && !isSkipped[tokenIndex]
			&& (breakOnCommaNested || breakOnComma)
			&& !inSmallSql[tokenIndex]
			&& !isIgnored
			&& ((tokens[tokenIndex].equalsIgnoreCase("AS") && !brPrecedingT[statementIndex[tokenIndex]].equalsIgnoreCase("Cast"))
			|| (aliasFlags[tokenIndex] && !previousNonEmptyToken(tokenIndex).equalsIgnoreCase("AS")))) {
			// AS and aliases left aligned
			int spacing;

			// This pads AS and aliases out to alignColumn when that column lies to the right. With
			// alignColumn 30, baseOffset 20 and continuationIndent 2, the padding is 8. spacing is
			// assigned inside the condition and is used only when alignAs holds.
			if (alignAs && (spacing = (alignColumn - baseOffset - continuationIndent[tokenIndex])) > 0) {
				continuationIndent[tokenIndex] = (short) (continuationIndent[tokenIndex] + spacing);
			}
			addToken(tokenIndex, 2, "L", "N");
		} // alignmentAs AS

		if (alignmentDeclaration && !isSkipped[tokenIndex]) {
			if ((containsIgnoreCase("@" + tokens[tokenIndex] + "@", typeKeywords)
				|| ((tokens[tokenIndex].equalsIgnoreCase("Exception")) && nextNonEmptyToken(tokenIndex).equals(";")))
				&& ((!inSql[tokenIndex]
				&& (!dbType.equalsIgnoreCase("Oracle")
				|| !(currentBlockType.equalsIgnoreCase("in")
					|| currentBlockType.equalsIgnoreCase("out")
					|| currentBlockType.equalsIgnoreCase("inout")))) || (inSql[tokenIndex] && !isIgnored && !inSmallSql[tokenIndex]))) {
				addToken(tokenIndex, 3, "L", "N");
			}
		} // alignmentDeclaration

		// end of line comments

		if (alignmentComment && !blockComment[tokenIndex] && (keywordEndIndexes[tokenIndex] == 0) && isCommentBreak[tokenIndex] && (keywordStartIndexes[tokenIndex] == 0) && isCommentBreak[tokenIndex]) {
			addToken(tokenIndex, 4, "R", "Y");
		} // alignmentComment


		if (alignmentOperator && !isSkipped[tokenIndex] && ((!inSql[tokenIndex]) || inSql[tokenIndex] && !(isIgnored || inSmallSql[tokenIndex]))) {
			if (tokens[tokenIndex].equalsIgnoreCase("+")
				|| tokens[tokenIndex].equalsIgnoreCase("-")
				|| tokens[tokenIndex].equalsIgnoreCase("*")
				|| tokens[tokenIndex].equalsIgnoreCase("**")
				|| tokens[tokenIndex].equalsIgnoreCase("/")
				|| tokens[tokenIndex].equalsIgnoreCase("in")) {

				addToken(tokenIndex, 5, "R", "Y"); // +, -, * **,/
			}
		} // alignmentOperator

		if (!isSkipped[tokenIndex] && isBreakAfter2[tokenIndex] && !isIgnored && !inSmallSql[tokenIndex]) {
			if (tokens[tokenIndex].equalsIgnoreCase("WHEN")) {
				addToken(tokenIndex, 6, "R", "Y"); //  Case When
			}
		}

		if (!isSkipped[tokenIndex] && isBreakAfter2[tokenIndex] && !isIgnored && !inSmallSql[tokenIndex]) {
			if (tokens[tokenIndex].equalsIgnoreCase("THEN")) { // Case Then
				addToken(tokenIndex, 7, "R", "Y");
			}
		}

		if (!isSkipped[tokenIndex] && isBreakAfter2[tokenIndex] && !isIgnored && !inSmallSql[tokenIndex]) {
			if (tokens[tokenIndex].equalsIgnoreCase("ELSE")) { // Case else
				addToken(tokenIndex, 8, "R", "Y");
			}
		}

		if (!isSkipped[tokenIndex] && isBreakAfter2[tokenIndex] && !isIgnored && !forceCaseBreak && !inSmallSql[tokenIndex]) // Case
		{
			if (tokens[tokenIndex].equalsIgnoreCase("END")) {
				addToken(tokenIndex, 9, "R", "Y");
			}
		}

		if (tokens[tokenIndex].equalsIgnoreCase("||") && !isSkipped[tokenIndex]) {
			if (alignmentConcat && breakOnConcat) {
				addToken(tokenIndex, 10, "R", "Y");
			}
		}

		if (tokens[tokenIndex].equalsIgnoreCase("ON") && (inJoin[tokenIndex]) && (!isSkipped[tokenIndex])) {
			// FROM  LEFT JOIN customers c ON (ord.custid = c.custid))
			if (!isIndentCase) {
				addToken(tokenIndex, 11, "R", "Y");
			}
		}

		// Commas in a bracket after an Oracle DECODE are not aligned. For other database types
		// every comma is considered.
		if (tokens[tokenIndex].equalsIgnoreCase(",")
			&& (!dbType.equalsIgnoreCase("Oracle")
			|| !brPrecedingT[statementIndex[tokenIndex]].equalsIgnoreCase("decode"))) {

			if (blockCounter == 1
				&& !isSkipped[tokenIndex]
				&& alignmentComma
				&& isBlockOpen[statementIndex[tokenIndex]]
				&& !formatted) {
				addToken(tokenIndex, 12, "R", "Y"); // SELECT comma align, first level
			}
			// Levels 2 to 4 also need commaLimit above 1, while level 1 does not.
			if (blockCounter == 2
				&& !isSkipped[tokenIndex]
				&& alignmentComma
				&& isBlockOpen[statementIndex[tokenIndex]]
				&& !formatted
				&& commaLimit > 1) {
				addToken(tokenIndex, 13, "R", "Y");
			}
			if (blockCounter == 3
				&& !isSkipped[tokenIndex]
				&& alignmentComma
				&& isBlockOpen[statementIndex[tokenIndex]]
				&& !formatted
				&& commaLimit > 1) {
				addToken(tokenIndex, 14, "R", "Y");
			}
			if (blockCounter == 4
				&& !isSkipped[tokenIndex]
				&& alignmentComma
				&& isBlockOpen[statementIndex[tokenIndex]]
				&& !formatted
				&& commaLimit > 1) {
				addToken(tokenIndex, 15, "R", "Y");
			}
		}

		if (alignmentAs && !isSkipped[tokenIndex] && (breakOnCommaNested || breakOnComma) && !inSmallSql[tokenIndex] && !isIgnored) {
			if (aliasFlags[tokenIndex]) {
				addToken(tokenIndex, 16, "L", "Y");
			}
		}
	}

	private void trackKeywords() {
		if (literalFlags[tokenIndex] && quoteFlags[tokenIndex]) {
			if (language.equalsIgnoreCase("VB String(5)")) {
				// For "VB String(5)" quotes are doubled instead: "a" becomes ""a"".
				tokens[tokenIndex] = tokens[tokenIndex].replaceAll("\"", "\"\"");
				changeReason = changeReason + ("\n Line " + lineNumber + ": Added double quotes for literals");
			} else if (!language.equalsIgnoreCase("SQL")) {
				// " -->> \"
				tokens[tokenIndex] = tokens[tokenIndex].replaceAll("\"", "\\\\\\\"");
				changeReason = changeReason + ("\n Line " + lineNumber + ": Added Escape-Sign for quotes");
			}
		}

		// replace bind variables
		if (replaceHostVariable && (!inComment[tokenIndex])) {
			if (tokens[tokenIndex].startsWith(":")) {
				hostVariableCount++;
				tokens[tokenIndex] = "? /* " + tokens[tokenIndex] + " */";
			}
		}
		// convert keywords to upper / lower case
		if (!isSkipped[tokenIndex]) {
			if (upperCaseKeywords) {
				if (hasPendingIndent[tokenIndex]
					|| containsInSortedList(tokens[tokenIndex], keywordList)
					|| containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords)
					|| containsIgnoreCase("@" + tokens[tokenIndex] + "@", extraKeywords))
				{
					tokens[tokenIndex] = tokens[tokenIndex].toUpperCase();
				}
			}
			// This runs after the upper-case keyword step, so lowerCaseKeywords wins when both are
			// set.
			if (lowerCaseKeywords) {
				if (hasPendingIndent[tokenIndex]
					|| containsInSortedList(tokens[tokenIndex], keywordList)
					|| containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords)
					|| containsIgnoreCase("@" + tokens[tokenIndex] + "@", extraKeywords))
				{
					tokens[tokenIndex] = tokens[tokenIndex].toLowerCase();
				}
			}
		} // if not isSkipped[tokenIndex]

		// convert all tokens to upper / lower case
		if (!isSkipped[tokenIndex]) {
			if (upperCaseAll) {
				tokens[tokenIndex] = tokens[tokenIndex].toUpperCase();
			}
			// This runs after the upper-case step, so with both flags set the token ends lower
			// case. This block also overrides the keyword-only conversion above.
			if (lowerCase) {
				tokens[tokenIndex] = tokens[tokenIndex].toLowerCase();
			}
		}
	}

    private boolean[] endOfSql;
    private int[] lineEnds = new int[capacity2]; // Positions of Line ends
    private int lastWordIndex;
    private int caseDepth; // position reached by the last token search
    private String lastOperatorWord;
    private short breakAfter;
    private SQLDocument document;
    /**
     * Bracket styles cycle through 0 to nestModulus - 1 as nesting gets deeper.
     */
    private byte nestModulus = 8; // Nesting level modulo for coloring braces etc.

    private void classifyToken() { // calculate the output style of this token

        // Style 4 is the default and the only style set when color is off. In color mode each
        // later test overwrites the earlier ones, so when several flags hold, the last matching
        // test decides.
        tOutputStyle[tokenIndex] = 4;

        if (color) {
            if (identifierFlags[tokenIndex]) {
                tOutputStyle[tokenIndex] = 9;
            }

            if (allowLineBreak[tokenIndex]) {
                tOutputStyle[tokenIndex] = 3;
            }

            if (blockComment[tokenIndex]) {
                tOutputStyle[tokenIndex] = 5;
            }

            if (inLiteral[tokenIndex]) {
                tOutputStyle[tokenIndex] = 7;
            }

            // Skipped tokens keep whatever style the flag tests above gave them; only other tokens
            // are checked for keywords and brackets.
            if (!isSkipped[tokenIndex]) {

                if ((!inSql[tokenIndex]) && (hasLiteralValue[tokenIndex])) {
                    tOutputStyle[tokenIndex] = 10;
                }

                if (inSql[tokenIndex]) {

                    // The non-short-circuit | evaluates every comparison, so tokens[tokenIndex]
                    // must not be null.
                    if ((isClause[tokenIndex])
                            | (tokens[tokenIndex].equalsIgnoreCase("Union"))
                            | (tokens[tokenIndex].equalsIgnoreCase("union all"))
                            | (tokens[tokenIndex].equalsIgnoreCase("Intersect"))
                            | (tokens[tokenIndex].equalsIgnoreCase("alter table"))
                            | (tokens[tokenIndex].equalsIgnoreCase("drop table"))
                            | (tokens[tokenIndex].equalsIgnoreCase("drop"))
                            | (tokens[tokenIndex].equalsIgnoreCase("truncate table"))
                            | (containsIgnoreCase("@" + tokens[tokenIndex] + "@", joinKeywords)))

                    {
                        tOutputStyle[tokenIndex] = 6;
                    } else if (containsIgnoreCase("@" + tokens[tokenIndex] + "@", clauseKeywords)) {
                        tOutputStyle[tokenIndex] = 8;
                    } else if (hasPendingIndent[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                        if (breakLine[tokenIndex]) {
                            if ((tokens[tokenIndex].equalsIgnoreCase("case")) | (tokens[tokenIndex].equalsIgnoreCase("when")) | (tokens[tokenIndex].equalsIgnoreCase("then")) |
                                    (tokens[tokenIndex].equalsIgnoreCase("else")) | (tokens[tokenIndex].equalsIgnoreCase("end"))) {
                                tOutputStyle[tokenIndex] = 11;
                            }
                        }
                    } else if ((containsInSortedList(tokens[tokenIndex], keywordList))
                            | (containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords))
                            | (containsIgnoreCase("@" + tokens[tokenIndex] + "@", extraKeywords))
                            | (tokens[tokenIndex].equalsIgnoreCase("create Procedure"))
                            | (tokens[tokenIndex].equalsIgnoreCase("alter Procedure"))
                            | (tokens[tokenIndex].equalsIgnoreCase("drop procedure"))) {
                        tOutputStyle[tokenIndex] = 2;
                    }

                }
                // Brackets are styled by the depth of their own bracket entry, found through
                // statementIndex, modulo nestModulus. That gives styles 0 to 7, so depth 9 gets 1.
                if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                    tOutputStyle[tokenIndex] = (byte) ((blockDepths[statementIndex[tokenIndex]]) % nestModulus);
                }
                if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                    tOutputStyle[tokenIndex] = (byte) ((blockDepths[statementIndex[tokenIndex]]) % nestModulus);
                }
            }
        }
    }

    private void appendToken() {
        coloredSqlBuffer.append(tokens[tokenIndex]);//output token to currently open textline
    }

    private void applyStateRules() {
        // commentStart2 must not be null. It picks one highlighting mode by name,
        // case-insensitively. Tokens inside the named region get 6, its start token 2 and its end
        // token 4; the end test runs last, so it wins over the start test. All other tokens get 9.
        // If no mode name matches, the style from classifyToken is left unchanged.
        if (!commentStart2.equalsIgnoreCase("Only for Administrator")) {

            if (commentStart2.equalsIgnoreCase("tIsInSELECTList")) {

                if (afterFrom[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isDelete[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endSelect[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInFrom")) {
                if (inFrom[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (fromStart[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endFrom[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInWHERE")) {
                if (inWhere[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isPrintToken[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endWhere[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInCase")) {
                if (breakLine[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (caseStart[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (caseEndFlags[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartCase")) {
                if (caseStart[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndCase")) {
                if (caseEndFlags[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsAlias")) {
                if (aliasFlags[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInJOIN")) {
                if (inJoin[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isDeclaration[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endJoin[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartJOIN")) {
                if (isDeclaration[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndJOIN")) {
                if (endJoin[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInaSQLx")) {
                if (inSql[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInaSQL")) {
                if (inSql[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isCursorEnd[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }

                    if (endOfSql[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartOfaSQL")) {
                if (isCursorEnd[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndOfaSQL")) {
                if (endOfSql[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInSmallSQL")) {
                if (inSmallSql[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isExistsKeyword[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endSmall[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndOfCompleteSQL")) {
                if (isOperator[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartSmallSQL")) {
                if (isExistsKeyword[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndSmallSQL")) {
                if (endSmall[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInLiteral")) {
                if (inLiteral[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isBetweenKeyword[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endLiteral[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartLiteral")) {
                if (isBetweenKeyword[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndLiteral")) {
                if (endLiteral[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInLiteral")) {
                if (inLiteral[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isBetweenKeyword[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endLiteral[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartLiteral")) {
                if (isBetweenKeyword[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndLiteral")) {
                if (endLiteral[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInBlock")) {
                if (bracketOpen[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (bracketStart[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (bracketClosed[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartBlock")) {
                if (bracketStart[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndBlock")) {
                if (bracketClosed[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInDoubleQuotes")) {
                if (hasPendingTail[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (isAsKeyword[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (isLiteral[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartDoubleQuotes")) {
                if (isAsKeyword[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndDoubleQuotes")) {
                if (isLiteral[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsInComment")) {
                if (inComment[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                    if (commentStart[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 2;
                    }
                    if (endComment[tokenIndex]) {
                        tOutputStyle[tokenIndex] = 4;
                    }
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsStartComment")) {
                if (commentStart[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsEndComment")) {
                if (endComment[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("tIsKeyword")) {
                if (hasPendingIndent[tokenIndex]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            // The br* flags are per-bracket entries, so they are read through statementIndex
            // rather than by token index.
            if (commentStart2.equalsIgnoreCase("brSurroundsSQL")) {
                if (brSurroundsSQL[statementIndex[tokenIndex]]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("brSurroundsCondition")) {
                if (brSurroundsCondition[statementIndex[tokenIndex]]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("brAfterSQLMasterKeyword")) {
                if (brAfterSQLMasterKeyword[statementIndex[tokenIndex]]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }

            if (commentStart2.equalsIgnoreCase("brAfterInsertValuesKeyword")) {
                if (brAfterInsertValues[statementIndex[tokenIndex]]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }
            if (commentStart2.equalsIgnoreCase("SQLStartsByComment")) {
                // isLineStart is indexed through groupIds here, not by token index.
                if (isLineStart[groupIds[tokenIndex]]) {
                    tOutputStyle[tokenIndex] = 6;
                } else {
                    tOutputStyle[tokenIndex] = 9;
                }
            }
        }
    }

    private void advanceToken() {
        // baseOffset is the running output column: the spaces placed before the token plus the
        // token's length. For example, an indent of 2 before "FROM" moves it by 6.
        baseOffset = baseOffset + (continuationIndent[tokenIndex])
                + tokens[tokenIndex].length();
        // lineEnds has capacity2 (200) entries, so lineNumber must stay below that.
        lineEnds[lineNumber] = baseOffset;

        // A closing bracket whose entry asked for cursor-based indentation restores the indent
        // saved before the bracket opened. This runs before the break adjustments below, so they
        // apply on top of the restored value.
        if ((tokens[tokenIndex].equals(")")) && !isSkipped[tokenIndex] && brSetPrimaryIndentToCursorPosition[statementIndex[tokenIndex]]) {
            baseIndent = brPrimaryIndentBeforeBr[statementIndex[tokenIndex]];
        }
        // --- Do the global Indent update before tokens starting the clause.
        if (breakAfter2 > 0) {
            baseIndent += (breakAfter2 * indentStep);
        }
        // The decrease runs after the increase and can go below zero. With indentStep 4,
        // baseIndent 8 and breakAfter 3, the result is -4, which the clamp below turns into 0.
        if (breakAfter > 0) {
            baseIndent -= (breakAfter * indentStep);
        }
        if (baseIndent < 0) {
            baseIndent = 0;
        }

        // Empty tokens leave the history untouched, so cleared slots do not disturb the
        // previous-token state.
        if (!isSkipped[tokenIndex]) {

            if (!tokens[tokenIndex].equals("")) {
                // remember the previous token for next rounds
                String previousBlockType = currentBlockType;
                int previousWordIndex = lastWordIndex;
                lastIdentifier = currentAlias;
                currentBlockType = tokens[tokenIndex]; // register the token as blocktype
                currentAlias = tokens[tokenIndex]; // register the token as alias
                lastIndex = tokenIndex; // and remember where this could be found
                lastWordIndex = tokenIndex;
                // An opening bracket never becomes the current clause, so the clause seen before
                // the bracket stays in effect inside it.
                if (!tokens[tokenIndex].equals("(")) {
                    currentClause = tokens[tokenIndex];
                } // optionally switch clause
            }
        } else {
            // Comments and strings only clear the alias history. currentBlockType and
            // currentClause keep their earlier values.
            currentAlias = ""; // dont update for comments and strings
            lastIdentifier = ""; // dont update for comments and strings
        }

        // The pending break count for the next token is taken over here, after the indent for this
        // token has been settled.
        baseIndent2 = lineBreakAfter;
    }

    private void markSqlKeyword() {

        hasPendingIndent[tokenIndex] = true;
        // The keyword seen before this one moves to lastOperatorWord, so the two most recent
        // keywords are always available.
        lastOperatorWord = commentText;
        commentText = tokens[tokenIndex];
    }

    private void beginClause() {
        isBreakAfter[tokenIndex] = true;
    }

    private void unmarkSkipped() {
        isBreakAfter[tokenIndex] = false;
    }

    private void markLiteral(String value) {

        // A literal that arrives while exec arguments are still expected forces a line break
        // before it. Both exec flags are then cleared, so any literal ends the exec state.
        if (execArgsPending) {
            breakBefore = 1;
        }
        inExecStatement = false;
        execArgsPending = false;

        hasLiteralValue[tokenIndex] = true;
        headerKinds[tokenIndex] = value;
    }

    /**
     * Every per-bracket array must be reset here. An entry is reused for a new bracket, and a flag
     * left over from the previous use would change that bracket's styling and indentation.
     */
    private void resetEntry(int index) {
        blockDepths[index] = 0;
        brPrimaryIndent[index] = 0;
        brSetPrimaryIndentToCursorPosition[index] = false;
        brFlagG[index] = false;
        brPrimaryIndentBeforeBr[index] = 0;
        argCount[index] = 0;
        hasBlock[index] = false;
        isEscaped[index] = false;
        brSurroundsSQL[index] = false;
        brSurroundsCondition[index] = false;
        brFlagF[index] = false;
        brAfterSQLMasterKeyword[index] = false;
        brAfterInsertValues[index] = false;
        isBlockOpen[index] = false;
        brPrecedingT[index] = "";
        brSQLMasterKeyword[index] = "";
        openParenIndex[index] = 0;
    }

    private int findLevelStart(int index) { // Look back where the level of this starts.

        int found = 0;
        short level = blockDepths[index];
        int pos = index;

        // The scan starts at index itself, which always has the same depth as itself. It therefore
        // returns index unless isEscaped[index] is set. It returns -1 when no unescaped entry of
        // that depth exists.
        while ((pos >= 0) && (found == 0)) {
            if ((blockDepths[pos] == level) && !(isEscaped[pos])) {
                found = 1;
            } else {
                pos--;
            }
        }
        return pos;
    }

    private String previousTokenText(int index) {
        String result = "";
        int found = 0;

        caseDepth = index;
        // A token preceded by indentation counts as the start of a new piece, so no previous token
        // is reported for it.
        if (continuationIndent[caseDepth] > 0) {
            result = "";
            found = 1;
        }
        // Slot 0 is never examined, because the loop stops once caseDepth reaches 1. If nothing is
        // found, the result is "" and caseDepth is left at 1.
        while ((caseDepth > 1) && (found == 0)) {
            caseDepth--;
            if (!tokens[caseDepth].equals("")) {
                result = tokens[caseDepth];
                found = 1;
            }
        }
        return result;
    }

    /**
     * formatTokens keeps the layout of the current token under its own names, while the per-token
     * steps and the procedure passes read and set the same values under theirs. The two copy the
     * values across before and after those steps.
     */
    private void shareLayoutState() {
        indentAfter = indentNext;
        lineBreakAfter = linebrAfter;
        breakBefore = linebrBefore;
        blockSplit = indentIncrease;
        breakAfter2 = linebrNewLineLevel;
        breakAfter = indentBeforeBracket;
        indentStep = indentLevel;
        baseIndent = levelCurrent;
        blockCounter = blockCalc;
    }

    private void takeLayoutState() {
        indentNext = indentAfter;
        linebrAfter = lineBreakAfter;
        linebrBefore = breakBefore;
        indentIncrease = blockSplit;
        linebrNewLineLevel = breakAfter2;
        indentBeforeBracket = breakAfter;
        levelCurrent = baseIndent;
        blockCalc = (short) blockCounter;
        defaultIndentNext = baseIndent2;
    }

    private int previousCodeIndex(int index) {
        previousCodeToken(index);
        // This also returns 1 when no code token exists, so a result of 1 cannot tell "found at 1"
        // from "not found".
        return caseDepth;
    }

    private String previousCodeToken(int index) {
        String result = "";
        int found = 0;
        // Look backward and return out the last token that is not a comment

        caseDepth = index;
        while ((caseDepth > 1) && (found == 0)) {
            caseDepth--;
            if (!inComment[caseDepth]) {
                if (!tokens[caseDepth].equals("")) {
                    result = tokens[caseDepth];
                    found = 1;
                }
            }
        }
        return result;
    }

    private String previousTokenBeforeComment(int index) {
        String result = "";
        int found = 0;
        int comment = 0;

        caseDepth = index;
        // The search gives up at the first comment token it meets. A non-empty result only comes
        // from code that directly precedes index with no comment in between.
        while ((caseDepth > 1) && (found == 0) && (comment == 0)) {
            caseDepth--;
            if (!inComment[caseDepth]) {
                if (!tokens[caseDepth].equals("")) {
                    result = tokens[caseDepth];
                    found = 1;
                }
            } else {
                comment = 1; // and do nothing
            }
        }
        return result;
    }

    private int nextNonEmptyIndex(int index) {
        // Tokens occupy slots 1..tokenCount. A return of tokenCount + 1 means no non-empty token
        // was found at or after index.
        int next = tokenCount + 1;
        int found = 0;
        caseDepth = index;
        // The scan includes index itself, unlike nextNonEmptyIndexFrom, which starts at index + 1.
        while ((caseDepth <= tokenCount) && (found == 0)) {
            if (!tokens[caseDepth].equals("")) {
                next = caseDepth;
                found = 1;
            }

            caseDepth++;
        }
        return next;
    }

    private int nextNonEmptyIndexFrom(int index) {
        int next = tokenCount + 1;
        int found = 0;
        caseDepth = index + 1;
        while (true) {
            if (!(caseDepth <= tokenCount)) {
                break;
            }
            if (!(found == 0)) {
                break;
            }
            if (!tokens[caseDepth].equals("")) {
                next = caseDepth;
                found = 1;
            }
            caseDepth++;
        }

        return next;
    }

    private String nextNonEmptyToken(int index) {
        String result = "";
        int found = 0;
        caseDepth = index;
        // The increment runs before the read, so a call with caseDepth equal to tokenCount reads
        // tokens[tokenCount + 1]. The tokens array must therefore hold at least tokenCount + 2
        // entries.
        while ((caseDepth <= tokenCount) && (found == 0)) {
            caseDepth++;
            if (!tokens[caseDepth].equals("")) {
                result = tokens[caseDepth];
                found = 1;
            }
        }
        return result;
    }

    private String nextUnindentedToken(int index) {
        String result = "";
        int found = 0;
        caseDepth = index;
        while ((caseDepth <= tokenCount) && (found == 0)) {
            caseDepth++;
            if (!tokens[caseDepth].equals("")) {
                if (continuationIndent[caseDepth] == 0) {
                    result = tokens[caseDepth];
                } else {
                    result = "";
                }
                found = 1;
            }
        }
        return result;
    }

    private int skipToSecondNext(int index) {
        nextNonEmptyToken(index);
        // This is the second non-empty token after index. The search resumes from where the first
        // one stopped, which is left in caseDepth.
        nextNonEmptyToken(caseDepth);
        return caseDepth;
    }

    private int nextCodeIndexNoParen(int index) {
        nextCodeTokenNoParen(index);
        return caseDepth;
    }

    private String nextCodeTokenNoParen(int index) {
        String result = "";
        int found = 0;
        caseDepth = index;

        while ((caseDepth <= tokenCount) && (found == 0)) { // Look forward and return the next token that is not a comment
            caseDepth++;
            if (!inComment[caseDepth]) {
                if (!tokens[caseDepth].equals("")) {
                    if (!tokens[caseDepth].equals("(")) {
                        result = tokens[caseDepth];
                        found = 1;
                    }
                }
            }
        }

        return result;
    }

    private String nextCodeToken(int index) {
        String result = "";
        int found = 0;
        caseDepth = index;

        while ((caseDepth <= tokenCount) && (found == 0)) {  // Look forward and return the next token that is not a comment
            caseDepth++;
            if (!inComment[caseDepth]) {
                if (!tokens[caseDepth].equals("")) {
                    result = tokens[caseDepth];
                    found = 1;
                }
            }
        }
        return result;
    }

    private int nextCodeIndex(int index) {
        nextCodeToken(index);
        return caseDepth;
    }

    private String joinTokens(int index, int count, String separator) { // join a number of nonempty tokens by separator
        String joined = "";
        int added = 0;
        caseDepth = index;
        while ((caseDepth <= tokenCount) && (added < count)) {
            caseDepth++;
            if (!tokens[caseDepth].equals("")) {
                // Only "1" and "n" add anything between tokens; any other separator joins the
                // tokens with nothing in between. The separator also comes before the first token,
                // so joining "a" and "b" with "1" gives " a b".
                if (separator.equalsIgnoreCase("1")) // add space
                {
                    joined = joined + " ";
                }

                if (separator.equalsIgnoreCase("n")) // add indent
                {
                    // The indent is capped at maxSpaces because indentStrings only has maxSpaces +
                    // 1 entries.
                    joined = joined + indentStrings[Math.min(maxSpaces, continuationIndent[caseDepth])];
                }

                joined = joined + tokens[caseDepth];
                added++;
            }
        }
        return joined;
    }

    private String previousCodeTokenNoParen(int index) { // Look backward and return out the last token that is not a comment
        String result = "";
        int found = 0;

        caseDepth = index;
        while ((caseDepth > 1) && (found == 0)) {
            caseDepth--;
            if (!inComment[caseDepth]) {
                if (!tokens[caseDepth].equals("")) {
                    if (!tokens[caseDepth].equals("(")) {
                        result = tokens[caseDepth];
                        found = 1;
                    }
                }
            }
        }
        return result;
    }

    private int previousCodeIndexNoParen(int index) {
        previousCodeTokenNoParen(index);
        return caseDepth;
    }

    private String previousNonEmptyToken(int index) {
        String result = "";
        int found = 0;
        // Look backward and return out the last token that is not empty
        caseDepth = index;
        while ((caseDepth > 1) && (found == 0)) {
            caseDepth--;
            if (!tokens[caseDepth].equals("")) {
                result = tokens[caseDepth];
                found = 1;
            }
        }
        return result;
    }

    private int previousIndex(int index) {
        caseDepth = index - 1;

        // If the preceding slot was blanked, step back further to the nearest non-empty token.
        // That helper leaves its position in caseDepth, which is what is returned here.
        if (caseDepth > 0) {
            if (tokens[caseDepth].equals("")) {
                previousNonEmptyToken(caseDepth);
            }
        }
        return caseDepth;
    }

    private void clearTokens(int index, int steps) {

        // Blanked slots stay in place rather than being removed. Every search helper skips empty
        // tokens, so clearing a slot hides the token from later passes without shifting any
        // per-token array.
        for (int offset = index; offset < index + steps; offset++) {
            tokens[offset] = "";
            continuationIndent[offset] = 0;
            keywordStartIndexes[offset] = 0;
        }
    }

    private void appendText(String text) {

        if (color) {
            // In color mode the text goes to the document with the current documentType. Empty
            // text is passed on in that mode but dropped in plain mode.
            document.appendToDoc(documentType, text);
        } else {
            if (!text.equals("")) {
                formattedSql.append(text);
            }
        }
    }

    private String[][] levelTexts = new String[indentWidth2 + 1][lineWidth];
    private int[][] levelTokenIndexes = new int[indentWidth2 + 1][lineWidth];
    private int[][] levelStatements = new int[indentWidth2 + 1][lineWidth];
    private int[][] levelEnds = new int[indentWidth2 + 1][lineWidth];
    private short[][] levelRuns = new short[indentWidth2 + 1][lineWidth];
    private short[][] levelStyles = new short[indentWidth2 + 1][lineWidth];
    private int[] levelCounts = new int[indentWidth2 + 1]; // Entry count of each level

    /**
     * Records the token at startSearchFrom as the next entry of currentLevel and aligns it against
     * earlier entries of the same run. The rows hold one slot per entry and levelCounts gives the
     * fill. A level keeps at most one entry per line, so a second token on the same lineNumber is
     * dropped.
     */
    private void addToken(int startSearchFrom, int currentLevel, String t, String ordinal) {

		if (this.levelCounts[currentLevel] == 0) {
            this.levelStyles[currentLevel][this.levelCounts[currentLevel]] = blockDepths[this.statementIndex[startSearchFrom]];
            this.levelTexts[currentLevel][this.levelCounts[currentLevel]] = this.tokens[startSearchFrom];
            this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel]] = startSearchFrom;
            this.levelStatements[currentLevel][this.levelCounts[currentLevel]] = this.lineNumber;
            this.levelRuns[currentLevel][this.levelCounts[currentLevel]] = 0;
			if (t.equalsIgnoreCase("R")) {
				// With "R" the stored value is the token's last column (start plus length minus
				// 1), so entries line up on their right edge. Otherwise the length cancels out and
				// the start column is stored.
				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - 1;
			} else {
				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - this.tokens[startSearchFrom].length();
			}
            this.levelCounts[currentLevel]++;
        } else {
            if (this.levelStatements[currentLevel][this.levelCounts[currentLevel] - 1] == this.lineNumber) {
                return;
            }
                this.levelStyles[currentLevel][this.levelCounts[currentLevel]] = blockDepths[this.statementIndex[startSearchFrom]];
                this.levelTexts[currentLevel][this.levelCounts[currentLevel]] = this.tokens[startSearchFrom];
                this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel]] = startSearchFrom;
                this.levelStatements[currentLevel][this.levelCounts[currentLevel]] = this.lineNumber;
    			if (t.equalsIgnoreCase("R")) { // Right alignment used for column listing
    				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - 1;
    			} else {
    				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - this.tokens[startSearchFrom].length();
    			}
				// A run grows only while entries sit on consecutive lines. A gap of a line or more
				// starts a new run at 0.
				if (this.levelStatements[currentLevel][this.levelCounts[currentLevel] - 1] >= this.lineNumber - 1 &&
					( ordinal.equals("N")?this.levelStyles[currentLevel][this.levelCounts[currentLevel] - 1] == blockDepths[this.statementIndex[startSearchFrom]]:true)) { // Adjacent lines; with N the previous entry must also share the style
                    this.levelRuns[currentLevel][this.levelCounts[currentLevel]] = (short) (this.levelRuns[currentLevel][this.levelCounts[currentLevel] - 1] + 1);
                    if (this.levelEnds[currentLevel][this.levelCounts[currentLevel] - 1] > this.levelEnds[currentLevel][this.levelCounts[currentLevel]]) { // Previous entry ends further
						int delta;
						if ((delta = (this.levelEnds[currentLevel][this.levelCounts[currentLevel] - 1] - this.levelEnds[currentLevel][this.levelCounts[currentLevel]])) < 0) {
							delta = 0;
						}
                        // The previous entry ends further right, so the new token is pushed right
                        // by the gap. Its stored end moves with it and the two line up.
                        this.continuationIndent[this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel]]] += delta;
                        this.levelEnds[currentLevel][this.levelCounts[currentLevel]] += delta;
                    }
					if (this.levelEnds[currentLevel][this.levelCounts[currentLevel] - 1] < this.levelEnds[currentLevel][this.levelCounts[currentLevel]]) { // Present entry ends further
						// The new entry ends further right, so each earlier entry of the run is
						// pushed toward it. The push is limited by the room left before
						// maxLineLength on that entry's line. For example, with a gap of 6 and
						// only 4 columns left, the entry moves 4.
						for (int backward = 1; backward <= this.levelRuns[currentLevel][this.levelCounts[currentLevel]]; backward++) {
							int halt = this.levelEnds[currentLevel][this.levelCounts[currentLevel]] - this.levelEnds[currentLevel][this.levelCounts[currentLevel] - backward];
							int lineAvailability;
							if ((lineAvailability = (this.maxLineLength - this.lineEnds[this.levelStatements[currentLevel][this.levelCounts[currentLevel] - backward]])) > 0) { // Room left on the earlier entry's line
								int actual;
								if ((actual = Math.min(halt, lineAvailability)) < 0) {
									actual = 0;
								}
								this.continuationIndent[this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel] - backward]] += actual;
								int hill = this.levelEnds[currentLevel][this.levelCounts[currentLevel] - backward];
								int hillToken = this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel] - backward];
								int hillLine = this.levelStatements[currentLevel][this.levelCounts[currentLevel] - backward];
								// The line grows once by the push, which keeps the room check
								// above current.
								this.lineEnds[hillLine] = this.lineEnds[hillLine] + actual;
								// Shift the later entries of that line and widen the line accordingly
								for (int level2 = 1; level2 <= this.indentWidth2; level2++) {
									// Scans up to levelCounts inclusive, which also reaches the
									// blank slot reset by clearEntry.
									for (int level2Element = 0; level2Element <= this.levelCounts[level2]; level2Element++) {
										if ((this.levelTokenIndexes[level2][level2Element] >= hillToken) &&
											(this.levelStatements[level2][level2Element] == hillLine)) {
											if (this.levelEnds[level2][level2Element]
													>= hill) {
												this.levelEnds[level2][level2Element] = this.levelEnds[level2][level2Element] + actual;
											}
										}
									}
								}
							}
						}
					}

                } else {
                    this.levelRuns[currentLevel][this.levelCounts[currentLevel]] = 0;
                }
				this.levelCounts[currentLevel]++;
                // The rows are full, so every level array is regrown by 1000 slots. For example,
                // 103 becomes 1103. Copying covers levels 1 through indentWidth2, the same range
                // the shift scan above uses.
                if (this.levelCounts[currentLevel] >= this.lineWidth) {
					this.lineWidth = this.lineWidth + 1000;
                    String[][] tempTexts = new String[this.indentWidth2 + 1][this.lineWidth];
                    int[][] tempTokenIndexes = new int[this.indentWidth2 + 1][this.lineWidth];
                    int[][] tempStatements = new int[this.indentWidth2 + 1][this.lineWidth];
                    int[][] tempEnds = new int[this.indentWidth2 + 1][this.lineWidth];
                    short[][] tempRuns = new short[this.indentWidth2 + 1][this.lineWidth];
                    short[][] tempStyles = new short[this.indentWidth2 + 1][this.lineWidth];
                    int[] tempCounts = new int[this.indentWidth2 + 1];
                    for (short j = 1; j <= this.indentWidth2; j++) {
                        System.arraycopy(this.levelTexts[j], 0, tempTexts[j], 0, this.levelTexts[j].length);
                        System.arraycopy(this.levelTokenIndexes[j], 0, tempTokenIndexes[j], 0, this.levelTokenIndexes[j].length);
                        System.arraycopy(this.levelStatements[j], 0, tempStatements[j], 0, this.levelStatements[j].length);
                        System.arraycopy(this.levelEnds[j], 0, tempEnds[j], 0, this.levelEnds[j].length);
                        System.arraycopy(this.levelRuns[j], 0, tempRuns[j], 0, this.levelRuns[j].length);
                        System.arraycopy(this.levelStyles[j], 0, tempStyles[j], 0, this.levelStyles[j].length);
                    }
                    System.arraycopy(this.levelCounts, 0, tempCounts, 0, this.levelCounts.length);
                    this.levelTexts = tempTexts;
                    this.levelTokenIndexes = tempTokenIndexes;
                    this.levelStatements = tempStatements;
                    this.levelEnds = tempEnds;
                    this.levelRuns = tempRuns;
                    this.levelStyles = tempStyles;
                    this.levelCounts = tempCounts;
                }
        }
		// Resets the next free slot, so the shift scan sees blank values rather than stale ones.
		clearEntry(currentLevel, this.levelCounts[currentLevel]);
    }

	/**
	 * The document that receives the formatted SQL, coloured, when setColor(true) is set; a
	 * DefaultStyledDocument will do where no editor shows it.
	 */
	public void setDocument(StyledDocument styledDocument) {
		this.document = new SQLDocument(styledDocument);
	}

	/**
	 * Renders a styled document into an HTML text block.
	 * 
	 * @param document the styled document to render
	 * @return an HTML string representation of the styled document
	 */
	public String getHtmlText(StyledDocument document) {
		// Uses the SQLDocument field, so that field must be set before this is called.
		return this.document.getHtmlText(document);
	}
    // Support methods

    private static boolean containsIgnoreCase(String part, String text) {

        if (text.toLowerCase().indexOf(part.toLowerCase()) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * The list must be sorted ascending and hold lowercase strings, because only the value is
     * lowercased. On a LinkedList the binary search walks nodes, so lookups are linear in list
     * length.
     */
    private static boolean containsInSortedList(String value, LinkedList list) {
        if (Collections.binarySearch(list, value.toLowerCase()) >= 0) {
            return true;
        }
        return false;
    }

    private void clearEntry(int tempLevel, int tempLevelIndex) {
		this.levelStyles[tempLevel][tempLevelIndex] = (short) 0;
        this.levelTexts[tempLevel][tempLevelIndex] = " ";
        this.levelTokenIndexes[tempLevel][tempLevelIndex] = 0;
        this.levelRuns[tempLevel][tempLevelIndex] = 0;
        this.levelStatements[tempLevel][tempLevelIndex] = 0;
        this.levelEnds[tempLevel][tempLevelIndex] = 0;
    }

	/**
	 * On a match, cteDepth is set to the number of space-separated words in the matched text. For
	 * example, a match of "WITH x AS" gives 3. The value passes through a short cast.
	 */
	private boolean matchPattern(Pattern pattern, int start, int distance, String separator) {

        boolean flag = false;
        Matcher matcher;
        if ((matcher = pattern.matcher(this.tokens[start] + joinTokens(start, distance, separator))).find()) {
			this.cteDepth = (short) matcher.group().split(" ").length;
			this.hasDeferredSkip = true;
            flag = true;
        }
        return flag;
    }
	/**
	 * The abbreviations SEL, INS and UPD count only when dbType is Teradata. dbType is read only
	 * for those abbreviations, so other keywords work even when it is null.
	 */
	private boolean isSelect(String keyword) {
		boolean isSelect = false;
		if (keyword.equalsIgnoreCase("SELECT")
				|| ((keyword.equalsIgnoreCase("SEL")) && this.dbType.equalsIgnoreCase("Teradata"))) {
			isSelect = true;
		}
		return isSelect;
	}

	private boolean isInsert(String keyword) {
		boolean isInsert = false;
		if (keyword.equalsIgnoreCase("INSERT")
				|| ((keyword.equalsIgnoreCase("INS")) && this.dbType.equalsIgnoreCase("Teradata"))) {
			isInsert = true;
		}
		return isInsert;
	}

	private boolean isUpdate(String keyword) {
		boolean isUpdate = false;
		if (keyword.equalsIgnoreCase("UPDATE")
				|| ((keyword.equalsIgnoreCase("UPD")) && this.dbType.equalsIgnoreCase("Teradata"))) {
			isUpdate = true;
		}
		return isUpdate;
	}

}
