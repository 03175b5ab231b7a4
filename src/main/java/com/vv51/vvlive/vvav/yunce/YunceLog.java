/*
 * Writes info text to a FileLogger under the tag "VVLIVE", but only while the static enable flag
 * is set; otherwise each method returns at once.
 */
package com.vv51.vvlive.vvav.yunce;

public class YunceLog {
	private static boolean m_bEnableYunce = false;
	private String m_tag = "VVLIVE";
	private FileLogger m_fileLog = null;
	private int m_iLogLevel = 0;

	public YunceLog() {
		if(m_bEnableYunce){
			m_fileLog = new FileLogger();
			m_fileLog.init();
		}
	}

	public void i(String infoText) {
		if(!m_bEnableYunce){
			return;
		}
		// Writes at level 2, and only while m_iLogLevel is at most 2; it starts at 0.
		if (m_iLogLevel <= 2)
			m_fileLog.write(2, m_tag, infoText);
	}

	public void flush() {
		if(!m_bEnableYunce){
			return;
		}
        m_fileLog.flush();
	}
}
