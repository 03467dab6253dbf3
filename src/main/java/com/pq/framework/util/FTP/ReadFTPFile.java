/*
 * Keeps one FTP connection for a host and its login settings, and reads files from it as text or
 * bytes, with the option to delete each file after reading. The constructor stores the settings
 * and connects at once. inst reconnects before every read when the client is null or disconnected,
 * then sets passive mode, binary transfer and UTF-8 control encoding. The listing methods use the
 * current connection without reconnecting and act on the server's working directory, which
 * getFileList(String) changes for all later calls. Call close when finished to log out and
 * disconnect.
 */
package com.pq.framework.util.FTP;

import com.pq.framework.util.StringUtil;
import com.pq.framework.util.UnicodeReader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.log4j.Logger;

public class ReadFTPFile {
	private Logger logger = Logger.getLogger(ReadFTPFile.class);
	
    private String host;
    private String password;
    private String userName;
    private int port;
    private Boolean isPassiveMode;
    /**
     * Shared by every method; inst replaces it whenever the connection has dropped.
     */
    FTPClient ftpClient = null;

    public ReadFTPFile(String ftpHost, String ftpPassword, String ftpUserName, int ftpPort, Boolean isPassiveMode) throws IOException {
        host = ftpHost;
        password = ftpPassword;
        userName = ftpUserName;
        port = ftpPort;
        this.isPassiveMode = isPassiveMode;
        inst();
    }
    private void inst() throws IOException {
        // A live connection is reused, so repeated reads don't log in again.
        if (ftpClient == null || !ftpClient.isConnected()) {
            ftpClient = FTPUtil.getFTPClient(host, password, userName, port);
            // Passive mode is set on each newly obtained client, because a fresh FTPClient starts
            // in active mode.
            if (isPassiveMode) {
                ftpClient.enterLocalPassiveMode();
            }

            // Binary type transfers the file bytes unchanged, so text decoding happens only in the
            // reader.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient.setControlEncoding("UTF-8");
            
        }
    }
    public void close() throws IOException {
        if (ftpClient != null && ftpClient.isConnected()) {
            try {
                // If logout throws, disconnect still runs in the catch, so the socket is released
                // either way.
                ftpClient.logout();
                ftpClient.disconnect();
            } catch (IOException ex) {
                ex.printStackTrace();
                ftpClient.disconnect();
            }
        }
    }

    public FTPFile[] getFileList() throws IOException {
        // An empty path skips changeWorkingDirectory, so this lists whatever directory is current.
        return getFileList("");

    }

    public FTPFile[] getFileList(FTPFileFilter fTPFileFilter) throws IOException {
        return getFileList2(fTPFileFilter);
    }

    public FTPFile[] getFileList(String basePath) throws IOException {
        if (!StringUtil.isNullorEmpty(basePath)) {
            // The change persists on this connection, so later listings and relative file names
            // resolve against basePath.
            ftpClient.changeWorkingDirectory(basePath);
        }
        return ftpClient.listFiles();
    }

    public FTPFile[] getFileList2(FTPFileFilter ff) throws IOException {
        // The empty pathname lists the current working directory, keeping only the entries the
        // filter accepts.
        return ftpClient.listFiles("", ff);
    }

    /**
     * 从FTP路径下读取文件内容
     *
     * @param fileName FTP中的文件名称
     * @param forDelete 读取后是否删除该文件
     * @return 文件内容，失败时返回错误提示
     */
    public String readFile(String fileName, boolean forDelete){
    	// Lines are appended with no separator, so a file holding "a" and "b" on two lines comes
    	// back as "ab".
    	StringBuffer resultBuffer = new StringBuffer();
		InputStream in = null;
		BufferedReader br = null;
		String data = null;
    	System.out.println("[FTP Client]开始读取绝对路径:" + host + " " + fileName);
		try{
			inst();
			in = ftpClient.retrieveFileStream(fileName);
			// A null stream means the server would not start the transfer. Any failure returns one
			// of two fixed message strings instead of throwing.
			if (in == null) {
				System.out.println("in为空，不能读取。");
				return "配置文件读取失败，请联系管理员.";
			}
			br = new BufferedReader(new UnicodeReader(in, "UTF-8"));
			try {
				while ((data = br.readLine()) != null) {
					resultBuffer.append(data);
				}
				if(forDelete){
		    		// The file is deleted only after the whole content has been read and the
		    		// transfer's reply taken, so a read error leaves it on the server.
		    		in.close();
		    		in = null;
		    		ftpClient.completePendingCommand();
		    		ftpClient.dele(fileName);
		            System.out.println("[FTP Client] 删除文件：" +host + " " +  fileName);
		    	}
			} catch (IOException e1) {
				System.out.println("文件读取错误。");
				e1.printStackTrace();
				return "配置文件读取失败，请联系管理员.";
			}
		} catch (FileNotFoundException e) {
			System.out.println("没有找到" + fileName + "文件");
			e.printStackTrace();
			return "下载配置文件失败，请联系管理员.";
		} catch (SocketException e) {
			System.out.println("连接FTP失败.");
			e.printStackTrace();
			return "配置文件读取失败，请联系管理员.";
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("文件读取错误。");
			e.printStackTrace();
			return "配置文件读取失败，请联系管理员.";
		} finally {
			try {
				if (in != null) {
					in.close();
					// Closing the stream and then calling completePendingCommand finishes the
					// transfer and reads the server's reply. It runs only when a stream is still
					// open, because no transfer is pending otherwise.
					ftpClient.completePendingCommand();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultBuffer.toString();
	}
    public byte[] readFile2(String fileName, boolean forDelete){
    	// Stays null when the stream can't be opened or reading fails, so null is this method's
    	// only failure signal.
    	byte[] by = null;
    	StringBuffer resultBuffer = new StringBuffer();
		InputStream in = null;
    	System.out.println("[FTP Client]开始读取绝对路径:" + host + " " + fileName);
		try{
			inst();
			in = ftpClient.retrieveFileStream(fileName);
			if (in != null) {
				by = readInputStream(in);
				// Deletion happens only after readInputStream has consumed the whole stream.
				if(forDelete){
		    		in.close();
		    		in = null;
		    		ftpClient.completePendingCommand();
		    		ftpClient.dele(fileName);
		            System.out.println("[FTP Client] 删除文件：" +host + " " +  fileName);
		    	}
			} else {
				System.out.println("in为空，不能读取。");
			}
		} catch (FileNotFoundException e) {
			System.out.println("没有找到" + fileName + "文件");
			e.printStackTrace();
		} catch (SocketException e) {
			System.out.println("连接FTP失败.");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("文件读取错误。");
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
					ftpClient.completePendingCommand();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return by;
	}
    /**
	 * 方法描述： 从输入流中获取字节数组
	 */
	public static byte[] readInputStream(InputStream inputStream)
			throws IOException {
		// Reads in chunks of up to 1024 bytes until read returns -1. A 2500-byte file usually
		// arrives as 1024, 1024 and 452 bytes. The input stream is left open for the caller to
		// close.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		// Closing a ByteArrayOutputStream has no effect, and toByteArray still returns everything
		// written.
		bos.close();
		return bos.toByteArray();
	}
}
