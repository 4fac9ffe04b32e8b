package ElneFen;
import java.util.regex.Pattern;

/**
 * Formats SQL held as a token array indexed from 1 to tokenCount, with every flag and count array
 * parallel to tokens. Passes treat an empty string as a removed token and step over it, so merges
 * leave holes instead of shifting the parallel arrays.
 */
public class SQLForm
{
    private int[] tokenOffsets;
    private boolean[] isLineStart;
    private int offset;
    private boolean[] isAsKeyword; // start of quoted identifier
    private StringBuilder coloredSql;
    private boolean[] isLiteral; // end of quoted identifier
    private boolean[] endComment; // end of comment
    private boolean[] endFlags; // end of comment at line break or end of input
    private boolean[] commentTerminated; // end of block comment
    private boolean[] endLiteral; // end of string literal
    private boolean[] isAliasToken; // end of remark block
    private boolean[] bracketClosed; // closing bracket
    private boolean[] inComment; // within comment
    private boolean[] allowLineBreak; // within single line comment
    private boolean[] inLiteral; // within literal block
    private boolean[] inRemark; // within remark block
    private boolean[] isSkipped; // mark tokens to be skipped, for example those within a comment or string
    private boolean[] blockComment; // within comment starting with /*
    private boolean[] bracketStart; // block start with [
    private boolean[] isCommentBreak; // start of single line comment
    private boolean[] blockCommentStart; // comment starting with /*
    private boolean[] commentStart; // start of any comment
    private boolean[] isBetweenKeyword; // start of string literal
    private boolean[] isLikeKeyword; // start of remark block
    private boolean[] bracketOpen; // within bracket block
    private boolean[] hasPendingTail; // within quoted identifier
    private short[] keywordStartIndexes; // number of line breaks before the token
    private int[] continuationIndent; // number of spaces before the token
    private short indentAfter;
    private short lineBreakAfter;
    private String[] tokens; // stores the actual tokens
    private int i; // index of the current token
    private int startCol;
    private int currentPos;
    private int tokenCount;
    /**
     * Matches an optional outer double quote around runs of letters, digits and _ $ % @ # & § " [
     * ], joined by one or more dots, case-insensitively.
     */
    private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE); // pattern for identifiers
    private short indentWidth2 = 16;
    private int lineWidth = 103;
    private int capacity2 = 200;
    private int maxSpaces = 200; // maximum spaces
    private boolean[] tokenFlags;
    private String changeReason;
    private boolean formatted;
    /**
     * indentStrings has maxSpaces + 1 slots, so valid indexes are 0 to maxSpaces, and larger
     * counts must be capped with Math.min.
     */
    private String[] indentStrings = new String[maxSpaces + 1];
    private String currentDelimiter;
    private int currentTokenType;
    private String currentSeparator;
    private int currentTokenLength;
    private String currentPrefix;
    private int currentTokenIndex;
    private boolean commentRemoved;
    private boolean isSpaceAroundEquals;
    private String quoteChar;
    private String dbType; // value of db type
    private boolean allowEscapedQuotes;
    private boolean isIndentWhenClause;
    private String formatOffTag;
    private String formatOnTag;
    private boolean indentParaComment;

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
            if (isIndentWhenClause)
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

                    for (int ii = 1; ii <= continuationIndent[i]; ii++)
                        currentDelimiter += " ";

                    for (int ii = 1; ii <= keywordStartIndexes[i]; ii++)
                        currentDelimiter += "\n";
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
}
