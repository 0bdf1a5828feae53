/*
 * Ant task that reads performance-measure XML records from the files of its nested filesets and
 * feeds each record into a configuration table, any number of attribute tables and at most one
 * response-time distribution table. It then writes those tables as one performanceAnalysis
 * document. execute validates first. Only when absolute start times are on, it makes a first parse
 * that stores the earliest suite start date in absoluteStartTime. A second parse runs the shared
 * handler, which reads that field to offset every start time. Nested tables register themselves in
 * the handler through the create methods, so they exist before execute runs; the output file is
 * written last.
 */
package ca.melsalix.amakihi.util.performance;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PerformanceAnalysisTask extends MatchingTask {
	private static int WIDTH_OF_BORDER = 300;
	private static String TEXT_COLOUR = "cornflowerblue";
	
	/**
	 * SAX handler for the first pass: it lowers the task's absoluteStartTime to the smallest
	 * testSuiteStartDate seen, so starting from Long.MAX_VALUE, suites started at 1000 and 1500
	 * leave 1000.
	 */
	public static class AbsoluteStartTimeFinder extends DefaultHandler {
		private final PerformanceAnalysisTask task;
		
		public AbsoluteStartTimeFinder(PerformanceAnalysisTask task) {
			this.task = task;
		}

		public void startElement(String namespaceURI, String
				localName, String qualifiedTagName, Attributes
				attributes) throws SAXException {
			if ("performanceMeasure".equals(qualifiedTagName)) {
				// A missing or non-numeric date throws NumberFormatException, which
				// findAbsoluteStartTime turns into a BuildException.
				long suiteStartTime = Long.parseLong(attributes.getValue("testSuiteStartDate"));
				task.absoluteStartTime = Math.min(
					task.absoluteStartTime,
					suiteStartTime);
			}
		}
	}
	
	/**
	 * SAX handler for the second pass; it owns the tables that the create methods add and that
	 * createOutput later writes, and routes each performanceMeasure record to all of them.
	 */
	public static class ContentHandlerImpl extends DefaultHandler {
		private ConfigurationTable configurationTable;
		private Vector attributeTables;
		private ResponseTimeDistributionTable distributionTable;
		private final PerformanceAnalysisTask task;
		
		public ContentHandlerImpl(PerformanceAnalysisTask task) {
			this.task = task;
			configurationTable = new ConfigurationTable();
			attributeTables = new Vector();
		}

		public void startElement(String namespaceURI, String
				localName, String qualifiedTagName, Attributes
				attributes) throws SAXException {
			if ("performanceMeasure".equals(qualifiedTagName)) {
				// Hands over the earliest suite start found by the first pass; the value is the
				// same for every record.
				if (task.useAbsoluteStartTime) {
					configurationTable.setAbsoluteStartTime(task.absoluteStartTime);
				}
				
				
				configurationTable.addTag(attributes.getValue("tag"));
				configurationTable.addHost(attributes.getValue("host"));
				configurationTable.addThreadId(
					attributes.getValue("host"),
					attributes.getValue("thread"));


				long startTime = Long.parseLong(attributes.getValue("startTime"));
				long suiteStartTime = Long.parseLong(attributes.getValue("testSuiteStartDate"));
				configurationTable.addSuiteStartTime(attributes.getValue("host"), suiteStartTime);
				long elapsedTime = Long.parseLong(attributes.getValue("elapsedTime"));

				// Only the text "true", in any case, marks an error; a missing or other value
				// counts as success.
				boolean isError = "true".equalsIgnoreCase(attributes.getValue("error"));
				
				// Null unless a distribution table was nested in the task.
				if (distributionTable != null) {
					distributionTable.addResponseTime(elapsedTime, isError);
				}
				
				// Offsets from the earliest suite across all files or from the record's own suite:
				// with suites at 1000 and 1500, a record from the second with startTime 1800 gives
				// 800 absolute or 300 relative.
				long timeSinceStart = task.useAbsoluteStartTime ? 
						(startTime - task.absoluteStartTime) :
						(startTime - suiteStartTime);

				// Each table picks its own attribute value from the record by name, so one record
				// adds a point to every table.
				for (Iterator i = attributeTables.iterator(); i.hasNext(); ) {
					AttributeResponseTimeTable table = (AttributeResponseTimeTable) i.next();
					table.addMetric(
							attributes.getValue(table.getAttributeName()),
							timeSinceStart,
							elapsedTime,
							isError);
				}
			}
		}
	}
	

	private DecimalFormat formatter1 = new DecimalFormat("#############0.0");
	private int responseTimeInterval = 200;
	private File responseTimeDistributionGraph = null;
	private File output = null;
	private boolean useAbsoluteStartTime = false;
	/**
	 * Starting at Long.MAX_VALUE lets the first Math.min in the finder take the real date; it
	 * stays at Long.MAX_VALUE if no record is found.
	 */
	private long absoluteStartTime = Long.MAX_VALUE;
	private Vector filesets = new Vector();
	private int fontSizeSmall = 25;
	private int fontSizeLarge = 50;
	/**
	 * Built with the task so nested tables can attach to it before execute parses anything.
	 */
	private ContentHandlerImpl handler = new ContentHandlerImpl(this);
	
	public PerformanceAnalysisTask() {
	}

	/**
	 * Execute the task.
	 */
	public synchronized void execute() throws BuildException
	{
		validate();
		
		// The extra parse comes first because the handler needs the earliest start before it sees
		// the first record.
		if (useAbsoluteStartTime) {
			findAbsoluteStartTime();
		}
		else {
			log("This analysis uses relative start times", Project.MSG_VERBOSE);
		}
		gatherMetrics();
		createOutput();
	}

	protected void createOutput() throws BuildException {
		// Without an output attribute the parsed tables are not written anywhere.
		if (output != null) {
			try {
				FileWriter writer = new FileWriter(output);
				try {
					writer.write("<performanceAnalysis>");
					
					// Configuration first, then attribute tables in the order they were nested,
					// then the distribution table, all inside one root element.
					handler.configurationTable.writeTo(writer, "  ");
					for (Iterator i = handler.attributeTables.iterator(); i.hasNext();) {
						((AttributeResponseTimeTable)i.next()).writeTo(writer, "  ");
					}
					if (handler.distributionTable != null) {
						handler.distributionTable.writeTo(writer, "  ");
					}
					writer.write("</performanceAnalysis>");
				}
				finally {
					// Closes the writer even if a table's write fails; that IOException is then
					// reported as a BuildException.
					writer.close();
				}
			} catch (IOException ex) {
				throw new BuildException(ex.toString(),
						getLocation());
			}
		}
	}

	protected void findAbsoluteStartTime() throws BuildException {
		log("Determining the absolute start time", Project.MSG_INFO);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			
			// Each parse opens a fresh concatenated stream, since a consumed SequenceInputStream
			// can't be rewound; in absolute mode the files are read twice.
			InputStream stream = getInputStream();
			try {
				parser.parse(
						stream, 
						new AbsoluteStartTimeFinder(this));
			}
			finally {
				stream.close();
			}
		}
		catch (SAXException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		} catch (IOException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		} catch (ParserConfigurationException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		} catch (NumberFormatException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		}
	}

	protected void gatherMetrics() throws BuildException {
		log("Gathering the metrics", Project.MSG_VERBOSE);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			
			InputStream stream = getInputStream();
			try {
				log("got a parser named ["+ parser.getClass().getName()+"]", Project.MSG_VERBOSE);
				// The handler accumulates into its tables across the whole stream; nothing is
				// reset between files.
				parser.parse(
						stream, 
						handler);
				log("parsing is done", Project.MSG_VERBOSE);
			}
			finally {
				stream.close();
			}
		}
		catch (SAXException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		} catch (IOException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		} catch (ParserConfigurationException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		} catch (NumberFormatException ex) {
			throw new BuildException(ex.toString(),
					getLocation());
		}
	}
	
	/**
	 * Poisson probability e^-mu * mu^x / x!, with the factorial built by multiplying 2 through the
	 * integer part of x; e.g. x=3, mu=2 gives 0.1353*8/6 ≈ 0.180.
	 */
	protected double poissonCurve(double x, double mu) {
		double dividend = Math.exp(-mu) * Math.pow(mu, x);
		double divisor = 1;
		for (int i= 2; i<=x; i++) {
			divisor *= i;
		}
		return dividend/divisor;
	}

	protected void validate() throws BuildException {
	}

	/**
	 * Concatenates all included files, wrapped in a single root element.
	 */
	protected InputStream getInputStream() throws BuildException {
		Vector vector = new Vector();
		try {
			// The added <xml> root lets several files, each with its own top-level elements, parse
			// as one document under a single root.
			vector.addElement(new ByteArrayInputStream("<xml>".getBytes()));
			for (int i =0; filesets != null && i<filesets.size(); i++) {
				// Scans relative to the task's project, so fileset directories resolve as Ant
				// configured them.
				DirectoryScanner scanner = ((FileSet)filesets.elementAt(i)).getDirectoryScanner(project);
				File baseDir = scanner.getBasedir();
				String[] fileNames = scanner.getIncludedFiles();
				for (int j=0; fileNames != null && j < fileNames.length; j++ ) {
					File temp = new File(baseDir, fileNames[j]);
					log("preparing file "+temp.getAbsolutePath(), Project.MSG_DEBUG);
					vector.addElement(new FileInputStream(temp));
				}
			}
			vector.addElement(new ByteArrayInputStream("</xml>".getBytes()));
			// SequenceInputStream reads the root tag, each file in fileset order, then the closing
			// tag, closing each stream as it moves to the next.
			return new SequenceInputStream(vector.elements());
		} catch (IOException ex) {
			// Closing a SequenceInputStream over the files opened so far closes each of them.
			try {
				new SequenceInputStream(vector.elements()).close();
			} catch (IOException e) {
			}
			throw new BuildException(ex.toString(),
					getLocation());
		}
	}


	public void addFileset(FileSet set) {
		filesets.addElement(set);
	}

	public void setOutput(String filename) {
		output = new File(filename);
		// A path that exists but is not a regular file, such as a directory, is rejected when the
		// attribute is set rather than at write time.
		if (output.exists() && !output.isFile()) {
			throw new BuildException(new StringBuffer("file name ").append(filename).append(" is not valid").toString(), this.getLocation());
		}
	}	

	/**
	 * Ant calls this for each nested attribute table; any number may be added and each receives
	 * every record.
	 */
	public AttributeResponseTimeTable createAttributeTable() {
		AttributeResponseTimeTable table = new AttributeResponseTimeTable();
		handler.attributeTables.add(table);
		return table;
	}

	public ResponseTimeDistributionTable createDistributionTable() {
		// A second nested distribution table fails the build.
		if (handler.distributionTable != null) {
			throw new BuildException("Only one distribution table can be specified");
		}
		handler.distributionTable = new ResponseTimeDistributionTable();
		return handler.distributionTable;
	}
	
	public boolean getAbsoluteStartTime() {
		return useAbsoluteStartTime;
	}

	/**
	 * Setter behind the boolean attribute; true selects the two-pass absolute-time mode.
	 */
	public void setAbsoluteStartTime(boolean b) {
		useAbsoluteStartTime = b;
	}
}
