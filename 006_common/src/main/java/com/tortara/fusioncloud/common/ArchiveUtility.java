/*
 * Converts and unpacks archives: it extracts a classpath zip into a directory by staging it in a
 * temporary file, checks byte arrays for the gzip header, and repacks a tar.gz as a zip through a
 * temporary directory. Failures in the two archive operations are wrapped in a UtilityException
 * with the same code and message.
 */
package com.tortara.fusioncloud.common;

import com.google.common.io.Files;
import com.tortara.fusioncloud.exception.common.UtilityException;

import java.io.File;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.rauschig.jarchivelib.Archiver;
import org.rauschig.jarchivelib.ArchiverFactory;
import org.zeroturnaround.zip.ZipUtil;

public class ArchiveUtility {

	private ArchiveUtility() {

	}

	public static void extractClasspathZipResource(String resourcePath, File targetDirectory) {
		try {
			targetDirectory.mkdirs();
			// ZipUtil.unpack reads from a file, so the resource bytes are staged here inside the
			// target directory and deleted once unpacking is done.
			File targetFile = new File(targetDirectory, "temp.archive");
			try (InputStream in = IOUtility.getResourceAsStream(resourcePath)) {
				FileUtils.writeByteArrayToFile(targetFile,IOUtils.toByteArray(in));
			}
			ZipUtil.unpack(targetFile, targetDirectory);
			FileUtils.deleteQuietly(targetFile);
		} catch (Exception e) {
			throw new UtilityException("MYST3009", e, "Failed to process archive");
		}
	}

	public static boolean isGzipCompressed(byte[] bytes) {
	  try {
	    if ( (bytes == null) || (bytes.length < 2) ) {
		  return false;
	    }
	    else {
		  // The gzip magic number is stored low byte first, so bytes[0] is compared with its low
		  // byte and bytes[1] with the value shifted right by 8.
		  return ((bytes[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (bytes[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8)));
		}
	  }
      catch (Exception e) {
        return false;
      }
	}
	
	public static void tarGzToZip(File tarGz, File zip) {
		File tempDir = null;
		try {
			Archiver archiver = ArchiverFactory.createArchiver("tar", "gz");
			tempDir = Files.createTempDir();
			archiver.extract(tarGz, tempDir);
			ZipUtil.pack(tempDir, zip);
		} catch (Exception e) {
			throw new UtilityException("MYST3009", e, "Failed to process archive");
		} finally {
			// Runs whether or not packing succeeded, so the extracted tree is removed; tempDir is
			// still null if creating the archiver threw, which deleteQuietly accepts.
			FileUtils.deleteQuietly(tempDir);
		}
	}

}
