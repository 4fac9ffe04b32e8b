/*
 * A Date holding its creation time; the SQLForm argument is ignored.
 */
package ElneFen;

import java.util.Date;

public class SQLForm$xxDatum extends Date {
    public SQLForm$xxDatum(SQLForm sqlForm) {
        super();
    }
}
