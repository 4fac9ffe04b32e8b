package ElneFen;

import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Formatter state lives in parallel arrays under three index spaces: token number (1..tokenCount),
 * group number (the values in groupIds, 0 meaning no group) and statement level (the values in
 * statementIndex). Each pass below fills some arrays and reads others, so the order in which the
 * passes run matters.
 */
public class SQLForm {

    // Formatting options (configuration)
    private String bracketSpaces;
    private String commaSpaces;
    private String equalCommaOption;
    private boolean normalizeSpaces;
    private boolean compactParens;
    private String dbType;
    private boolean allowJoinIndent;
    private int maxLineWidth;

    // Extra keyword lists used for identifier recognition
    private String ddlKeywords;
    private String extraKeywords;
    private String currentTokenText;
    private LinkedList keywordList = new LinkedList<>();

    /**
     * Each list entry has an @ on both sides, so a lookup of "@" + token + "@" is meant to hit one
     * whole entry. Multi-word entries such as "group by" only match when the token holds exactly
     * one space between the words.
     */
    private String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
    private String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@when matched@when not matched@using@";
    private String procedureKeywordList = "@alter proc@alter procedure@close@commit@create procedure@deallocate@declare@drop procedure@exec@execute@go@goto@grant execute@if@loop@open@print@return@rollback transaction@while@begin catch@begin tran@begin transaction@begin try@else@end catch@end try@end@set@then@";

    // Internal state
    private String sqlText;
    private int tokenCount2 = 200;
    private int initialCapacity = 103;
    private int lineLength;
    private boolean enabled = true;
    private String prefixText;
    private String suffixText;
    private String indentText;
    private String newlineText;
    private boolean formatted;
    private StringTokenizer tokenizer;
    private StringBuilder output;
    private String[] tokens;
    private int tokenIndex;
    private int scanIndex;
    private int tokenCount;

    // Group state
    private int[] tokenOffsets;
    private short[] keywordIds;
    private short[] tokenDepths;
    private int[] blockIds;
    private int[] endIndex;
    private boolean[] closedFlags;
    private boolean[] isLineStart;
    private boolean[] startsWithKeyword;
    private boolean[] isJoinClause;

    // Statement level state
    private int[] statementIndex;
    private short[] groupIds;
    private boolean[] isClause;
    private boolean[] hasBlock;
    private boolean[] isEscaped;
    private boolean[] selectLevel;
    private boolean[] brAfterSQLMasterKeyword;
    private boolean[] brAfterInsertValues;
    private String[] brSQLMasterKeyword;

    // Token state (size = capacity)
    private int capacity;
    private boolean[] bracketClosed;
    private boolean[] caseEndFlags;
    private boolean[] isLiteral;
    private boolean[] endLiteral;
    private boolean[] isOperator;
    private boolean[] breakLine;
    private boolean[] endSmall;
    private boolean[] endSelect;
    private boolean[] endJoin;
    private boolean[] endFrom;
    private boolean[] endWhere;
    private boolean[] inCase;
    private boolean[] inComment;
    private boolean[] isSkipped;
    private boolean[] inSql;
    private boolean[] isShortGroup;
    private boolean[] inSmallSql;
    private boolean[] inSelect;
    private boolean[] afterFrom;
    private boolean[] inJoin;
    private boolean[] inFrom;
    private boolean[] inWhere;
    private boolean[] bracketStart;
    private boolean[] caseStart;
    private boolean[] isAsKeyword;
    private boolean[] commentStart;
    private boolean[] isBetweenKeyword;
    private boolean[] isCursorEnd;
    private boolean[] isDelete;
    private boolean[] aliasFlags;
    private boolean[] identifierFlags;
    private boolean[] isDeclaration;
    private boolean[] fromStart;
    private boolean[] isPrintToken;

    /**
     * Spaces written before each token. The spacing rules set a token's own entry and the next
     * token's entry, and computeWidths adds this value to the token length.
     */
    private int[] continuationIndent;
    private short[] keywordStartIndexes;
    private short[] blockDepths;

    /**
     * Matches one name, optionally quoted, or dot-joined names. For example "t.col" and
     * "[dbo]..tab" match, while "a + b" does not because of the spaces.
     */
    private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE);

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
                        breakLine[tokenIndex] = true;
                        endIndex[caseLevelA] = tokenIndex;
                        isOperator[tokenIndex] = true;
                    }
                    if (tokens[tokenIndex].equals(";") && !isSkipped[tokenIndex]) {
                        breakLine[tokenIndex] = true;
                        endIndex[caseLevelA] = tokenIndex;
                        isOperator[tokenIndex] = true;
                    }
                    if (tokens[tokenIndex].equals(")")) {
                        if (isClause[nextCodeIndex(tokenIndex)]) {
                            breakLine[tokenIndex] = true;
                            endIndex[caseLevelA] = tokenIndex;
                            // A ")" before a clause ends the statement only if the next token is
                            // not deeper than the level where the statement began.
                            if (blockDepths[statementIndex[tl2]] <= blockDepths[groupC3]) {
                                isOperator[tokenIndex] = true;
                            }
                        }
                        if (selectLevel[statementIndex[tokenIndex]]) {
                            breakLine[tokenIndex] = true;
                            endIndex[caseLevelA] = tokenIndex;
                        }
                        // A ")" that leads back above the statement's starting level always ends
                        // the statement.
                        if (statementIndex[tl2] < groupC3) {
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
                        breakLine[tokenIndex] = true;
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
                        breakLine[tokenIndex] = true;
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
                                    breakLine[tokenIndex] = true;
                                    endIndex[caseLevelA] = tokenIndex;
                                    isOperator[tokenIndex] = true;
                                }
                            } else if (containsIgnoreCase("@" + t1 + "@", procedureKeywordList)) {
                                breakLine[tokenIndex] = true;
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
                if (breakLine[tokenIndex] && !isOperator[tokenIndex]) {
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

                if (breakLine[tokenIndex] && groupB[statementIndex[tokenIndex]]) {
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
                if (breakLine[tokenIndex] && groupA[tl2]) {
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
                if (breakLine[tokenIndex] && groupB[tl2]) {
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
                if (breakLine[tokenIndex] && groupC[tl2]) {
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
            if (breakLine[tokenIndex]) {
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
            isShortGroup[tokenIndex] = false;
            if(inSql[tokenIndex]) {
                // The comparison is strict, so a group exactly maxLineWidth wide is not short.
                // Tokens outside SQL are never short.
                if (tokenOffsets[groupIds[tokenIndex]] < maxLineWidth) {
                    isShortGroup[tokenIndex] = true;
                    inSmallSql[tokenIndex] = isCursorEnd[tokenIndex];
                    endSmall[tokenIndex] = breakLine[tokenIndex];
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

}
