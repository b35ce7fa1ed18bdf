/*
 * Keeps one shared non-blocking SocketChannel and Selector to a server, exposed through the
 * getInstance singleton. connect retries up to try_time times and stores the successful ip and
 * port in static fields so that reConnect can close and reopen to the same address. sendMsg writes
 * a list of values as one buffer, and getMsgByte waits on the selector for the next readable
 * chunk. isWork gates the read loop and serverLastTime records when data last arrived. connect
 * must succeed before the other calls, because nio and selectorNIO stay null until then.
 */
package com.dormelio.agent.ivr.act.vrt;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NIOVoiceRC {

	private final Log log = LogFactory.getLog(this.getClass());

	private static String ip;
	private static int port;
	/**
	 * Reused for every read, so one getMsgByte call returns at most 256 bytes.
	 */
	private ByteBuffer getBuffer = ByteBuffer.allocate(256);

	private boolean isWork = false;
	private long serverLastTime = -1;
	private int try_time = 5;
	private SocketChannel nio = null;
	private Selector selectorNIO = null;
	private static NIOVoiceRC connector = new NIOVoiceRC();

	/** 私有构造函数 */
	private NIOVoiceRC() {
	}

	/** 得到单例 */
	public static NIOVoiceRC getInstance() {
		return connector;
	}

	public void close() {
		isWork = false;
		if (selectorNIO != null) {
			try {
				selectorNIO.close();
			} catch (Exception e) {
				log.debug(e.toString(), e);
			}
		}
		if (nio != null) {
			try {
				nio.close();
			} catch (Exception e) {
				log.debug(e.toString(), e);
			}
		}

	}

	public void setWork(boolean work) {
		this.isWork = work;
	}

	public boolean isWork() {
		return isWork;
	}

	public boolean reConnect() {
		close();
		return connect(ip, port);
	}

	public boolean connect(String ip, int port) {
		try {
			nio = SocketChannel.open();
			InetSocketAddress addr = new InetSocketAddress(ip, port);
			int _try = 0;
			// The loop ends on success, after five attempts or when the thread is interrupted;
			// five failing attempts spend about 10 s in the 2 s sleeps.
			while (!nio.isConnected() && _try < try_time && !Thread.currentThread().isInterrupted()) {
				_try++;
				try {
					// The channel is still in blocking mode here, so connect either completes or
					// throws.
					boolean res = nio.connect(addr);
					if (!res) {
						sleep(1000);
						continue;
					}
					this.selectorNIO = Selector.open();
					// Non-blocking mode must be set before register, because Selector registration
					// rejects a blocking channel.
					nio.configureBlocking(false);
					nio.register(selectorNIO, SelectionKey.OP_READ
							| SelectionKey.OP_WRITE | SelectionKey.OP_CONNECT);
					nio.finishConnect();
					isWork = true;
					NIOVoiceRC.ip = ip;
					NIOVoiceRC.port = port;
					return true;
				} catch (IOException e) {
					log.debug(e.toString() + ":\u8fde\u63a5\u5931\u8d25" + _try + "\u6b21\u3002");
				}
				sleep(1000 * 2);
				// A channel whose connect failed is closed and replaced by a fresh one before the
				// next attempt.
				nio.close();
				nio = SocketChannel.open();
			}
			nio.close();
			return false;
		} catch (IOException e) {
			log.error(e.toString(), e);
			return false;
		}
	}

	public byte[] getMsgByte() throws IOException {
		// Registering again replaces the key's interest set with OP_READ only.
		nio.register(selectorNIO, SelectionKey.OP_READ);
		byte[] get = null;
		while (isWork && selectorNIO.select() > 0) {
			Iterator<SelectionKey> it = selectorNIO.selectedKeys().iterator();
			while (it.hasNext()) {
				SelectionKey key1 = it.next();
				if (key1.isReadable()) {
					// The key is removed from the selected set so that the next select does not
					// report it again.
					it.remove();
					serverLastTime = System.currentTimeMillis();
					getBuffer.clear();
					int l = nio.read(getBuffer);
					// A return of -1 marks end of stream and 0 marks no bytes, and both give null.
					if (l<=0){
						return null;
					}
					// rewind moves the position back to 0, so the copy takes exactly the l bytes
					// just read.
					getBuffer.rewind();
					get = new byte[l];
					getBuffer.get(get);
					if (get != null) {
						key1.interestOps(SelectionKey.OP_WRITE);
						return get;
					}
				}
			}

		}

		return null;
	}

	public ByteBuffer buildBuffer(int length) {
		return ByteBuffer.allocate(length);
	}

	public boolean sendMsg(List<Object> msg) throws IOException {
		if (nio.isConnected()) {
			// Element 0 must be an Integer total byte count and is removed from the caller's list.
			// For example, [9, a 4-byte array, one Byte, one Integer] fills 4 + 1 + 4 = 9 bytes,
			// with the Integer written big-endian. Elements of other types are skipped.
			int length = (Integer) msg.get(0);
			msg.remove(0);
			ByteBuffer sendBuffer = ByteBuffer.allocate(length);
			for (Object o : msg) {
				if (o instanceof byte[]) {
					sendBuffer.put((byte[]) o);
				} else if (o instanceof Byte) {
					sendBuffer.put(((Byte) o).byteValue());
				} else if (o instanceof Integer) {
					sendBuffer.putInt(((Integer) o).intValue());
				}
			}
			sendBuffer.flip();
			// A non-blocking write may send only part of the buffer, so writing repeats until
			// nothing remains.
			while (sendBuffer.hasRemaining()) {
				nio.write(sendBuffer);
			}
			sendBuffer.clear();
			sendBuffer = null;
			return true;
		}
		return false;
	}

	public void reSetTime() {
		long now = System.currentTimeMillis();

		serverLastTime = now;
	}

	public long getLastServerTime() {
		return serverLastTime;
	}

	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// Restoring the interrupt flag lets the retry loop in connect see isInterrupted and
			// stop.
			Thread.currentThread().interrupt();
		}
	}
}
