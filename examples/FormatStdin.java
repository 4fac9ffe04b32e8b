import ElneFen.SQLForm;

import java.io.IOException;

/**
 * Reads SQL from standard input and prints it formatted.
 * Run from the project root after `mvn -q compile`:
 *   java -cp target/classes examples/FormatStdin.java < query.sql
 */
public class FormatStdin {
    public static void main(String[] args) throws IOException {
        String sql = new String(System.in.readAllBytes());
        SQLForm form = new SQLForm();
        // formatSQL reads these first
        form.setSourceSQLLanguage(0);       // Any SQL
        form.setFormatLanguage("SQL");      // plain SQL out, no host-language code
        form.setSourceSQL(false, "\"");     // the input is SQL, not host code
        form.setVariableTypes("");          // no extra type names
        form.setti("");                     // no debug output
        form.setLowerUpperCaseKeywords(""); // no DDL words of our own
        form.setBracketSpaces("");          // spacing left as typed unless named
        form.setCommaSpaces("oneSpaceAfterComma");
        form.setEqualSpaces("oneSpaceAroundEqual");
        form.setPageWidth(80);
        form.setLinebreakBeforeComma(true);
        form.setLinebreakBeforeAND(true);
        form.setLinebreakAfterSubSelectBr(true);
        form.setIndentionSelectBracket(true);
        form.formatSQL(sql);
        System.out.println(form.getFormattedSQL());
    }
}
