package ice.ri.enhancedawt.browser;

import ice.util.Defs;
import ice.util.alg.CharKit;
import ice.util.alg.HashArray;
import ice.util.io.DataStorage;
import ice.util.io.IOKit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
* EnhancedAWTRI has a number of data files to manage. These include the following:
* <li> cookie data </li>
* <li> recent urls </li>
* <li> preferences </li>
*/
public class DirectoryStorage extends DataStorage {
 private String userHomePath;
 private String dataSubdirPath;
 /**
  * One lock object per name. Reads and writes of the same file run one at a time, while different
  * files do not block each other.
  */
 private final HashArray lockMap = new HashArray();
 private File rootDir;

/** Creates a provider using the <code>user.home</code> system property
 *	as the path, and <code>datName</code> as the path under.
 *@see Defs#sysProperty(String)
 */
public static DirectoryStorage inHomeDir(String datName) {
	String userHome = Defs.sysProperty("user.home");
	// Falls back to the working directory when the home directory is unset or missing.
	if (userHome==null || ! new File(userHome).exists()) userHome = Defs.sysProperty("user.dir");
	return new DirectoryStorage(userHome,datName);
	}
/** Construct with explicit paths. */
public DirectoryStorage(String userHomePath,String dataSubdirPath) {
	this.userHomePath = userHomePath;
	this.dataSubdirPath = dataSubdirPath;
	}

private Object getDataLock(String name) {
	return lockMap.ensureEntry(name);
	}

public byte[] get(String name) throws IOException {
	synchronized (getDataLock(name)) {
		File f = fileForName(name);
		if (!f.exists()) return null;
		FileInputStream fis = new FileInputStream(f);
		try {
			long len = f.length();
			// The file length is a size hint: an empty file gets 4096, and the mask clears the
			// sign bit so a truncated length never becomes negative.
			int llen = len==0 ? 4096 : 0x7FFFFFFF & (int)len;
			return IOKit.readAll(fis,llen);
			} 
		finally {fis.close();}
		}
	}

public void set(String name, byte[] data, int offset, int length) throws IOException {
	synchronized (getDataLock(name)) {
		File f = fileForName(name);
		// Opening the stream truncates an existing file before writing.
		FileOutputStream fos = new FileOutputStream(f);
		try {
			fos.write(data,offset,length);
			}
		finally {fos.close();}
		}
	}
private File fileForName(String name) {
	File root = rootDir;
	// The root directory is created on first access and then cached.
	if (root==null) {
		root = new File(userHomePath,dataSubdirPath);
		if (!root.exists()) root.mkdirs();
		rootDir = root;
		}
	File f = root;
	// "net/cookies.bin" splits into ["net", "cookies.bin"], creating root/net if needed and
	// returning root/net/cookies.bin.
	String[] dirs = CharKit.split('/',name);
	int nd = dirs.length;
	if (nd > 1) {
		for (int i = 0; i != nd-1; ++i) {
			f = new File(f,dirs[i]);
			if (!f.exists()) f.mkdir();
			}
		}
	return new File(f,dirs[nd-1]);
	}
} // close class DirectoryStorage
