/*
 * Shows a small window with one Start button; each press opens a progress dialog over the main
 * window and starts a background thread that advances it one step every 50 milliseconds for 100
 * steps and then closes it. The window sits at the desktop's top left corner and is at most 300
 * wide and 500 high, shrunk to fit the desktop.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.utilities.ProgressView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * Testklasse für die ProgessBar.
 */
public class TestProgressBarView extends ApplicationView implements ActionListener
{
	private static final long serialVersionUID = 8571575390367790065L;

	protected static final int TOP = 0;

	protected static final int LEFT = 0;
	
	protected static final int MAX_WIDTH = 300;
	
	protected static final int MAX_HEIGHT = 500;

	private JButton startButton_;
	
	public TestProgressBarView(ApplicationModel model)
	{
		super(model);
		initView();
	}

	/**
	 * Initializes the GUI. 
	 */
	public void initView()
	{
		Box buttonPanel = Box.createHorizontalBox();
		
		startButton_ = new JButton();
		startButton_.setText("Start");
		startButton_.setActionCommand("start");
		startButton_.addActionListener(this);
		
		buttonPanel.add(startButton_);
		getContentPane().add(buttonPanel, BorderLayout.CENTER );
		
		// The content pane built above is wrapped in a scroll pane that then becomes the content
		// pane, so the button panel scrolls when the window is smaller than it.
		JScrollPane scrollPane = new JScrollPane(getContentPane());
		setContentPane(scrollPane);
	}

	/**
	 * Gets called when the button is pressed.
	 * 
	 * @param ev the ActionEvent
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getActionCommand().equalsIgnoreCase("start"))
		{
			// The total of 100 steps matches the loop count below, so the bar is full just before
			// the thread closes it.
			final ProgressView progress = new ProgressView(MediTools.getSoleInstance().getView(), "Progressbartest", 100, true, true, true, false);
			progress.open();
			
			class XXX implements Runnable
			{
				public void run()
				{
					// 100 steps of 50 ms take about five seconds, spent off the event thread; a
					// failing sleep or step is printed and the loop goes on with the next step.
					for(int i = 0; i < 100; i++)
					{
						try
						{
							Thread.sleep(50);
							progress.incProgressStep();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					progress.close();
				}
			}
			
			//start Thread
			new Thread(new XXX()).start();
		}
	}
	
	@Override
	public String defaultTitle()
	{
		return "Test ProgressBar";
	}

	public Point initialLocation()
	{
		return new Point(LEFT, TOP);
	}

	public Dimension initialDimension()
	{
		Dimension screenSize = ((Desktop)getModel().getRootModel()).getView().getDesktop().getSize();
		// Example: a 1024 by 768 desktop gives min(1019, 300) = 300 by min(763, 500) = 500, while
		// a desktop 250 wide gives a width of 245.
		return new Dimension((int)Math.min(screenSize.getWidth() - LEFT - 5, MAX_WIDTH),
							 (int)Math.min(screenSize.getHeight() - TOP - 5, MAX_HEIGHT));
	}
}
