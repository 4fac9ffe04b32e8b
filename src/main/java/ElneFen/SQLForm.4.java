package ElneFen;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLForm {

  /**
   * A whole token counts as an identifier: optional outer quotes, then runs of letters, digits, _
   * $ % @ # & § quotes or brackets, joined by one or more dots. So "dbo.t", "[a].[b]" and "db..t"
   * all match.
   */
  private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE);
 
  private String sourceText;
  private Matcher matcher;
  private boolean enabled = true;
  private int position;
  private int lineWidth = 103;
  private int capacity;
  private int capacity2 = 200;
  private int[] tokenOffsets;
  private short[] keywordIds; 
  private short[] tokenDepths; 
  private int[] blockIds;
  private int[] endIndex;
  private short[] closeIndex;
  private boolean[] closedFlags, isLineStart, flagsS, isJoinClause;
  private String[] tokens;
  private boolean[] isSkipped;
  private boolean[] commentStart;
  private int[] statementIndex; // for each token, which statement it is a part of (top level is 0)
  private boolean[] isClause;
  private short[] keywordStartIndexes;
  private short[] blockDepths; // for each statement, the paren depth at which it starts
  private boolean[] brSetPrimaryIndentToCursorPosition;
  private boolean[] isEscaped;
  private boolean[] brSurroundsSQL;
  private boolean[] brSurroundsCondition; // whether this parenthesized statement follows a token like "where" or "on"
  private boolean[] brFlagF; // parentheses whose next token is "case"
  private boolean[] brAfterSQLMasterKeyword;
  private boolean[] brAfterInsertValues; // parentheses that follow "values" or belong to an insert statement
  private boolean[] isBlockOpen;
  private int[] openParenIndex;
  private String[] brPrecedingT; // last token before each statement's opening parenthesis
  private String[] brSQLMasterKeyword; // for sql statements, this is the keyword that introduces them
  private int tokenindex, tokenCount;
  private int cteDepth;
  private boolean bracketsRemoved;
  private int indentWidth;
  private String dbType;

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

}
