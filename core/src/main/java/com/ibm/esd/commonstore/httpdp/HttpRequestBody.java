package com.ibm.esd.commonstore.httpdp;

/**
 * This class contains relevant data (length and data) to store the HTTP request body.
 * 
 **/
public class HttpRequestBody {

	private byte[] data = null;

	/**
	 * Stored independently of data; nothing here checks it against data.length.
	 */
	private int dataLength = 0;

	/**
	 * Gets the reference to data stored inside the HttpRequestBody object.
	 * 
	 * @return data
	 */
	public final byte[] getData() {
		return data;
	}

	/**
	 * Gets the data length of the received data.
	 * 
	 * @return data length of the received real data
	 */
	public final int getDataLength() {
		return dataLength;
	}

	/**
	 * Sets the data member to the given value
	 * 
	 * @param pData
     *      data to set for the request body
	 */
	public final void setData(byte[] pData) {
		// Stores the reference as given, without copying it.
		data = pData;
	}

	// setter methods
	/**
	 * Sets the dataLength member to the given value
	 * 
	 * @param dataLength
	 *            data length
	 * 
	 */
	public final void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

}
