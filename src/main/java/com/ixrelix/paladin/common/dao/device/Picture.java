/*
 * Holds an image for a device, persisting only the file path and the device link; the bytes live
 * on disk and in memory. save writes the in-memory bytes to a file named by their SHA-1 hash and
 * records that path. load reads the file at the stored path back into memory, and generateXML
 * emits the loaded bytes as Base64. Because the bytes are transient, an entity read from the
 * database needs load before getBytes or generateXML see any content.
 */
package com.ixrelix.paladin.common.dao.device;

import com.ixrelix.paladin.common.PaladinUtil;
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
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

@Entity
public class Picture extends AbstractEntity {

	private static final long serialVersionUID = 7572137126412862991L;

	private Integer mId = null;
	private String mPath = null;
	private byte[] mBytes = null;
	private Device mDevice = null;

	public Picture() {}
	
	public Picture(byte[] bytes) {
		mBytes = bytes;
	}
	
	/**
	 * Copies only the path; the bytes stay null until load is called.
	 */
	public Picture(Picture picture) {
		mPath = picture.mPath;
	}

	@Transient
	public void load() throws PaladinException {
		// Sizes the buffer from the file length cast to int, then reads until the buffer is full
		// or the stream ends, because one read may return fewer bytes. Any failure, not only a
		// missing file, becomes a FILENOTFOUND PaladinException.
		try (InputStream is = new FileInputStream(mPath)) {
			File file = new File(mPath);
			mBytes = new byte[(int) file.length()];

			int offset = 0;
			int numRead = 0;

			while (offset < mBytes.length && (numRead = is.read(mBytes, offset, mBytes.length - offset)) >= 0) {
				offset += numRead;
			}
		} catch (Exception e) {
			throw new PaladinException("FILENOTFOUND");
		}
	}

	@Transient
	public void save(String directory, String type) throws PaladinException {
		try {
			// The directory is joined with no separator added, so it must end with one. Example:
			// "pics/" plus the hash plus ".png". Identical bytes produce the same file name and
			// overwrite that file.
			mPath = directory.concat(PaladinUtil.getSHA1(mBytes) + "." + type);
			
			File dir = new File(directory);
			dir.mkdirs();
			OutputStream out = new FileOutputStream(mPath);
			out.write(mBytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new PaladinException("FILENOTFOUND");
		}
		
	}
	
	@Transient
	public void deleteFile() {
		// Exceptions are printed rather than thrown, and the result of delete is not checked.
		try {
			File file = new File(mPath);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Transient
	public void generateXML(ContentHandler xmlHandler) throws SAXException {
		AttributesImpl atts = new AttributesImpl();
		atts.clear();
		xmlHandler.startElement("", "", "picture", atts);

		// When no bytes have been loaded or set, the bytes element is omitted and the picture
		// element is left empty.
		if (getBytes() != null) {
			xmlHandler.startElement("", "", "bytes", atts);
			String encodedString = new String(Base64.encodeBase64(mBytes));
			xmlHandler.characters(encodedString.toCharArray(), 0, encodedString.toCharArray().length);
			xmlHandler.endElement("", "", "bytes");
		}

		xmlHandler.endElement("", "", "picture");
	} 

	@Transient
	public byte[] getBytes() {
		return mBytes;
	}

	@ManyToOne
	public Device getDevice() {
		return mDevice;
	}

	@Override
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Id
	public Integer getId() {
		return mId;
	}

	public String getPath() {
		return mPath;
	}

	@Transient
	public void setBytes(byte[] bytes) {
		mBytes = bytes;
	}

	public void setDevice(Device device) {
		mDevice = device;
	}

	public void setId(Integer Id) {
		mId = Id;
	}

	public void setPath(String path) {
		mPath = path;
	}
}
