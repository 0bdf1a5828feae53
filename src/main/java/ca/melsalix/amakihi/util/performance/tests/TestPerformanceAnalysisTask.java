/*
 * Runs PerformanceAnalysisTask as an Ant task over a hand-written log of three measures, then
 * checks the analysis XML it writes. A fileset picks the log up from target/perf, and the test
 * asks for one attribute table and a distribution table with a bell curve. The output is then read
 * back and searched for expected fragments.
 */
package ca.melsalix.amakihi.util.performance.tests;

import ca.melsalix.amakihi.util.performance.AttributeResponseTimeTable;
import ca.melsalix.amakihi.util.performance.PerformanceAnalysisTask;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import junit.framework.TestCase;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;

public class TestPerformanceAnalysisTask extends TestCase {

    /**
     * Host, thread and tag are fixed, so every measure shares tag "x", and the elapsed time
     * doubles as the start time.
     */
    private static String measure(String name, int elapsed, boolean error) {
        return "<performanceMeasure elapsedTime=\"" + elapsed + "\" host=\"h\" thread=\"t\" tag=\"x\" requestName=\"" + name
            + "\" testSuiteStartDate=\"0\" error=\"" + error + "\" startTime=\"" + elapsed + "\" />";
    }

    public void testWritesTheThreeTables() throws Exception {
        File dir = new File("target", "perf");
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "performance.log"));
        // Request "a" takes 100 and 300 ms without error, so its statistics are min 100, max 300,
        // count 2, errors 0. Request "b" takes 700 ms with an error and lands alone in the
        // 500ms-999ms bucket.
        writer.write(measure("a", 100, false) + measure("a", 300, false) + measure("b", 700, true));
        writer.close();
        Project project = new Project();
        project.init();
        PerformanceAnalysisTask task = new PerformanceAnalysisTask();
        task.setProject(project);
        FileSet files = new FileSet();
        files.setDir(dir);
        files.setIncludes("performance.log");
        task.addFileset(files);
        task.setOutput(new File(dir, "analysis.xml").getPath());
        AttributeResponseTimeTable table = task.createAttributeTable();
        table.setAttributeName("requestName");
        table.setInterval(1000);
        task.createDistributionTable().createBellCurve();
        task.execute();
        char[] text = new char[20000];
        FileReader reader = new FileReader(new File(dir, "analysis.xml"));
        // Whitespace between tags is removed so the expected fragments match whatever the
        // indentation.
        String analysis = new String(text, 0, reader.read(text)).replaceAll(">\\s+<", "><");
        reader.close();
        String[] expected = { "<tags number=\"1\"><tag>x</tag></tags>",
            "<attribute value=\"a\"><statistics><minElapsedTime value=\"100\">100ms</minElapsedTime><maxElapsedTime value=\"300\">300ms</maxElapsedTime><count>2</count><errorCount>0</errorCount>",
            "<label>500ms-999ms</label><count>1</count><errorCount>1</errorCount>", "<bellcurve><point" };
        for (int i = 0; i < expected.length; i++) {
            // Each fragment must appear past the first character. The whole analysis is the
            // failure message, so a mismatch shows the actual output.
            assertTrue(analysis, analysis.indexOf(expected[i]) > 0);
        }
    }
}
