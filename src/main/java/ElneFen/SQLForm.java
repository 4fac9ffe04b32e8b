package ElneFen;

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
    private boolean breakAfterClose;
    private boolean breakSubquery;
    private boolean breakSubqueryClose;
    private boolean breakOnAnd;
    private boolean breakOnCastParen;
    private boolean breakOnCommentEnd;
    private boolean breakOnComma;
    private boolean breakOnCommaNested;
    private boolean breakBeforeClose;
    private boolean isBreakBeforeAnd;
    private boolean breakOnFunctionArgs;
    private boolean breakBeforeParen;
    private boolean breakOnInParen;
    private boolean breakOnOrLine;
    private boolean breakOnOrStmt;
    private boolean compactParens;
    private boolean breakOnSetLine;
    private boolean breakCaseWhen;
    private boolean breakCaseEnd;

    private String commentStart2;

    private boolean isSpaceAfterSemicolon;
    private boolean isSpaceAroundEquals;

    private boolean isTrimTrailing;
    private boolean isAlignComments;
    private boolean isCommentMode;
    private boolean isKeepComments;
    private boolean isKeepCase;
    private boolean forceCaseBreak;
    private boolean isTrimTrailingSpaces;
    private boolean isKeepOriginalCase;

    private boolean isParseComments;
    private boolean isParseKeywords;

    private boolean isIndentCase;
    private boolean isAlignWhere;
    private boolean isAlignGroupBy;
    private boolean isPreserveCase;

    private boolean isIgnored;
    private boolean isSpaceAroundEqualsOp2;

    private String language;
    private String dbType;
    private String ddlKeywords;
    private String extraKeywords;
    private boolean hasEndMarker;
    private String doubleQuote;

    private boolean isIndentWhenClause;
    private boolean indentParaComment;

    // Linebreak Options
    private boolean breakOnDeclareParen;
    private boolean CASETHENIndention;
    private boolean CASEELSEIndention;
    private boolean doubleIndentionMasterKeyword;
    private boolean color;
    private boolean removeBrackets;
    private boolean isUpperCaseFunctionNames;
    private boolean elseBreak;

    private String bracketSpaces;
    private String commaSpaces;
    private String equalCommaOption;

    private int maxLineLength;
    private int maxLineWidth;
    private int commaLimit;
    private int inListLimit;
    private String variableName;
    private boolean displayOfWarningMsg;
    private boolean allowEscapedQuotes;
    private String formatOffTag;
    private String formatOnTag;
    private boolean collapseRepeats;

    // Colors
    private int reservedWordColor;
    private int structureKeywordColor;
    private int masterKeywordColor;
    private int columnColor;
    private int lineCommentColor;
    private int blockCommentColor;
    private int CASEColor;
    private int literalColor;

    private boolean commaSpace;
    private boolean continuationOnFrom;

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
    public void setDoubleLinebreakUNION(boolean double_n) {
        this.isKeepComments = double_n;
    }

    /**
     * Writes the same six fields as setLinebreakBeforeComma, setLinebreakAfterComma,
     * setLinebreakBeforeAND, setLinebreakAfterAND, setLinebreakAfterSubSelectBr and
     * setLinebreakAfterConditionBr, one per parameter in that order. When both styles are used,
     * the call made last wins for each field.
     */
    public void setLineBreak(boolean breakBeforeComma, boolean breakAfterComma, boolean breakBeforeAnd, boolean breakBeforeOr,
                             boolean noPreGroupBy, boolean putLineBreakAfterSemicolon) {
        this.breakOnComma = breakBeforeComma;
        this.breakOnCommaNested = breakAfterComma;
        this.breakOnOrLine = breakBeforeAnd;
        this.breakOnOrStmt = breakBeforeOr;
        this.compactParens = noPreGroupBy;
        this.isSpaceAfterSemicolon = putLineBreakAfterSemicolon;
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
        this.breakOnAnd = flag;
    }

    public void setLineBreakBeforeSelectBracket(boolean flag) {
        this.breakBeforeParen = flag;
    }

    public void setLineBreakBeforeCloseSelectBracket(boolean flag) {
        this.breakBeforeClose = flag;
    }

    public void setLineBreakAfterCloseSelectBracket(boolean flag) {
        this.isBreakBeforeAnd = flag;
    }

    public void setLineBreakBeforeCloseConditionBracket(boolean flag) {
        this.breakAfterClose = flag;
    }

    public void setLineBreakAfterCloseConditionBracket(boolean flag) {
        this.isUpperCaseFunctionNames = flag;
    }

    /**
     * Indention Options
     *
     * @param flag
     */
    public void setIndentionSelectBracket(boolean flag) {
        this.breakOnFunctionArgs = flag;
    }

    /**
     * Indention Options
     *
     * @param flag
     */
    public void setIndentionConditionBracket(boolean flag) {
        this.breakOnDeclareParen = flag;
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

    public void setti(String comstart2) {
        this.commentStart2 = comstart2;
    }

    public void setdoubleIndentionMasterKeyword(boolean comstart) {
        this.doubleIndentionMasterKeyword = comstart;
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
        this.isTrimTrailing = label;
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
        this.isAlignComments = blank;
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
        this.breakOnCommentEnd = breakBeforeComment;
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
    }

    /**
     * @param value
     */
    public void setShowPseudoCode(boolean value) {
        this.collapseRepeats = value;
    }

    /**
     * @param value
     */
    public void setReplaceHostVariable(boolean value) {
        this.isSpaceAroundEqualsOp2 = value;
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
        this.isIndentWhenClause = value;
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
        this.isParseComments = value;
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
        this.isParseKeywords = value;
    }

    /**
     * Indention Option Insert
     *
     * @param value
     */
    public void setIndentInsertBracket(boolean value) {
        this.breakOnInParen = value;
    }

    /**
     * Paragraph Comment Option
     *
     * @param value
     */
    public void setLeftAlignParaComment(boolean value) {
        this.isPreserveCase = value;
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
        this.isAlignWhere = value;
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
        this.isAlignGroupBy = value;
    }

    /**
     * Indent Option CASE Statement
     *
     * @param value
     */
    public void setindentCaseBracket(boolean value) {
        this.breakOnCastParen = value;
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
        this.commaSpace = value;
    }

    public void setPut1SpaceAfterComma(boolean value) {
        this.continuationOnFrom = value;
    }

} // END SQLForm CLASS
