package ElneFen;

import java.text.NumberFormat;

/**
 * Token arrays are indexed from 1 to tokenCount, so each needs at least tokenCount+1 entries.
 * Per-SQL arrays are indexed by the values in groupIds and per-bracket arrays by the values in
 * statementIndex.
 */
public class SQLForm {

        private String inputText;

        /** This flag indicate if a format or transformation has to be stopped.*/
        private boolean SQLFormEnabled = true;

        /** The maximum length of a line */
	private int linelength = 103;

        /** The maximum length for indents*/
	private int maximumIndent = 200;

        /** Per SQL: its length */
	private int[] tokenOffsets;

        /** Per SQL: its level */
	private short[] keywordIds;

        /** Per SQL: the token at which it starts */
	private int[] blockIds;

        /** Per SQL: the token at which it ends */
	private int[] endIndex;

        /** Per SQL: the primary indent of its master keyword */
	private short[] closeIndex;

	private boolean[] sqlFlags;

	private boolean[] sqlMarks;

        /** Per SQL: whether it is a sub-SQL */
	private boolean[] isJoinClause;

        /** Provides the reason why the formatted SQL differs from the unformatted SQL   */
	private String changeReason;

        /** Message printed after the formatted SQL */
        private String previousToken;

        /** Message printed before the formatted SQL */
        private String currentWord;

        /** Debug option which selects additional output per token */
        private String commentStart2;

        /** The SQL as it was given, used to check that formatting kept its content */
	private String compactSql;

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

        /** Per token: whether it ends a literal */
	private boolean[] inLiteral;

        /** Per token: whether it ends a frozen zone */
	private boolean[] isAliasToken;

        /** Per token: whether it ends the complete SQL */
	private boolean[] isOperator;

        /** Per token: whether it ends a SQL */
	private boolean[] isEndOfSql;

        /** Per token: whether it ends a SELECT list */
	private boolean[] endSelect;

        /** Per token: whether it ends a JOIN */
	private boolean[] endJoin;

        /** Per token: whether it ends a FROM */
	private boolean[] endFrom;

        /** Per token: whether it ends a WHERE */
	private boolean[] endWhere;

        /** Per token: whether it is inside a CASE */
	private boolean[] breakLine;

        /** Per token: whether it is inside a comment */
	private boolean[] inComment;

        /** Per token: whether it is inside a literal */
	private boolean[] endLiteral;

        /** Per token: whether it is inside a frozen zone, which is printed as it was given */
	private boolean[] inRemark;

        /** Per token: whether it is inside a non-format zone */
	private boolean[] isSkipped;

        /** Per token: whether it is inside a SQL */
	private boolean[] inSql;

        /** Per token: whether it is inside a small SQL */
	private boolean[] inSmallSql;

        /** Per token: whether it is inside a SELECT list */
	private boolean[] afterFrom;

        /** Per token: whether it is inside a JOIN */
	private boolean[] inJoin;

        /** Per token: whether it is inside a FROM */
	private boolean[] inFrom;

        /** Per token: whether it is inside a WHERE */
	private boolean[] inWhere;

        /** Per token: whether it starts a CASE */
	private boolean[] caseStart;

        /** Per token: whether it starts a double-quoted text */
	private boolean[] isAsKeyword;

        /** Per token: whether it starts a comment */
	private boolean[] commentStart;

        /** Per token: whether it starts a literal */
	private boolean[] isBetweenKeyword;

        /** Per token: whether it starts a frozen zone */
	private boolean[] isLikeKeyword;

        /** Per token: whether it starts a SQL */
	private boolean[] isCursorEnd;

        /** Per token: whether it starts a SELECT list */
	private boolean[] isDelete;

        /** Per token: whether it is an alias */
	private boolean[] aliasFlags;

        /** Per token: whether it is a column */
	private boolean[] identifierFlags;

        /** Per token: whether it starts a JOIN */
	private boolean[] isDeclaration;

        /** Per token: whether it starts a FROM */
	private boolean[] fromStart;

        /** Per token: whether it starts a WHERE */
	private boolean[] isPrintToken;

        /** Per token: the bracket block it belongs to */
	private int[] statementIndex;

        /** Per token: the SQL it belongs to */
	private short[] groupIds;

        /** Per token: whether a line break may follow it */
	private boolean[] isBreakAfter;

        /** Per token: the keyword it belongs to */
	private String[] headerKinds;

        /** Per token: whether it is printed */
	private boolean[] isAliasDefined;

        /** The style used for the next appended text */
	private byte documentType = 4;

        /** Per token: the style it is printed with */
	private byte[] tOutputStyle;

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
	private short[] brPrimaryIndent;

        /** Per bracket block: whether its primary indent is set to the cursor position */
	private boolean[] brSetPrimaryIndentToCursorPosition;

        /** Per bracket block: the primary indent before the block */
	private short[] brPrimaryIndentBeforeBr;

        /** Per bracket block: whether it surrounds a SQL */
	private boolean[] brSurroundsSQL;

        /** Per bracket block: whether it surrounds a condition */
	private boolean[] brSurroundsCondition;

        /** Per bracket block: whether it surrounds a CASE */
	private boolean[] brSurroundsCase;

        /** Per bracket block: whether it surrounds parameters */
	private boolean[] brSurroundsParms;

        /** Per bracket block: whether it follows a SQL master keyword */
	private boolean[] brAfterSQLMasterKeyword;

        /** Per bracket block: whether it follows the VALUES keyword of an INSERT */
	private boolean[] brAfterInsertValues;

        /** Per bracket block: whether its commas get line breaks */
	private boolean[] isBlockOpen;

        /** Per bracket block: the token in front of it */
	private String[] brPrecedingT;

        /** Per bracket block: its SQL master keyword */
	private String[] brSQLMasterKeyword;

	private int lineCount;

	/** Per output line: its indent */
	private short[] lineEndPos = new short[capacity2];

	/** Per output line: up to which column indent levels are drawn */
	private short[] columnBuffer = new short[capacity2];

	/** The token which is printed at the moment */
	private int tokenIndex;

	/** The number of tokens */
	private int tokenCount;

	/** Strings of blanks, one per indent length. */
	private String[] indentStrings = new String[maximumIndent+1];

	/** Text printed before the formatted SQL */
	private String currentKeyword;

	/** Text printed at the start of each output line */
	private String appendPrefix;

	/** Text printed in front of the line prefix from the second line on */
	private String appendSuffix;

	/** Text printed after the formatted SQL */
	private String closingCode;

	/** This boolean indicates if comments have been deleted by this tool*/
	private boolean commentRemoved;

	/** This boolean indicates if brackets have been deleted by this tool*/
	private boolean bracketsRemoved;

	/** This integer provides the number of Variables and Host Variables which has been replaced*/
	private int hostVariableCount;

	/** This boolean indicates if indent levels are drawn with | */
	private boolean graphLevelEnabled;

	/** This boolean indicates if line numbers are printed */
	private boolean isTrimTrailing;

	/** This boolean indicates if indents are written with TABs */
	private boolean indentEnabled;

	/** The width of one indent level */
	private short defaultUnit;

	/** This boolean indicates if comments are removed */
	private boolean isCommentMode;

	/** This boolean indicates if  brackets can be removed*/
	private boolean removeBrackets;

	/** The number of blanks in front of each line */
	private int firstTokenIndent;

	/** This boolean indicates if the messages should be printed out */
	private boolean displayOfWarningMsg;

	/** This boolean indicates if host variables are replaced */
	private boolean isSpaceAroundEqualsOp2;

	/** This boolean indicates if only the first three tokens of a line are printed, followed by ... */
	private boolean collapseRepeats;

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
                            changeReason= (isSpaceAroundEqualsOp2 && hostVariableCount > 0) ? changeReason + "\n --> Replaced Host variables": changeReason;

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

					if (isTrimTrailing) {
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
		                                                        // is appended in one piece, capped at maximumIndent,
		                                                        // and j is moved to the end so the loop ends.
		                                                        // indentStrings must hold a blank string for every
		                                                        // length from 0 to maximumIndent.
		                                                        offSetString += indentStrings[Math.min(maximumIndent, lineEndPos[lineNumber])];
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
                        	String blanks = indentStrings[Math.min(maximumIndent, continuationIndent[tokenIndex])];

                        	// From here on the token's own style applies, including any debug
                        	// output appended after it.
                        	documentType = tOutputStyle[tokenIndex];
                                // Only the first three tokens of a line are printed, and " ..."
                                // follows the third. The count restarts at every line break, so
                                // tokens before the first break also count.
                                if (collapseRepeats) {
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
                                String blanks = indentStrings[Math.min(maximumIndent, columnNumbers[tokenIndex])];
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
}
