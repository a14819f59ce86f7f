/*
 * Writes a confusion matrix between a ground-truth grouping and a result grouping as a LaTeX
 * document holding a single table. Columns are the result groups plus Total, and rows are the
 * ground-truth groups, each cell counting the IObjects a pair of groups share. The last column
 * holds each ground-truth group's size, and the last row holds each result group's size, with the
 * ground-truth total in the corner.
 */
package cyvino.io.textresult;

import cyvino.vectorspace.IObjectGroup;
import cyvino.vectorspace.IObjectGrouping;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import mro.util.LatexHelper;

public class ConfusionMatrixExporter {

    /**
     * The finally block closes the writer even when writing the table throws.
     */
    public static void save(File file, IObjectGrouping groupingGroundTruth, IObjectGrouping groupingResult) throws IOException {
        PrintWriter pr = new PrintWriter(new BufferedWriter(new BufferedWriter(new FileWriter(file))));
        try {
            save(pr, groupingGroundTruth, groupingResult);
        } finally {
            pr.close();
        }
    }

    private static void save(PrintWriter pr, IObjectGrouping groupingGroundTruth, IObjectGrouping groupingResult) throws IOException {
        LatexHelper.printLatexHead(pr);

        Vector<IObjectGroup> gGT = groupingGroundTruth.getGroups();
        Vector<IObjectGroup> gR = groupingResult.getGroups();

        // print the header
        Vector<String> header = new Vector<String>();
        for (int i = 0; i < gR.size(); i++) {
            IObjectGroup goR = gR.get(i);
            header.add(goR.getString());
        }
        header.add("Total");
        LatexHelper.printTableHead(pr, header, true);

        // print the rows
        for (int i = 0; i < gGT.size(); i++) {
            IObjectGroup gGTo = gGT.get(i);
            Vector<String> row = new Vector<String>();
            row.add(gGTo.getString());
            for (int j = 0; j < gR.size(); j++) {
                IObjectGroup gRo = gR.get(j);
                // Example: if ground-truth group A and result group R1 share 3 IObjects, row A
                // gets "3" in the R1 column.
                row.add("" + gGTo.numberOfSharedIObjects(gRo));
            }
            row.add("" + gGTo.numberOfIObjects());
            LatexHelper.printTableRow(pr, row);
        }

        // print row of total:
        Vector<String> row = new Vector<String>();
        row.add("Total");
        for (int j = 0; j < gR.size(); j++) {
            IObjectGroup gRo = gR.get(j);
            row.add("" + gRo.numberOfIObjects());
        }
        // The corner cell is the ground-truth total, not a sum of the result column sizes.
        row.add("" + groupingGroundTruth.numberOfIObjects());
        LatexHelper.printTableRow(pr, row);

        // print the footer
        String caption = "Confusion Matrix";
        LatexHelper.printTableEnd(pr, caption, caption);

        LatexHelper.printLatexEnd(pr);

        pr.flush();
    }
}
