/*
 * Renders a list of rows into one HTML page that Drive can import as a Google Docs document. write
 * hands the rows to a DocBuilder, whose constructor builds the whole page in document order, and
 * render returns the finished string. Rows are read by position: rows 0 and 1 give the title and
 * subtitle, row 2 the column headers, the last row the footer, and every row in between is a
 * record. Every cell is HTML-escaped before it is written.
 */
package pl.selmefen.jira.googledrive.service.docs;

import com.google.common.html.HtmlEscapers;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class GoogleDocsService {

    /**
     * Needs at least four rows, because body takes records from index 3 up to the one before last,
     * and with fewer rows subList throws. With six rows, indexes 3 and 4 become records and index
     * 5 becomes the footer.
     */
    public String write(List<List<Object>> writeData) {
        return new DocBuilder(writeData).render();
    }

    private class DocBuilder {

        static final String DOCTYPE_HTML = "<!DOCTYPE html>";
        static final String START_HTML = "<html>";
        static final String START_BODY = "<body>";
        static final String START_H1 = "<h1>";
        static final String END_H1 = "</h1>";
        static final String START_B = "<b>";
        static final String END_B = "</b>";
        static final String START_TABLE = "<table style='border-collapse:collapse;border-spacing:0;'>";
        static final String START_TR = "<tr>";
        static final String START_TH = "<th style='padding:3px;border-style:solid;border-width:1px;'>";
        static final String END_TH = "</th>";
        static final String END_TR = "</tr>";
        static final String END_TD = "</td>";
        static final String START_TD_COLSPAN_2 = "<td colspan='2' style='padding:3px;border-style:solid;border-width:1px;'>";

        static final String END_TABLE = "</table>";
        static final String END_BODY = "</body>";
        static final String END_HTML = "</html>";

        static final String START_INTERNAL_TABLE = "<table style='border-width:0px;padding-top: 0px;'>";
        static final String START_INTERNAL_TR = "<tr style='padding-top: 3px;'>";
        static final String START_INTERNAL_TD_1 = "<td style='font-weight: bold;border-width:0px;'>";
        static final String END_INTERNAL_TD_1 = END_TD;
        static final String START_INTERNAL_TD_2 = "<td style='padding-left: 3px;border-width:0px;'>";
        static final String END_INTERNAL_TD_2 = END_TD;
        static final String END_INTERNAL_TR = END_TR;
        static final String END_INTERNAL_TABLE = END_TABLE;



        private final List<List<Object>> lists;
        private final StringBuilder htmlBuilder;

        /**
         * The page is built once, here, and render only copies out the buffer, so later changes to
         * the passed list do not show in the output.
         */
        public DocBuilder(final List<List<Object>> lists) {
            this.lists = lists;
            this.htmlBuilder = new StringBuilder();
            generate();
        }

        /**
         * The call order is the document order, since each step appends to the same buffer.
         */
        private void generate() {
            startDoc();
            header();
            body();
            footer();
            endDoc();
        }

        private void startDoc() {
            htmlBuilder.append(DOCTYPE_HTML);
            htmlBuilder.append(START_HTML);
            htmlBuilder.append(START_BODY);
        }

        private void header() {
            // Only the first cell of rows 0 and 1 is used; any other cells in those rows are
            // ignored.
            htmlBuilder.append(START_H1).append(escape(lists.get(0).get(0))).append(END_H1);
            htmlBuilder.append(START_B).append(escape(lists.get(1).get(0))).append(END_B);
        }

        private void body() {
            // Header entries are matched to record cells by index, so a record longer than this
            // list makes colHeaders.get(j) throw.
            List<Object> colHeaders = lists.get(2);
            List<List<Object>> dataRows = lists.subList(3, lists.size()-1);

            htmlBuilder.append(START_TABLE);
            for (List<Object> row : dataRows) {
                htmlBuilder.append(START_TR);

                // Each record takes two rows of the outer table: a bordered header row with its
                // first two cells in bold, then one row spanning both columns that holds the rest.
                // A record with fewer than two cells throws here.
                htmlBuilder.append(START_TH).append(START_B).append(escape(row.get(0))).append(END_B).append(END_TH);
                htmlBuilder.append(START_TH).append(START_B).append(escape(row.get(1))).append(END_B).append(END_TH);
                htmlBuilder.append(END_TR);

                htmlBuilder.append(START_TR);
                htmlBuilder.append(START_TD_COLSPAN_2);

                // Nested table: remaining columns as "header: value" pairs
                htmlBuilder.append(START_INTERNAL_TABLE);
                // Starting at 2 skips the two cells already shown in the header row. A record with
                // four cells yields two "header: value" lines, labelled by colHeaders at indexes 2
                // and 3.
                for (int j = 2; j < row.size(); j++) {
                    Object obj = row.get(j);

                    htmlBuilder.append(START_INTERNAL_TR);

                    htmlBuilder.append(START_INTERNAL_TD_1);
                    htmlBuilder.append(escape(colHeaders.get(j))).append(":");
                    htmlBuilder.append(END_INTERNAL_TD_1);

                    htmlBuilder.append(START_INTERNAL_TD_2);
                    htmlBuilder.append(escape(obj));
                    htmlBuilder.append(END_INTERNAL_TD_2);

                    htmlBuilder.append(END_INTERNAL_TR);
                }
                htmlBuilder.append(END_INTERNAL_TABLE);

                htmlBuilder.append(END_TD);
                htmlBuilder.append(END_TR);
            }
            htmlBuilder.append(END_TABLE);
        }

        private void footer() {
            // Uses the first cell of the last row, which is why body stops one row before the end.
            htmlBuilder.append(START_B).append(escape(lists.get(lists.size()-1).get(0))).append(END_B);
        }

        private void endDoc() {
            htmlBuilder.append(END_BODY);
            htmlBuilder.append(END_HTML);
        }

        private String escape(Object value) {
            // String.valueOf turns a null cell into the text "null" instead of failing. The Guava
            // escaper then replaces characters such as < and & with entities, so cell text cannot
            // break the markup.
            return HtmlEscapers.htmlEscaper().escape(String.valueOf(value));
        }

        public String render() {
            return htmlBuilder.toString();
        }
    }
}
