package ElneFen;
import java.util.Collections;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLForm
{	
	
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
	private int capacity;
	private int capacity2 = 200;
	private int maxSpaces = 200; // Number of prepared indentation strings
	private int[] tokenOffsets;
	private short[] keywordIds;
	private short[] tokenDepths;
	private int[] lineStartOffsets;
	private int[] lineEndOffsets;
	private short[] lineDepths;
	private boolean[] lineBreakBefore;
	private boolean[] lineBreakAfter;
	private boolean[] lineContinued;
	private String changeReason;
	private String precedingText;
	private String followingText;
	private String pendingText;
	private boolean hasComment;
	private String currentTokenText; // Separators for the tokenizer
	private StringTokenizer tokenizer;	
	private StringBuilder formattedOutput;	// Buffer for the compact text
	private StringBuilder formattedSql;
	private String compactSql;
	private String inputSql;
	private StringBuilder coloredSqlBuffer;
	private String[] tokens;
	private boolean[] bracketClosed;
	private boolean[] caseEndFlags;
	private boolean[] isLiteral;
	private boolean[] endComment;
	private boolean[] endFlags;
	private boolean[] commentTerminated;
	private boolean[] endLiteral;
	private boolean[] isAliasToken;
	private boolean[] isOperator;
	private boolean[] isMarked;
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
	private boolean[] inRemark;
	private boolean[] isSkipped;
	private boolean[] blockComment;
	private boolean[] isClauseEnd;
	private boolean[] inSql;
	private boolean[] inSmallSql;
	private boolean[] inSelect;
	private boolean[] afterFrom;
	private boolean[] inJoin;
	private boolean[] inFrom;
	private boolean[] inWhere;
	private boolean[] isCase;
	private boolean[] hasPendingIndent;
	private boolean[] bracketStart;
	private boolean[] caseStart;
	private boolean[] isAsKeyword;
	private boolean[] commentStart;
	private boolean[] isCommentBreak;
	private boolean[] blockCommentStart;
	private boolean[] isBetweenKeyword;
	private boolean[] isLikeKeyword;
	private boolean[] isCursorEnd;
	private boolean[] isExistsKeyword;
	private boolean[] isDelete;
	private boolean[] isPrintToken;
	private boolean[] isDataType;
	private boolean[] isDeclaration;
	private boolean[] identifierFlags;
	private boolean[] aliasFlags;
	private boolean[] fromStart;
	private int[] statementIndex;
	private short[] groupIds;
	private boolean[] hasLiteralValue;
	private boolean[] isBreakAfter;
	private boolean[] isBreakAfter2;
	private boolean[] isClause;
	private String[] headerKinds;
	private boolean[] isAliasDefined;
	private byte[] tOutputStyle;
	private int[] continuationIndent;
	private int[] columnNumbers;
	private short[] keywordStartIndexes;
	private short[] keywordEndIndexes;
	private short[] blockDepths;
	private short brPrimaryIndent[];
	private short[] argCount;
	private boolean brSetPrimaryIndentToCursorPosition[];
	private short[] brPrimaryIndentBeforeBr;
	private boolean[] hasBlock;
	private boolean[] isEscaped;
	private boolean brSurroundsSQL[];
	private boolean brSurroundsCondition[];	
	private boolean brAfterInsertValues[];	
	private boolean[] brListFlag;
	private boolean[] isBlockOpen;
	private boolean brAfterSQLMasterKeyword[];
	private boolean[] brClosesStatement;
	private int openParenIndex[];	
	private String brPrecedingT[];
	private String brSQLMasterKeyword[];
	private int tokenIndex;
	private int tokenCount;
	private LinkedList keywordList = new LinkedList();
	private String typeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@char@"+"constant@date@datetime@dec@decimal@int@integer@money@number@"+"numeric@nvarchar@real@smallint@time@tinyint@varchar@varchar2@varray@";
	private String joinKeywords = "@"+"left outer join@"+"right outer join@"+"full inner join@"+"full outer join@"+"inner join@"+"outer join@"+"left join@"+"full join@"+"right join@"+"cross join@"+"join@";
	private String clauseKeywords = "@"+"from@"+"where@"+"on@"+"having@"+"into@"+"group by@"+"sort by@"+
			"order siblings by@"+"order by@"+"when matched@"+"when not matched@"+"using@";
	/**
	 * Field initialisers run in declaration order, so maxSpaces is already 200 here and the array
	 * gets 201 slots. Changing maxSpaces later does not resize it.
	 */
	private String[] indentStrings = new String[maxSpaces+1];
	// Helper value for Stringorientated languages
	private String currentKeyword;
	private String appendPrefix;
	private String appendSuffix;
	private String closingCode;
	private int hostVariableCount;
	private boolean isSpaceAroundEquals;
	private String quoteChar;
	private String variableName;
	private boolean hasEndMarker;
	private String doubleQuote;
	private String language; // Output language of the formatted text
	private String extraKeywords;
	private String dbType;
	private boolean removeBrackets;
	private int firstTokenIndent;
	private boolean allowEscapedQuotes;
	private boolean automaticIndentation;	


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

		recordPrecedingTokens();
		flagParenContexts();
		computeNesting(); 		

		// Superfluous brackets are removed only if this is switched on
		if (removeBrackets) removeRedundantParens();         

		markCaseBlocks();
		markBeginBlocks();	
		allocateArrays();
		computeGroups();
		applySpacingRules2();
		computeIndents();
		applyLineBreaks();
		alignComments();
		alignOperators();
		alignAliases();
		alignColumns();
		adjustIndents();

		if (inSql[tokenIndex]) {
			formatTokens();
		} else {
			emitTokens();
		}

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
}
