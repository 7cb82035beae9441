/*
 * Developer test for MBP results. main reads every exported MBP file from a fixed folder into an
 * MbpResultList and, for each result, prints it, writes its samples to CSV and round-trips it
 * through its byte form, both as read and after replacing the person. It then checks that the
 * channel set configuration survives a serialize, parse, serialize cycle. A separate chart path
 * turns the x and y channels (ids 1001 and 1002) into an XY dataset in one of two modes and shows
 * it in a JFreeChart frame; the frame's mode must match the dataset's mode.
 */
package com.privotix.meditools;

import com.privotix.meditools.appl.mbp.MbpResult;
import com.privotix.meditools.appl.mbp.MbpResultList;
import com.privotix.meditools.channelsets.ChannelSet;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.PersonDescriptor;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;

/**
 * The frame's whole content is one chart panel holding the chart built for the given mode.
 */
public class TestMsbChannels extends ApplicationFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new frame showing an XY line chart.
	 * 
	 * @param title
	 *            the frame title.
	 */
	public TestMsbChannels(String title, XYDataset data, int mode) {
		super(title);
		// Only modes 0 and 1 produce a chart, so callers must pass one of those.
		JFreeChart xyzChart = createXYLineChart(data, mode);
		ChartPanel chartPanel = new ChartPanel(xyzChart);
		// Fixed pixel size, not passed through guiScale.
		chartPanel.setPreferredSize(new Dimension(1500, 770));
		setContentPane(chartPanel);
	}

	public static void main(String[] args) {
		int mode = 1;
		readMbpFiles();
	}

	/**
	 * Creates a dataset from the CoP channels of an MBP result.
	 * 
	 * @return the dataset, or null for an unknown mode.
	 */
	private static XYDataset createXYDataset(MbpResult result, int mode) {
		// Mode 0 plots y against x as one path. autoSort false keeps sample order, so the line
		// traces the movement instead of being sorted by x.
		if (mode == 0) {
			XYSeries data1 = new XYSeries("MBP-Daten", false);
			ChannelSet channelSet = result.getChannelSet();

			Double xValues[] = channelSet.getChannelById(0, MbpResult.createID(1001))
					.getValues();
			Double yValues[] = channelSet.getChannelById(0, MbpResult.createID(1002))
					.getValues();

			// Expects the x and y channels to hold the same number of values.
			for (int ixValue = 0; ixValue < xValues.length; ixValue++) {
				System.out.println(String.format("%f/%f", xValues[ixValue], yValues[ixValue]));
				data1.add(xValues[ixValue], yValues[ixValue]);
			}

			XYSeriesCollection dataset = new XYSeriesCollection();
			dataset.addSeries(data1);
			return dataset;
		} else if (mode == 1) {
			// Mode 1 plots each axis against time, using the time stamps of channel 1001 for both
			// series.
			ChannelSet channelSet = result.getChannelSet();

			Double xValues[] = channelSet.getChannelById(0, MbpResult.createID(1001))
					.getValues();
			Double yValues[] = channelSet.getChannelById(0, MbpResult.createID(1002))
					.getValues();
			Double timeStamps[] = channelSet
					.getChannelById(0, MbpResult.createID(1001)).getTimeStamps();

			XYSeries data1 = new XYSeries("horiz. Schwankung");
			XYSeries data2 = new XYSeries("vert. Schwankung");

			// The first loop runs over the time stamps and the second over the x values, so all
			// three arrays must be equally long.
			for (int ixValue = 0; ixValue < timeStamps.length; ixValue++) {
				data1.add(timeStamps[ixValue], xValues[ixValue]);
			}

			for (int ixValue = 0; ixValue < xValues.length; ixValue++) {
				data2.add(timeStamps[ixValue], yValues[ixValue]);
			}

			XYSeriesCollection dataset = new XYSeriesCollection();
			dataset.addSeries(data1);
			dataset.addSeries(data2);

			return dataset;
		} else {
			// Any other mode gives no dataset.
			return null;
		}
	}

	/**
	 * Creates a chart.
	 * 
	 * @param data
	 *            a dataset.
	 * @param mode
	 *            the chart mode.
	 * 
	 * @return A chart.
	 */
	private static JFreeChart createXYLineChart(XYDataset data, int mode) {
		JFreeChart chart = null;

		// One renderer serves both modes, with shapes hidden so that only lines are drawn.
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();

		if (mode == 0) {
			chart = ChartFactory.createXYLineChart("Messverlauf", "horiz. Schw. (in mm)",
					"vert. Schw. (in mm)", data, PlotOrientation.VERTICAL, true, false, false);

			renderer.setSeriesPaint(0, Color.red);
			renderer.setSeriesShapesVisible(0, false);
		} else if (mode == 1) {
			// Series 0 and 1 follow dataset order, horizontal then vertical, so blue is horizontal
			// and green is vertical.
			chart = ChartFactory.createXYLineChart("Symmetriebetrachtung", "Zeit (in s)",
					"Schwankungsverlauf", data, PlotOrientation.VERTICAL, true, false, false);

			renderer.setSeriesPaint(0, Color.blue);
			renderer.setSeriesShapesVisible(0, false);
			renderer.setSeriesPaint(1, Color.green);
			renderer.setSeriesShapesVisible(1, false);
		}

		chart.setBackgroundPaint(Color.white);

		XYPlot plot = (XYPlot) chart.getXYPlot();
		// The plot's own renderer is replaced, which makes the colours set above take effect.
		plot.setRenderer(renderer);
		plot.setBackgroundPaint(Color.white);

		plot.setRangeGridlinesVisible(true);
		plot.setRangeGridlinePaint(Color.lightGray);

		plot.setDomainGridlinesVisible(true);
		plot.setDomainGridlinePaint(Color.lightGray);

		return chart;
	}

	/**
	 * Read folder, and also the target of the CSV written for each result.
	 */
	static String importPath = "C:\\ProgramData\\MediTECH\\MediBalance Pro 1.2\\Export";

	private static MbpResultList readMbpFiles() {
		MbpResultList mbpResList = new MbpResultList();
		File files[] = MbpResultList.getMbpFileList(importPath);
		for (File f : files) {
			System.out.println(f);
			mbpResList.addFile(f);
		}

		// Results are tested only after every file has been added to the list.
		for (MbpResult r : mbpResList) {
			test(r);
		}

		return mbpResList;
	}

	static void test(MbpResult r) {
		System.out
				.println("****************************************************************************************************************\n");

		testReadWrite(r);

		testConfiguration(r);
	}

	private static void testReadWrite(MbpResult r) {
		System.out.println(r.toStringLong());
		// Every result writes to the same out.csv path.
		r.writeSamples(importPath + File.separator + "out.csv");
		System.out
				.println("----------------------------------------------------------------------------------------------------------------\n\n");
		// Zweites Resultat erzeugen und Bytes aus dem ersten Resultat einlesen

		MbpResult r2 = new MbpResult();
		System.out.println("Main read from bytes ++++++++++++++++++++++++++++++++++++++++++++++++++++++\n");
		// r2 is parsed from r's bytes; comparing the two printouts shows whether the byte form
		// holds everything.
		r2.read(r.getBytes());

		System.out.println("----------------------------------------------------------------------------------------------------------------\n");
		System.out.println(r2.toStringLong());
		System.out
				.println("****************************************************************************************************************\n\n");

		System.out.println("Change person +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++\n");
		PersonDescriptor pd = new PersonDescriptor();
		pd.setFirstName("FIRST");
		pd.setLastName("LASTNAME_XXX_XXX_XXX");

		// The new person is set on r2 and written into the bytes r2 returns; r3 then parses
		// r2.getBytes(), so its printout shows whether the change reached the byte form.
		r2.setPerson(pd);
		r2.insertPersonIntoBytes(r2.getBytes());

		System.out.println(r2.toStringLong());
		System.out
				.println("****************************************************************************************************************\n\n");

		MbpResult r3 = new MbpResult();
		System.out.println("Main read from bytes \n");
		r3.read(r2.getBytes());

		System.out.println("----------------------------------------------------------------------------------------------------------------\n");
		System.out.println(r3.toStringLong());
		System.out
				.println("****************************************************************************************************************\n\n");
	}

	static void testConfiguration(MbpResult r) {
		// Konfiguration speichern, dann neue Konfiguration parsen und vergleichen

		byte[] bytes = r.getChannelSet().getConfiguration().getBytes();
		ChannelSetConfiguration csc = new ChannelSetConfiguration(bytes);
		byte[] bytes2 = csc.getBytes();
		// The assert only runs when assertions are enabled; otherwise the two printed strings
		// below are the only comparison.
		assert Arrays.equals(bytes, bytes2) : "bytes != bytes2";
		// new String uses the platform default charset to show the bytes.
		System.out.println(new String(bytes));
		System.out.println(new String(bytes2));
	}
}
