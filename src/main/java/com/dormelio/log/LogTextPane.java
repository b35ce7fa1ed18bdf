package com.dormelio.log;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.HierarchyEventListener;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 日志窗格（单例）：在根日志器上挂一个 log4j 输出，把每条日志按级别着色追加到窗格末尾。
 * 日志配置重置根日志器（如 LogFactory.getLog(app, propFile)）后自动重新挂上。
 */
public class LogTextPane extends JTextPane {
	private static LogTextPane inst;

	private final Appender appender = new AppenderSkeleton() {
		{
			setLayout(new PatternLayout("%d{HH:mm:ss,SSS} %-5p [%t] %c{1} - %m%n"));
		}

		@Override
		protected void append(LoggingEvent event) {
			StringBuilder sb = new StringBuilder(getLayout().format(event));
			String[] stack = event.getThrowableStrRep();
			if (stack != null) {
				for (String s : stack) sb.append(s).append('\n');
			}
			appendLine(sb.toString(), event.getLevel());
		}

		@Override
		public boolean requiresLayout() {
			return true;
		}

		@Override
		public void close() {
		}
	};

	public static synchronized LogTextPane getLogTextPane() {
		if (inst == null) inst = new LogTextPane();
		return inst;
	}

	private LogTextPane() {
		setEditable(false);
		Logger.getRootLogger().addAppender(appender);
		LogManager.getLoggerRepository().addHierarchyEventListener(new HierarchyEventListener() {
			@Override
			public void addAppenderEvent(Category cat, Appender a) {
			}

			@Override
			public void removeAppenderEvent(Category cat, Appender a) {
				if (a == appender) {
					// 配置完成之后再挂回根日志器
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							Logger root = Logger.getRootLogger();
							if (!root.isAttached(appender)) root.addAppender(appender);
						}
					});
				}
			}
		});
	}

	private void appendLine(final String line, Level level) {
		final SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setForeground(attr, level.isGreaterOrEqual(Level.ERROR) ? Color.RED
				: level.isGreaterOrEqual(Level.WARN) ? Color.ORANGE.darker() : Color.BLACK);
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				Document doc = getDocument();
				try {
					doc.insertString(doc.getLength(), line, attr);
				} catch (BadLocationException e) {
					throw new IllegalStateException(e);
				}
				setCaretPosition(doc.getLength());
			}
		});
	}
}
