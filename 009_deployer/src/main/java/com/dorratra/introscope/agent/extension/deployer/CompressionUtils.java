/*
 * Packs a directory into a tar archive, gzips and gunzips single files, unpacks a tar into a
 * directory while refusing entries that resolve outside it, and computes cached MD5 hex checksums.
 * Every member is static, so the module and feedback channel set by setFeedback are shared by all
 * callers. tar, unTar and getMD5Checksum use the channel without a null check, so setFeedback has
 * to run before them. A typical round trip is tar then compress on one side, and uncompress then
 * unTar on the other. Failures in unTar, uncompress and getMD5Checksum also set
 * DeploymentManager.fDeploymentFailed.
 */
package com.dorratra.introscope.agent.extension.deployer;

import com.dorratra.util.feedback.IModuleFeedbackChannel;
import com.dorratra.util.feedback.Module;
import com.dorratra.util.io.ExtendedFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.utils.IOUtils;

public class CompressionUtils {

    /**
     * Shared logging context for every static method; both stay null until setFeedback is called.
     */
    private static Module kModule = null;
    private static IModuleFeedbackChannel fFeedback = null;
    
    /**
     * Replaces the shared module and channel for all later calls, from any thread.
     */
    public static void setFeedback(Module module, IModuleFeedbackChannel feedback)
    {
        kModule = module;
        fFeedback = feedback;
    }
    
    /**
     * Recursively writes each regular file under directory as one tar entry named by its path
     * relative to root. Directories themselves get no entry, so empty directories are not
     * archived.
     */
    private static void tarDirectory(File root, File directory, TarArchiveOutputStream out) throws IOException {

        File[] files = directory.listFiles();
        for (int i=0; i<files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                tarDirectory(root, file, out);
            } else {
                // Strips root's path plus a separator to get the relative entry name, e.g.
                // /d/sub/a.txt with root /d becomes sub/a.txt. Only a top-level file can therefore
                // equal the deployment marker name checked below.
                String name = file.getAbsolutePath().replace(root.getAbsolutePath()+File.separator, "");
                // skip the deployment marker file
                if (!name.equals(DeploymentManager.kDeploymentFileName)) {
                    TarArchiveEntry entry = new TarArchiveEntry(file, name);
                    out.putArchiveEntry(entry);
                    InputStream in = new FileInputStream(file);
                    // Copies the whole file body into the current entry; closeArchiveEntry must
                    // follow before the next putArchiveEntry.
                    IOUtils.copy(in, out);
                    in.close();
                    out.closeArchiveEntry();
                }
            }
        }
    }

    /**
     * Creates a tar file from a given directory
     * 
     * @param tarFile
     * @param directory
     */
    public static void tar(ExtendedFile tarFile, ExtendedFile directory) {

        try {
            // Errors are only reported through feedback. The caller gets no result, and a partly
            // written tar file is left in place.
            OutputStream fileOut = new FileOutputStream(tarFile.getFile());
            TarArchiveOutputStream out = new TarArchiveOutputStream(fileOut);
            //support long file names
            out.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            // Passing the same directory as root and start makes every entry name relative to it.
            tarDirectory(directory.getFile(), directory.getFile(), out);
            out.close();
        } catch (IOException e) {
            fFeedback.error(kModule, "Cannot create the tar file " + tarFile.getAbsolutePath() + " : " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot create the tar file: ", e);
            }
        }
    }

    /**
     * Resolves an archive entry name against base and throws if its canonical path leaves base.
     * Example: base /x/deploy with name ../other gives /x/other, which neither equals /x/deploy
     * nor starts with /x/deploy/, so an IOException ends the extraction. Appending the separator
     * keeps /x/deploy2/a from passing as inside /x/deploy.
     */
    private static File resolveEntry(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Entry " + name + " is outside of " + basePath);
        }
        return target;
    }

    /**
     * Extracts a tar file into a given directory.
     * 
     * @param tarFile
     * @param directory
     */
    public static boolean unTar(ExtendedFile tarFile, ExtendedFile directory, boolean deleteSource){
        // Becomes false after any IO error, which also sets the shared deployment-failed flag;
        // files extracted before the error stay on disk.
        boolean result = true;
        
        TarArchiveInputStream in = null;
        try {
            InputStream inputStream = new FileInputStream(tarFile.getFile());
            in = new TarArchiveInputStream(inputStream);
    
            TarArchiveEntry entry = in.getNextTarEntry();
            while (entry != null) {
                if (entry.isDirectory()) {
                    // Directory entries only create the directory; nothing is copied for them.
                    File curdir = resolveEntry(directory.getFile(), entry.getName());
                    File parent = curdir.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    curdir.mkdirs();
                    entry = in.getNextTarEntry();
                    continue;
                }
                File curfile = resolveEntry(directory.getFile(), entry.getName());
                File parent = curfile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                // An existing file at this path is overwritten.
                OutputStream out = new FileOutputStream(curfile);
                // TarArchiveInputStream stops reading at the end of the current entry, so this
                // copies exactly one file's bytes.
                IOUtils.copy(in, out);
                out.close();
                entry = in.getNextTarEntry();
            }
            in.close();
        } catch (FileNotFoundException e) {
            result = false;
            DeploymentManager.fDeploymentFailed = true;
            fFeedback.error(kModule, "Cannot untar the file " + tarFile.getAbsolutePath() + " : " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {   
                fFeedback.debug(kModule, "Cannot untar: ", e);
            }
        } catch (IOException e) {
            result = false;
            DeploymentManager.fDeploymentFailed = true;
            fFeedback.error(kModule, "Cannot untar the file " + tarFile.getAbsolutePath() + " : " + e.getMessage());
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Cannot untar: ", e);
            }
        } finally {
            // Runs on success and failure alike, so with deleteSource set the archive is removed
            // even when extraction failed.
            try {
                if (in != null)
                    in.close();
                
                if (deleteSource)
                {
                    tarFile.deleteFile();
                }
            } catch (IOException e) {
                fFeedback.debug(kModule, "Cannot delete temporary tar file: ", e);
            }
        }
        
        return result;
    }

    /**
     * This compresses TarFile using gzip compressor. This should be applied on
     * the tar files only.
     * 
     * @param src
     * @param dest
     * @param deleteSource
     *            if deleteSource is true, delete source tar file.
     */
    public static void compress(ExtendedFile src, ExtendedFile dest, boolean deleteSource) {
        
        FileInputStream fin;
        try {
            // Streams src through gzip into dest in 1024-byte chunks. The source is deleted only
            // after both streams close without error. Errors are logged when a channel is set, but
            // nothing is returned and the deployment-failed flag is left untouched.
            fin = new FileInputStream(src.getFile());
            BufferedInputStream in = new BufferedInputStream(fin);
            FileOutputStream out = new FileOutputStream(dest.getFile());
            GzipCompressorOutputStream gzOut = new GzipCompressorOutputStream(out);
            final byte[] buffer = new byte[1024];
            int n = 0;
            while (-1 != (n = in.read(buffer))) {
                gzOut.write(buffer, 0, n);
            }
            in.close();
            gzOut.close();

            if (deleteSource) {
                src.deleteFile();
            }
        } catch (FileNotFoundException e) {
            if (fFeedback != null)
            {
                fFeedback.error(kModule, "Cannot compress the file " + src.getAbsolutePath() + " : " + e.getMessage());
                if (fFeedback.isDebugEnabled(kModule))
                {
                    fFeedback.debug(kModule, "Cannot compress: ", e);
                }
            }
        } catch (IOException e) {
            if (fFeedback != null)
            {
                fFeedback.error(kModule, "Cannot compress the file " + src.getAbsolutePath() + " : " + e.getMessage());
                if (fFeedback.isDebugEnabled(kModule))
                {
                    fFeedback.debug(kModule, "Cannot compress: ", e);
                }
            }
        }
    }

    /**
     * This decompresses tgz files.
     * 
     * @param src
     * @param dest
     */
    public static boolean uncompress(ExtendedFile src, ExtendedFile dest) {

        // Returns false on any failure, sets the failure flag and tries to delete a partly written
        // dest.
        boolean result = true;
        
        FileInputStream fin = null;
        BufferedInputStream in = null;
        FileOutputStream out = null;
        GzipCompressorInputStream gzIn = null;
        try {
            fin = new FileInputStream(src.getFile());
            in = new BufferedInputStream(fin);
            out = new FileOutputStream(dest.getFile());
            gzIn = new GzipCompressorInputStream(in);
            final byte[] buffer = new byte[1024];
            int n = 0;
            while (-1 != (n = gzIn.read(buffer))) {
                out.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            result = false;
            DeploymentManager.fDeploymentFailed = true;
            if (fFeedback != null)
            {
                fFeedback.error(kModule, "Cannot uncompress the file " + src.getAbsolutePath() + " : " + e.getMessage());
                if (fFeedback.isDebugEnabled(kModule))
                {
                    fFeedback.debug(kModule, "Cannot uncompress: ", e);
                }
            }
            if (dest.exists())
            {
                try
                {
                    dest.deleteFile();
                } catch (IOException e1)
                {
                    fFeedback.debug(kModule, "Cannot remove temporary tar file: ", e);
                }
            }
        } catch (IOException e) {
            result = false;
            DeploymentManager.fDeploymentFailed = true;
            if (fFeedback != null)
            {
                fFeedback.error(kModule, "Cannot uncompress the file " + src.getAbsolutePath() + " : " + e.getMessage());
                if (fFeedback.isDebugEnabled(kModule))
                {
                    fFeedback.debug(kModule, "Cannot uncompress: ", e);
                }
            }
            if (out != null)
            {
                try
                {
                    // Closes and nulls out before deleting dest, so the file handle is released
                    // first and the finally block does not close it again.
                    out.close();
                    out = null;
                } catch (IOException e1)
                {
                    //nothing to do
                }
            }
            if (dest.exists())
            {
                try
                {
                    dest.deleteFile();
                } catch (IOException e1)
                {
                    fFeedback.debug(kModule, "Cannot remove temporary tar file: ", e);
                }
            }
        } finally {
            // Closes both ends on every path; closing gzIn also closes the buffered and file input
            // streams it wraps.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (gzIn != null) {
                try {
                    gzIn.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return result;
    }

    /**
     * Method to create a MD5 checksum for the given File.
     * 
     * @param file
     * @return the MD5 digest bytes
     * @throws Exception
     */
    static byte[] createChecksum(ExtendedFile file) throws Exception {
        // Feeds the whole file through MD5 in 1024-byte reads and returns the 16-byte digest.
        // Reads returning 0 are skipped, and the loop ends only at end of stream.
        InputStream fis = new FileInputStream(file.getFile());

        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;
        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);

        fis.close();
        return complete.digest();
    }

    /**
     * A checksum remembered together with the file's lastModified time at which it was computed.
     */
    private static class ChecksumCacheEntry
    {
        long   timeStamp;
        String checksum;
    }
    
    /**
     * Insertion-ordered map that drops its oldest entry once size exceeds
     * DeploymentManager.kMaxExpectedExtensions, so the cache holds at most that many paths.
     */
    private static class CheckSumCache<K, V> extends LinkedHashMap<K, V>
    {
        private static final long serialVersionUID = 1L;

        @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
           if (size() > DeploymentManager.kMaxExpectedExtensions) {
              return true;
           }
           return false;
        }
    }
    
    /**
     * Keyed by absolute path. In this class it is read and written only inside the synchronized
     * getMD5Checksum.
     */
    private static Map<String,ChecksumCacheEntry> fChecksumCache = new CheckSumCache<String, CompressionUtils.ChecksumCacheEntry>();
    
    /**
     * Method to create a MD5 checksum in hex for the given File.
     * 
     * @param file
     * @return the hex checksum, or null on failure
     */
    public static synchronized String getMD5Checksum(ExtendedFile file) {
        
        // Returns the cached hex checksum while the file's lastModified matches the stored time.
        // Otherwise it recomputes, caches and returns the checksum, or returns null after any
        // failure.
        String res = "";
        //check if checksum is already calculated while deploying and cached
        String name = file.getAbsolutePath();
        ChecksumCacheEntry entry = fChecksumCache.get(name);
        if (entry != null && entry.timeStamp == file.getFile().lastModified())
        {
            return entry.checksum;
        }
        
        try {
            if (fFeedback.isDebugEnabled(kModule))
            {
                fFeedback.debug(kModule, "Checksum cache size is " + fChecksumCache.size());
                fFeedback.debug(kModule,"Calculating checksum for : " + name);
            }
            byte[] checksumBytes = createChecksum(file);
            for (int i = 0; i < checksumBytes.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair.
                // For example, byte 0x0a gives 266, then "10a", then "0a". The 16 digest bytes
                // give 32 characters.
                res += Integer.toString((checksumBytes[i] & 0xff) + 0x100, 16).substring(1);
            }
            entry = new ChecksumCacheEntry();
            entry.timeStamp = file.getFile().lastModified();
            entry.checksum = res;
            fChecksumCache.put(name, entry);
        } catch (Exception e) {
            DeploymentManager.fDeploymentFailed = true;
            if (fFeedback != null)
            {
                fFeedback.error(kModule, "Cannot calculate checksum  for the file " + file.getAbsolutePath() + " : " + e.getMessage());
                if (fFeedback.isDebugEnabled(kModule))
                {
                    fFeedback.debug(kModule, "Cannot get checksum: ", e);
                }
            }
            res = null;
        }
        return res;
    }
}
