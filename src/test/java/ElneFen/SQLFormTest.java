/*
 * Checks SQLForm end to end: each test builds a form through the format helpers with the same base
 * options as the stdin example, applies its own overrides, calls formatSQL and inspects
 * getFormattedSQL. Results are checked three ways: squeeze compares token order while ignoring
 * layout, indentOf compares the leading whitespace of chosen lines, and some tests match exact
 * text. The colour test instead gives the form a styled document and reads back its character runs
 * and the HTML from getHtmlText.
 */
package ElneFen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class SQLFormTest {

    /** The options the README example sets, then formatSQL. */
    private static String format(String sql) {
        // Database 0 is "Any SQL" per the example; plain SQL output from plain SQL input.
        return format(sql, 0, "SQL", false);
    }

    private static String format(String sql, int database, String language, boolean hostSql) {
        // The empty consumer leaves the base options untouched.
        return format(sql, database, language, hostSql, form -> { });
    }

    /** The README options, then the test's own. */
    private static String format(String sql, java.util.function.Consumer<SQLForm> options) {
        return format(sql, 0, "SQL", false, options);
    }

    /**
     * Base options are set first and the test's consumer runs after them, so an override such as
     * setLinebreakBeforeAND(false) replaces the base value; formatSQL comes last because it reads
     * the options already set.
     */
    private static String format(String sql, int database, String language, boolean hostSql, java.util.function.Consumer<SQLForm> options) {
        SQLForm form = new SQLForm();
        form.setSourceSQLLanguage(database);
        form.setFormatLanguage(language);
        // The host-language tests expect this name in the generated code, for example
        // "sql.append(...)".
        form.setVariableName("sql");
        form.setSourceSQL(hostSql, "\"");
        form.setVariableTypes("");
        form.setti("");
        form.setLowerUpperCaseKeywords("");
        form.setBracketSpaces("");
        form.setCommaSpaces("oneSpaceAfterComma");
        form.setEqualSpaces("oneSpaceAroundEqual");
        form.setPageWidth(80);
        form.setLinebreakBeforeComma(true);
        form.setLinebreakBeforeAND(true);
        form.setLinebreakAfterSubSelectBr(true);
        form.setIndentionSelectBracket(true);
        options.accept(form);
        form.formatSQL(sql);
        return form.getFormattedSQL();
    }

    /** The text without white space: equal for two texts that hold the same tokens in order. */
    private static String squeeze(String text) {
        // For example "a = 1" and "a=1" both become "a=1", so equal results prove no token was
        // lost, added or reordered but say nothing about spacing.
        return text.replaceAll("\\s+", "");
    }

    /**
     * Returns the leading whitespace width of the first line whose trimmed text starts with
     * lineStart; later matches are ignored, so prefixes must be unique enough.
     */
    private static int indentOf(String text, String lineStart) {
        for (String line : text.split("\n")) {
            if (line.trim().startsWith(lineStart)) {
                // Full length minus length after stripLeading is the indent: "       , b" gives 7.
                return line.length() - line.stripLeading().length();
            }
        }
        // Failing here, rather than returning a sentinel, stops a missing line from passing a
        // later comparison by accident.
        throw new AssertionError("no line starts with " + lineStart + " in\n" + text);
    }

    @Test
    void clausesColumnsAndConditionsStartTheirOwnLines() {
        String sql = "select a, b, c from t1 join t2 on t1.id = t2.id where a = 1 and b = 'x' order by a";
        String out = format(sql);
        assertEquals(squeeze(sql), squeeze(out));
        // Keywords are padded to seven characters, the width of "select ", so "from   t1" and
        // "where  a = 1" put their first item in the same column as the first column after select;
        // "order by" is wider and keeps a single space.
        for (String start : new String[] {"select a", ", b", ", c", "from   t1", "join   t2", "where  a = 1", "and    b = 'x'", "order by a"}) {
            assertTrue(out.lines().anyMatch(l -> l.trim().startsWith(start)), start + " not on its own line in\n" + out);
        }
    }

    @Test
    void theAndOfBetweenStaysWithItsRange() {
        String sql = "select a from t where e.salary between 1000 and 2000 and e.name like 'A%'";
        String before = format(sql);
        // The and inside BETWEEN belongs to the range, so only the second and gets its own line
        // even though line breaks before AND are on.
        assertTrue(before.contains("\nwhere  e.salary between 1000 and 2000\nand    e.name like 'A%'"), before);
        String after = format(sql, form -> {
            form.setLinebreakBeforeAND(false);
            form.setLinebreakAfterAND(true);
        });
        // With the break moved after AND, the condition's and ends the range line instead.
        assertTrue(after.contains("between 1000 and 2000 and\n"), after);
    }

    @Test
    void nestedQueriesAreIndentedDeeper() {
        String out = format("select * from (select a from t where b in (select c from u)) x");
        int outer = indentOf(out, "from   (");
        int middle = indentOf(out, "select a");
        int inner = indentOf(out, "select c");
        assertTrue(outer < middle && middle < inner, out);
        // A subquery's FROM lines up with its own SELECT, not the outer one.
        assertEquals(indentOf(out, "from   t"), middle, out);
        // Both a plain SELECT and an INSERT ... SELECT are tried, so the list layout must hold
        // when the SELECT list does not open the statement.
        for (String sql : new String[] {"select a, (select 1 from d) x, b from t", "insert into u select a, (select 1 from d) x, b from t"}) {
            String list = format(sql, form -> form.setLinebreakAfterSubSelectBr(false));
            String atBracket = format(sql, form -> {
                form.setLinebreakAfterSubSelectBr(false);
                form.setIndentionSelectBracket(false);
            });
            // With no break after the subquery bracket, the subquery's body is indented past the
            // list item that holds it, while the item keeps the same column as its neighbours,
            // with or without bracket indentation.
            assertTrue(indentOf(list, "from   d") > indentOf(list, ", (select 1"), list);
            assertEquals(indentOf(list, ", (select 1"), indentOf(list, ", b"), list);
            assertEquals(indentOf(atBracket, ", (select 1"), indentOf(atBracket, ", b"), atBracket);
        }
    }

    @Test
    void dmlKeepsEveryTokenAndLiteralsStayWhole() {
        String insert = format("insert into t (a, b) values (1, 'it''s')");
        assertEquals(squeeze("insert into t (a, b) values (1, 'it''s')"), squeeze(insert));
        // The doubled quote inside the literal must not end it early or be split.
        assertTrue(insert.contains("'it''s'"), insert);
        String continued = format("select 'abc\n   def' from t");
        // A literal that spans a line keeps its inner line break and leading spaces as typed.
        assertTrue(continued.contains("'abc\n   def'"), continued);
        String update = format("update t set a = 1, b = 2 where c = 3");
        assertEquals(squeeze("update t set a = 1, b = 2 where c = 3"), squeeze(update));
        assertTrue(update.lines().anyMatch(l -> l.trim().startsWith("where  c = 3")), update);
        String delete = format("delete from t where a = 1");
        // The FROM of DELETE is padded and placed on its own line like a SELECT's.
        assertTrue(delete.lines().anyMatch(l -> l.trim().equals("from   t")), delete);
        String caseList = format("select case when a = 1 then 'x' else 'y' end from t");
        assertEquals(squeeze("select case when a = 1 then 'x' else 'y' end from t"), squeeze(caseList));
    }

    @Test
    void statementsAndCommentsAreKeptInPlace() {
        String out = format("select a from t; delete from t where a = 1 -- note\n/* block */ select 1 from dual");
        assertEquals(squeeze("select a from t; delete from t where a = 1 -- note /* block */ select 1 from dual"), squeeze(out));
        // Line and block comments keep their order relative to the SQL around them.
        assertTrue(out.indexOf("-- note") < out.indexOf("/* block */"), out);
        // Here "delete" ends up alone on its line, with FROM on the next.
        assertTrue(out.lines().anyMatch(l -> l.trim().equals("delete")), out);
    }

    @Test
    void aStatementThatOpensWithABracketKeepsItsLineBreaks() {
        String out = format("(select a from t where x = 1) order by 1; (select b from u)", form -> {
            form.setLinebreakAfterSubSelectBr(false);
            form.setIndentionSelectBracket(false);
        });
        // Carriage returns are removed so the comparison holds whether lines end in \r\n or \n;
        // the expected text also shows that statements separated by a semicolon are parted by a
        // blank line.
        assertEquals("(select a\nfrom   t\nwhere  x = 1)\norder by 1;\n\n(select b\nfrom   u)", out.replace("\r", "").trim());
    }

    @Test
    void emptyInputAndALoneKeywordDoNotFail() {
        // Empty input gives empty output, and a lone keyword comes back unchanged.
        assertEquals("", format("").trim());
        assertEquals("select", format("select").trim());
    }

    @Test
    void hostLanguageOutputBuildsTheSqlLineByLine() {
        String java = format("select a, \"b\" from t", 0, "Java StringBuffer(1)", false);
        // Each formatted line becomes one append with a trailing space and an escaped line break;
        // the embedded double quotes are escaped, and the last line has neither.
        assertEquals("StringBuffer sql = new StringBuffer();\n"
                + "sql.append(\"select a \\n\");\n"
                + "sql.append(\"       , \\\"b\\\" \\n\");\n"
                + "sql.append(\"from   t\");", java.trim());
        String vb = format("select a from t", 0, "VB String(1)", false);
        // The VB form starts the variable empty and then concatenates each line with &.
        assertTrue(vb.startsWith("sql = \"\"\nsql = sql & \"select a \"\n"), vb);
    }

    @Test
    void hostSqlInputFormatsOnlyTheQuotedSql() {
        // With hostSql true the input is host code: only text between the quote characters given
        // to setSourceSQL is taken, and the pieces "select a " and "from t where b = 1" are joined
        // before formatting.
        String out = format("String s = \"select a \" + \"from t where b = 1\";", 0, "SQL", true);
        assertEquals("select a\nfrom   t\nwhere  b = 1", out.trim());
    }

    @Test
    void dialectClausesStartTheirOwnLines() {
        // The dialect number decides which clauses break; under 0 LIMIT is not a clause start and
        // stays on the WHERE line.
        assertTrue(format("select a from t order by a limit 10 offset 5", 6, "SQL", false).contains("\nlimit  10\noffset 5"));
        assertTrue(format("select a from t qualify x = 1", 9, "SQL", false).contains("\nqualify x = 1"));
        assertTrue(format("select a from t where b = 1 returning a into x", 2, "SQL", false).contains("\nreturning a"));
        assertTrue(format("select a from t where b = 1 limit 10", 0, "SQL", false).contains("b = 1 limit 10"));
    }

    @Test
    void storedProceduresAreLaidOutByBlock() {
        String out = format("create procedure p @x int as begin declare @y int; if @x = 1 exec q @x; select a from t where b = @x end",
                4, "SQL", false);
        // Parameters sit at seven spaces under the procedure line, BEGIN is indented under AS, and
        // statements inside the block go seven further.
        assertEquals("create procedure p\n       @x int\nas\n       begin\n              declare @y int;", String.join("\n", out.lines().limit(5).toList()));
        assertTrue(indentOf(out, "end") < indentOf(out, "select a"), out);
        String plsql = format("create function f (x in number) return number is begin if x = 1 then return 1; end if; return 0; end;",
                2, "SQL", false);
        // Each nested block level, BEGIN then IF then the body, adds indentation.
        assertTrue(indentOf(plsql, "return 1") > indentOf(plsql, "if x = 1") && indentOf(plsql, "if x = 1") > indentOf(plsql, "begin"), plsql);
    }

    @Test
    void sqlServerTopStaysWithSelectAndTheColumnsFollow() {
        String out = format("select top 10 a, b from t", 4, "SQL", false);
        // Under dialect 4 "top 10" ends the SELECT line and the columns follow; under 0 the first
        // column stays on that line.
        assertTrue(out.startsWith("select top 10\n"), out);
        assertTrue(format("select top 10 a from t", 0, "SQL", false).startsWith("select top 10 a\n"));
    }

    @Test
    void layoutOptionsChangeTheOutputAsNamed() {
        String caseSql = "select case when a = 1 then 'x' else 'y' end c from t union select b, c from u";
        java.util.function.Consumer<SQLForm> caseBreaks = form -> {
            form.setLinebreakCase(true);
            form.setLinebreakCaseWhen(true);
            form.setLinebreakCaseThen(true);
            form.setLinebreakCaseElse(true);
        };
        String plain = format(caseSql, caseBreaks);
        // Without CASETHENIndention, THEN starts in the same column as WHEN.
        assertEquals(indentOf(plain, "when"), indentOf(plain, "then 'x'"), plain);
        String indented = format(caseSql, caseBreaks.andThen(form -> form.setCASETHENIndention(true)));
        assertTrue(indentOf(indented, "then 'x'") > indentOf(indented, "when"), indented);
        assertTrue(format(caseSql, form -> form.setDoubleLinebreakUNION(true)).contains("\n\nunion\n\n"));
        // Moving the comma left puts it two columns earlier, so "bbb" starts in column 7 like "a".
        assertTrue(format("select a, bbb from t", form -> form.setMoveCommaLeft(true)).startsWith("select a\n     , bbb\n"));
        String keywords = format("select a, bbb from t where a = 1 and b = 2", form -> form.setAlignmentKeyword(true));
        // Keywords are right-aligned so each ends just before column 7: "  from", " where", "
        // and".
        assertTrue(keywords.startsWith("select a\n       , bbb\n  from t\n where a = 1\n   and b = 2"), keywords);

        String aliases = format("select a as x, bbbb as yy from t", form -> form.setAlignmentAs(true));
        // AS is placed in one column across the list, here column 14, padding the shorter
        // expression.
        assertTrue(aliases.contains("a      as x\n       , bbbb as yy"), aliases);
        String commented = "select a, -- first\nbbbbbb, -- second\nc -- third\nfrom t where x = 1 -- w\nand y = 2 -- yy";
        java.util.function.Consumer<SQLForm> afterComma = form -> {
            form.setLinebreakBeforeComma(false);
            form.setLinebreakAfterComma(true);
        };
        String comments = format(commented, afterComma.andThen(form -> form.setAlignmentComment(true)));
        int[] columns = comments.lines().filter(l -> l.contains("--")).mapToInt(l -> l.indexOf("--")).toArray();
        // Five comments fall in two groups: the three in the SELECT list share one column and the
        // WHERE and AND pair share another.
        assertTrue(columns.length == 5 && columns[0] == columns[1] && columns[1] == columns[2] && columns[3] == columns[4], comments);
        // The aligned column follows the longest line, "bbbbbb," plus one space; without alignment
        // no comment is preceded by two spaces.
        assertTrue(comments.contains("bbbbbb, --") && !format(commented, afterComma).contains("  --"), comments);
        // A statement shorter than the small-SQL width stays on one line.
        assertEquals("select a, b, c from t", format("select a, b, c from t", form -> form.setSmallSQLWidth(100)).trim());
        assertTrue(format("select a, b, c, d from t", form -> form.setNumCommas(2)).startsWith("select a, b\n       , c, d\n"));
        assertTrue(format("select * from (select a from t) x", form -> form.setLinebreakAfterSubSelectBr(false)).contains("from   (select a\n"));
        String list = format("select a from t where x in (1, 2, 3, 4, 5)", form -> form.setNumCommasInList(2));
        // Two values per line, and continuation lines start under the first value, column 13 after
        // "where  x in (".
        assertTrue(list.contains("where  x in (1, 2\n             , 3, 4\n             , 5)"), list);
        String oneLine = format("select a,\n b from t\n where c = 1", form -> form.setOneLineSQL(true));
        assertEquals(1, oneLine.trim().lines().count(), oneLine);
    }

    @Test
    void removedContentIsReportedWithItsReason() {
        String out = format("select a -- c\nfrom t where ((b = 1)) and c = :host", form -> {
            form.setSuppressComment(true);
            form.setRemoveBrackets(true);
            form.setReplaceHostVariable(true);
            form.setDisplayOfWarningMsg(true);
        });
        // One pair of redundant brackets is removed, the comment is dropped and the named host
        // variable becomes "?".
        assertTrue(!out.contains("-- c") && out.contains("(b = 1)") && !out.contains("((") && out.contains("c = ?"), out);
        assertTrue(out.contains("The content of the SQL has changed."), out);
        for (String reason : new String[] {"Comment has been removed", "Unnecessary brackets removed", "Replaced Host variables"}) {
            assertTrue(out.contains(reason), reason + " missing in\n" + out);
        }
        // With nothing changed, switching warnings on adds no warning text.
        assertTrue(!format("select a from t", form -> form.setDisplayOfWarningMsg(true)).contains("Warning"));
    }

    @Test
    void noFormatZonesLineNumbersAndPseudoCode() {
        String zone = format("select a from t\n-- noformat\nselect   x,y    from    z\n-- formaton\nselect b from u", form -> {
            form.setnoFormatWanted(true);
            form.setnoFormatStart("noformat");
            form.setnoFormatEnd("formaton");
        });
        // Text between the two marker comments is left as typed, and formatting resumes after the
        // end marker.
        assertTrue(zone.contains("-- noformat\nselect   x,y    from    z\n-- formaton\nselect b\nfrom   u"), zone);
        // Line numbers are three digits, zero-padded, followed by one space.
        assertTrue(format("select a from t", form -> form.setLineNumber(true)).startsWith("001 select a\n002 from   t"));
        // Pseudo-code mode replaces the literal value with "...".
        assertTrue(format("select a from t where b = 1", form -> form.setShowPseudoCode(true)).contains("where  b = ..."));
    }

    @Test
    void tableReportFollowsTheSql() {
        String sql = "select a, b from t1 x join t2 y on x.id = y.id where x.a = 1";
        // The table report appears only when setShowTables is on.
        assertTrue(!format(sql).contains("The following"));
        String out = format(sql, form -> form.setShowTables(true));
        assertTrue(out.contains("SQL Number: 1 Master Keyword: SELECT"), out);
        assertTrue(out.contains("SQL number: 1 Column: b"), out);
        assertTrue(out.matches("(?s).*Table: t2 +View: y.*"), out);
    }

    @Test
    void debugOptionPrintsTheNamedValueAfterEachToken() {
        String out = format("select a from t", form -> form.setti("currentTCnt"));
        // With a value name given to setti, digits, dots or commas follow each token, ending in 1
        // to 4 in token order.
        assertTrue(out.matches("select[\\d.,]*1 a[\\d.,]*2\nfrom[\\d.,]*3   t[\\d.,]*4\\s*"), out);
    }

    @Test
    void colourModeFillsTheDocumentAndItsHtml() throws Exception {
        SQLForm form = new SQLForm();
        form.setSourceSQLLanguage(0);
        form.setFormatLanguage("SQL");
        form.setSourceSQL(false, "\"");
        form.setVariableTypes("");
        form.setti("");
        form.setLowerUpperCaseKeywords("");
        form.setBracketSpaces("");
        // Empty spacing options leave commas and equals signs as typed, so the document text can
        // be checked by squeeze alone.
        form.setCommaSpaces("");
        form.setEqualSpaces("");
        form.setPageWidth(80);
        form.setColor(true);
        form.setMasterKeywordColor(0xFF0000);
        form.setLiteralColor(0x00AA00);
        form.setColumnColor(0x884400);
        form.setLineCommentColor(0x888888);
        DefaultStyledDocument doc = new DefaultStyledDocument();
        form.setDocument(doc);
        form.formatSQL("select a, 'x' from t -- note");

        String text = doc.getText(0, doc.getLength());
        assertEquals("select a, 'x' from t -- note".replaceAll("\\s+", ""), squeeze(text));
        // In colour mode the text goes into the document and getFormattedSQL stays empty.
        assertEquals("", form.getFormattedSQL());
        // Master keywords and literals are bold in their colours; columns and line comments are
        // plain.
        assertRun(doc, text.indexOf("select"), new Color(0xFF0000), true);
        assertRun(doc, text.indexOf("a"), new Color(0x884400), false);
        assertRun(doc, text.indexOf("'x'"), new Color(0x00AA00), true);
        assertRun(doc, text.indexOf("-- note"), new Color(0x888888), false);

        String html = form.getHtmlText(doc);
        assertTrue(html.contains("<span style=\"color: #ff0000\">") && html.contains("<b>select</b>"), html);
        // The space inside the line comment comes out as &nbsp; from SQLMinimalHTMLWriter.
        assertTrue(html.contains("#00aa00") && html.contains("'x'") && html.contains("--&nbsp;note"), html);
    }

    /**
     * Reads the attributes of the character run covering offset, so one offset inside a token
     * checks the whole run.
     */
    private static void assertRun(DefaultStyledDocument doc, int offset, Color colour, boolean bold) {
        Element run = doc.getCharacterElement(offset);
        assertEquals(colour, StyleConstants.getForeground(run.getAttributes()), "colour at " + offset);
        assertEquals(bold, StyleConstants.isBold(run.getAttributes()), "bold at " + offset);
    }
}
