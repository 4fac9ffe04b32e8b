package ElneFen;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLForm {

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. The pattern matches an optionally double-quoted name
     * made of the listed characters, with further parts joined by one or more dots, so "a.b" and
     * "a..b" both match but ".a" does not.
     */
    private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", 2);
    private String sourceText;
    private Matcher matcher;
    private boolean enabled = true;
    private int tokenCount2;
    private short indentWidth2 = 16;
    private int lineWidth = 103;
    private int capacity;
    private int capacity2 = 200;
    private int maxSpaces = 200; // maximum spaces at start of line
    // per token Flags and Data
    private int[] tokenOffsets;
    private short[] keywordIds;
    private short[] tokenDepths;
    private int[] blockIds;
    private int[] endIndex;
    private short[] closeIndex;
    private boolean[] closedFlags;
    private boolean[] isLineStart;
    private boolean[] flagsS;
    private String commentStart2;
    private StringBuilder formattedSql;
    private StringBuilder coloredSqlBuffer;
    private String[] tokens;
    private boolean[] bracketClosed;
    private boolean[] caseEndFlags;
    private boolean[] isLiteral;
    private boolean[] endComment;
    private boolean[] endLiteral;
    private boolean[] isOperator;
    private boolean[] endOfSql;
    private boolean[] endSmall;
    private boolean[] endSelect;
    private boolean[] endJoin;
    private boolean[] endFrom;
    private boolean[] endWhere;
    private boolean[] isGroupClause;
    private boolean[] bracketOpen;
    private boolean[] breakLine;
    private boolean[] hasPendingTail;
    private boolean[] inComment;
    private boolean[] allowLineBreak;
    private boolean[] inLiteral;
    private boolean[] isSkipped;
    private boolean[] blockComment;
    private boolean[] inSql;
    private boolean[] inSmallSql;
    private boolean[] afterFrom;
    private boolean[] inJoin;
    private boolean[] inFrom;
    private boolean[] inWhere;
    private boolean[] hasPendingIndent;
    private boolean[] bracketStart;
    private boolean[] caseStart;
    private boolean[] isAsKeyword;
    private boolean[] commentStart;
    private boolean[] isBetweenKeyword;
    private boolean[] isCursorEnd;
    private boolean[] isExistsKeyword;
    private boolean[] isDelete;
    private boolean[] aliasFlags;
    private boolean[] identifierFlags;
    private boolean[] isDeclaration;
    private boolean[] fromStart;
    private boolean[] isPrintToken;
    private int[] statementIndex;
    private short[] groupIds;
    private boolean[] hasLiteralValue;
    private boolean[] isBreakAfter;
    private boolean[] isClause;
    private String[] headerKinds;
    private byte documentType = 4;
    private byte[] tOutputStyle; // output style of every token
    private int[] continuationIndent;
    private short[] keywordStartIndexes;
    private short[] blockDepths;
    private short[] brPrimaryIndent;
    private short[] argCount;
    private boolean[] brSetPrimaryIndentToCursorPosition;
    private short[] brPrimaryIndentBeforeBr;
    private boolean[] hasBlock;
    private boolean[] isEscaped;
    private boolean[] brSurroundsSQL;
    private boolean[] brSurroundsCondition;
    private boolean[] brFlagF;
    private boolean[] brFlagG;
    private boolean[] brAfterSQLMasterKeyword;
    private boolean[] brAfterInsertValues;
    private boolean[] isBlockOpen;
    private int[] openParenIndex;
    private String[] brPrecedingT;
    private String[] brSQLMasterKeyword;
    private int lineNumber;
    private int[] lineEnds = new int[capacity2]; // Positions of Line ends
    private String currentClause;
    private String currentBlockType;
    private String currentAlias;
    private int lastIndex;
    private String lastIdentifier;
    private int lastWordIndex;
    private int tokenIndex;
    private int caseDepth; // position reached by the last token search
    private int tokenCount;
    private String commentText; // last keyword seen
    private String lastOperatorWord;
    private LinkedList keywordList = new LinkedList(); // list of recognized SQL keywords
    private String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@"; // list of all forms of JOIN
    private String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@when matched@when not matched@using@"; // list of clause keywords
    /**
     * The array is sized from maxSpaces, which is declared and set above. Index maxSpaces itself
     * is valid.
     */
    private String[] indentStrings = new String[maxSpaces + 1]; // indentation strings, indexed by number of spaces
    private short baseIndent;          // current indentation
    private short breakBefore;
    private short breakAfter;
    private short breakAfter2;
    private short indentStep;           // spaces per indentation level
    private short lineBreakAfter;
    private short baseIndent2;
    private int baseOffset;
    private boolean inExecStatement;
    private boolean execArgsPending;
    private String ddlKeywords;
    private String extraKeywords;
    private boolean color;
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

    private void markKeyword() {

        hasPendingIndent[tokenIndex] = true;
        // The keyword seen before this one moves to lastOperatorWord, so the two most recent
        // keywords are always available.
        lastOperatorWord = commentText;
        commentText = tokens[tokenIndex];
    }

    private void markSkipped() {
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

    private String previousSpacedToken(int index) {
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

}
