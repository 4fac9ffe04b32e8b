package ElneFen;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class SQLForm {

    //Regex to identify columns and column names
    private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&\u00a7\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\u00a7\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE);
    private String sourceText;
    private int result;
    private int lineWidth = 103;
    private int capacity;
    private int capacity2 = 200;
    private int maxSpaces = 200;
    private int[] blockIds;
    private int[] endIndex;
    private boolean[] closedFlags;
    private boolean[] isLineStart;
    private boolean hasComment;
    private String ssIn;
    private StringBuilder coloredSqlBuffer;
    private boolean formatted;
    private String[] tokens;
    private boolean[] bracketClosed;
    private boolean[] isLiteral;
    private boolean[] endSelect;
    private boolean[] bracketOpen;
    private boolean[] hasPendingTail;
    private boolean[] inComment;
    private boolean[] inLiteral;
    private boolean[] inSelect;
    private boolean[] inFrom;
    private boolean[] inWhere;
    private boolean[] hasPendingIndent;
    private boolean[] bracketStart;
    private boolean[] isAsKeyword;
    private boolean[] isDelete;
    private boolean[] fromStart;
    private int[] statementIndex;
    private short[] groupIds;
    private String[] headerKinds;
    private byte documentType = 4;
    private int[] continuationIndent;
    private short[] keywordEndIndexes;
    private boolean[] brSetPrimaryIndentToCursorPosition;
    private boolean[] isBlockOpen;
    private String[] brPrecedingT;
    private String[] brSQLMasterKeyword;
    private String currentClause;
    private String currentBlockType;
    private int tokenIndex;
    private int tokenCount;
    private LinkedList keywordList = new LinkedList();
    private String typeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@char@constant@date@datetime@dec@decimal@int@integer@money@number@numeric@"
                                 +"nvarchar@real@smallint@time@tinyint@varchar@varchar2@varray@";
    /**
     * Holds entries 0..maxSpaces. Every index into it is clamped to that range, either with
     * Math.min(maxSpaces, ...) or by padding to at most 40 columns.
     */
    private String[] indentStrings = new String[maxSpaces+1];
    private short breakBefore;
    private short breakAfter2;
    private short indentAfter;
    private short lineBreakAfter;
    private String currentSeparator;
    private int currentTokenLength;
    private String currentPrefix;
    private int currentTokenIndex;
    private boolean inBodyAs;
    private boolean isFunctionPending;
    private boolean breakOnComma;
    private boolean breakOnCommaNested;
    private boolean breakOnConcatLine;
    private boolean breakOnConcat;
    private String ddlKeywords;
    private String extraKeywords;
    private boolean displayOfWarningMsg;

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
                    if (aliasNext != 0 && !tokens[tokenIndex].equalsIgnoreCase("AS") && !isInList(tokens[tokenIndex], keywordList) && !containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords)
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
                    if (!inComment[tokenIndex] && isNumber == 0 && !inLiteral[tokenIndex] && !isInList(tokens[tokenIndex], keywordList) && !containsIgnoreCase("@" + tokens[tokenIndex] + "@", ddlKeywords)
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

        if (!hasComment && displayOfWarningMsg) {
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
    private void markBlockBoundaries() {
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
}
