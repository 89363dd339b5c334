/*
 * Performs one FTP upload on a worker thread, in order: connect, login, change or create the
 * working path, binary mode, local and remote file checks, passive mode, the transfer, and logout.
 * Progress text goes through activity.setStatus, and view changes are handed to the UI thread with
 * runOnUiThread. The FTPClient is kept on the activity so FtpExportCancelListener can abort it,
 * and that listener clears the same uploading flag that the steps test. IO exceptions end in the
 * local handlers; any other exception is stored in lastError and reported by
 * FtpUploadErrorRunnable.
 */
package com.seldetra.ebookconverter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * Worker thread that runs the FTP upload as a chain of steps. A step runs only while
 * activity.uploading is true. A failing step sets it false and reports through showResult,
 * so every later step is skipped.
 */
final class FtpExportUploadRunnable
    implements Runnable
{

    /**
     * The activity supplies every input, including the form fields, filePath and fileName, and
     * holds the uploading flag that is shared with the cancel listener.
     */
    final viewExportFTP activity;

    FtpExportUploadRunnable(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void run()
    {
        try
        {
            boolean remoteFileExists = false;
            // Stays null unless the transfer step is reached; the finally block then calls close
            // on null, and the resulting exception is ignored.
            BufferedInputStream inputStream = null;
            activity.setStatus("Starting...");
            // A fresh client is made for each run and stored on the activity, so the cancel
            // listener closes this same connection.
            activity.ftpClient = new FTPClient();
            try
            {
                if(activity.uploading)
                {
                    activity.setStatus("Connecting to server...");
                    // Example: a port field of 2121 connects to 2121; a field of abc fails to
                    // parse, keeps FTP.DEFAULT_PORT (21), and still uses the two-argument connect
                    // because the field is not empty.
                    int port = FTP.DEFAULT_PORT;
                    try
                    {
                        port = Integer.parseInt(activity.portField.getText().toString());
                    }
                    catch(Exception e) { }
                    try
                    {
                        // An empty port field takes the one-argument connect, which leaves the
                        // port to the client's default.
                        if(activity.portField.getText().toString().equals(""))
                            activity.ftpClient.connect(InetAddress.getByName(activity.serverAddressField.getText().toString()));
                        else
                            activity.ftpClient.connect(InetAddress.getByName(activity.serverAddressField.getText().toString()), port);
                    }
                    catch(Exception e)
                    {
                        // An unresolvable host and a refused connection both land here, since
                        // getByName and connect share this try.
                        activity.uploading = false;
                        activity.showResult("Error: the host name / port is not valid");
                    }
                }
                if(activity.uploading)
                {
                    activity.setStatus("Logging in...");
                    // login reports a rejected username or password by returning false, not by
                    // throwing.
                    if(activity.ftpClient.login(activity.usernameField.getText().toString(), activity.passwordField.getText().toString()))
                    {
                        activity.setStatus("User logged in...");
                    } else
                    {
                        activity.uploading = false;
                        activity.showResult("Error: the provided login is not valid");
                    }
                }
                if(activity.uploading)
                    if(activity.serverPathField.getText().toString().equals(""))
                    {
                        // An empty server path keeps whatever directory the server logged the user
                        // into.
                        activity.setStatus("Not changing working path...");
                    } else
                    {
                        activity.setStatus("Changing working path...");
                        if(activity.ftpClient.changeWorkingDirectory(activity.serverPathField.getText().toString()))
                        {
                            activity.setStatus("Working path changed...");
                        } else
                        {
                            // A failed change is taken to mean the directory is missing, so it is
                            // created and then entered with a second change call.
                            activity.setStatus("Working path doesn't exist, creating...");
                            if(activity.ftpClient.makeDirectory(activity.serverPathField.getText().toString()))
                            {
                                activity.setStatus("Working path created...");
                                activity.setStatus("Changing working path again...");
                                if(activity.ftpClient.changeWorkingDirectory(activity.serverPathField.getText().toString()))
                                {
                                    activity.setStatus("Working path changed...");
                                } else
                                {
                                    activity.uploading = false;
                                    activity.showResult("Error: the working path can't be changed");
                                }
                            } else
                            {
                                activity.uploading = false;
                                activity.showResult("Error: the working path can't be created");
                            }
                        }
                    }
                if(activity.uploading)
                {
                    activity.setStatus("Setting file type to binary...");
                    // Binary type sends the file bytes without line-ending conversion.
                    if(activity.ftpClient.setFileType(FTP.BINARY_FILE_TYPE))
                    {
                        activity.setStatus("Filetype set...");
                    } else
                    {
                        activity.uploading = false;
                        activity.showResult("Error: the filetype can't be set to binary");
                    }
                }
                File file = new File(activity.filePath);
                if(activity.uploading)
                {
                    activity.setStatus("Loading local file...");
                    if(file.exists())
                    {
                        activity.setStatus("Local file exists...");
                    } else
                    {
                        activity.uploading = false;
                        activity.showResult("Error: local file can't be loaded. Make sure it still exists");
                    }
                }
                if(activity.uploading)
                {
                    activity.setStatus("Checking file server exists...");
                    // If listNames fails or returns null, names.length throws and the file counts as
                    // present, so it is only replaced when overwriting is allowed.
                    String names[] = null;
                    try
                    {
                        // Lists the working directory chosen above, so fileName is checked where
                        // it is about to be stored.
                        names = activity.ftpClient.listNames();
                    }
                    catch(Exception exception3) { }
                    try
                    {
                        // Only an exact, case-sensitive match of fileName counts; an empty listing
                        // leaves remoteFileExists false.
                        for(int j = 0; j < names.length; j++)
                            if(names[j].equals(activity.fileName))
                            {
                                remoteFileExists = true;
                                break;
                            }

                    }
                    catch(Exception exception7)
                    {
                        remoteFileExists = true;
                    }
                    if(remoteFileExists)
                    {
                        activity.setStatus("File exists...");
                        if(!activity.overwriteCheck.isChecked())
                        {
                            activity.uploading = false;
                            activity.showResult("Error: not allowed to overwrite. Check the checkbox to allow overwriting");
                        } else
                        {
                            activity.setStatus("Overwriting file...");
                        }
                    } else
                    {
                        activity.setStatus("File doesn't exist...");
                    }
                }
                if(activity.uploading)
                {
                    // The local file is opened only after every check has passed.
                    inputStream = new BufferedInputStream(new FileInputStream(file));
                    activity.setStatus("Entering local passive mode...");
                    // Passive mode must be set before storeFile, because storeFile is what opens
                    // the data connection.
                    activity.ftpClient.enterLocalPassiveMode();
                    activity.setStatus("Uploading...");
                    // The UI thread attaches statusText and sets it to 0%; the 100 ms pause gives
                    // that a chance to run before ProgressInputStream starts updating the view.
                    activity.runOnUiThread(new FtpProgressStartRunnable(this));
                    try
                    {
                        Thread.sleep(100L);
                    }
                    catch(Exception exception) { }
                    // The file length is cast to int, so the total is exact only for files under
                    // 2^31 bytes.
                    ProgressInputStream progressStream = new ProgressInputStream(inputStream, activity, activity.statusText, (int)FileUtils.getFileLength(activity.filePath), "viewExportFTP");
                    // Stores the file under fileName relative to the working directory; storeFile
                    // returns false when the server does not accept the transfer.
                    if(activity.ftpClient.storeFile(activity.fileName, progressStream))
                    {
                        activity.runOnUiThread(new FtpProgressCompleteRunnable(this));
                        try
                        {
                            Thread.sleep(100L);
                        }
                        catch(Exception exception1) { }
                        activity.setStatus("The file has been uploaded...");
                    } else
                    {
                        activity.uploading = false;
                        activity.showResult("Error: the file is not uploaded");
                    }
                }
                // Logout runs only on the success path; the local file is closed below either way.
                if(activity.uploading)
                {
                    activity.setStatus("Logging out...");
                    activity.ftpClient.logout();
                    // Disconnect follows logout, so the session is ended before the control
                    // connection closes.
                    activity.ftpClient.disconnect();
                }
                try
                {
                    Thread.sleep(100L);
                }
                catch(Exception exception2) { }
                // A cancel during the transfer clears the flag, so the done dialog appears only
                // after an uninterrupted run.
                if(activity.uploading)
                    activity.runOnUiThread(new FtpUploadDoneRunnable(this));
            }
            catch(SocketException socketexception)
            {
                // SocketException and UnknownHostException are IOException subclasses, so their
                // handlers must come before the IOException one. A cancel closes the connection,
                // which ends here too: it finds the flag already false and is not reported again.
                if(activity.uploading)
                {
                    activity.uploading = false;
                    activity.showResult((new StringBuilder("Error 1: ")).append(socketexception.toString()).toString());
                }
            }
            catch(UnknownHostException unknownhostexception)
            {
                // Unlike the other two handlers, this one reports without checking the flag first.
                activity.uploading = false;
                activity.showResult((new StringBuilder("Error 2: ")).append(unknownhostexception.toString()).toString());
            }
            catch(IOException ioexception)
            {
                if(activity.uploading)
                {
                    activity.uploading = false;
                    activity.showResult((new StringBuilder("Error 3: ")).append(ioexception.toString()).toString());
                }
            }
            finally
            {
                try
                {
                    inputStream.close();
                }
                catch(Exception exception5) { }
            }
        }
        catch(Exception exception4)
        {
            // Reached by exceptions the IO handlers do not catch, such as runtime exceptions from
            // a step; the exception is kept on the activity for FtpUploadErrorRunnable to turn
            // into a report.
            activity.lastError = exception4;
            activity.runOnUiThread(new FtpUploadErrorRunnable(this));
        }
    }
}
