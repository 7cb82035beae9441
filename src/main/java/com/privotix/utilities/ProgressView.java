/*
 * Shows a fixed window that cannot be closed, with a text label above a progress bar, both fed
 * from a ProgressModel. The constructor reads the model's window title, label and maximum step
 * count once, in init. updateView refreshes the label text and bar position from the model each
 * time it is invoked. The window is placed in the horizontal centre of the top view and raised
 * above its vertical centre.
 */
package com.privotix.utilities;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressView extends ApplicationView {
  private static final long serialVersionUID = 1L;
  
  private ProgressModel myModel_;
  private JProgressBar progressBar_;
  private JLabel progressLabel_ = new JLabel();

    public ProgressView(ProgressModel pm) {
    super(pm);
    myModel_ = pm;
    progressBar_ = new JProgressBar();
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
    
    @Override
    public String defaultTitle() {
    	return null; 
    }
    
    @Override
    public boolean usesAlwaysDefaults() {
    	return true; 
    }
    
    @Override
    public Point initialLocation() {
    	// For a top view of 1024x768 at scale 1, x = (1024 - 330) / 2 = 347 and y = (768 - 155) /
    	// 2 = 306. Raising by 80 gives 226.
    	Dimension screenSize = getTopView().getSize();
    	
    	int x = (screenSize.width - this.initialDimension().width ) / 2;
    	int y = (screenSize.height - this.initialDimension().height) /2;
    	// The offset of 80 is not scaled. Any y of 80 or less becomes 0, so the window never
    	// starts above the top view.
    	y = (y-80 > 0? y - 80: 0);
    	
    	return new Point(x,y);
    }
    
    @Override 
    public Dimension initialDimension() {
    	return new Dimension(MediTools.guiScale(330),
    			MediTools.guiScale(155));
    }
    
  private void init() throws Exception {
    this.setBackground(SystemColor.control);
    
    this.setTitle(myModel_.getWindowTitle());
    this.setClosable(false);
    this.setIconifiable(false);
    this.setMaximizable(false);
    this.setResizable(false);
    
    progressLabel_.setText(myModel_.getProgressLabel());
    // The maximum is set only here, and the minimum stays at the bar's default of 0.
    progressBar_.setMaximum(myModel_.getMaxProgressSteps());
    
    this.getContentPane().setLayout(new BorderLayout());

    // The empty labels act as spacers: 15 wide at each side and 45 high below the bar.
    JLabel dummyV1 = new JLabel("");
    JLabel dummyV2 = new JLabel("");
    JLabel dummyH  = new JLabel("");
    
    progressLabel_.setPreferredSize(new Dimension(MediTools.guiScale(320),MediTools.guiScale(70)));
    progressLabel_.setHorizontalAlignment(JLabel.CENTER);
    progressBar_.setPreferredSize(new Dimension(MediTools.guiScale(320),MediTools.guiScale(25)));
    dummyV1.setPreferredSize(new Dimension(MediTools.guiScale(15),MediTools.guiScale(25)));
    dummyV2.setPreferredSize(new Dimension(MediTools.guiScale(15),MediTools.guiScale(25)));
    dummyH.setPreferredSize(new Dimension(MediTools.guiScale(320),MediTools.guiScale(45)));

    this.getContentPane().add(progressLabel_, BorderLayout.NORTH);
    this.getContentPane().add(progressBar_, BorderLayout.CENTER);
    this.getContentPane().add(dummyV1, BorderLayout.EAST);
    this.getContentPane().add(dummyV2, BorderLayout.WEST);
    this.getContentPane().add(dummyH, BorderLayout.SOUTH);
  }
  
  
  protected void updateView() {
	  progressLabel_.setText(myModel_.getProgressLabel());
	  // The bar's model clamps the step to between 0 and the maximum set in init.
	  progressBar_.setValue(myModel_.getProgressStep());
  }
}
