/*
 * Holds an uploaded binary as an entity whose id, path and real file name are mapped through its
 * getters, while the bytes stay in memory and on disk only, since getBytes is @Transient. Bytes
 * arrive through a constructor or setBytes, save writes them to a file and records its path, load
 * reads that path back into memory, and deleteFile removes the file. generateXML streams the
 * in-memory bytes as Base64, so load or setBytes must run first for the bytes element to appear.
 */
package com.ixrelix.paladin.common.dao.software;

import com.ixrelix.paladin.common.dao.AbstractEntity;
import com.ixrelix.paladin.common.error.PaladinException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class Binaryupload extends AbstractEntity
{
	private static final long serialVersionUID = 7572137126412862991L;
	private Integer mId = null;
	private String mRealFileName = null;
	private String mPath = null;
	private byte[] mBytes = null;
	
	/**
	 * Copies only the path, so the new instance has no bytes until load reads the same file.
	 */
	public Binaryupload(Binaryupload binaryupload)
	{
		mPath = binaryupload.mPath;
	}

	public Binaryupload(byte[] bytes)
	{
		mBytes = bytes;
	}
	
	public Binaryupload() 
	{
	}

	@Transient
	public void load() throws PaladinException
	{
		try
		{
			File file = new File(this.mPath);
			InputStream inputStream = new FileInputStream(file);
			
			// The buffer is sized from the file length cast to int, and the loop repeats read
			// because one call may return fewer bytes than asked; a negative result ends it early
			// at end of stream.
			mBytes = new byte[(int)file.length()];
			int offset = 0;
			while (offset < mBytes.length)
			{
				int bytesRead = inputStream.read(mBytes, offset, mBytes.length-offset);
			    if (bytesRead < 0)
			    	break;
			    offset += bytesRead;
			}

			inputStream.close();
		}
		catch (Exception e)
		{
			// Any failure, including a null path or a missing file, is reported as the same
			// FILENOTFOUND error.
			throw new PaladinException("FILENOTFOUND");
		}
	}
	
	@Transient
	public void save(String path, String fileName) throws PaladinException
	{
		try
		{
			// The two parts are joined with no separator, so "uploads/" and "a.bin" give
			// "uploads/a.bin", while "uploads" would give "uploadsa.bin" outside the directory
			// that mkdirs creates.
			mPath = path.concat(fileName);
			
			File file = new File(path);
			file.mkdirs();

			OutputStream outputStream = new FileOutputStream(mPath);
			
			outputStream.write(mBytes);
			outputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("FILENOTFOUND");
		}
	}
	
	@Transient
	public void deleteFile()
	{
		try
		{
			File file = new File(mPath);
			file.delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Transient
	public void generateXML(ContentHandler handler) throws SAXException
	{
		AttributesImpl attributes = new AttributesImpl();
		attributes.clear();
		
		handler.startElement("", "", "Binaryupload", attributes);
		if(this.getBytes()!=null)
		{
			handler.startElement("", "", "bytes", attributes);
			String bytesString = new String(Base64.encodeBase64(mBytes));
			
			handler.characters(bytesString.toCharArray(), 0, bytesString.toCharArray().length);
			handler.endElement("", "", "bytes");
		}
		handler.endElement("", "", "Binaryupload");
	}

	@Transient
	public byte[] getBytes()
	{
		return mBytes;
	}
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId()
	{
		return mId;
	}

	public String getPath()
	{
		return mPath;
	}

	public String getRealFileName()
	{
		return mRealFileName;
	}

	@Transient
	public void setBytes(byte[] mBytes)
	{
		this.mBytes = mBytes;
	}

	public void setId(Integer mId)
	{
		this.mId = mId;
	}

	public void setPath(String path)
	{
		this.mPath = path;
	}

	public void setRealFileName(String realFileName)
	{
		this.mRealFileName = realFileName;
	}
}
