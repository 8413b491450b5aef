/*
 * Sets up the application's logging on first use and reports errors to the user in dialogs. The
 * static setup installs a log4j root logger that writes to a daily rolling file named from the
 * host, the user and the process id. It then routes System.out and System.err into that logger and
 * deletes log files older than 30 days. Code logs through the LoggerProxy from getLogger, whose
 * error and fatal methods also open a dialog with the stack trace and any buttons registered with
 * addErrorButton, then run the tasks registered with addTaskAfterError. A shared count of open
 * error dialogs makes the fifth one hide the application and offer exit buttons, one of which
 * first runs the emergency task.
 */
package com.garralix;

import com.garralix.event.ActionListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.helpers.DateTimeDateFormat;
import org.apache.log4j.spi.LoggingEvent;

public final class Common {
  // Version of these modules
  public static final String TS_COMMON_VERSION = "1.9.9";

  // For the software
  private static String softwareName;
  /**
   * Set by init and read by exit for the closing log lines; both stay null if init is never
   * called.
   */
  private static String softwareVersion;

  // For the logs
  private static final Logger LOGGER;
  /**
   * Both are assigned once, after the try, from the temporaries, since a final static field cannot
   * be assigned inside a try whose catch may also need to leave it unset.
   */
  private static final LoggerProxy LOGGER_PROXY;
  /**
   * Number of error dialogs built and not yet closed: raised when a dialog is built, lowered in
   * its windowClosed listener; reaching 5 turns the dialog into exit mode.
   */
  private static int errorDialogCount = 0;

  static {
    Logger tempLogger = null;
    LoggerProxy tempLoggerProxy = null;

    // Create the logger
    try {
      // Creation of the logger
      tempLogger = Logger.getRootLogger();

      // Specification of the format of the logs
      final TTCCLayout layout = new TTCCLayout() {
        // Replaces TTCCLayout's format so that each line holds only the date, the level, " - " and
        // the message, without thread or category; buf is the layout's reused buffer, so it is
        // cleared first.
        @Override
        public String format(LoggingEvent event) {
          buf.setLength(0);
          dateFormat(buf, event);
          buf.append(event.getLevel().toString());
          buf.append(" - ");
          buf.append(event.getRenderedMessage());
          buf.append(Layout.LINE_SEP);
          return buf.toString();
        }
      };
      // Dates are printed in the JVM's default time zone.
      layout.setDateFormat(new DateTimeDateFormat(TimeZone.getDefault()), TimeZone.getDefault());

      // The file is placed under the relative log directory, one per host, user and process, for
      // example log_host_user_1234.txt. The date pattern rolls the file once a day and puts the
      // old date after a dot.
      tempLogger.addAppender(new DailyRollingFileAppender(layout,
                                                          "log/log_" + InetAddress.getLocalHost().getHostName() + "_" + System.getProperty("user.name") + "_" + getPID() + ".txt",
                                                          "'.'yyyy-MM-dd"));
      // These println calls still reach the real console, because the streams are only redirected
      // a few lines further down.
      System.out.println("The creation of the logger has succeeded");
      System.out.println("Nothing should be written here then");

      // Verbose mode
      tempLogger.setLevel(Level.ALL);

      tempLogger.info("####################################################################################");
      tempLogger.info("Start of logging with GarraLix version " + TS_COMMON_VERSION);
      tempLogger.info("Log level selected : " + tempLogger.getLevel().toString());

      // Redirection of outputs into the log file
      try {
        // From here on, anything printed through the overridden methods of System.err becomes an
        // error entry, and anything printed through those of System.out becomes an info entry.
        System.setErr(new LoggerBridge(tempLogger, true));
        System.setOut(new LoggerBridge(tempLogger, false));
      } catch (SecurityException securityException) {
        tempLogger.error("Unable to redirect the standard output streams into the logger");
      }

      // Creation of the proxy logger
      tempLoggerProxy = new LoggerProxy();
    } catch (Throwable throwable) {
      // Any failure while the logger is being built ends the process with status 0 through exit.
      System.out.println("Unable to create the logger");
      throwable.printStackTrace();
      exit(0);
    }

    LOGGER = tempLogger;
    LOGGER_PROXY = tempLoggerProxy;

    // Deletion of log the older than 30 days
    try {
      // Only files whose names begin with log_ are considered. If listing fails, for example
      // because there is no log directory, the failure is caught below and logged as a warning.
      final File[] logFiles = new File("log\\").listFiles(new FilenameFilter() {
        public boolean accept(File dir, String name) {
          return name.startsWith("log_");
        }
      });
      final long now = System.currentTimeMillis();
      long modified;
      int count = 0;
      for (File logFile : logFiles) {
        modified = logFile.lastModified();
        // lastModified returns 0 when the time is unknown, so such files are kept. The age limit
        // is 30 days in milliseconds, 1000*60*60*24*30 = 2 592 000 000; this is above the int
        // range, so the 1000l factor makes the product a long.
        if (modified != 0 && now - modified > 1000l * 60 * 60 * 24 * 30) {
          logFile.delete();
          count++;
        }
      }
      LOGGER_PROXY.info(count + " log files have been deleted");
    } catch (Throwable throwable) {
      LOGGER_PROXY.warn("Unable to complete the log cleaning (" + throwable.getClass().getName() + ")");
    }

    LOGGER_PROXY.info("Java version : " + System.getProperty("java.version") + " " + System.getProperty("sun.arch.data.model") + " bits");
    LOGGER_PROXY.info("Java home : " + System.getProperty("java.home"));
  }

  // For the errors thrown
  private static final SmartList<Runnable> TASKS_AFTER_ERROR;
  /**
   * Buttons registered here are added to every error dialog built afterwards, each bound to that
   * dialog's throwable.
   */
  private static final SmartList<LoggerProxy.ButtonContext> ERROR_BUTTONS;
  /**
   * Run by the "quit completely" button of an exit-mode dialog just before exit; the default task
   * does nothing.
   */
  private static Runnable emergencyTask;

  static {
    TASKS_AFTER_ERROR = new SmartList<Runnable>();
    ERROR_BUTTONS = new SmartList<LoggerProxy.ButtonContext>();
    emergencyTask = new Runnable() {
      public void run() {
        // Do nothing by default
      }
    };
  }

  /**
   * A constant true, so the checks in LoggerProxy always pass.
   */
  public static final boolean LOGGER_ACTIVE = true;

  /**
   * Hands the report to the event dispatch thread, because error() builds and shows Swing dialogs;
   * it passes no parent window, so the dialog has no owner. Anything thrown while reporting is
   * swallowed, since there is nowhere left to send it.
   */
  public static final Thread.UncaughtExceptionHandler DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler() {
    public void uncaughtException(final Thread thread, final Throwable throwable) {
      // We manage the exception on the EDT
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            Common.getLogger().error(throwable, null);
          } catch (Throwable runtimeExceptionIHope) {
            // It is not possible to propagate this exception
          }
        }
      });
    }
  };

  //------------------------------------------------------------------------------------------------------------------
  // Constructor
  //------------------------------------------------------------------------------------------------------------------

  /**
   * Classe utilitaire.
   */
  private Common() {
    // Le constructeur ne fait rien
  }

  //------------------------------------------------------------------------------------------------------------------
  // Functions
  //------------------------------------------------------------------------------------------------------------------

  public static void init(String softwareName, String softwareVersion) {
    // Records the name and version that exit puts in its closing log lines; the static setup has
    // already run by the time this method is entered.
    Common.softwareName = softwareName;
    Common.softwareVersion = softwareVersion;

    getLogger().info("The software " + softwareName + " version " + softwareVersion + " is started");

    // Checking the decimal separator
    char c1 = GUIFactory.DECIMAL_FORMATTER_00.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator();
    if (c1 == ',') {
      getLogger().info("Choosen decimal separator : \"" + c1 + "\" (OK !)");
    } else {
      getLogger().info("Choosen decimal separator : \"" + c1 + "\" (FAILED, should be \",\")");
    }

    // Checking the grouping separator (french space)
    c1 = GUIFactory.DECIMAL_FORMATTER_00.getDecimalFormat().getDecimalFormatSymbols().getGroupingSeparator();
    // 160 is the code of the non-breaking space, U+00A0; as with the decimal separator, the result
    // is only logged.
    if (c1 == 160) {  // It is the french space
      getLogger().info("Choosen grouping separator : \"" + c1 + "\" (OK !)");
    } else {
      getLogger().info("Choosen grouping separator : \"" + c1 + "\" (FAILED, should be \"" + ((char) 160) + "\")");
    }
  }

  public static void exit(int status) {
    // DllLink.logout runs first, then the closing lines are logged if a logger exists, and then
    // the JVM exits, so this method does not return.
    DllLink.logout();
    if (LOGGER != null) {
      LOGGER.info("Closing the software " + softwareName + " version " + softwareVersion);
      LOGGER.info("End of logging with GarraLix version " + TS_COMMON_VERSION);
    }

    System.exit(status);
  }

  public static LoggerProxy getLogger() {
    return LOGGER_PROXY;
  }

  public static void addTaskAfterError(Runnable taskAfterError) {
    TASKS_AFTER_ERROR.add(taskAfterError);
  }

  public static void addErrorButton(LoggerProxy.ButtonContext buttonListener) {
    ERROR_BUTTONS.add(buttonListener);
  }

  public static void setEmergencyTask(Runnable emergencyTask) {
    Common.emergencyTask = emergencyTask;
  }

  public static int getPID() {
    try {
      // The runtime bean name usually has the form pid@host, so the part before @ is parsed; if
      // anything fails, including a prefix that is not a number, the result is -1.
      return Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
    } catch (Throwable throwable) {
      LOGGER.warn("Unable to find the process ID of this virtual machine");

      return -1;
    }
  }

  public static Frame getMainFrame() {
    // Returns the first open Frame whose class carries the MainFrame annotation, or null; the
    // annotation is kept at runtime, which this lookup needs.
    for (Frame frame : Frame.getFrames()) {
      if (frame.getClass().getAnnotation(MainFrame.class) != null) {
        return frame;
      }
    }

    return null;
  }

  //------------------------------------------------------------------------------------------------------------------
  // Annotations
  //------------------------------------------------------------------------------------------------------------------

  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  public @interface MainFrame {}

  //------------------------------------------------------------------------------------------------------------------
  // Inner classes
  //------------------------------------------------------------------------------------------------------------------

  public static class LoggerProxy {
    public File getLogFile() {
      // Returns the file of the first daily rolling file appender attached to the root logger, or
      // null when none is attached.
      final ArrayList<?> objects = Collections.list(LOGGER.getAllAppenders());
      for (Object object : objects) {
        if (object instanceof DailyRollingFileAppender) {
          return new File(((DailyRollingFileAppender) object).getFile());
        }
      }
      return null;
    }

    public void trace(String message) {
      if (LOGGER_ACTIVE) {
        LOGGER.trace(message);
      }
    }

    public void debug(String message) {
      if (LOGGER_ACTIVE) {
        LOGGER.debug(message);
      }
    }

    public void info(String message) {
      if (LOGGER_ACTIVE) {
        LOGGER.info(message);
      }
    }

    public void warn(String message) {
      if (LOGGER_ACTIVE) {
        LOGGER.warn(message);
      }
    }

    /**
     * The throwable's message and stack are logged before the dialog is shown and the tasks are
     * run.
     */
    public void error(Throwable throwable, Window parent, Runnable... complementaryTasksAfterError) {
      if (LOGGER_ACTIVE) {
        LOGGER.error(throwable.getMessage(), throwable);
      }
      handleError(throwable, parent, complementaryTasksAfterError);
    }

    public void fatal(Throwable throwable, Window parent, Runnable... complementaryTasksAfterError) {
      if (LOGGER_ACTIVE) {
        LOGGER.fatal(throwable.getMessage(), throwable);
      }
      handleError(throwable, parent, complementaryTasksAfterError);
    }

    /**
     * The dialog is shown first, and when it is modal, that is with a Frame or Dialog parent, the
     * tasks only run after it has been closed. The global tasks run before the caller's extra
     * ones.
     */
    private static void handleError(Throwable throwable, Window parent, Runnable... complementaryTasksAfterError) {
      // Error window
      showErrorDialog(throwable, parent);

      // Tasks processed in case of an error
      for (Runnable taskAfterError : TASKS_AFTER_ERROR) {
        taskAfterError.run();
      }
      for (Runnable complementaryTaskAfterError : complementaryTasksAfterError) {
        complementaryTaskAfterError.run();
      }
    }

    /**
     * Méthode utilitaire pour afficher une stack trace dans une fenêtre dédiée.
     *
     * @param throwable exception à afficher
     */
    private static void showErrorDialog(Throwable throwable,
                                        Window parent) {
      final JDialog dialog;

      // On crée la fenêtre en fonction de la fenêtre parente
      if (parent == null) {
        // With no parent, or with a Window that is neither a Frame nor a Dialog, the dialog is
        // modeless; with a Frame or Dialog parent it is modal and blocks in setVisible.
        dialog = new JDialog((Frame) null, Resource.getLabel("erreur"));
      } else if (parent instanceof Frame) {
        dialog = new JDialog((Frame) parent, Resource.getLabel("erreur"), true);
      } else if (parent instanceof Dialog) {
        dialog = new JDialog((Dialog) parent, Resource.getLabel("erreur"), true);
      } else {
        dialog = new JDialog(parent, Resource.getLabel("erreur"));
      }

      dialog.setSize(700, 400);
      dialog.setLocationRelativeTo(parent);
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      // The count is lowered only on windowClosed, which is fired when the dialog is disposed,
      // either by its close box under DISPOSE_ON_CLOSE or by the close button.
      dialog.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent windowEvent) {
          errorDialogCount--;
        }
      });

      final JPanel globalPanel = new JPanel(new BorderLayout(10, 10));

      // croix.png is loaded relative to the Common class and shown to the left of the trace.
      final JLabel crossLabel = new JLabel(new ImageIcon(Common.class.getResource("croix.png")));
      globalPanel.add(crossLabel, BorderLayout.WEST);

      final JPanel buttonPanel = new JPanel();
      globalPanel.add(buttonPanel, BorderLayout.SOUTH);

      for (ButtonContext buttonContext : ERROR_BUTTONS) {
        final JButton button = new JButton(buttonContext.getButtonText());
        button.setToolTipText(buttonContext.getButtonTooltip());
        // The action, the throwable, the button and the dialog are stored as arguments 0 to 3 and
        // read back in that order to build the ButtonActionContext.
        button.addActionListener(new ActionListenerWithArguments(buttonContext.getButtonAction(),
                                                                 throwable,
                                                                 button,
                                                                 dialog) {
          @Override
          public void actionPerformed(ActionEvent e) {
            ((ButtonContext.ButtonAction) getArgument(0)).run(new ButtonContext.ButtonAction.ButtonActionContext((Throwable) getArgument(1),
                                                                                                                 (JButton) getArgument(2),
                                                                                                                 (JDialog) getArgument(3)));
          }
        });
        buttonPanel.add(button);
      }

      // We try to create the text area (if there is not enough memory it is
      // possible that the following instruction crashes but the rest of the
      // suite of the caller instruction would crash as well then
      JTextArea errorTextArea = null;
      try {
        // If the text area cannot be built, the centre of the dialog stays empty.
        errorTextArea = new JTextArea(formatStackTrace(throwable));
        errorTextArea.setEditable(false);
        errorTextArea.setTabSize(4);
        final JScrollPane errorScrollPane = new JScrollPane(errorTextArea);
        globalPanel.add(errorScrollPane, BorderLayout.CENTER);
      } catch (Throwable runtimeException) {
        // It's unlucky !
      }

      // Bouton permettant de recopier le texte de la stack trace dans le presse-papier
      final JButton copyButton = new JButton(Resource.getLabel("copier_bouton"));
      copyButton.setToolTipText(Resource.getLabel("copier_tip"));
      // The text area is captured here as an argument and may be null; the null check in the
      // listener then makes the copy button do nothing.
      copyButton.addActionListener(new ActionListenerWithArguments(errorTextArea) {
        @Override
        public void actionPerformed(ActionEvent e) {
          final JTextArea errorTextArea = (JTextArea) getArgument(0);
          if (errorTextArea != null) {
            errorTextArea.selectAll();
            errorTextArea.copy();
            errorTextArea.requestFocusInWindow();
          }
        }
      });
      buttonPanel.add(copyButton);

      // Bouton permettant de fermer la fenêtre
      final JButton closeButton = new JButton(Resource.getLabel("fermer"));
      closeButton.addActionListener(new ActionListenerWithArguments(dialog) {
        @Override
        public void actionPerformed(ActionEvent e) {
          ((JDialog) getArgument(0)).dispose();
        }
      });
      buttonPanel.add(closeButton);

      dialog.setContentPane(globalPanel);
      // The count is raised before the check below, so the fifth open dialog, at count 5, is the
      // first to switch into exit mode.
      Common.errorDialogCount++;
      getLogger().debug(errorDialogCount + " error window(s) opened");

      // Si 5 erreurs ou plus sont ouvertes, c'est qu'il y a sans doute un problème plus grave, on supprime les
      // possibilités de continuer à faire fonctionner l'application
      if (errorDialogCount >= 5) {
        // On cache la fenêtre principale et on supprime les possibilités de
        // faire fonctionner l'application normalement
        if (parent != null) {
          // Hides the parent window or, when there is no parent, the annotated main frame, so the
          // dialog is the only window left to use.
          parent.setVisible(false);
        } else {
          final Frame mainFrame = getMainFrame();
          if (mainFrame != null) {
            mainFrame.setVisible(false);
          }
        }

        // In exit mode the copy button is removed, the registered buttons and the close button
        // stay, and two exit buttons are added.
        buttonPanel.remove(copyButton);

        JButton button;

        // Exits with status 1 without running the emergency task.
        button = new JButton(Resource.getLabel("quitter_completement_sans_sauver"));
        button.setToolTipText(Resource.getLabel("quitte_completement_sans_sauver"));
        button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            exit(1);
          }
        });
        buttonPanel.add(button);

        button = new JButton(Resource.getLabel("quitter_completement"));
        button.setToolTipText(Resource.getLabel("quitte_completement"));
        button.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The emergency task runs first and anything it throws is ignored, so exit(1) is
            // always reached.
            try {
              emergencyTask.run();
            } catch (Throwable throwable) {
              // Nothing else can be done
            }
            exit(1);
          }
        });
        buttonPanel.add(button);
      }

      // For a modal dialog this call blocks until the dialog is closed, which delays the tasks in
      // handleError.
      dialog.setVisible(true);
    }

    /**
     * Builds text in the layout of printStackTrace: the throwable's toString, one tab-indented
     * "at" line per frame, then the chain of causes. A null throwable gives the string "null".
     */
    public static String formatStackTrace(Throwable t) {
      if (t == null) {
        return "" + null;
      }

      // Trace principale
      String s = t + "\n";
      StackTraceElement[] trace = t.getStackTrace();

      for (int i = 0; i < trace.length; ++i) {
        s += "\tat " + trace[i] + "\n";
      }

      // Affichage de la cause
      Throwable cause = t.getCause();
      if (cause != null) {
        s = formatStackTraceAsCause(s, cause, t);
      }

      return s;
    }

    /**
     * Appends one "Caused by" block for the cause and then recurses, so each deeper cause is
     * compared with its own effect and not with the top throwable.
     */
    private static String formatStackTraceAsCause(String s, Throwable cause, Throwable caused) {
      if (cause == null || caused == null) {
        return s;
      }

      StackTraceElement[] t1 = cause.getStackTrace();
      StackTraceElement[] t2 = caused.getStackTrace();

      // Only display the stack trace of the cause which is not present in the stack trace of the caused one
      int m = t1.length - 1, n = t2.length - 1;

      while (m >= 0 && n >= 0 && t1[m].equals(t2[n])) {
        m--;
        n--;
      }

      // We skip the same element
      int framesInCommon = t1.length - 1 - m;

      s += "Caused by: " + cause + "\n";
      for (int i = 0; i <= m; ++i) {
        s += "\tat " + t1[i] + "\n";
      }

      // When no frames are shared, the "... more" line is left out.
      if (framesInCommon != 0) {
        s += "\t... " + framesInCommon + " more\n";
      }

      // Trace de la cause de la cause
      Throwable causeOfTheCause = cause.getCause();
      if (causeOfTheCause != null) {
        s = formatStackTraceAsCause(s, causeOfTheCause, cause);
      }

      return s;
    }

    /**
     * Describes an extra button for error dialogs: its label, its tooltip and the action run when
     * it is clicked.
     */
    public static class ButtonContext {
      private final String buttonText;
      private final String buttonTooltip;
      private final ButtonAction buttonAction;

      public ButtonContext(String buttonText, String buttonTooltip, ButtonAction buttonAction) {
        this.buttonText = buttonText;
        this.buttonTooltip = buttonTooltip;
        this.buttonAction = buttonAction;
      }

      public ButtonAction getButtonAction() {
        return buttonAction;
      }

      public String getButtonText() {
        return buttonText;
      }

      public String getButtonTooltip() {
        return buttonTooltip;
      }

      //------------------------------------------------------------------------------------------------------------
      // Inner classes
      //------------------------------------------------------------------------------------------------------------

      public interface ButtonAction {
        /**
         * Called from the button's action listener with the throwable shown, the button itself and
         * its dialog, so the action can work on any of them.
         */
        void run(ButtonActionContext buttonActionContext);

        static class ButtonActionContext {
          private final Throwable throwable;
          private final JButton button;
          private final JDialog dialog;

          public ButtonActionContext(Throwable throwable, JButton button, JDialog dialog) {
            this.throwable = throwable;
            this.button = button;
            this.dialog = dialog;
          }

          public Throwable getThrowable() {
            return throwable;
          }

          public JButton getButton() {
            return button;
          }

          public JDialog getDialog() {
            return dialog;
          }
        }
      }
    }
  }

  /**
   * A PrintStream over a target that discards every byte, so only the print and println variants
   * overridden here reach the logger. Each such call becomes one log entry, at error level when
   * speakAsError is set and at info level otherwise; the other overloads write to the discarding
   * target.
   */
  private static class LoggerBridge extends PrintStream {
    private final Logger logger;
    private final boolean speakAsError;

    public LoggerBridge(Logger logger, boolean speakAsError) {
      super(new OutputStream() {
        @Override
        public void write(int b) throws IOException {
          // Does nothing...
        }
      });
      this.logger = logger;
      this.speakAsError = speakAsError;
    }

    @Override
    public void print(Object obj) {
      if (speakAsError) {
        logger.error(obj);
      } else {
        logger.info(obj);
      }
    }

    @Override
    public void print(String s) {
      if (speakAsError) {
        logger.error(s);
      } else {
        logger.info(s);
      }
    }

    @Override
    public void println() {
      // An empty println becomes an empty log line at this stream's level.
      if (speakAsError) {
        logger.error("");
      } else {
        logger.info("");
      }
    }

    @Override
    public void println(Object x) {
      if (speakAsError) {
        logger.error(x);
      } else {
        logger.info(x);
      }
    }

    @Override
    public void println(String x) {
      if (speakAsError) {
        logger.error(x);
      } else {
        logger.info(x);
      }
    }
  }
}
