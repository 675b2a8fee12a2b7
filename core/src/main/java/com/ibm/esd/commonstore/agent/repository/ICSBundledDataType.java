package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.exception.CSInternalException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Implementations describe one bundled item as a metadata part and a content part, written and
 * read as separate streams.
 */
public interface ICSBundledDataType {

	/** UTF8 character set. */
	String UTF8_CHARSET = "UTF-8"; //$NON-NLS-1$

	/**
	 * This method populates the data stream which will be transferred over
	 * the socket connection with Meta data.
	 * @param meta Data output stream.
	 * @throws CSInternalException Thrown if something internally went wrong.
	 * @throws IOException Thrown if an I/O operation failed.
	 */
	void writeMetaData(DataOutputStream meta) throws CSInternalException, IOException;

	/**
	 * This method contributes to the parsing of the data stream.
	 * @param meta Data input stream.
	 * @throws CSInternalException Thrown if something internally went wrong.
	 * @throws IOException Thrown if an I/O operation failed.
	 */
	void readMetaData(DataInputStream meta) throws CSInternalException, IOException;

	/**
	 * This method populates the data stream which will be transferred over
	 * the socket connection, with the real data retrieved from the contentstore.
	 * @param content Data output stream.
	 * @throws CSInternalException Thrown if something internally went wrong.
	 * @throws IOException Thrown if an I/O operation failed.
	 */
	void writeContent(DataOutputStream content) throws CSInternalException, IOException;

	/**
	 * This method contributes to the parsing of the data stream.
	 * @param content Data input stream.
	 * @param destDataDir Destination to write data stream to.
	 * @throws CSInternalException Thrown if something internally went wrong.
	 * @throws IOException Thrown if an I/O operation failed.
	 */
	void readContent(DataInputStream content, File destDataDir)
					throws CSInternalException, IOException;

	/**
	 * compose.
	 * Composes a CSObject from an internalDataType.
	 */
	void compose(CSComponent object);

	/**
	 * decompose.
	 * Decomposes a CSObject into a new internalDataType.
	 */
	void decompose(CSComponent object);

	/**
	 * This method gets the length of the total input stream, which makes up the
	 * bundled data type itself.
	 * @return Data stream length.
	 * @throws UnsupportedEncodingException Thrown if an encoding issue occurs.
	 */
	long getLength() throws UnsupportedEncodingException;

	/**
	 * This method gets the content length of the total input stream.
	 * @return Data stream length.
	 */
	long getContentLength();

	/**
	 * This method gets the data offset of the total input stream.
	 * @return Data offset.
	 * @throws UnsupportedEncodingException Thrown if an encoding issue occurs.
	 */
	long getContentOffset() throws UnsupportedEncodingException;

	 /**
	  * This method gets the unique identifier.
	  * @return Unique identifier.
	  */
	String getUniqueIdentifier();


}
