package ElneFen;
import java.util.Collections;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.text.StyledDocument;

public class SQLForm {

    private Pattern identifierPattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&§\"\\[\\]])+([.]+([a-zA-Z0-9_$%@#&§\"\\[\\]])+)*\"?$", Pattern.CASE_INSENSITIVE);
    private String sourceText;
    private Matcher matcher;
    private boolean enabled = true;

    private int tokenCount2;
    private short indentWidth2 = 16;
    private int lineWidth = 103; // grows by 1000 whenever a level fills up
    private String[] tokens;
    private int[] statementIndex;
    private int[] continuationIndent;
    private short[] blockDepths;
    private int lineNumber;
    private int lineEnds[] = new int[capacity2];
    private int tokenIndex;
    private int cteDepth;
	private boolean hasDeferredSkip;
	private int baseOffset;
    private String[][] levelTexts = new String[indentWidth2 + 1][lineWidth];
    private int[][] levelTokenIndexes = new int[indentWidth2 + 1][lineWidth];
    private int[][] levelStatements = new int[indentWidth2 + 1][lineWidth];
    private int[][] levelEnds = new int[indentWidth2 + 1][lineWidth];
    private short[][] levelRuns = new short[indentWidth2 + 1][lineWidth];
    private short[][] levelStyles = new short[indentWidth2 + 1][lineWidth];
    private int[] levelCounts = new int[indentWidth2 + 1]; // Entry count of each level
    private int maxLineLength; // Limit for widening a line while aligning entries
    private String dbType;
	private SQLDocument document;

    /**
     * Records the token at startSearchFrom as the next entry of currentLevel and aligns it against
     * earlier entries of the same run. The rows hold one slot per entry and levelCounts gives the
     * fill. A level keeps at most one entry per line, so a second token on the same lineNumber is
     * dropped.
     */
    private void addToken(int startSearchFrom, int currentLevel, String t, String ordinal) {

		if (this.levelCounts[currentLevel] == 0) {
            this.levelStyles[currentLevel][this.levelCounts[currentLevel]] = blockDepths[this.statementIndex[startSearchFrom]];
            this.levelTexts[currentLevel][this.levelCounts[currentLevel]] = this.tokens[startSearchFrom];
            this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel]] = startSearchFrom;
            this.levelStatements[currentLevel][this.levelCounts[currentLevel]] = this.lineNumber;
            this.levelRuns[currentLevel][this.levelCounts[currentLevel]] = 0;
			if (t.equalsIgnoreCase("R")) {
				// With "R" the stored value is the token's last column (start plus length minus
				// 1), so entries line up on their right edge. Otherwise the length cancels out and
				// the start column is stored.
				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - 1;
			} else {
				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - this.tokens[startSearchFrom].length();
			}
            this.levelCounts[currentLevel]++;
        } else {
            if (this.levelStatements[currentLevel][this.levelCounts[currentLevel] - 1] == this.lineNumber) {
                return;
            }
                this.levelStyles[currentLevel][this.levelCounts[currentLevel]] = blockDepths[this.statementIndex[startSearchFrom]];
                this.levelTexts[currentLevel][this.levelCounts[currentLevel]] = this.tokens[startSearchFrom];
                this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel]] = startSearchFrom;
                this.levelStatements[currentLevel][this.levelCounts[currentLevel]] = this.lineNumber;
    			if (t.equalsIgnoreCase("R")) { // Right alignment used for column listing
    				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - 1;
    			} else {
    				this.levelEnds[currentLevel][this.levelCounts[currentLevel]] = baseOffset + this.continuationIndent[this.tokenIndex] + this.tokens[startSearchFrom].length() - this.tokens[startSearchFrom].length();
    			}
				// A run grows only while entries sit on consecutive lines. A gap of a line or more
				// starts a new run at 0.
				if (this.levelStatements[currentLevel][this.levelCounts[currentLevel] - 1] >= this.lineNumber - 1 &&
					( ordinal.equals("N")?this.levelStyles[currentLevel][this.levelCounts[currentLevel] - 1] == blockDepths[this.statementIndex[startSearchFrom]]:true)) { // Adjacent lines; with N the previous entry must also share the style
                    this.levelRuns[currentLevel][this.levelCounts[currentLevel]] = (short) (this.levelRuns[currentLevel][this.levelCounts[currentLevel] - 1] + 1);
                    if (this.levelEnds[currentLevel][this.levelCounts[currentLevel] - 1] > this.levelEnds[currentLevel][this.levelCounts[currentLevel]]) { // Previous entry ends further
						int delta;
						if ((delta = (this.levelEnds[currentLevel][this.levelCounts[currentLevel] - 1] - this.levelEnds[currentLevel][this.levelCounts[currentLevel]])) < 0) {
							delta = 0;
						}
                        // The previous entry ends further right, so the new token is pushed right
                        // by the gap. Its stored end moves with it and the two line up.
                        this.continuationIndent[this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel]]] += delta;
                        this.levelEnds[currentLevel][this.levelCounts[currentLevel]] += delta;
                    }
					if (this.levelEnds[currentLevel][this.levelCounts[currentLevel] - 1] < this.levelEnds[currentLevel][this.levelCounts[currentLevel]]) { // Present entry ends further
						// The new entry ends further right, so each earlier entry of the run is
						// pushed toward it. The push is limited by the room left before
						// maxLineLength on that entry's line. For example, with a gap of 6 and
						// only 4 columns left, the entry moves 4.
						for (int backward = 1; backward <= this.levelRuns[currentLevel][this.levelCounts[currentLevel]]; backward++) {
							int halt = this.levelEnds[currentLevel][this.levelCounts[currentLevel]] - this.levelEnds[currentLevel][this.levelCounts[currentLevel] - backward];
							int lineAvailability;
							if ((lineAvailability = (this.maxLineLength - this.lineEnds[this.levelStatements[currentLevel][this.levelCounts[currentLevel] - backward]])) > 0) { // Room left on the earlier entry's line
								int actual;
								if ((actual = Math.min(halt, lineAvailability)) < 0) {
									actual = 0;
								}
								this.continuationIndent[this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel] - backward]] += actual;
								int hill = this.levelEnds[currentLevel][this.levelCounts[currentLevel] - backward];
								int hillToken = this.levelTokenIndexes[currentLevel][this.levelCounts[currentLevel] - backward];
								int hillLine = this.levelStatements[currentLevel][this.levelCounts[currentLevel] - backward];
								// Shift the later entries of that line and widen the line accordingly
								for (int level2 = 1; level2 <= this.indentWidth2; level2++) {
									// Scans up to levelCounts inclusive, which also reaches the
									// blank slot reset by clearEntry.
									for (int level2Element = 0; level2Element <= this.levelCounts[level2]; level2Element++) {
										if ((this.levelTokenIndexes[level2][level2Element] >= hillToken) &&
											(this.levelStatements[level2][level2Element] == hillLine)) {
											if (this.levelEnds[level2][level2Element]
													>= hill) {
												this.levelEnds[level2][level2Element] = this.levelEnds[level2][level2Element] + actual;
												// The line grows by the same amount for every entry
												// pushed, which keeps the room check at 82 current.
												this.lineEnds[hillLine] = this.lineEnds[hillLine] + actual;
											}
										}
									}
								}
							}
						}
					}

                } else {
                    this.levelRuns[currentLevel][this.levelCounts[currentLevel]] = 0;
                }
				this.levelCounts[currentLevel]++;
                // The rows are full, so every level array is regrown by 1000 slots. For example,
                // 103 becomes 1103. Copying covers levels 1 through indentWidth2, the same range
                // the scan at 92 uses.
                if (this.levelCounts[currentLevel] >= this.lineWidth) {
					this.lineWidth = this.lineWidth + 1000;
                    String[][] tempTexts = new String[this.indentWidth2 + 1][this.lineWidth];
                    int[][] tempTokenIndexes = new int[this.indentWidth2 + 1][this.lineWidth];
                    int[][] tempStatements = new int[this.indentWidth2 + 1][this.lineWidth];
                    int[][] tempEnds = new int[this.indentWidth2 + 1][this.lineWidth];
                    short[][] tempRuns = new short[this.indentWidth2 + 1][this.lineWidth];
                    short[][] tempStyles = new short[this.indentWidth2 + 1][this.lineWidth];
                    int[] tempCounts = new int[this.indentWidth2 + 1];
                    for (short j = 1; j <= this.indentWidth2; j++) {
                        System.arraycopy(this.levelTexts[j], 0, tempTexts[j], 0, this.levelTexts[j].length);
                        System.arraycopy(this.levelTokenIndexes[j], 0, tempTokenIndexes[j], 0, this.levelTokenIndexes[j].length);
                        System.arraycopy(this.levelStatements[j], 0, tempStatements[j], 0, this.levelStatements[j].length);
                        System.arraycopy(this.levelEnds[j], 0, tempEnds[j], 0, this.levelEnds[j].length);
                        System.arraycopy(this.levelRuns[j], 0, tempRuns[j], 0, this.levelRuns[j].length);
                        System.arraycopy(this.levelStyles[j], 0, tempStyles[j], 0, this.levelStyles[j].length);
                    }
                    System.arraycopy(this.levelCounts, 0, tempCounts, 0, this.levelCounts.length);
                    this.levelTexts = tempTexts;
                    this.levelTokenIndexes = tempTokenIndexes;
                    this.levelStatements = tempStatements;
                    this.levelEnds = tempEnds;
                    this.levelRuns = tempRuns;
                    this.levelStyles = tempStyles;
                    this.levelCounts = tempCounts;
                }
        }
		// Resets the next free slot, so the scan at 93 sees blank values rather than stale ones.
		clearEntry(currentLevel, this.levelCounts[currentLevel]);
    }

	/**
	 * Renders a styled document into an HTML text block.
	 * 
	 * @param document the styled document to render
	 * @return an HTML string representation of the styled document
	 */
	public String getHtmlText(StyledDocument document) {
		// Uses the SQLDocument field, so that field must be set before this is called.
		return this.document.getHtmlText(document);
	}
    // Support methods

    private static boolean containsIgnoreCase(String part, String text) {

        if (text.toLowerCase().indexOf(part.toLowerCase()) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * The list must be sorted ascending and hold lowercase strings, because only the value is
     * lowercased. On a LinkedList the binary search walks nodes, so lookups are linear in list
     * length.
     */
    private static boolean containsInSortedList(String value, LinkedList list) {
        if (Collections.binarySearch(list, value.toLowerCase()) >= 0) {
            return true;
        }
        return false;
    }

    private void clearEntry(int tempLevel, int tempLevelIndex) {
		this.levelStyles[tempLevel][tempLevelIndex] = (short) 0;
        this.levelTexts[tempLevel][tempLevelIndex] = " ";
        this.levelTokenIndexes[tempLevel][tempLevelIndex] = 0;
        this.levelRuns[tempLevel][tempLevelIndex] = 0;
        this.levelStatements[tempLevel][tempLevelIndex] = 0;
        this.levelEnds[tempLevel][tempLevelIndex] = 0;
    }

	/**
	 * On a match, cteDepth is set to the number of space-separated words in the matched text. For
	 * example, a match of "WITH x AS" gives 3. The value passes through a short cast.
	 */
	private boolean matchPattern(Pattern pattern, int start, int distance, String largoPower) {

        boolean flag = false;
        Matcher matcher;
        if ((matcher = pattern.matcher(this.tokens[start] + joinTokens(start, distance, largoPower))).find()) {
			this.cteDepth = (short) matcher.group().split(" ").length;
			this.hasDeferredSkip = true;
            flag = true;
        }
        return flag;
    }
	/**
	 * The abbreviations SEL, INS and UPD count only when dbType is Teradata. dbType is read only
	 * for those abbreviations, so other keywords work even when it is null.
	 */
	private boolean isSelect(String keyword) {
		boolean isSelect = false;
		if (keyword.equalsIgnoreCase("SELECT")
				|| ((keyword.equalsIgnoreCase("SEL")) && this.dbType.equalsIgnoreCase("Teradata"))) {
			isSelect = true;
		}
		return isSelect;
	}

	private boolean isInsert(String keyword) {
		boolean isInsert = false;
		if (keyword.equalsIgnoreCase("INSERT")
				|| ((keyword.equalsIgnoreCase("INS")) && this.dbType.equalsIgnoreCase("Teradata"))) {
			isInsert = true;
		}
		return isInsert;
	}

	private boolean isUpdate(String keyword) {
		boolean isUpdate = false;
		if (keyword.equalsIgnoreCase("UPDATE")
				|| ((keyword.equalsIgnoreCase("UPD")) && this.dbType.equalsIgnoreCase("Teradata"))) {
			isUpdate = true;
		}
		return isUpdate;
	}

}
