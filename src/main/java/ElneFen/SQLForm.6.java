package ElneFen;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parallel arrays hold per-token flags by token index, per-bracket data by statementIndex, and
 * per-group data by groupIds.
 */
public class SQLForm {

    /**
     * Matches a single or dotted identifier that may be quoted, such as a.b or "x".
     */
    private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE); //alphanumeric char, underscore, hashtag, dollar, ... optionally quoted
    private Matcher matcher;
    private int counter;
    private short defaultLevel = 16;
    private int maxLineLength = 103;
    private int lineWidth;
    private int maxSpaces = 200;
    private int maxIndent = 200;
    private short[] groupDepth;
    private int[] aliasIndex;
    private short[] closedBracketIndent;
    private boolean[] groupFlag;
    private boolean[] bracketOpenAtLineStart;
    private boolean[] allowContinuationIndent;
    private String messages;
    private StringBuilder output;
    private boolean numericArgs;
    private String[] tokens;
    private boolean[] addSpaceBefore;
    private boolean[] noSpaceBefore;
    private boolean[] isGroupEnd;
    private boolean[] addSpaceAfter;
    private boolean[] endComment;
    private boolean[] endsLine;
    private boolean[] isSkipped;
    private boolean[] endFrom;
    private boolean[] isOperator;
    private boolean[] closesBlock;
    private boolean[] endWhere;
    private boolean[] isGroupClause;
    private boolean[] endJoin;
    private boolean[] bracketOpen;
    private boolean[] isEndBracket;
    private boolean[] endSelect;
    private boolean[] inSmallSql;
    private boolean[] inCaseExpression;
    private boolean[] isComment;
    private boolean[] isLineStart;
    private boolean[] isIgnored;
    private boolean[] blockComment;
    private boolean[] inSql;
    private boolean[] commentAfterCode;
    private boolean[] inJoin;
    private boolean[] continuesPrevious;
    private boolean[] isCommentBreak;
    private boolean[] blockCommentStart;
    private boolean[] isCursorEnd;
    private boolean[] isEndSmall;
    private int[] statementIndex;
    private short[] groupIds;
    private boolean[] isLiteralCol;
    private boolean[] isEndBlock;
    private boolean[] isClause;
    private String[] tokenArea;
    private boolean[] isAliasReq;
    private int[] continuationIndent;
    private short[] keywordStartIndexes;
    private short[] keywordEndIndexes;
    private short[] brPrimaryIndent;
    private short[] argCount;
    private boolean[] brSetPrimaryIndentToCursorPosition;
    private short[] brPrimaryIndentBeforeBr;
    private boolean[] hasBlock;
    private boolean[] brSurroundsSQL;
    private boolean[] brSurroundsCondition;
    private boolean[] brSurroundsCast;
    private boolean[] brSurroundsParameters;
    private boolean[] brAfterSQLMasterKeyword;
    private boolean[] brAfterInsertValues;
    private boolean[] brSplitArguments;
    private String[] brPrecedingToken;
    private String[] brSQLMasterKeyword;
    private int Lineno;
    private String areaCalc;
    private String plsqlCalc;
    private String aliasCalc;
    private int mIdx;
    private String idCalc;
    private int wordIndex;
    private int headerIdx;
    private int tokenCount;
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
    private int baseIndent;
    private short blockCalc;
    /**
     * Sized from defaultLevel, which is initialised above. Java runs field initialisers in textual
     * order, giving 17 slots.
     */
    private int[] groupSpaceIndent = new int[defaultLevel + 1];
    private boolean inComment;
    private boolean pendingBreak;
    private int pendingBreakIndex;
    private boolean pendingOutdent;
    private boolean afterHeaderIs;
    private boolean afterDeclare;
    private boolean inCursor;
    private boolean areaFunctionFlag;
    private boolean breakAroundUnion;
    private boolean breakOnComma;
    private boolean breakOnCommaNested;
    private boolean breakOnOrStmt;
    private boolean breakOnOrLine;
    private boolean breakOnConcatLine;
    private boolean breakOnConcat;
    private boolean isPreserveCase;
    private short indentLength;
    private int commaLimit;
    private int inListLimit;
    private String dbType;
    private boolean breakOnFunctionArgs;
    private boolean breakOnDeclareParen;
    private boolean doubleIndentClause;
    private boolean andOrIndention;
    private boolean CASETHENIndetion;
    private boolean CASEELSEIndetion;
    private boolean forceCaseBreak;
    private boolean isCommentMode;
    private boolean alignComments;
    private boolean indentBeforeComments;
    private boolean breakOnSetLine;
    private boolean allowJoinIndent;
    private boolean alignLines;
    private boolean indentByGroupDepth;
    private boolean SPlinebreakBeforeAND;
    private boolean SPlinebreakAfterAND;
    private boolean SPindentConditionBracket;
    private boolean SPindentParmBracket;
    private boolean breakOnInParen;
    private boolean breakOnCastParen;
    private boolean resetIndentInBlockComment;
    private boolean continuationOnFrom;

    /**
     * Lays out the token arrays, which are indexed from 1 to tokenCount. For each token it picks
     * breaks before and after, the indent steps and the level, then appends the token. The running
     * state is reset first so a second call starts fresh.
     */
    private void formatTokens() {


        // Only slots 1 to defaultLevel are reset and slot 0 is left as is.
        for (int i = 1; i <= this.defaultLevel; i++) {
            this.groupSpaceIndent[i] = 0;
        }
        this.levelCurrent = 0;
        this.levelPrevious = 0;
        this.commentText = "";
        this.previousOperator = "";
        this.Lineno = 0;
        this.mergeCount = 0;
        this.mergeKeepsBreak = false;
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
        this.inComment = false;

        // The loop counter is a field rather than a local, so every method called in the loop
        // works on the same current position and can move it.
        for (this.headerIdx = 1; this.headerIdx <= this.tokenCount; this.headerIdx++) {
            // Runs of empty tokens are jumped over once here. The rest of the iteration then works
            // on the jumped-to index.
            if (this.tokens[this.headerIdx].equals("")) {
                this.headerIdx = this.nextNonEmptyIndex(this.headerIdx + 1);
            }
            // The per-token decisions start clean on every iteration so one token's breaks never
            // leak into the next. indentNext starts from defaultIndentNext rather than from zero.
            this.linebrAfter = 0;
            this.indentNext = this.defaultIndentNext;
            this.linebrBefore = 0;
            this.indentBeforeBracket = 0;
            this.indentIncrease = 0;
            this.linebrNewLineLevel = 0;
            // Each token inherits the area of the one before it, so an area set by setArea lasts
            // until another keyword replaces it. A ";" clears its own entry at 789, so the token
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
                if ((this.isPreserveCase
                                || this.alignComments
                                || (this.commentAfterCode[this.headerIdx] && this.keywordStartIndexes[this.headerIdx] == 0 && this.headerIdx > 1))
                        && !this.isCommentMode) {
                    if (this.isCommentBreak[this.headerIdx]) {
                        this.inComment = true;
                        this.tokens[this.headerIdx] = "/*" + this.tokens[this.headerIdx];
                        this.messages = this.messages + "\n Line " + (this.Lineno + 1) + ": Added /* ... */ around the line comments";
                    }
                    if (this.endComment[this.headerIdx] && this.inComment) {
                        this.tokens[this.headerIdx] = this.tokens[this.headerIdx] + "*/";
                        this.inComment = false;
                    }
                }
                // These two checks run in order. A comment break first drops indentNext to 0, then
                // indentBeforeComments may raise it back to 1.
                if (this.isCommentBreak[this.headerIdx] && this.indentNext > 0 && this.keywordStartIndexes[this.headerIdx] == 0) {
                    this.indentNext = 0;
                }
                if (this.isCommentBreak[this.headerIdx] && this.indentBeforeComments) {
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
            if (!this.isIgnored[this.headerIdx] && this.mergeCount == 0) {
                if (this.inSql[this.headerIdx]) {
                    // A "(" that opens a subquery, follows a master keyword or follows INSERT
                    // VALUES marks its bracket for argument splitting. Commas inside it are then
                    // counted at 375.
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
                        } else if (this.breakAroundUnion) {
                            this.indentNext = 2;
                            this.linebrAfter = 2;
                        }
                    }
                    // Words from reservedwords start a clause only inside a bracket that surrounds
                    // SQL. SET counts only when the bracket's statement is an update.
                    if ((containsIgnoreCase("@" + this.tokens[this.headerIdx] + "@", this.reservedwords) || (this.tokens[this.headerIdx]
                                    .equalsIgnoreCase("set") && this.isUpdate(this.brSQLMasterKeyword[this.statementIndex[this.headerIdx]])))
                            && this.brSurroundsSQL[this.statementIndex[this.headerIdx]]) {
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
                        if (!this.CASETHENIndetion) {
                            this.linebrBefore = 1;
                            this.linebrNewLineLevel = 1;
                        }
                    }
                    if (this.tokens[this.headerIdx].equalsIgnoreCase("else") && this.inCaseExpression[this.headerIdx]) {
                        this.isEndBlock[this.headerIdx] = true;
                        this.markSqlKeyword();
                        this.indentNext = 1;
                        if (!this.CASEELSEIndetion) {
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
                        // count at 943.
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
                        if (!this.previousOperator.equalsIgnoreCase("between")) {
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
                            this.handleSelectTop();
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
                        if (!this.isIgnored[this.headerIdx]) {
                            if ((containsIgnoreCase("@" + this.tokens[this.headerIdx] + "@", this.sqlPlusCommandList)
                                    || this.tokens[this.headerIdx].startsWith("@"))
                                    && !this.tokens[this.headerIdx - 1].equalsIgnoreCase("set")
                                    && this.keywordStartIndexes[this.headerIdx] > 0) {
                                this.setArea(this.tokens[this.headerIdx]);
                                this.indentNext = 1;
                            }
                            if ((this.tokens[this.headerIdx].equals("/") || this.tokens[this.headerIdx].equalsIgnoreCase("Run"))
                                    && this.keywordStartIndexes[this.headerIdx] > 0
                                    && (this.keywordStartIndexes[this.headerIdx + 1] > 0 || this.headerIdx == this.tokenCount)) {
                                this.setArea(this.tokens[this.headerIdx]);
                                this.indentNext = 1;
                                this.linebrAfter = 1;
                                this.linebrBefore = 1;
                            }
                        }

                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Create")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?procedure +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.setArea("Procedure Header");
                                this.linebrAfter = 1;
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?synonym +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.setArea("Create Synonym");
                                this.indentNext = 1;
                            }
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?package +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.setArea("Package Header");
                                this.linebrAfter = 1;
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                            if (this.matchPattern(
                                    Pattern.compile("create +(or +replace +)?function +\\w+", Pattern.CASE_INSENSITIVE),
                                    this.headerIdx,
                                    4,
                                    "1")) {
                                this.setArea("Function Header");
                                this.linebrAfter = 1;
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Function")) {
                            this.setArea("Function Header");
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
                            this.setArea("Procedure Header");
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
                            this.setArea("Package Header");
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
                            this.setArea(this.tokens[this.headerIdx]);
                            if (!this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Type")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            this.linebrBefore = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("loop")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            if (!this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.linebrNewLineLevel = 1;
                                this.linebrAfter = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("declare")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            this.afterDeclare = true;
                            this.indentNext = 1;
                            this.linebrNewLineLevel = 1;
                            this.linebrAfter = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("return")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("begin")) {
                            this.setArea(this.tokens[this.headerIdx]);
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
                            this.setArea(this.tokens[this.headerIdx]);

                            this.afterHeaderIs = true;
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                            this.linebrAfter = 1;
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("Cursor")) {
                            this.setArea(this.tokens[this.headerIdx]);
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
                            this.setArea(this.tokens[this.headerIdx]);
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                            this.linebrAfter = 1;
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("end")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            this.linebrBefore = 1;
                            this.indentNext = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("case")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            if (!this.previousCodeToken(this.headerIdx).equalsIgnoreCase("end")) {
                                this.linebrNewLineLevel = 1;
                                this.indentNext = 1;
                            }
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("when")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            this.indentNext = 1;
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("For")) {
                            this.setArea(this.tokens[this.headerIdx]);
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("then")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            this.linebrAfter = 1;
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("in")) {
                            this.setArea(this.tokens[this.headerIdx]);
                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("else")) {
                            this.setArea(this.tokens[this.headerIdx]);
                            this.indentNext = 1;
                            this.linebrAfter = 1;
                            this.linebrNewLineLevel = 1;
                            this.linebrBefore = 1;

                        }
                        if (this.tokens[this.headerIdx].equalsIgnoreCase("elseif") || this.tokens[this.headerIdx].equalsIgnoreCase("elsif")) {
                            this.setArea(this.tokens[this.headerIdx]);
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
                            this.setArea(this.tokens[this.headerIdx]);
                            // Cleared after setArea so the area does not carry past the end of the
                            // statement.
                            this.tokenArea[this.headerIdx] = "";
                            this.linebrAfter = 1;
                        }
                    }
                    if (this.dbType.equalsIgnoreCase("DB2/UDB")) {
                        formatDb2();
                    }
                    if (this.dbType.equalsIgnoreCase("MYSQL")) {
                        formatMySql();
                    }
                    if (this.dbType.equalsIgnoreCase("SQL Server")) {
                        formatSqlServer();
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
            // mergeKeepsBreak is set, the pending indentNext is moved into linebrAfter and
            // cleared. The continuation and literal flags are copied from the preceding token so
            // the merged run behaves as one, and the layout block below is skipped through
            // continueLoop.
            boolean continueLoop = true;
            if (this.mergeCount > 0) {
                this.mergeCount--;
                if (!this.mergeKeepsBreak) {
                    continueLoop = false;
                    this.linebrAfter = this.indentNext;
                    this.indentNext = 0;
                    if (this.continuesPrevious[this.previousIndex(this.headerIdx)]) {
                        this.continuesPrevious[this.headerIdx] = true;
                    }
                    if (this.isLiteralCol[this.previousIndex(this.headerIdx)]) {
                        this.isLiteralCol[this.headerIdx] = true;
                    }
                }
                // mergeKeepsBreak lasts for one token only and is cleared on every merged step.
                this.mergeKeepsBreak = false;
            }
            // Comments in comment mode skip all layout and are only appended.
            this.isAliasReq[this.headerIdx] = true;
            if (this.isComment[this.headerIdx] && this.isCommentMode) {
                this.isAliasReq[this.headerIdx] = false;
            }
            if (this.isAliasReq[this.headerIdx]) {
                if (continueLoop) {
                    if (!this.isIgnored[this.headerIdx]) {
                        if (this.tokens[this.headerIdx].equals("(")) {
                            if (this.dbType.equalsIgnoreCase("Oracle")
                                    && this.brPrecedingToken[this.statementIndex[this.headerIdx]].equalsIgnoreCase("decode")) {
                                this.linebrNewLineLevel = 1;
                            }
                            // A bracket after a master keyword breaks after "(" unless it opens a
                            // nested SELECT.
                            if (this.brAfterSQLMasterKeyword[this.statementIndex[this.headerIdx]]
                                    && !this.isSelect(this.followingToken(this.headerIdx))) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (this.brAfterInsertValues[this.statementIndex[this.headerIdx]]
                                    && !this.isSelect(this.followingToken(this.headerIdx))
                                    && this.breakOnInParen) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (this.brSurroundsSQL[this.statementIndex[this.headerIdx]] && this.breakOnFunctionArgs) {
                                this.linebrNewLineLevel = 1;
                            }
                            if (this.inSql[this.headerIdx]
                                    && this.brSurroundsCondition[this.statementIndex[this.headerIdx]]
                                    && this.breakOnDeclareParen) {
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
                            if (this.brSurroundsCast[this.statementIndex[this.headerIdx]] && this.breakOnCastParen) {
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
                            if (this.doubleIndentClause) {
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
                        // whose opening token is not a clause.
                        if (this.tokens[this.headerIdx].equals(")") && this.brSurroundsSQL[this.statementIndex[this.headerIdx]]) {
                            this.indentBeforeBracket = 1;
                            if ((this.isOperator[this.headerIdx] && this.hasBlock[this.statementIndex[this.headerIdx]])
                                    || (!this.isOperator[this.headerIdx] && !this.isClause[this.matchingBracketIndex(this.headerIdx)])) {
                                this.indentBeforeBracket = 0;
                            }
                        } else {
                            // Other block ends outdent one step, plus one for double clause indent
                            // and one more for join indent.
                            this.indentBeforeBracket = 1;
                            if (this.doubleIndentClause) {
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
                    adjustLineBreaks();
                    if (this.isPreserveCase && this.inSql[this.headerIdx]) {
                        this.linebrAfter = 0;
                        this.indentNext = 0;
                    }
                    if (!this.isPreserveCase) {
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
                    if (this.tokens[this.headerIdx].equals("(") && !this.isIgnored[this.headerIdx]) {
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
                    if (!this.isIgnored[this.headerIdx]) {
                        // Records the level of the first clause in each group. Zero means unset,
                        // so a clause at level 0 leaves it open and a later clause in the group
                        // can still set it.
                        if (this.isClause[this.headerIdx] && this.closedBracketIndent[this.groupIds[this.headerIdx]] == 0) {
                            this.closedBracketIndent[this.groupIds[this.headerIdx]] = this.levelCurrent;
                        }
                        if (this.tokens[this.headerIdx].equals("(")) {
                            if (this.brSetPrimaryIndentToCursorPosition[this.statementIndex[this.headerIdx]]) {
                                // With cursor-position alignment the bracket's level becomes the
                                // column just after "(". For example, baseIndent 20, a bracket of
                                // length 1 and continuation 0 give 21. The pre-bracket level was
                                // already saved at 940, before this overwrite.
                                this.levelCurrent = (short) (this.baseIndent + this.tokens[this.headerIdx].length() + this.continuationIndent[this.headerIdx]);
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

                    computeIndentOffset();
                    // With case preserved, the token after FROM gets one extra continuation step.
                    if (this.isPreserveCase && this.inSql[this.headerIdx] && this.tokens[this.headerIdx].equalsIgnoreCase("From")) {
                        this.continuationIndent[this.nextNonEmptyIndexFrom(this.headerIdx)]++;
                    }
                    // A new line resets continuation. Inside block comments this only happens when
                    // resetIndentInBlockComment is set.
                    if ((!this.blockComment[this.headerIdx] || (this.blockComment[this.headerIdx] && this.resetIndentInBlockComment))
                            && this.indentNext > 0) {
                        this.continuationIndent[this.headerIdx] = 0;
                    }

                    if (this.inSql[this.headerIdx]
                            && !this.isIgnored[this.headerIdx]
                            && this.tokens[this.previousIndex(this.headerIdx)].equals(",")
                            && this.breakOnComma
                            && this.brSplitArguments[this.statementIndex[this.headerIdx]]
                            && this.continuationOnFrom) {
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
                // Keyword tracking and classification are skipped for line-start tokens.
                // appendToken always runs, so every token reaches output, whether merged, ignored
                // or a comment.
                if (!this.isLineStart[this.headerIdx]) {
                    trackKeywords();
                    classifyToken();
                }
                appendToken();
            }
            // Advancing and the state rules run after the token is appended, so their changes
            // affect only the following token.
            advanceToken();
            applyStateRules();
        }

    }




}
