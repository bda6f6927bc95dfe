/*
 * Owns one UART opened through the hardware interface and a background thread that reads chunks
 * and passes them to a DataHandler while the connected flag is set. open obtains the descriptor
 * and starts the thread once. close releases the descriptor and stops the thread, so open must be
 * called again before reading resumes. The thread can also send a periodic poll command. When its
 * timeout check is enabled and no data arrives for 10 seconds, it closes the port and notifies
 * observers with DISCONNECTED.
 */
package com.rscja.team.qcom.protocol;

import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.uhfdata.DataHandler;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.Observable;

public class UhfUartManager extends Observable {

	private String TAG = "UhfUartManage_qcom";
	private String devicePath;
	private int baudRate;
	private int uartFd;
	/**
	 * This flag only gates the read loop; the constructor sets it true, so reading begins as soon
	 * as open succeeds.
	 */
	private volatile boolean connected = false;// 是否从底层接口读取数据，并不代表此串口是打开的
	private boolean autoPoll = false;
	private boolean timeoutEnabled = false;
	private ReadThread readThread = null;
	private HardwareInterface_qcom hardware;// 底层接口
	private DataHandler parser;// 数据缓存类
	protected CommandBuilder cmdBuilder;// 协议封装类
	private int noDataTimeoutMs = 10 * 1000;// 连续10秒没有收到数据，需要断开连接

	public UhfUartManager(String path, int baudrate) {
		hardware = HardwareInterface_qcom.getInstance();
		parser = new DataHandler();
		cmdBuilder = new CommandBuilder();
		this.devicePath = path;
		this.baudRate = baudrate;
		this.connected = true;
	}

	int retryCount = 0;

	/**
	 * 打开串口
	 * 
	 */
	public synchronized boolean open() {
		retryCount = 0;
		uartFd = hardware.openUart(devicePath, baudRate);
		// A negative descriptor is stored as-is, so isOpen reports false and no reader thread
		// starts.
		if (uartFd < 0) {
			return false;
		}
		// The thread is created only when none exists, so calling open twice does not start a
		// second reader.
		if (readThread == null) {
			readThread = new ReadThread();
			readThread.start();
		}
		return true;
	}

	public void setAutoPoll(boolean ap) {
		this.autoPoll = ap;
	}

	/**
	 * 发送数据
	 */
	public synchronized boolean sendData(byte[] data) {
		boolean result = false;
		// Returns false without writing when the descriptor is negative.
		if (uartFd >= 0) {
			LogUtility_qcom.myLogDebug(TAG, "sendData uart_fd=" + uartFd);
			result = hardware.writeUart(uartFd, data);
		}
		return result;
	}

	/**
	 * 设置是否应该连接上，接口断开并不是真正断开连接,而是停止从底层接口读取数据
	 */
	public void setConnected(boolean bConnected) {
		connected = bConnected;
	}

	/**
	 * 关闭串口
	 * 
	 */
	public synchronized boolean close() {

		LogUtility_qcom.myLogDebug(TAG, "open uart_fd=" + uartFd);
		if (uartFd >= 0) {
			hardware.closeUart(uartFd);
		}
		// Setting -1 makes sendData, isOpen, receiveData and drainData treat the port as closed.
		uartFd = -1;
		if (readThread != null) {
			readThread.stopThread();
			readThread = null;
		}
		SystemClock.sleep(50);
		return true;
	}

	public DataHandler getParser() {
		return parser;
	}

	/**
	 * 串口是否被打开
	 */
	public synchronized boolean isOpen() {
		return uartFd >= 0;
	}

	class ReadThread extends Thread {
		private Object lock = new Object();
		private boolean stopped = false;
		final int pollIntervalMs = 1000;// 定时查询的周期
		private long lastReadMs = SystemClock.elapsedRealtime();// 最后一次读取数据的时间
		private long lastDataMs = lastReadMs;// 最后一次收到数据的时间
		private long lastCheckMs = lastReadMs;// 最后一次检测的时间

		ReadThread() {
		}

		public void stopThread() {
			stopped = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		@Override
		public void run() {

			while (!stopped) {
				lastReadMs = SystemClock.elapsedRealtime();// 最后一次读取数据的时间
				if (!connected) {
					lastDataMs = lastReadMs;// 设置当前值，主要是为了在开始读取数据时不会认为读不到数据了
					synchronized (lock) {
						try {
							// Timed waits let stopThread's notifyAll, or the 100 ms timeout, bring
							// the loop back to recheck its flags promptly.
							lock.wait(100);
						} catch (InterruptedException ex) {
						}
					}
					continue;
				}
				byte[] data = hardware.readUart(uartFd);
				if (data != null) {
					lastDataMs = lastReadMs;
					parser.parseData(data);
				} else {
					synchronized (lock) {
						try {
							lock.wait(100);
						} catch (InterruptedException ex) {
						}
					}
				}
				if (lastReadMs - lastCheckMs < 0) {
					lastCheckMs = lastReadMs;
					lastDataMs = lastReadMs;
				}
				// With autoPoll on, a poll command is sent once more than 1000 ms have passed
				// since the last one, whether or not data arrived.
				if (autoPoll && lastReadMs - lastCheckMs > pollIntervalMs) {
					// 定时发送查询命令
					sendData(cmdBuilder.getPollCmd());
					lastCheckMs = lastReadMs;
				}
				// 如果10秒没有数据返回，则断开连接
				if (timeoutEnabled && lastReadMs - lastDataMs > noDataTimeoutMs) {
					System.out.println("10秒钟没有数据返回,断开连接");
					// close() also stops this thread and clears the reference to it, so a later
					// open creates a fresh reader; setChanged is required, or notifyObservers
					// delivers nothing.
					stopThread();
					close();
					setChanged();
					notifyObservers(ConnectionStatus.DISCONNECTED);
					break;// 跳出循环
				}
			}

		}
	}

	public byte[] receiveData() {
		if (uartFd == -1)
			return null;
		try {
			// Reads once, directly, outside the reader thread; only when the read throws does it
			// sleep 100 ms before returning null.
			return hardware.readUart(uartFd);
		} catch (Exception ex) {
			System.out.println("receive ex=" + ex.toString());
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
		}
		return null;
	}

	/**
	 * 清空底层串口数据
	 */
	public void drainData() {
		if (uartFd == -1)
			return;
		// Makes 20 reads 100 ms apart, about 2 seconds in all, and discards whatever arrives so
		// stale bytes do not reach later reads.
		for (int i = 0; i < 20; i++) {
			byte[] data = hardware.readUart(uartFd);
			if (data != null) {
				System.out.println("data=" + data.length);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
			}
		}
	}

}
