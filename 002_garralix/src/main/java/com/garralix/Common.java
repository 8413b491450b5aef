package com.garralix;

import com.garralix.event.ActionListenerWithArguments;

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

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.TTCCLayout;
import org.apache.log4j.helpers.DateTimeDateFormat;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The purpose of this class is to reference some common features that need to be available in any instance of the programm, without the use of a singleton design pattern.<br/>
 * 
 * <ul>
 * <li>Logging is configured. All class use LoggerProxy to access the logger and the streams are bridged to the logger, ie errors and information go to the logger.</li> 
 * <li>Log files older than 30 days are deleted.</li>
 * </ul>
 * 
 */
public final class Common
{
	/**
	 * Version of GarraLix.
	 */
	public static final String TS_COMMON_VERSION = "1.2.17";

	/**
	 * Set by init; until then exit logs them as null.
	 */
	private static String softwareName;
	private static String softwareVersion;

	private static final Logger LOGGER;
	private static final LoggerProxy LOGGER_PROXY;
	/**
	 * Number of error dialogs currently open, read against the threshold of 5 in showErrorDialog.
	 */
	private static int errorDialogsCount = 0;

	private static Runnable emergencyTask;
	private static final SmartList<Runnable> TASKS_AFTER_ERROR;
	private static final SmartList<LoggerProxy.ButtonContext> ERROR_BUTTONS;

	public static final boolean LOGGER_ACTIVE = true;

	/**
	 * This block is run when the class is loaded :<br>
	 * <ul>
	 * <li>First, it creates the logger</li>
	 * <li>Then, if something is written to System.out or System.err, it is written in the logger</li>
	 * <li>Also it instantiates a LoggerProxy which is the only way to use log from now on</li>
	 * </ul>
	 */
//	1) creer le logger
//	2) recopier toute ecriture sur le flux out vers le logger
//	3) recopier toute ecriture sur le flux err vers le logger
//	4) rediriger ensuite toute ecriture sur out et err vers le logger
	
	static
	{
		// creation du logger
		Logger tempLogger = null;
		LoggerProxy tempLoggerProxy = null;

		try
		{
			// recuperation du rootLogger
			tempLogger = Logger.getRootLogger();
			
			// custom TTCC format : date, [location] level - message
			TTCCLayout layout = new TTCCLayout()
			{
				@Override
				public String format(LoggingEvent event)
				{
					this.buf.setLength(0);

					this.dateFormat(this.buf, event);

					LocationInfo locationInfo = event.getLocationInformation();
					this.buf.append("[").append(locationInfo.fullInfo).append("] ");
					this.buf.append(event.getLevel().toString());

					this.buf.append(" - ");
					this.buf.append(event.getRenderedMessage());
					this.buf.append(Layout.LINE_SEP);

					return this.buf.toString();
				}
			};
			layout.setDateFormat(new DateTimeDateFormat(TimeZone.getDefault()), TimeZone.getDefault());

			// instantiating, first argument is layout, second is file name, third is DatePattern
			DailyRollingFileAppender appender = new DailyRollingFileAppender(layout, "log/log_" + InetAddress.getLocalHost().getHostName() + "_" + System.getProperty("user.name") + "_" + Common.getPID() + ".txt", "'.'yyyy-MM-dd");

			// adding appender
			tempLogger.addAppender(appender);

			System.out.println("The creation of the logger has succeeded");
			System.out.println("Nothing should be written here then");

			// writing the initial entries
			tempLogger.info("####################################################################################");
			tempLogger.info("Start of logging with GarraLix version " + TS_COMMON_VERSION);

			// Level ALL means nothing below is filtered by the logger, trace included.
			tempLogger.setLevel(Level.ALL);

			tempLogger.info("Log level selected : " + tempLogger.getLevel().toString());

			try
			{
				// redirecting the error and output streams into the logger
				System.setErr(new LoggerBridge(tempLogger, true));
				// Once these streams are replaced, anything printed goes to the root logger:
				// System.err at ERROR, System.out at INFO. Output printed before this point goes
				// to the real console.
				System.setOut(new LoggerBridge(tempLogger, false));
			}
			catch (SecurityException error)
			{
				tempLogger.error("Unable to redirect the standard output streams into the logger");
			}

			tempLoggerProxy = new LoggerProxy();
		}
		catch (Throwable error)
		{
			System.out.println("Unable to create the logger");
			error.printStackTrace();
			Common.exit(0);
		}
		
		// affectations finales
		LOGGER = tempLogger;
		LOGGER_PROXY = tempLoggerProxy;
		
		// cleaning log directories
		try
		{
			// getting the rolling logs directories
			File[] logFiles = new File("log").listFiles(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					return name.startsWith("log_");
				}
			});

			// setting now to the current time
			long now = System.currentTimeMillis();

			// counting log file which have been deleted
			int count = 0;

			// parsing the list
			for (File logFile : logFiles)
			{
				// getting date of last modification
				long modified = logFile.lastModified();

				// Files are deleted once untouched for more than 30 days: 30 * 86,400,000 ms =
				// 2,592,000,000 ms. A lastModified of 0 means the time could not be read, so such
				// files are kept.
				if (modified != 0 && now - modified > 30*86400_000L)
				{
					logFile.delete();
					count++;
				}
			}

			LOGGER_PROXY.info(count + " log files have been deleted");
		}
		catch (Throwable error)
		{
			LOGGER_PROXY.warn("Unable to complete the log cleaning (" + error.getClass().getName() + ")");
		}

		// writing java version and home
		LOGGER_PROXY.info("Java version : " + System.getProperty("java.version"));
		LOGGER_PROXY.info("Java home : " + System.getProperty("java.home"));
		
		TASKS_AFTER_ERROR = new SmartList<>();

		ERROR_BUTTONS = new SmartList<>();
		
		// default emergency task
		emergencyTask = new Runnable()
		{
			@Override
			public void run()
			{
				// rien à faire
			}
		};
	}

	private Common() {}

	/**
	 * Initialize Common.<br>
	 * Displays the version of the software in the log.
	 * @param name Name of the software
	 * @param version Version of the software
	 */
	public static void init(String name, String version)
	{
		softwareName = name;
		softwareVersion = version;
		
		// writing the software version in the log
		Common.getLogger().info("The software " + softwareName + " version " + softwareVersion + " is started");

		// displays decimal formatter symbols
		Common
		.getLogger()
		.info("Choosen decimal separator : \"" + GUIFactory.DECIMAL_FORMATTER_00.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator() + "\" (should be \",\")");
		
		Common
		.getLogger()
		.info("Choosen grouping separator : \"" + GUIFactory.DECIMAL_FORMATTER_00.getDecimalFormat().getDecimalFormatSymbols().getGroupingSeparator() + "\" (should be \" \")");
	}
	
	/**
	 * Close the process, and the virtual machine.<br>
	 * This method calls LOGGER.info().
	 * @param status exit status of the virtual machine
	 */
	public static void exit(int status)
	{
		// logging out from the DLL
		DllLink.logout();

		if (LOGGER != null)
		{
			LOGGER.info("Closing the software " + softwareName + " version " + softwareVersion);
			LOGGER.info("End of logging with GarraLix version " + TS_COMMON_VERSION);
		}
		System.exit(status);
	}
	
	/**
	 * Return a LoggerProxy object
	 * @return a LoggerProxy object
	 */
	public static LoggerProxy getLogger()
	{
		return LOGGER_PROXY;
	}
	
	/**
	 * Appends a task that should be performed in case an ERROR occurs after all error handling actions.<br>
	 * <p><b>Example :</b></p> When using a registry, all registered object must be deregistered in case an error occurs. But the error handling can occur anywhere in the software process. This method will enable the call to the deregistration of all remaining registered objects.
	 * @param taskAfterError to be performed after a problem.
	 */
	public static void addTaskAfterError(Runnable taskAfterError)
	{
		TASKS_AFTER_ERROR.add(taskAfterError);
	}

	/**
	 * Enables adding a button next to the "OK" in the message dialog which occurs when an error is thrown.
	 * @param buttonContext to be added
	 */
	public static void addErrorButton(LoggerProxy.ButtonContext buttonContext)
	{
		ERROR_BUTTONS.add(buttonContext);
	}
	
	/**
	 * Sets the task that is run before exiting when the user chooses to quit completely from the error dialog. 
	 * @param emergentTask the emergency task
	 */
	public static void setEmergencyTask(Runnable emergentTask)
	{
		emergencyTask = emergentTask;
	}

	/**
	 * Return the process ID (PID) of the process, or -1.
	 * @return the process ID (PID) of the process
	 */
	public static int getPID()
	{
		try
		{
			// The runtime MXBean name has the form "pid@host", for example "1234@myhost" gives
			// 1234. Any other form falls into the catch and yields -1.
			return Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]);
		}
		catch (Throwable error)
		{
			LOGGER.warn("Unable to find the process ID of this virtual machine");
			return -1;
		}
	}
	
	/**
	 * Find the first and only frame annotated with @MainFrame
	 * @return the annotated first found frame.
	 */
	public static Frame getMainFrame()
	{
		// Returns the first annotated frame, in the order Frame.getFrames gives. If none is
		// annotated, returns null.
		for (Frame frame : Frame.getFrames())
		{
			if (frame.getClass().getAnnotation(MainFrame.class) != null) return frame;
		}

		return null;
	}

	/**
	 * This proxy enables to add some handling in order to display a modal dialog that warns the user when an error occurs.<br>
	 * In case 5 error dialogs are opened at the same time, then "force exit process" buttons appear on the dialog, and if used, exits.<br>
	 * This method can't exit gracefully. It is up to the developer to make all the necessary operations to cleanly close all connections and applications in a dedicated runnable (addTaskAfterError()).
	 * However, there is a mechanism that allows to specifi an emergency (not so graceful) runnable to be executed in that case.<br>
	 * Here is the list of method, which are the same as Logger :<br>
	 * <ul>
	 * <li>trace</li>
	 * <li>debug</li>
	 * <li>info</li>
	 * <li>warn</li>
	 * <li>error</li>
	 * <li>fatal</li>
	 * </ul>
	 * This proxy follows a Faceade design pattern.
	 */
	public static class LoggerProxy
	{
		/**
		 * Return the File object that represents the log file.
		 * @return the File object that represents the log file
		 */
		@SuppressWarnings("unchecked")
		public File getLogFile()
		{
			// Assumes the root logger has at least one appender, the first being the one added in
			// the static block. Returns null if that first appender is not a daily file appender.
			Object object = Collections.list(LOGGER.getAllAppenders()).get(0);

			if (object instanceof DailyRollingFileAppender) return new File(((DailyRollingFileAppender) object).getFile());
			else return null;
		}

		/**
		 * Logs a message with level TRACE.
		 * @param message Message to be logged
		 */
		public void trace(Object message)
		{
			LOGGER.trace(message);
		}

		/**
		 * Logs a message with level DEBUG.
		 * @param message Message to be logged
		 */
		public void debug(Object message)
		{
			LOGGER.debug(message);
		}

		/**
		 * Logs a message with level INFO.
		 * @param message Message to be logged
		 */
		public void info(Object message)
		{
			LOGGER.info(message);
		}

		/**
		 * Logs a message with level WARNING.
		 * @param message Message to be logged
		 */
		public void warn(Object message)
		{
			LOGGER.warn(message);
		}

		/**
		 * Logs a message with level ERROR, and displays an error dialog          
		 * @param message Textual value of the error
		 * @param error The error as an exception
		 * @param parent The parent window where this modal error dialog is leashed
		 * @param complementaryTasksAfterError List of complementary tasks
		 */
		public void error(Object message, Throwable error, Window parent, Runnable... complementaryTasksAfterError)
		{
			LOGGER.error(message, error);
			handleError(String.valueOf(message), error, parent, complementaryTasksAfterError);
		}
		
		/**
		 * Logs a message with level ERROR and displays an error dialog.
		 * @param error The error as an exception
		 * @param parent The parent window where this modal error dialog is leashed
		 * @param complementaryTasksAfterError List of complementary tasks
		 */
		public void error(Throwable error, Window parent, Runnable... complementaryTasksAfterError)
		{
			// The message shown is error.getMessage(), which may be null; handleError then prints
			// the text "null" above the trace.
			LOGGER.error(error.getMessage(), error);
			handleError(error.getMessage(), error, parent, complementaryTasksAfterError);
		}

		/**
		 * Logs a message with level FATAL and displays an error dialog.
		 * @param message Textual value of the error
		 * @param error The error as an exception
		 * @param parent The parent window where this modal error dialog is leashed
		 * @param complementaryTasksAfterError List of complementary tasks
		 */
		public void fatal(Object message, Throwable error, Window parent, Runnable... complementaryTasksAfterError)
		{
			LOGGER.fatal(message, error);
			handleError(String.valueOf(message), error, parent, complementaryTasksAfterError);
		}

		/**
		 * Logs a message with level FATAL and displays an error dialog.
		 * @param error The error as an exception
		 * @param parent The parent window where this modal error dialog is leashed
		 * @param complementaryTasksAfterError List of complementary tasks
		 */
		public void fatal(Throwable error, Window parent, Runnable... complementaryTasksAfterError)
		{
			LOGGER.fatal(error.getMessage(), error);
			handleError(error.getMessage(), error, parent, complementaryTasksAfterError);
		}

		/**
		 * Handle an error.<br> 
		 * Shows the error dialog.
		 * Executes the tasks registered with addTaskAfterError(). 
		 * Executes the complementary tasks.
		 * @param message by user
		 * @param error Throwable
		 * @param parent Parent frame or dialog
		 * @param complementaryTasksAfterError Additional Runnable
		 */
		private static void handleError(String message, Throwable error, Window parent, Runnable... complementaryTasksAfterError)
		{
			// show error dialog
			showErrorDialog((error == null ? String.valueOf(message) : String.valueOf(message) + "\n" + formatStackTrace(error)), error, parent);
			
			// run the after error tasks
			for (Runnable taskAfterError : TASKS_AFTER_ERROR)
			{
				taskAfterError.run();
			}
			
			for (Runnable complementaryTaskAfterError : complementaryTasksAfterError)
			{
				complementaryTaskAfterError.run();
			}
		}

		/**
		 * Show the error dialog.
		 * @param message a message
		 * @param throwable the Throwable shown, handed on to the added buttons' actions
		 * @param parent the parent Window
		 */
		private static void showErrorDialog(String message, Throwable throwable, Window parent)
		{
			if (message == null) message = "";

			JDialog dialog;

			// With a Frame or Dialog parent the dialog is modal, so setVisible below blocks and
			// the after-error tasks in handleError only run once it is closed. With no parent, or
			// another kind of Window, the dialog is not modal and the tasks run at once.
			if (parent == null) dialog = new JDialog((Frame) null, Resource.getLabel("erreur"));
			else if (parent instanceof Frame) dialog = new JDialog((Frame) parent, Resource.getLabel("erreur"), true);
			else if (parent instanceof Dialog) dialog = new JDialog((Dialog) parent, Resource.getLabel("erreur"), true);
			else dialog = new JDialog(parent, Resource.getLabel("erreur"));

			dialog.setSize(500, 320);
			Tools.center(dialog);
			dialog.setResizable(false);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosed(WindowEvent e)
				{
					// Only fires once the dialog is disposed: through OK, the close box
					// (DISPOSE_ON_CLOSE) or a custom button action that disposes it.
					errorDialogsCount--;
				}
			});

			JPanel globalPanel = new JPanel(null);
			JLabel crossLabel = new JLabel(new ImageIcon(Common.class.getResource("croix.png")));
			globalPanel.add(crossLabel);
			crossLabel.setBounds(20, 20, 50, 50);

			JPanel buttonsPanel = new JPanel();
			globalPanel.add(buttonsPanel);
			buttonsPanel.setBounds(0, 250, 490, 30);

			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListenerWithArguments(dialog)
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					((JDialog) getArgument(0)).dispose();
				}
			});
			buttonsPanel.add(okButton);

			// ajout des bouttons spécifiés par l'utilisateur
			for (LoggerProxy.ButtonContext context : ERROR_BUTTONS)
			{
				JButton button = new JButton(context.getButtonText());
				button.setToolTipText(context.getButtonTooltip());

				// The action, message, button, dialog and throwable are passed as arguments and read
				// back by index 0..4. This order must match the casts in actionPerformed.
				button.addActionListener(new ActionListenerWithArguments(context.getButtonAction(), message, button, dialog, throwable)
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						((LoggerProxy.ButtonContext.ButtonAction) this.getArgument(0)).run(new LoggerProxy.ButtonContext.ButtonAction.ButtonActionContext((String) this.getArgument(1), (Throwable) this.getArgument(4), (JButton) this.getArgument(2), (JDialog) this.getArgument(3)));
					}
				});

				buttonsPanel.add(button);
			}
			
			try
			{
				JTextArea errorTextArea = new JTextArea(message);
				errorTextArea.setEditable(false);
				JScrollPane errorScrollPane = new JScrollPane(errorTextArea);
				globalPanel.add(errorScrollPane);
				errorScrollPane.setBounds(100, 10, 380, 230);
			}
			catch (Throwable error)
			{
			}

			dialog.setContentPane(globalPanel);

			// Incremented just before the dialog is shown and decremented in windowClosed. The
			// count therefore tracks dialogs currently open, not errors seen in total.
			errorDialogsCount++;
			Common.getLogger().debug(errorDialogsCount + " error window(s) opened");
			
			// From the fifth simultaneously open error dialog on, the application window is
			// hidden. OK is replaced by two buttons that both end the process with status 1, so
			// the user cannot keep stacking dialogs.
			if (errorDialogsCount >= 5)
			{
				// setting invisible the main window
				if (parent != null) parent.setVisible(false);
				else
				{
					Frame mainFrame = Common.getMainFrame();
					if (mainFrame != null) mainFrame.setVisible(false);
				}

				// removing the okButton
				buttonsPanel.remove(okButton);

				JButton button = new JButton(Resource.getLabel("quitter_completement_sans_sauver"));
				button.setToolTipText(Resource.getLabel("quitte_completement_sans_sauver"));

				button.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						Common.exit(1);
					}
				});
				buttonsPanel.add(button);
				
				button = new JButton(Resource.getLabel("quitter_completement"));
				button.setToolTipText(Resource.getLabel("quitte_completement"));

				button.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// The emergency task's failure is ignored so that the exit still happens.
						try
						{
							emergencyTask.run();
						}
						catch (Throwable error)
						{
						}

						Common.exit(1);
					}
				});
				buttonsPanel.add(button);
			}

			dialog.setAlwaysOnTop(true);
			dialog.setVisible(true);
		}

		/**
		 * Formats a Throwable stack trace as a Java exception trace.
		 * @param throwable the exception trace element
		 * @return a string that contains the stack trace
		 */
		private static String formatStackTrace(Throwable throwable)
		{
			// if the throwable is null (can't know but who knows) 
			if (throwable == null) return "" + (Throwable) null;
			
			// getting stack trace
			String s = throwable + "\n";
			StackTraceElement[] trace = throwable.getStackTrace();

			// parsing the straces
			for (int i = 0; i < trace.length; i++)
			{
				s += "\tat " + trace[i] + "\n";
			}
			
			// known cause optional cause here
			Throwable cause = throwable.getCause();
			
			if (cause != null)
			{
				// recursive callof format stack trace, where caused is throwable sent as a parameter of this method
				s = formatStackTraceAsCause(s, cause, throwable);
			}
			
			return s;
		}

		/**
		 * Format a cause which is handled by the caused as being a cause of the caused.<br>
		 * @param s a string that contains the global stack trace
		 * @param cause the throwable known as a cause by the caused
		 * @param caused the throwable that is known as being caused by cause
		 * @return a stack trace composed with the trace of cause and caused, the frames in common being summarized.
		 */
		private static String formatStackTraceAsCause(String s, Throwable cause, Throwable caused)
		{
			if (cause != null && caused != null)
			{
				// getting cause's stack trace elements
				StackTraceElement[] causeStackTrace = cause.getStackTrace();

				// getting caused's stack trace elements
				StackTraceElement[] causedStackTrace = caused.getStackTrace();

				// calculating cause skip of equal trace elements (with loop and equals())
				int m = causeStackTrace.length - 1;
				int n = causedStackTrace.length - 1;
				
				// decrementing m and n simultaneously until an unequal stackTrace element is found
				while (m >= 0 && n >= 0 && causeStackTrace[m].equals(causedStackTrace[n]))
				{
					m--;
					n--;
				}
				
				// Number of trailing frames shared with the caused trace. Example: cause has 10
				// frames, caused has 8, and the last 6 match. Then m ends at 3, framesInCommon is
				// 10 - 1 - 3 = 6, frames 0..3 are printed and "... 6 more" follows.
				int framesInCommon = causeStackTrace.length - 1 - m;
				
				// adding the causative throwable message, which is the toString() of the first cause, and caused existence is considered
				s += "Caused by: " + cause + "\n";
				
				// effectively add the cause's trace elements beyond the index (m) of the last element before that is common
				for (int i = 0; i <= m; i++)
				{
					s += "\tat " + causeStackTrace[i] + "\n";
				}
				
				// summarizing the trace elements in common
				if (framesInCommon != 0) s += "\t... " + framesInCommon + " more" + "\n";
				
				// if another cause exist goes recursive of the cause
				Throwable causeOfTheCause = cause.getCause();

				if (causeOfTheCause != null)
				{
					// recursive call of format stack trace, where caused is cause of the cause sent as a parameter
					s = formatStackTraceAsCause(s, causeOfTheCause, cause);
				}
			}
			
			// return that string
			return s;
		}
		
		/**
		 * Describes a button added to the error dialog : its text, its tooltip and its action.
		 *
		 */
		public static class ButtonContext
		{
			private final String buttonText;
			private final String buttonTooltip;
			private final ButtonAction buttonAction;
			
			public ButtonContext(String buttonText, String buttonTooltip, ButtonAction buttonAction)
			{
				this.buttonText = buttonText;
				this.buttonTooltip = buttonTooltip;
				this.buttonAction = buttonAction;
			}

			/**
			 * @return the buttonAction
			 */
			public ButtonAction getButtonAction()
			{
				return this.buttonAction;
			}

			/**
			 * @return the buttonText
			 */
			public String getButtonText()
			{
				return this.buttonText;
			}

			/**
			 * @return the buttonTooltip
			 */
			public String getButtonTooltip()
			{
				return this.buttonTooltip;
			}

			public static interface ButtonAction
			{
				public void run(ButtonActionContext actionContext);

				public static class ButtonActionContext
				{
					private final String message;
					private final Throwable throwable;
					private final JButton button;
					private final JDialog dialog;

					public ButtonActionContext(String message, Throwable throwable, JButton button, JDialog dialog)
					{
						this.message = message;
						this.throwable = throwable;
						this.button = button;
						this.dialog = dialog;
					}

					/**
					 * @return the message
					 */
					public String getMessage()
					{
						return this.message;
					}

					/**
					 * @return the throwable the error dialog shows, or null
					 */
					public Throwable getThrowable()
					{
						return this.throwable;
					}

					/**
					 * @return the button
					 */
					public JButton getButton()
					{
						return this.button;
					}

					/**
					 * @return the dialog
					 */
					public JDialog getDialog()
					{
						return this.dialog;
					}
				}
			}
		}
	}

	/**
	 * PrintStream that sends what is printed to the logger, with level ERROR or INFO.
	 *
	 */
	private static class LoggerBridge extends PrintStream
	{
		private final Logger logger;
		private final boolean speakAsError;

		public LoggerBridge(Logger logger, boolean speakAsError)
		{
			// Bytes written to the underlying stream are discarded; only the print and println
			// overrides below reach the logger. Other PrintStream methods such as printf or write
			// therefore produce no log entry.
			super(new OutputStream()
			{
				@Override
				public void write(int b) throws IOException
				{
				}
			});
			
			this.logger = logger;
			this.speakAsError = speakAsError;
		}

		@Override
		public void print(Object x)
		{
			if(this.speakAsError) this.logger.error(x);
			else this.logger.info(x);
		}

		@Override
		public void print(String s)
		{
			if(this.speakAsError) this.logger.error(s);
			else this.logger.info(s);
		}

		@Override
		public void println()
		{
			if(this.speakAsError) this.logger.error("");
			else this.logger.info("");
		}

		@Override
		public void println(Object x)
		{
			if(this.speakAsError) this.logger.error(x);
			else this.logger.info(x);
		}

		@Override
		public void println(String x)
		{
			if(this.speakAsError) this.logger.error(x);
			else this.logger.info(x);
		}
	}

	/**
	 * Uncaught exception handler that logs the exception with level ERROR and shows the error dialog on the EDT.
	 */
	public static final Thread.UncaughtExceptionHandler DEFAULT_UNCAUGHT_EXCEPTION_HANDLER = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(final Thread t, final Throwable e)
		{
			// The dialog is built and shown on the event dispatch thread whatever thread failed.
			// Any failure while reporting is swallowed so the handler itself never throws.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Common.getLogger().error("Thread " + t.getName() + " : " + e.getMessage(), e, null);
					}
					catch (Throwable t)
					{
					}
				}
			});
		}
	};
	
	/**
	 * Marks the frame class returned by getMainFrame().
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	public @interface MainFrame {}
}
