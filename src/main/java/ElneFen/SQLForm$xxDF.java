/*
 * A SimpleDateFormat whose constructors accept an SQLForm but build only from the optional
 * pattern.
 */
package ElneFen;

import java.text.SimpleDateFormat;

public class SQLForm$xxDF extends SimpleDateFormat {
    public SQLForm$xxDF(SQLForm sqlForm) {
        super();
    }
    public SQLForm$xxDF(SQLForm sqlForm, String pattern) {
        super(pattern);
    }
}
