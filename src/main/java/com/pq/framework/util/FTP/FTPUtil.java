/*
 * Returns an FTPClient that is connected and logged in, or disconnects and throws IOException. The
 * caller owns the returned client and has to log out and disconnect it. Note that password comes
 * before userName in the parameter list.
 */
package com.pq.framework.util.FTP;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP 连接工具
 */
public class FTPUtil {

	/**
	 * 连接并登录 FTP，失败时抛出 IOException
	 */
	public static FTPClient getFTPClient(String host, String password, String userName, int port) throws IOException {
		FTPClient ftpClient = new FTPClient();
		ftpClient.setControlEncoding("UTF-8"); // 连接时即定下控制通道的编码(中文文件名)
		ftpClient.connect(host, port);
		// connect returns even when the server refuses the session, so the reply code is checked
		// and the socket is closed before throwing.
		if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
			ftpClient.disconnect();
			throw new IOException("FTP 连接失败: " + host + ":" + port);
		}
		if (!ftpClient.login(userName, password)) {
			ftpClient.disconnect();
			throw new IOException("FTP 登录失败: " + userName + "@" + host + ":" + port);
		}
		return ftpClient;
	}
}
