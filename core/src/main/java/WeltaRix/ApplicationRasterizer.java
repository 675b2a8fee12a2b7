package WeltaRix;

import com.ibm.esd.commonstore.util.ProcessTimeOutMonitorThread;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts application data to TIFF by running the rasterizer executable as a child process. Each
 * call starts its own timeout monitor and stores it in toThread, so calls running at the same time
 * on one instance overwrite each other's monitor.
 */
public class ApplicationRasterizer {
	private ProcessTimeOutMonitorThread toThread;

	private static final String PROCESS_NAME = "Compart Doc Bridge";

	private boolean useMinimalCommandLine = false;

	private final String exeName = "cprprnt.exe";
	private String exeDir = null; // This is the directory where the executable
									// resides.

	private static final class CommandLineOptions {
		// some general markers
		static final String OPTCHAR = "/";
		static final String OPTCHAR_ALTERNATE = "-";
		static final String HELP = "?";

		// switches (with mnemonic)
		static final String APPLIST = "a"; // shows running applications and
											// exit
		static final String NO_SWITCH_BACK = "b"; // use batch mode (no
													// switchback)
		static final String USE_STDIO = "c"; // enable support for standard
												// IO/Pipe streams
		static final String PDF = "d"; // produce PDF as screen
		static final String PV_LOW_HIGH_USE = "e"; // Use !decrease and
													// !increase to control
													// print verbosity
		static final String HIDE = "h"; // use windows hidden
		static final String PRINTINFO = "i"; // sets verbose info
		static final String TIMEOUT = "k"; // waits for n seconds before
											// killing the process group
		static final String LOG = "l"; // write verbose info to a log file
		static final String NO_SWITCH = "n";
		static final String NO_PRELOAD = "o"; // do not preload
		static final String PRINTER = "p";
		static final String PRINTER2 = "q";
		static final String RESOLUTION = "r"; // Resolution in dpi for raster
												// images
		static final String SOURCE = "s"; // name of the input file
		static final String SOURCE_TYPENAME = "S"; // defines the typename that
													// is sent from
													// report to server
		static final String TARGET = "t"; // name of the output file
		static final String PRINTVERB = "v";
		static final String PRINTVERB2 = "w";
		static final String LSX_CALLED = "x";
		static final String PRINTVERB_LOW = "y"; // decrease print verbosity
		static final String PRINTVERB_HIGH = "z"; // increase print verbosity
	}

	/**
	 * Builds the command line; appendConditional leaves text out when a profile supplies the setup
	 * (see hasProfile).
	 */
	private final class CommandString {
		StringBuffer s;

		CommandString(String init) {
			s = new StringBuffer(init);
		}

		private void append(String a) {
			s.append(a);
		}

		private void appendConditional(String a) {
			if (!useMinimalCommandLine)
				s.append(a);
		}

		public String toString() {
			String result = new String(s);
			return result;
		}
	}

	/**
	 * Copies byte by byte and flushes the target, but closes neither stream; that is left to the
	 * caller.
	 */
	private final static void copyStream(OutputStream target, InputStream source) throws IOException {
		int b;

		// Copy all input (or stop at end of data)
		while ((b = source.read()) != -1)
			target.write(b);
		target.flush();
	}

	public String getContentType() {
		return "image/tiff";
	}

	public ApplicationRasterizer() {
		this.initApplicationRasterizer(null);
	}

	public ApplicationRasterizer(String exeDir) {
		this.initApplicationRasterizer(exeDir);
	}

	/**
	 * Without exeDir the bare name is started, so it must be found on the system path; with exeDir
	 * "C:\bin" on Windows this gives "C:\bin\cprprnt.exe".
	 */
	final String getFullExecutableName() {
		String result;
		if (exeDir == null)
			result = exeName;
		else
			result = new java.io.File(exeDir, exeName).getPath();
		return result;
	}

	/**
	 * hasProfile
	 * 
	 * @param p
	 *            boolean - if true, a minimal command line is used, so the
	 *            profile supplies the user setup.
	 */
	public void hasProfile(boolean p) {
		useMinimalCommandLine = p;
	}

	private final void initApplicationRasterizer(String dir) {
		this.exeDir = dir;
	}

	/**
	 * The switch and its value are wrapped in one pair of quotes, so a value with spaces stays one
	 * argument: opt("s", "a b.doc") gives "/sa b.doc" including the quotes.
	 */
	private final static String opt(String opt, String cmdl) {
		return "\"/" + opt + quoteArgument(cmdl) + "\"";
	}

	/**
	 * Escapes a value for use inside double quotes on a Windows command line. Backslashes in front
	 * of a quote are doubled and the quote is escaped, so a\"b becomes a\\\"b. Trailing
	 * backslashes are doubled because opt puts a closing quote right after them, so dir\ becomes
	 * dir\\.
	 */
	private final static String quoteArgument(String value) {
		StringBuffer sb = new StringBuffer();
		int backslashes = 0;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				backslashes++;
			} else {
				if (c == '"') {
					for (int j = 0; j <= backslashes; j++)
						sb.append('\\');
				}
				backslashes = 0;
			}
			sb.append(c);
		}
		for (int j = 0; j < backslashes; j++)
			sb.append('\\');
		return sb.toString();
	}

	/**
	 * Flag form: opt("c", true) gives /c+ and opt("c", false) gives /c-.
	 */
	private final static String opt(String opt, boolean flag) {
		return "/" + opt + (flag ? "+" : "-");
	}

	/**
	 * The monitor is stopped only after waitFor returns, so a child that hangs can still be killed
	 * by the timeout. A non-zero exit code becomes an Exception.
	 */
	private final void postproc(Process convProcess) throws Exception {
		// Get the return code and perform appropriate actions
		convProcess.waitFor();

		int rcode = convProcess.exitValue();

		if (toThread != null)
			toThread.stopMonitorThread();

		if (rcode != 0) {
			throw new Exception("rasterizer executable terminates with return " + "code of " + rcode);
		} else
			convProcess.destroy();
	}

	/**
	 * raster - produce TIFF from application data
	 * 
	 * @param indata
	 *            byte[]
	 * @param typename
	 *            source typename, or null
	 * @return resulting data in TIFF format
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception
	 */
	public final byte[] raster(byte[] indata, String typename) throws java.io.IOException, java.lang.InterruptedException, Exception {
		byte[] outdata = null;
		Runtime rt = Runtime.getRuntime();
		java.lang.Process convProcess;
		CommandString commandline;

		// build up the command string
		commandline = new CommandString("");
		commandline.append(getFullExecutableName());
		// In minimal mode /c+ is not passed, and the profile has to enable standard IO.
		commandline.appendConditional(" " + opt(CommandLineOptions.USE_STDIO, true) + "");
		if (typename != null)
			commandline.append(" " + opt(CommandLineOptions.SOURCE_TYPENAME, typename));

		// Set up for storage of the converted data
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		convProcess = rt.exec(commandline.toString());

		// This is to allow us to watch this process
		toThread = new ProcessTimeOutMonitorThread(convProcess, PROCESS_NAME);
		toThread.start();

		// Set up the streams
		OutputStream convProcessIn = convProcess.getOutputStream();
		InputStream convProcessOut = convProcess.getInputStream();

		// Call the converter, providing it with a data stream as input
		convProcessIn.write(indata);
		// Closing stdin marks the end of the input. Without it the child waits for more data and
		// the output never reaches end of stream.
		convProcessIn.close();

		// if successful, the output is read from the child process
		copyStream(bos, convProcessOut);
		// The whole TIFF is held in memory before it is returned.
		outdata = bos.toByteArray();
		bos.close();
		convProcessOut.close();

		// Finish up
		postproc(convProcess);

		return outdata;
	}

	/**
	 * raster - convert application data to a TIFF image
	 * 
	 * @param out
	 *            OutputStream - the TIFF data
	 * @param in
	 *            InputStream - the application data
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception
	 */
	public final void raster(OutputStream out, InputStream in) throws java.io.IOException, java.lang.InterruptedException, Exception {
		this.raster(out, in, null);
	}

	/**
	 * The caller owns out and in; neither is closed here. A null typename leaves out the /S
	 * option.
	 */
	public final void raster(OutputStream out, InputStream in, String typename) throws java.io.IOException, java.lang.InterruptedException, Exception {
		Runtime rt = Runtime.getRuntime();
		java.lang.Process convProcess;
		CommandString commandline;

		// build up the command string
		commandline = new CommandString(getFullExecutableName());
		commandline.appendConditional(" " + opt(CommandLineOptions.USE_STDIO, true) + "");
		if (typename != null)
			commandline.append(" " + opt(CommandLineOptions.SOURCE_TYPENAME, typename));

		convProcess = rt.exec(commandline.toString());

		// This is to allow us to watch this process
		toThread = new ProcessTimeOutMonitorThread(convProcess, PROCESS_NAME);
		toThread.start();

		// Set up the streams
		OutputStream convProcessIn = convProcess.getOutputStream();
		InputStream convProcessOut = convProcess.getInputStream();

		// Call the converter, providing it with a data stream as input
		copyStream(convProcessIn, in);
		convProcessIn.close();

		// if successful process, output will be sent from child process to
		// output stream
		copyStream(out, convProcessOut);
		convProcessOut.close();

		// Finish up
		postproc(convProcess);
	}

	/**
	 * The raster file method will (try to) process the input file, and depending
	 * on its capabilities will try to raster the content of the file to a
	 * TIFF-file specified by a name in a given directory. The raster method
	 * provides a method to use for File to File conversion.
	 * 
	 * @param rasterFileName
	 *            Name of the input file to raster.
	 * @param TiffFileName
	 *            Name of the output file which contains the rastered result.
	 * @throws IOException
	 * @throws InterruptedException
	 * @throws Exception
	 */
	public final void raster(String TiffFileName, String rasterFileName) throws java.io.IOException, java.lang.InterruptedException, Exception {
		raster(TiffFileName, rasterFileName, null);
	}

	/**
	 * File-to-file mode: /c- plus /s and /t name the files, no data passes through the pipes, and
	 * the call only waits for the exit code.
	 */
	public final void raster(String TiffFileName, String rasterFileName, String typename) throws java.io.IOException, java.lang.InterruptedException, Exception {
		java.lang.Process convProcess;
		CommandString commandline;

		commandline = new CommandString("");
		commandline.append(getFullExecutableName() + " " + opt(CommandLineOptions.USE_STDIO, false) + " " + opt(CommandLineOptions.SOURCE, rasterFileName) + " " + opt(CommandLineOptions.TARGET, TiffFileName) + "");

		if (typename != null)
			commandline.append(" " + opt(CommandLineOptions.SOURCE_TYPENAME, typename));

		// Start the converter
		convProcess = Runtime.getRuntime().exec(commandline.toString());

		// This is to allow us to watch this process
		toThread = new ProcessTimeOutMonitorThread(convProcess, PROCESS_NAME);
		toThread.start();
		postproc(convProcess);
	}

	/**
	 * The rasterStdIO method will (try to) process the input file, and
	 * depending on its capabilities will try to raster the content of the file
	 * to a TIFF-file specified by a name. The data is passed to and from the
	 * rasterizer through its standard IO streams.
	 * 
	 * @param rasterFileName
	 *            Name of the input file to raster.
	 * @param TiffFileName
	 *            Name of the output file which contains the rastered result.
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws InterruptedException
	 * @throws Exception
	 */
	public final void rasterStdIO(String TiffFileName, String rasterFileName) throws FileNotFoundException, IOException, InterruptedException, Exception {
		FileInputStream in = new FileInputStream(rasterFileName);
		// The output file is created or truncated before the conversion starts.
		FileOutputStream out = new FileOutputStream(TiffFileName);

		raster(out, in, rasterFileName);
		in.close();
		out.close();
	}

}
