/*
 * Packs a directory tree into a zip archive, unpacks an archive into a directory, and reads one
 * text entry out of an archive. zip relies on collectZipEntries to gather relative entry names
 * before writing. unzip routes every entry name through resolveEntry so that nothing is written
 * outside the destination. packageToZip builds the archive path and then calls zip.
 */
package com.esri.arcgis.webgis.util;

import com.esri.arcgis.portal.util.StreamUtil;
import com.esri.arcgis.webgis.WebGISException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	private final static String zipSuffix="";
	private ZipUtil() {
		
	}
	
	/**
	 * Only a directory src produces an archive; for any other src nothing is written. Entry names
	 * come from collectZipEntries and are relative to src.
	 */
	public static void zip(String src, String dest) throws WebGISException, IOException{ 	
		Args.checkForNull(src,dest);
		File f = new File(src);
		ZipOutputStream out = null;
		
		try{
		   if(f.isDirectory()){
		        List<String> filelist = new ArrayList<String>();
		        collectZipEntries(f.getAbsolutePath(), f, filelist);
		        FileOutputStream fileOutputStream = new FileOutputStream(dest);  
	        	out = new ZipOutputStream(fileOutputStream);  
		        	        
		        byte[] buf = new byte[1024];  
		        int len;
		        
		        for(String s:filelist){
		        	String fullPath = src+File.separator+s;
		        	// A trailing slash is what marks a zip entry as a directory, so empty folders
		        	// survive the round trip through unzip.
		        	if ( new File(fullPath).isDirectory())
		        	{
		        		s+="/";
		        	}
		        	ZipEntry ze= new ZipEntry(s);           	
		        	out.putNextEntry(ze);
		        	if (new File(fullPath).isDirectory()){
		        		continue;
		        	}

		        	try (FileInputStream in = new FileInputStream(fullPath)) {
				     while((len = in.read(buf)) > 0){  
				           out.write(buf, 0, len);  
				     }  
		        	}
		        }

		        
		   }
		} finally{
			if (out!=null)
				out.close();
		}
	}  
	
	/**
	 * Recursively adds names relative to src, e.g. src "/d" and file "/d/a/b.txt" gives "a/b.txt".
	 * Backslashes become forward slashes, which zip entry names use.
	 */
	private static void collectZipEntries(String src, File f, List<String> filelist) {

		if (f.isFile()){
			filelist.add(f.getAbsolutePath().substring(src.length()+1, f.getAbsolutePath().length()).replace('\\', '/'));
		}

		if (f.isDirectory()) {
			String[] children = f.list();
			// Empty subdirectories get their own entry. The empty root is skipped, because
			// stripping src plus one separator from its own path would index past its end.
			if (children.length == 0 && !f.getAbsolutePath().equals(src))
			{
				filelist.add(f.getAbsolutePath().substring(src.length()+1, f.getAbsolutePath().length()).replace('\\', '/'));
			}
			
			for (String s : children) {
			    	collectZipEntries(src, new File(f.getAbsoluteFile() +File.separator+ s), filelist);
			}
		}
	}
	
	
	public static void unzip(String sourceZipFilePath, String destDirectory) throws Exception {
		
		Args.checkForNull(sourceZipFilePath, destDirectory);
		
        FileInputStream fis = new FileInputStream(sourceZipFilePath);
        try (ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(fis))) {
        ZipEntry entry = null;

        // getNextEntry positions the stream at the next entry. The inner read loop stops at -1
        // when that entry's data is used up, not at the end of the whole archive.
        while ((entry = zipIn.getNextEntry()) != null) {
        	
        	if (entry.isDirectory()) {
        		resolveEntry(destDirectory, entry.getName()).mkdirs();
        		continue;
        	}

    		File target = resolveEntry(destDirectory, entry.getName());
    		File f = target.getParentFile();
    		if (!f.exists())
    			f.mkdirs();
    		
            try (FileOutputStream outputStream = new FileOutputStream(target);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream)) {
            final int BUFFER_SIZE = 1024;
            byte[] bytes = new byte[BUFFER_SIZE];
            int count = 0;
            while ((count = zipIn.read(bytes, 0, BUFFER_SIZE)) != -1) {
            	bufferedOutputStream.write(bytes, 0, count);
            }
            bufferedOutputStream.flush();
            }
        }
        }
	}
	
	private static File resolveEntry(String destDirectory, String entryName) throws IOException {
		// Both paths are canonicalized so that "..", "." and links are resolved before the
		// comparison; e.g. dest "/out" with entry "../x" becomes "/x" and is rejected.
		File base = new File(destDirectory + File.separator).getCanonicalFile();
		File target = new File(destDirectory + File.separator + entryName).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as "/out2" from passing the prefix test for
		// "/out".
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
		return target;
	}
	
	public static String packageToZip(String webGISBackUpFolder, String tmpZipDirPath, String backupName) throws Exception{
		String zipFN = backupName
					+ZipUtil.zipSuffix;

		String zipFP = webGISBackUpFolder + File.separator + zipFN;
		ZipUtil.zip(tmpZipDirPath, zipFP);

		return zipFP;
	}
	
	/**
	 * zipFileEntryName is a regular expression matched against the whole entry name, and the first
	 * matching file entry is read. When nothing matches, or an I/O error occurs, the method
	 * returns null.
	 */
	public static String readZipFile(String zipFilePath, String zipFileEntryName) throws Exception {
		try (ZipFile zipFile = new ZipFile(zipFilePath)) {
		   return StreamUtil.readStringFromStream(zipFile.getInputStream(
		      zipFile.stream()
		      .filter(entry -> !entry.isDirectory())
		      .filter(entry -> entry.getName().matches(zipFileEntryName))
		      .findFirst()
		      .get()));
		} catch (IOException | NoSuchElementException e) {
		    return null;
		}
	}
	
}
