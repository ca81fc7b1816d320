/*
 * Runs one Python script file inside a Jython interpreter as an action. The constructor builds the
 * interpreter from the Jython library path. run then sends interpreter output and a LOG helper to
 * the configuration's log observer, passes the configuration's properties as a dict, executes the
 * file, and calls its preconditions, myst and postconditions functions in that order. Because
 * setupLogging reads the configuration, setConfiguration must be called before run. Failures
 * surface as ActionException naming the script path, and the interpreter's system state is closed
 * at the end of each run.
 */
package com.tortara.fusioncloud.actions.core;

import com.tortara.fusioncloud.actions.core.helper.PythonUtil;
import com.tortara.fusioncloud.model.LogObserver;
import com.tortara.myst.exceptions.ActionException;
import com.tortara.myst.resources.PythonResource;

import java.io.File;
import java.io.PrintStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.python.core.Py;
import org.python.core.PyDictionary;
import org.python.core.PyObject;
import org.python.core.PyString;
import org.python.core.PySystemState;
import org.python.util.PythonInterpreter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JythonActionRunner extends BaseActionRunner {
    /**
     * Script executed by run; taken from the resource at construction and used both for execfile
     * and in ActionException messages.
     */
    private File pythonFile;
    /**
     * Created in the constructor and replaceable through setInterpreter; run closes its system
     * state in finally, so each run ends that state.
     */
    private PythonInterpreter interpreter;

    private static final Logger LOGGER = LoggerFactory.getLogger(JythonActionRunner.class);

    public JythonActionRunner(PythonResource resource, String jythonLibPath) {
        this.pythonFile = resource.getFile();
        this.interpreter = instantiateInterpreter(jythonLibPath);
    }

    /**
     * Called first in run: redirects interpreter output to the logger and defines LOGGER, OBSERVER
     * and LOG in the interpreter namespace for the script to use; getConfiguration must already
     * return a non-null configuration.
     */
    private void setupLogging() {
        LogObserver logObserver = getConfiguration().getLogObserver();

        // Redirect the interpreter's standard out and standard err to the logger.
        getInterpreter().setOut(new PrintStream(System.out) {
            @Override
            public void print(String s) {
                LOGGER.info(s);
            }

            @Override
            public void write(byte[] buf, int off, int len) {
                // write is overridden as well as print, so byte-level output is logged too instead
                // of reaching the wrapped stream; each chunk is decoded with the platform default
                // charset and logged as a separate info entry.
                LOGGER.info(new String(buf, off, len));
            }
        });

        // Standard error is logged at info level as well, not at error, so text the script prints
        // there is not set apart by level.
        getInterpreter().setErr(new PrintStream(System.err) {
            @Override
            public void print(String s) {
                LOGGER.info(s);
            }

            @Override
            public void write(byte[] buf, int off, int len) {
                LOGGER.info(new String(buf, off, len));
            }
        });

        // Set up the LOGGER object and the OBSERVER used by the observable logging class.
        getInterpreter().exec("from org.slf4j import LoggerFactory");
        // LOGGER is a plain SLF4J logger under a fixed category; unlike LOG it does not notify the
        // observer.
        getInterpreter().exec("LOGGER = LoggerFactory.getLogger('com.tortara.fusioncloud.release.core.DEPLOY_JYTHON')");

        // OBSERVER is the Java LogObserver object itself, so the Python class below calls its
        // record and flush methods directly.
        getInterpreter().set("OBSERVER", logObserver);

        // info, warn and error record the message on the observer and flush it before logging;
        // debug skips the observer and logs at info level, so debug messages are neither recorded
        // nor filtered as debug.
        getInterpreter().exec("class LogObserverPython:\n"
                + "    def info(self, message):\n"
                + "        OBSERVER.record(message)\n"
                + "        OBSERVER.flush()\n"
                + "        LOGGER.info(message)\n"
                + "    def debug(self, message):\n"
                + "        LOGGER.info(message)\n"
                + "    def warn(self, message):\n"
                + "        OBSERVER.record(message)\n"
                + "        OBSERVER.flush()\n"
                + "        LOGGER.warn(message)\n"
                + "    def error(self, message):\n"
                + "        OBSERVER.record(message)\n"
                + "        OBSERVER.flush()\n"
                + "        LOGGER.error(message)");

        // Create the LOG object in the interpreter; it records to the observer as well as logging,
        // while LOGGER remains available for plain logging.
        getInterpreter().exec("LOG = LogObserverPython()");
    }

    /**
     * Calls a script-level function with the properties dictionary as its only argument; a null
     * function, which is what run passes for a name the script did not define, is skipped.
     */
    private void executeFunction(PyObject function, PyDictionary dictionary) {
        if (function != null) {
            LOGGER.debug("Attempting to executing {}", function);
            function.__call__(Py.java2py(dictionary));
        }
    }

    @Override
    /**
     * Runs the "preconditions", "myst" and "postconditions" python functions of this python script,
     * skipping any that are not defined.
     */
    public void run() throws ActionException {
        try {
            // Setup
            setupLogging();

            // Define false and true as names in the interpreter
            getInterpreter().set("false", "0");
            // true and false are bound to the strings "1" and "0", not to numbers or booleans, and
            // this happens before execfile so the script can refer to them.
            getInterpreter().set("true", "1");

            // Convert the configuration properties to a custom dictionary class.
            PyDictionary dictionary =
                PythonUtil.convertPropertiesToCustomDictionary(getConfiguration(), getInterpreter());

            LOGGER.debug("Running execfile on {}", pythonFile.getAbsolutePath());
            // Runs the script's top-level code, which defines its functions; the three lifecycle
            // functions are looked up only afterwards.
            interpreter.execfile(pythonFile.getAbsolutePath());

            // The order is fixed: preconditions, then myst, then postconditions, all given the
            // same dictionary, so a change one makes through setProperty is visible to the next;
            // an exception in any one stops the rest.
            executeFunction(getInterpreter().get("preconditions"), dictionary);
            executeFunction(getInterpreter().get("myst"), dictionary);
            executeFunction(getInterpreter().get("postconditions"), dictionary);
        } catch (Exception e) {
            LOGGER.debug("Unexpected exception", e);
            // Any exception, including a Python error, is reduced to its toString text plus the
            // script path; the cause itself is only logged at debug level.
            throw new ActionException(e.toString(), pythonFile.getAbsolutePath());
        } finally {
            // Runs on success and on failure alike, so the interpreter's system state is closed
            // after every run.
            getInterpreter().getSystemState().close();
        }
    }

    public PythonInterpreter getInterpreter() {
        return interpreter;
    }

    /**
     * Replaces the interpreter built in the constructor; run then uses the replacement, including
     * for the close in finally.
     */
    public void setInterpreter(PythonInterpreter interpreter) {
        this.interpreter = interpreter;
    }

    /**
     * Callable registered as a closer on a PySystemState; invoking it closes that state.
     */
    static class Closer implements Callable<Void> {
        private PySystemState sys;

        public Closer(PySystemState sys) {
            this.sys = sys;
        }

        // Closes the given PySystemState.
        @Override
        public Void call() throws Exception {
            sys.close();
            return null;
        }
    }

    /**
     * Builds an interpreter rooted at one directory: python.path, python.home and python.prefix
     * all point at jythonPath, site import is off and the console encoding is UTF-8, with the JVM
     * system properties passed alongside.
     */
    public static PythonInterpreter instantiateInterpreter(String jythonPath) {
        Properties properties = new Properties();
        properties.setProperty("python.path", jythonPath);
        properties.setProperty("python.home", jythonPath);
        properties.setProperty("python.prefix", jythonPath);
        properties.setProperty("python.import.site", "false");
        properties.setProperty("python.console.encoding", "UTF-8");

        // Initialization is static and applies to the Jython runtime as a whole, not only to the
        // interpreter created next.
        PythonInterpreter.initialize(System.getProperties(), properties, new String[0]);

        // The interpreter gets its own new PySystemState; the path entry and closer below are
        // applied to the state returned by Py.getSystemState.
        PythonInterpreter interpreter = new PythonInterpreter(null, new PySystemState());
        PySystemState sys = Py.getSystemState();

        // Appends jythonPath to sys.path in addition to setting the python.path property.
        sys.path.append(new PyString(jythonPath));

        final Closer closer = new Closer(sys);
        sys.registerCloser(closer);

        return interpreter;
    }
}
