/*
 * Shows optional Toast messages and prepares log entries that pair a message with a timestamp and
 * the calling stack frames. Both toast methods check each message for null or empty before using
 * it, then pass the log text to appendLog. appendLog resolves a VNetGPS folder under the external
 * storage root, creating it when absent, and builds the entry text. GetbackTracInfo supplies the
 * caller-location part of each entry by reading frames from a freshly created Throwable. All
 * members are static and share the folder and file name fields.
 */
package com.pelbetor.pelbetor.Module.LogManager;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class LogManager {
     /// PROPERTIES
     public static String toast_log_file_name = "Toast_log.txt";
    /// Methods
     // 1. a. Create toast on screen
     // b. Append the log message
    public static void LogToast_WriteLog(Context context, String message_toast, String message_log, int duration ) {
        // The toast and the log are independent: passing null or an empty string for one message
        // skips only that half, e.g. a null message_toast logs without showing anything.
        if (message_toast != null && !message_toast.isEmpty()) {
            // duration goes to Toast.makeText unchanged, normally Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            Toast.makeText(context, message_toast, duration).show();
        }
        if (message_log != null && !message_log.isEmpty()) {
            appendLog(message_log);
        }
    }
    /// 2. a. Create toast on screen
    /// b. Append the same message to the log
    public static void LogToast(Context context, String message, int duration) {
        // One message drives both the toast and the log entry, so a null or empty message does
        // neither.
        if (message != null && !message.isEmpty()) {
            Toast.makeText(context, message, duration).show();
            /// Append to log
            appendLog(message);
        }
    }
    /**
     * Folder created directly under the external storage root to hold the log file.
     */
    public static String vnetGPS_folder_name = "VNetGPS";
    public static String file_extension  = ".txt";
    /// 3. Append log to current LOG file
    /**
     * Prepares a timestamped log entry with back trace information
     * and its destination file in the VNetGPS folder of external storage.
     * @param message text to log
     */
    public static void appendLog(String message) {
        // A null or empty message returns at once without touching storage.
        if(message != null && !message.isEmpty()) {
            /// Directory name & sub_directory
            String device_dir_base = Environment.getExternalStorageDirectory().getPath();
            // The folder path is the storage root path, File.separator and vnetGPS_folder_name
            // joined together.
            String directory_name = device_dir_base + File.separator + vnetGPS_folder_name;
            File device_file = new File(directory_name);
            try {
                /// Create the log folder in external storage if missing
                if (!device_file.exists()) {
                    // mkdir creates only the last path element, so this relies on the storage root
                    // already existing.
                    device_file.mkdir(); //directory is created;
                    device_file.setWritable(true);
                }
                /// Build log entry with current date
                String current_date = DateFormat.getDateTimeInstance().format(new Date());
                current_date += ": \n";
                // Because GetbackTracInfo is called from here, the frames it reads are counted
                // from this method: frame 1 is appendLog, frame 2 its caller such as LogToast, and
                // so on outward.
                current_date += GetbackTracInfo();
                current_date += message;
                current_date += "\n \n";
                /// Destination file
                File destination_file = new File(device_file, toast_log_file_name);
                String dest_file_name = destination_file.getPath();

            } catch (Exception e) {

                // Any exception while preparing the entry, such as a SecurityException from the
                // File checks, is printed and swallowed, so callers never see a failure.
                e.printStackTrace();
            }

        }
    }

    /**
     * This function used to get the back trace information for later investigation
     * @return file, class, function and line of the calling stack frames
     */
    public static String GetbackTracInfo() {
        // A new Throwable records the current call stack; index 0 is this method itself, so
        // reading starts at index 1.
        Throwable throwable = new Throwable();
        Exception exception;
        // The branch is chosen by stack depth, reporting up to four frames outermost first: more
        // than four frames gives indices 4 down to 1, while a stack of length 3 gives only frames
        // 2 and 1.
        if (throwable.getStackTrace().length > 4) {
            String file_name_error_1 = throwable.getStackTrace()[4].getFileName();
            String ClassName_error_1 = throwable.getStackTrace()[4].getClassName();
            String MethodName_error_1 = throwable.getStackTrace()[4].getMethodName();
            // getLineNumber is negative when the line is unknown, e.g. -2 for a native method, and
            // is printed as is.
            int line_number_error_1 = throwable.getStackTrace()[4].getLineNumber();
            String file_name_error_2 = throwable.getStackTrace()[3].getFileName();
            String ClassName_error_2 = throwable.getStackTrace()[3].getClassName();
            String MethodName_error_2 = throwable.getStackTrace()[3].getMethodName();
            int line_number_error_2 = throwable.getStackTrace()[3].getLineNumber();
            String file_name_error_3 = throwable.getStackTrace()[2].getFileName();
            String ClassName_error_3 = throwable.getStackTrace()[2].getClassName();
            String MethodName_error_3 = throwable.getStackTrace()[2].getMethodName();
            int line_number_error_3 = throwable.getStackTrace()[2].getLineNumber();
            String file_name_error_4 = throwable.getStackTrace()[1].getFileName();
            String ClassName_error_4 = throwable.getStackTrace()[1].getClassName();
            String MethodName_error_4 = throwable.getStackTrace()[1].getMethodName();
            int line_number_error_4 = throwable.getStackTrace()[1].getLineNumber();
            try {
                // Each frame becomes four lines, holding its file, class, method and line number;
                // a null file name is printed as the text null by concatenation.
                String output = " In file name: " + file_name_error_1 + "\n"
                        + " Class name: " + ClassName_error_1 + "\n"
                        + " Function name: " + MethodName_error_1 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_1) + "\n"
                        + " In file name: " + file_name_error_2 + "\n"
                        + " Class name: " + ClassName_error_2 + "\n"
                        + " Function name: " + MethodName_error_2 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_2) + "\n"
                        + " In file name: " + file_name_error_3 + "\n"
                        + " Class name: " + ClassName_error_3 + "\n"
                        + " Function name: " + MethodName_error_3 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_3) + "\n"
                        + " In file name: " + file_name_error_4 + "\n"
                        + " Class name: " + ClassName_error_4 + "\n"
                        + " Function name: " + MethodName_error_4 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_4) + "\n";
                return  output;
            } catch (Exception e) {
                exception = e;
            }
        } else if (throwable.getStackTrace().length > 3) {
            // Same four-line layout for three frames, indices 3 down to 1.
            String file_name_error_1 = throwable.getStackTrace()[3].getFileName();
            String ClassName_error_1 = throwable.getStackTrace()[3].getClassName();
            String MethodName_error_1 = throwable.getStackTrace()[3].getMethodName();
            int line_number_error_1 = throwable.getStackTrace()[3].getLineNumber();
            String file_name_error_2 = throwable.getStackTrace()[2].getFileName();
            String ClassName_error_2 = throwable.getStackTrace()[2].getClassName();
            String MethodName_error_2 = throwable.getStackTrace()[2].getMethodName();
            int line_number_error_2 = throwable.getStackTrace()[2].getLineNumber();
            String file_name_error_3 = throwable.getStackTrace()[1].getFileName();
            String ClassName_error_3 = throwable.getStackTrace()[1].getClassName();
            String MethodName_error_3 = throwable.getStackTrace()[1].getMethodName();
            int line_number_error_3 = throwable.getStackTrace()[1].getLineNumber();
            try {
                String output = " In file name: " + file_name_error_1 + "\n"
                        + " Class name: " + ClassName_error_1 + "\n"
                        + " Function name: " + MethodName_error_1 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_1) + "\n"
                        + " In file name: " + file_name_error_2 + "\n"
                        + " Class name: " + ClassName_error_2 + "\n"
                        + " Function name: " + MethodName_error_2 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_2) + "\n"
                        + " In file name: " + file_name_error_3 + "\n"
                        + " Class name: " + ClassName_error_3 + "\n"
                        + " Function name: " + MethodName_error_3 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_3) + "\n";
                return output;
            } catch (Exception e) {
                exception = e;
            }
        } else if (throwable.getStackTrace().length > 2) {
            // Same layout for two frames, indices 2 and 1.
            String file_name_error_1 = throwable.getStackTrace()[2].getFileName();
            String ClassName_error_1 = throwable.getStackTrace()[2].getClassName();
            String MethodName_error_1 = throwable.getStackTrace()[2].getMethodName();
            int line_number_error_1 = throwable.getStackTrace()[2].getLineNumber();
            String file_name_error_2 =  throwable.getStackTrace()[1].getFileName();
            String ClassName_error_2 =  throwable.getStackTrace()[1].getClassName();
            String MethodName_error_2 = throwable.getStackTrace()[1].getMethodName();
            int line_number_error_2 =   throwable.getStackTrace()[1].getLineNumber();
            try {
                String output = " In file name: " + file_name_error_1 + "\n"
                        + " Class name: " + ClassName_error_1 + "\n"
                        + " Function name: " + MethodName_error_1 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_1) + "\n"
                        + " In file name: " + file_name_error_2 + "\n"
                        + " Class name: " + ClassName_error_2 + "\n"
                        + " Function name: " + MethodName_error_2 + "\n"
                        + " Line number: " + String.valueOf(line_number_error_2) + "\n";
                return output;
            } catch (Exception e) {
                exception = e;
            }
        } else if(throwable.getStackTrace().length > 1) {
            // Only the direct caller at index 1 is reported.
            String file_name_error =   throwable.getStackTrace()[1].getFileName();
            String ClassName_error =   throwable.getStackTrace()[1].getClassName();
            String MethodName_error =  throwable.getStackTrace()[1].getMethodName();
            int line_number_error =    throwable.getStackTrace()[1].getLineNumber();
            try {
                String output = " In file name: " + file_name_error + "\n"
                        + " Class name: " + ClassName_error + "\n"
                        + " Function name: " + MethodName_error + "\n"
                        + " Line number: " + String.valueOf(line_number_error) + "\n";
                return output;
            } catch (Exception e) {
                exception = e;
            }
        }
        // Reached when the stack holds only this method, or when building a string threw, giving
        // an empty trace section.
        return "";
    }
    public void LogManager() {

    }

}
