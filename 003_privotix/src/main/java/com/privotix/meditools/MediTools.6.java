package com.privotix.meditools;

import com.privotix.framework.Desktop;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;
import com.privotix.utilities.WindowsException;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class MediTools extends Desktop implements AutomaticUpdateListener
{
  /**
   * When false, checkBackup never prompts.
   */
  public static boolean   _doRunWithGui                      = true;
  
  /**
   * Detects Word versions, stores "msword.versions" and "msword.enabled", and returns the stored
   * flag. When view is null no dialogs are shown. If anything throws, the flag is set to false,
   * and a failure to store that is ignored.
   */
  public static boolean checkMSWordInstallation(JFrame view)
  {
    //Uses registry keys to find the installed versions
    System.out.println("   Check Microsoft-Word:");
    try //find MS-Office and Word versions
    {
      ArrayList<String> officeVersions = MediTools.testForMsWordVersions("SOFTWARE\\Microsoft\\Office", "Word\\InstallRoot", "Path", view);
   
      // With no versions, an empty array is stored so an earlier list is cleared.
      if (officeVersions.size() == 0)
      {
        if (view != null)
          MTUtil.showMessageDialog(view, Messages.getString("MediTools.0161") + "\n" + //$NON-NLS-1$
                                         Messages.getString("MediTools.0162") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                         Messages.getString("MediTools.0163") + " 2007\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                         Messages.getString("MediTools.0164") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                         Messages.getString("MediTools.0165") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                         Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                                         Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
        ApplProperties.setPropertyArray("msword.versions", new String[0]); //$NON-NLS-1$
      }
      else
        ApplProperties.setPropertyArray("msword.versions", officeVersions.toArray(new String[officeVersions.size()])); //$NON-NLS-1$
 
      // MS-Word is installed if a MS-Office was found and the word.olb
      ApplProperties.setBooleanProperty("msword.enabled",  officeVersions.size() > 0); //$NON-NLS-1$
      ApplProperties.store();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (view != null)
        MTUtil.showMessageDialog(view, Messages.getString("MediTools.0171") + ":\n" + e.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
                                       Messages.getString("MediTools.0172"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      ApplProperties.setBooleanProperty("msword.enabled", false); //$NON-NLS-1$
      try
      {
        ApplProperties.store();
      }
      catch (Exception ee)
      { 
        //Ignore this. 
      }
    }
    
    System.out.println(ApplProperties.getBooleanProperty("msword.enabled") ? "   ...installed" : "   ...not installed"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // The flag is read back from the properties, so the catch path returns false as well.
    return ApplProperties.getBooleanProperty("msword.enabled"); //$NON-NLS-1$
  }
 
 
  // check the subkeys for office versions and test
  private static ArrayList<String> testForMsWordVersions(String rkOffice, 
                                                         String rkWordSubkey, 
                                                         String rkWordValue, 
                                                         JFrame  view)
    {
      // Lists the version subkeys under HKEY_LOCAL_MACHINE\rkOffice. A version is kept only when
      // its rkWordSubkey value rkWordValue holds a path that contains MSWORD.OLB. A
      // WindowsException ends the scan and the versions found so far are returned, so an empty
      // list means none found or an early failure.
      ArrayList<String> officeVersions = new ArrayList<String>();
      
      //check the installed Office versions
      try
      {
        // -2147483646 is HKEY_LOCAL_MACHINE
        String[] officeKeys = MTWinUtil.listRegistrySubkeys(-2147483646, rkOffice);
        MTUtil.logprint(11, MTWinUtil.getLogString());
        // A null list is treated like no subkeys, giving an empty result.
        if (officeKeys != null)
        {
          System.out.println("   testForMsWordVersions"); //$NON-NLS-1$
          for (int i=0; i < officeKeys.length; i++)
          {
            // Names like "16.0" pass the pattern. Because \p{Punct} also matches "," or "-", names
            // such as "16-0" reach parseFloat and throw NumberFormatException below.
            if (officeKeys[i].matches("\\d+\\p{Punct}\\d+")) //$NON-NLS-1$
            {
              try
              {
                float version = Float.parseFloat(officeKeys[i]);
                String installPath = MTWinUtil.getRegistryKey(-2147483646, rkOffice + "\\" + officeKeys[i] + "\\" + rkWordSubkey, rkWordValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                if ((installPath != null) && (installPath.length() > 0))
                {
                  // "8.0" and later are kept, and "7.0" is skipped.
                  if (version >= 8.0F)  // is it a recent Word version?
                  {
                    File olbFile = new File(installPath, "MSWORD.OLB"); //$NON-NLS-1$
                    // A version whose install path lacks MSWORD.OLB is reported (with a dialog
                    // when view is set) and not added.
                    if (!olbFile.exists()) //if no word.olb found
                    {
                      if (view != null)
                        MTUtil.showMessageDialog(view, Messages.getString("MediTools.0342") + "\n" + Messages.getString("MediTools.0343") + Messages.getString("MediTools.0165") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                                                       Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                                                       Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                      System.out.println(  "   winword.olb NOT found for MS-Office " //$NON-NLS-1$
                                         + officeKeys[i]); 
                    }
                    else // found this word version
                    {
                      System.out.println(  "   found MS-Office: " //$NON-NLS-1$
                                         + officeKeys[i]); 
                                         
                      officeVersions.add(officeKeys[i]);
                    }
                  }
                }
              }
              catch (NumberFormatException nfe)
              {
                //Ignore this very frequent number format exception as it is not caused by any false
                //processing.  This just means the name of the registry key was not a numeric value,
                //as is often the case.  The value in the try block is used to determine version.
              }
            }
          }
        }
      }
      catch (WindowsException we)
      {
        we.printStackTrace();
      }
      return officeVersions;
    }
 
 
  /**
   * Same scheme as Word, but only the InstallRoot path is required and no type library is checked.
   * A registry failure inside the loop is not caught there, so it reaches the outer catch and
   * disables Excel.
   */
  public static boolean checkMSExcelInstallation(JFrame view)
  {
    System.out.print("   check microsoft excel..."); //$NON-NLS-1$
    try
    {
      ArrayList<String> officeVersions = new ArrayList<String>();
      // -2147483646 is HKEY_LOCAL_MACHINE
      String[] officeKeys = MTWinUtil.listRegistrySubkeys(-2147483646, "SOFTWARE\\Microsoft\\Office"); //$NON-NLS-1$
      if (officeKeys != null)
      {
        for (int i=0; i < officeKeys.length; i++)
        {
          if (officeKeys[i].matches("\\d+\\p{Punct}\\d+")) //$NON-NLS-1$
          {
            try
            {
              float version = Float.parseFloat(officeKeys[i]);
              String install = MTWinUtil.getRegistryKey(-2147483646, "SOFTWARE\\Microsoft\\Office\\" + officeKeys[i] + "\\" + "Excel\\InstallRoot", "Path"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              if ((install != null)&&(install.length() > 0))
                if (version >= 8.0F)  //it should be at least Excel 97
                  officeVersions.add(officeKeys[i]);
            }
            catch(NumberFormatException nfe)
            {
              //Ignore this very frequent number format exception as it is not caused by any false
              //processing.  This just means the name of the registry key was not a numeric value,
              //as is often the case.  The value in the try block is used to determine version.
            }
          }
        }
      }
      //is an office version found
      if (officeVersions.size() == 0)
      {
        if (view != null)
          MTUtil.showMessageDialog(view, Messages.getString("MediTools.0173") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0174") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0175") + " 97\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                        Messages.getString("MediTools.0176") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0177") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                        Messages.getString("MediTools.0178") + " \"" + Messages.getString("MediTools.0179") + " | " + Messages.getString("MediTools.0180") + "\" " + Messages.getString("MediTools.0181"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                                      Messages.getString("MediTools.0182"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
        // With no versions, an empty array is stored so an earlier list is cleared.
        ApplProperties.setPropertyArray("msexcel.versions", new String[0]); //$NON-NLS-1$
      }
      else
        ApplProperties.setPropertyArray("msexcel.versions", officeVersions.toArray(new String[officeVersions.size()])); //$NON-NLS-1$
      ApplProperties.setBooleanProperty("msexcel.enabled", officeVersions.size() > 0); //$NON-NLS-1$
      ApplProperties.store();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      if (view != null)
        MTUtil.showMessageDialog(view, Messages.getString("MediTools.0183") + ":\n" + e.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
                                       Messages.getString("MediTools.0184"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      ApplProperties.setBooleanProperty("msexcel.enabled", false); //$NON-NLS-1$
      try
      {
        ApplProperties.store();
      }
      catch (Exception ee)
      { 
        //Ignore this due to user pref setting that failed.
      }
    }
    System.out.println(ApplProperties.getBooleanProperty("msexcel.enabled") ? "exists" : "doesn't exists"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    
    return ApplProperties.getBooleanProperty("msexcel.enabled"); //$NON-NLS-1$
  }
 
   
  /**
   * checkExport runs on this new thread after a 3-second pause, not on the caller's thread.
   */
  protected void scheduleIntervallChecks()
  {
    Thread t = new Thread(new Runnable()
      {
        @Override
         public void run()
        {
          try
          {
            Thread.sleep(3000);
          }
          catch (Exception e) { /*Ignore this.*/ }
          checkExport();
        }
      });
    t.start();
  }

  /**
   * Starts as true, and while it is true checkBackup returns true without prompting.
   */
  protected boolean tempNoBackupOnExit_ = true;
  
  /**
   * Returns true when the caller may go on without a backup prompt. When a prompt is due it starts
   * a thread that asks the user and returns false at once, so the answer is acted on later in that
   * thread.
   */
  protected synchronized boolean checkBackup()
  {
    if (!_doRunWithGui)  //Do NOT run when in batch mode.
      return true;
    
    boolean check = Boolean.valueOf(ApplProperties.getProperty("main.backup.automatic")); //$NON-NLS-1$
    if ((!check) || tempNoBackupOnExit_ || Database.isClientInstallation()) 
      return true;
    
    int count = MTUtil.intFromProperty("main.backup.closecount"); //$NON-NLS-1$
    final int backupIv = MTUtil.intFromProperty("main.backup.intervall"); //$NON-NLS-1$
    
    // A prompt is due only once the close count reaches the interval. For example, count 4 with
    // interval 5 returns true, and count 5 with interval 5 prompts.
    if (count < backupIv)
      return true;
    
    // The thread's anonymous class needs a final copy of the count.
    final int count2 = count;
    
    Thread t = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          String[] options = new String[] {Messages.getString("MediTools.0185"), //$NON-NLS-1$
                                           Messages.getString("MediTools.0186"), //$NON-NLS-1$
                                           Messages.getString("MediTools.0187")}; //$NON-NLS-1$
          int result = MTUtil.showOptionDialog(getView(), Messages.getString("MediTools.0188") + " " + count2 + " " + (count2 == 1 ? Messages.getString("MediTools.0189") : Messages.getString("MediTools.0190")) + " " + Messages.getString("MediTools.0191") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                 Messages.getString("MediTools.0192") + " " + backupIv + " " + (backupIv == 1 ? Messages.getString("MediTools.0193") : Messages.getString("MediTools.0194")) + " " + Messages.getString("MediTools.0195") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                                                 Messages.getString("MediTools.0196"), //$NON-NLS-1$
                                               Messages.getString("MediTools.0197"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]); //$NON-NLS-1$
          // -1 is the dialog being closed and 2 is the third option. Both leave everything
          // unchanged, and checkBackup has already returned false to its caller.
          if ((result == -1) || (result == 2))  //canceled
          ;
          else  
          {
            // Option 1 shows this notice and then falls through to exit(0). Only option 0 runs the
            // backup.
            if (result == 1)
              MTUtil.showMessageDialog(getView(),Messages.getString("MediTools.0198") + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                                                 Messages.getString("MediTools.0199"), //$NON-NLS-1$
                                       Messages.getString("MediTools.0200"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
            // The flag is set before the backup or exit starts, so a call to checkBackup during
            // that work returns true at once instead of opening a second prompt.
            tempNoBackupOnExit_ = true;  //yes=temp No, or Quit.
            if (result == 0) //yes
              backupDatabases(true);
            else
              exit(0);  //quit means quit.
          }
        }
      });
    
    t.start();
    return false;
  }
 
    
  
  /**
   * Uses a default export interval of 30 days when none is stored.
   */
  protected void checkExport()
  {
    if (checkRegularly("exportmanager.automatic", "exportmanager.lastexport", "exportmanager.intervall", 30, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                         Messages.getString("MediTools.0201") + " " + "%d" + " " + Messages.getString("MediTools.0202") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                         Messages.getString("MediTools.0203"), //$NON-NLS-1$
                       Messages.getString("MediTools.0204"), //$NON-NLS-1$
                         Messages.getString("MediTools.0205") + "\n" + Messages.getString("MediTools.0206") + "/" + Messages.getString("MediTools.0207"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                       Messages.getString("MediTools.0208")))  //$NON-NLS-1$
      export();
  }
  
  /**
   * Returns true only if keyAuto is "true", at least keyIntervall days have passed since keyLast,
   * and the user answers Yes. A missing or unparsable timestamp is reset to now and a missing
   * interval to stdIntervall. With an interval above zero, the first run after such a reset never
   * prompts.
   */
  protected boolean checkRegularly(String keyAuto, String keyLast, String keyIntervall, long stdIntervall, String infoMsg, String infoTitle, String optMsg, String optTitle)
  {
    boolean check = Boolean.valueOf(ApplProperties.getProperty(keyAuto));
    if (!check)
      return false;
    String lastExpStr = ApplProperties.getProperty(keyLast);
    String expIvStr = ApplProperties.getProperty(keyIntervall);
    Date today = new Date();
    long lastExpMillis; 
    try
    {
      lastExpMillis = Long.parseLong(lastExpStr);
    }
    catch (NumberFormatException nfe)
    {
      lastExpMillis = today.getTime();
      ApplProperties.setProperty(keyLast, String.valueOf(lastExpMillis));
    }
    long expIv;
    try
    {
      expIv = Long.parseLong(expIvStr);
    }
    catch (NumberFormatException nfe)
    {
      expIv = stdIntervall;
      ApplProperties.setProperty(keyIntervall, String.valueOf(expIv));
    }    
    // Days are converted to milliseconds in long arithmetic. For example, 30 days gives
    // 2,592,000,000 ms, which is past the int range.
    long expIvMillis = 1000L * 60 * 60 * 24 * expIv;
    Date lastExp = new Date(lastExpMillis);
    if ((lastExpMillis+expIvMillis) > today.getTime()) 
      return false;
    // The date of the last run replaces the first "%d" in infoMsg. "abc%d" splits to one part,
    // because trailing empties are dropped, so the date ends up at the end. With no "%d" at all,
    // the date is appended. Text after a second "%d" is dropped.
    String[] msg = infoMsg.split("%d");
    if (msg.length < 2)
    {
      msg = new String[2];
      msg[0] = infoMsg;
      msg[1] = "";
    }
    // Only Yes returns true. No or closing the dialog shows optMsg and returns false.
    int result = MTUtil.showConfirmDialog(getView(), msg[0] + Util.dateFormat.format(lastExp) + msg[1], infoTitle, JOptionPane.YES_NO_OPTION);
    if (result == JOptionPane.YES_OPTION)
      return true;
    else
      MTUtil.showMessageDialog(getView(), optMsg, optTitle, JOptionPane.INFORMATION_MESSAGE);
    return false;
  }
  
 
  
  /**
   * Loops until the new account is written (true) or Cancel is pressed (false). The registry
   * values are reread on each pass. Only the CANCEL_OPTION result leaves early. Closing the dialog
   * returns -1, and the entered fields are checked as usual.
   */
  protected boolean enterNewDBAccount() throws Exception
  {
    String pwdRegistry = ""; //$NON-NLS-1$
    String user        = ""; //$NON-NLS-1$
    boolean doIt = true;
    while (doIt)
    {
      // -2147483646 is HKEY_LOCAL_MACHINE
      pwdRegistry = MTWinUtil.getRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabasePassword"); //$NON-NLS-1$
      user        = MTWinUtil.getRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabaseUser"); //$NON-NLS-1$
      Box labelBox = Box.createVerticalBox();
      Box fieldBox = Box.createVerticalBox();
      Box inputBox = Box.createHorizontalBox();
      
      // These 10x10 labels act as spacers. Both boxes get one between rows, so the three labels
      // line up with the three password fields.
      JLabel dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(new JLabel("   " + Messages.getString("MediTools.0209") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(dummy);
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(new JLabel("   " + Messages.getString("MediTools.0210") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(dummy);
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      labelBox.add(new JLabel("   " + Messages.getString("MediTools.0211") + ":   ")); //$NON-NLS-1$ //$NON-NLS-2$
      JPasswordField passwordOld = new JPasswordField();
      JPasswordField password1   = new JPasswordField();
      JPasswordField password2   = new JPasswordField();
      // The maximum size matches the preferred size so the box layout does not stretch the fields.
      passwordOld.setPreferredSize(new Dimension(guiScale(230),guiScale(19)));
      passwordOld.setMaximumSize(new Dimension(guiScale(230),guiScale(19)));
      password1.setPreferredSize(new Dimension(guiScale(230),guiScale(19)));
      password1.setMaximumSize(new Dimension(guiScale(230),guiScale(19)));
      password2.setPreferredSize(new Dimension(guiScale(230),guiScale(19)));
      password2.setMaximumSize(new Dimension(guiScale(230),guiScale(19)));
      fieldBox.add(passwordOld);
      fieldBox.add(dummy);
      fieldBox.add(password1);
      dummy = new JLabel(""); //$NON-NLS-1$
      dummy.setMinimumSize(new Dimension(10,10));
      dummy.setPreferredSize(new Dimension(10,10));
      dummy.setMaximumSize(new Dimension(10,10));
      fieldBox.add(dummy);
      fieldBox.add(password2);
      inputBox.add(labelBox);
      inputBox.add(fieldBox);
      // Prefilled with the user currently stored in the registry.
      JTextField userField = new JTextField(user);
      int result = JOptionPane.showConfirmDialog(getView(), 
                                                 new Object[] {Messages.getString("MediTools.0212") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
                                                               Messages.getString("MediTools.0213") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
                                                               Messages.getString("MediTools.0214") + "\n" +  //$NON-NLS-1$ //$NON-NLS-2$
                                                               Messages.getString("MediTools.0215") + ":",  //$NON-NLS-1$
                                                               inputBox, 
                                                               Messages.getString("MediTools.0216") + ":", //$NON-NLS-1$ //$NON-NLS-2$
                                                               userField}, 
                                                 Messages.getString("MediTools.0217"),  //$NON-NLS-1$
                                                 JOptionPane.OK_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE);
      if (result == JOptionPane.CANCEL_OPTION) 
        return false;
      String pwdNew1 = new String(password1.getPassword());
      String pwdNew2 = new String(password2.getPassword());
      String pwdOld  = new String(passwordOld.getPassword());
      // The checks run in this order: old password against the registry, then the two new entries
      // against each other, then the new one against empty. Any failure shows a warning and the
      // loop shows a fresh dialog.
      if (!pwdOld.equals(pwdRegistry))
        MTUtil.showMessageDialog(getView(), 
                                 Messages.getString("MediTools.0218"),  //$NON-NLS-1$
                               Messages.getString("MediTools.0219"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      else if (!pwdNew1.equals(pwdNew2))
        MTUtil.showMessageDialog(getView(), 
                                 Messages.getString("MediTools.0220"),  //$NON-NLS-1$
                               Messages.getString("MediTools.0221"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      else if ((pwdNew1 == null) || pwdNew1.equals("")) //$NON-NLS-1$
        MTUtil.showMessageDialog(getView(), 
                                 Messages.getString("MediTools.0222"),  //$NON-NLS-1$
                               Messages.getString("MediTools.0223"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
      else 
      {
        // The password is written before the user name. If the second write throws, the new
        // password is already stored and the exception goes to the caller.
        MTWinUtil.setRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabasePassword", pwdNew1); //$NON-NLS-1$
        user    = new String(userField.getText());
        if (user != null)
        {
          MTWinUtil.setRegistryKey(-2147483646, Database.RK_MEDITOOLS_SUBKEY, "DatabaseUser", user); //$NON-NLS-1$
          doIt = false;
          return true;
        }
      }
    }
    return false;
  }
}
