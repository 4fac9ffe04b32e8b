package ElneFen;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLForm {


	/**
	 * Accepts plain or dotted names with an optional surrounding double quote, ignoring case.
	 * schema.table and "col" match, but a name containing a space does not. The dot group allows
	 * repeated dots, so a..b also matches.
	 */
	private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE);
	private Matcher matcher;
	private int tokenCount;
	private short indentWidth = (short)16;
	private int currentPosition;
	private int capacity = 200;
	private short[] tokenDepths;
	private boolean[] isOperator;
	private boolean[] smallSqlFlags;
	private boolean[] inSubqueryFlags;
	private String changeReason;
	private boolean formatted;
	private String[] tokens;
	private boolean[] quoteFlags;
	private boolean[] isLiteral;
	private boolean[] inDoubleQuoteFlags;
	private boolean[] inSingleQuoteFlags;
	private boolean[] operatorFlags;
	private boolean[] commentFlags;
	private boolean[] commentMarkers;
	private boolean[] doubleQuoteMarkers;
	private boolean[] breakLine;
	private boolean[] literalFlags;
	private boolean[] inComment;
	private boolean[] allowLineBreak;
	private boolean[] isSkipped;
	private boolean[] blockComment;
	private boolean[] inSql;
	private boolean[] inSmallSql;
	private boolean[] inJoin;
	private boolean[] hasPendingIndent;
	private boolean[] commentTerminated;
	private boolean[] keepIndentFlags;
	private boolean[] aliasFlags;
	private boolean[] isDeclaration;
	private int[] statementIndex;
	private short[] groupIds;
	private boolean[] isBreakAfter;
	private boolean[] isBreakAfter2;
	private boolean[] isClause;
	private int[] continuationIndent;
	private short[] keywordStartIndexes;
	private short[] keywordEndIndexes;
	private boolean[] brSurroundsSQL;
	private boolean[] brSurroundsCondition;
	private boolean[] brSurroundsCase;
	private boolean[] brSurroundsParameters;
	private boolean[] brAfterSQLMasterKeyword;
	private boolean[] brAfterInsertValues;
	private boolean[] isBlockOpen;
	private String[] brPrecedingT;
	private String[] brSQLMasterKeyword;
	private int lineNumber;
	/**
	 * These three arrays read capacity when the object is built, so capacity must stay declared
	 * above them. Field initialisers run in textual order, and with capacity declared below them
	 * the arrays would have length 0.
	 */
	private short[] lineEndPos = new short[capacity];
	private short[] columnBuffer = new short[capacity];
	private int[] lineEnds = new int[capacity];
	private String currentBlockType;
	private String currentAlias;
	private int lastIndex;
	private String lastIdentifier;
	private int tokenIndex;
	private LinkedList keywordList = new LinkedList<>();
	/**
	 * These lists are '@'-delimited and looked up as "@" + token + "@", so only whole entries
	 * match. "join" matches but "jo" does not, and multi-word entries such as "left outer join"
	 * match only a token holding the whole phrase.
	 */
	private String typeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@char@constant@date@datetime@dec@decimal@int@integer@money@number@numeric@nvarchar@real@smallint@time@tinyint@varchar@varchar2@varray@";
	private String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
	private String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@when matched@when not matched@using@";
	private short baseIndent;
	private short indentAdjust;
	private short indentStep;
	private short indentAfter;
	private short lineBreakAfter;
	private short baseIndent2;
	private int baseOffset;
	private short blockCounter;
	private String appendSuffix;
	private int hostVariableCount;
	private boolean upperCaseKeywords;
	private boolean lowerCaseKeywords;
	private boolean upperCaseAll;
	private boolean lowerCase;
	private boolean breakOnComma;
	private boolean breakOnCommaNested;
	private boolean breakOnOrLine;
	private boolean breakOnConcatLine;
	private boolean breakOnConcat;
	private boolean isKeepCase;
	private boolean isIgnored;
	private String language;
	private int maxLineLength;
	private int commaLimit;
	private String ddlKeywords;
	private String extraKeywords;
	private String dbType;
	private boolean breakBeforeParen;
	private boolean compactParens;
	private boolean breakOnAnd;
	private boolean breakBeforeClose;
	private boolean isBreakBeforeAnd;
	private boolean breakAfterClose;
	private boolean isUpperCaseFunctionNames;
	private boolean isSpaceAfterSemicolon;
	private boolean doubleIndentionMasterKeyword;
	private boolean andOrIndention;
	private boolean forceCaseBreak;
	private boolean isTrimTrailingSpaces;
	private boolean isKeepOriginalCase;
	private boolean andOrBreak;
	private boolean elseBreak;
	private boolean isIndentCase;
	private boolean alignmentEqual;
	private boolean alignmentOperator;
	private boolean alignmentAs;
	private boolean alignmentComma;
	private boolean alignmentComment;
	private boolean alignmentConcat;
	private boolean alignmentDeclaration;
	private boolean alignmentKeyword;
	private boolean allowJoinIndent;
	private boolean alignLines;
	private boolean alignAs;
	private int alignColumn;
	private boolean isSpaceAroundEqualsOp2;
	private boolean hasIndentLevels;
	private boolean SPlinebreakBeforeConditionBracket;
	private boolean SPlinebreakAfterConditionBracket;
	private boolean SPlinebreakBeforeCloseConditionBracket;
	private boolean SPlinebreakAfterCloseConditionBracket;
	private boolean SPlinebreakBeforeParmBracket;
	private boolean SPlinebreakAfterParmBracket;
	private boolean SPlinebreakBeforeCloseParmBracket;
	private boolean breakSubquery;
	private boolean isParseComments;
	private boolean breakSubqueryClose;
	private boolean isParseKeywords;
	private boolean breakCaseWhen;
	private boolean isAlignWhere;
	private boolean breakCaseEnd;
	private boolean isAlignGroupBy;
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
		if (inSmallSql[tokenIndex] && indentAfter > 0 && !keepIndentFlags[tokenIndex] && (!commentTerminated[tokenIndex] || keywordStartIndexes[tokenIndex] <= 0)) {
			if (!isLiteral[previousIndex(tokenIndex)]) {
				indentAfter = (short) 0;
			}
		}
		if (isClause[tokenIndex] && !isSkipped[tokenIndex] && isOperator[groupIds[tokenIndex]] && !compactParens) {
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
			// set for that keyword. The bracket rules below change indentAfter only when
			// clauseFlag is 0.
			if (containsIgnoreCase("@" + previousNonEmptyToken(tokenIndex) + "@", clauseKeywords)) {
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
				if (isParseComments) {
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
				if (isAlignWhere) {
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
					if (inSql[tokenIndex] && breakOnAnd || !inSql[tokenIndex] && SPlinebreakBeforeConditionBracket) {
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
				if (isBreakBeforeAnd) {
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
				if (isParseKeywords) {
					lineBreakAfter = (short) 1;
				}
			}
			if (brSurroundsCondition[statementIndex[tokenIndex]]) { // end bracket of condition
				if (inSql[tokenIndex] && breakAfterClose || !inSql[tokenIndex] && SPlinebreakBeforeCloseConditionBracket) {
					indentAfter = (short) 1;
				} else {
					indentAfter = (short) 0;
				}
				if (inSql[tokenIndex] && isUpperCaseFunctionNames || !inSql[tokenIndex] && SPlinebreakAfterCloseConditionBracket) {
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
					if (isAlignGroupBy) {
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
			if ((tokens[tokenIndex].equals(",") && breakOnComma) && isBlockOpen[statementIndex[tokenIndex]] && outdentLeadingComma) { // indent of , when breaking on comma in SELECT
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

				if ((currentAlias.equalsIgnoreCase("AND") || currentAlias.equalsIgnoreCase("OR")) && (!andOrIndention) && breakOnOrLine) {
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
			if (lineNumber >= capacity) {
				capacity = capacity + 1000;
				short[] tmp1 = new short[capacity];
				short[] tmp2 = new short[capacity];
				int[] t3 = new int[capacity];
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

		if (alignmentComment && !blockComment[tokenIndex] && (keywordEndIndexes[tokenIndex] == 0) && commentTerminated[tokenIndex] && (keywordStartIndexes[tokenIndex] == 0) && commentTerminated[tokenIndex]) {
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

	private void applySpacingRules2() {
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
		if (isSpaceAroundEqualsOp2 && (!inComment[tokenIndex])) {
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

}
