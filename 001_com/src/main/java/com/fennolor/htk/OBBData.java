/*
 * Holds the expansion-file descriptors fixed at build time and reads version numbers from them.
 * Each getter parses the version of the first entry whose main flag matches, or returns 0 if no
 * entry matches. With the single main entry here, getMainOBBVersion returns 549 and
 * getPatchOBBVersion returns 0.
 */
package com.fennolor.htk;

public class OBBData
{
    public static final String AppType = "";


    public static final XAPKFile[] xAPKS = {
    		new XAPKFile(
    				true,	// no-patch OBB is Main OBB
                    "549",	// OBBVer is same as App versionCode
                    11349790L,	// obb file size in bytes
                    "0"), // Java md5
    };

    public static int getMainOBBVersion() {
        for (int i = 0; i < xAPKS.length; i++) {
            if (xAPKS[i].mIsMain) {
                // mFileVersion must hold a decimal integer, or parseInt throws
                // NumberFormatException.
                return Integer.parseInt(xAPKS[i].mFileVersion);
            }
        }
        return 0;
    }

    public static int getPatchOBBVersion() {
        for (int i = 0; i < xAPKS.length; i++) {
            if (!xAPKS[i].mIsMain) {
                return Integer.parseInt(xAPKS[i].mFileVersion);
            }
        }
        return 0;
    }

    /**
     * Immutable record of one expansion file: whether it is main, its version string, its size in
     * bytes and its hash string.
     */
    public static class XAPKFile {
        public final boolean mIsMain;
        public final String mFileVersion;
        public final long mFileSize;
        public final String mHashCode;

        XAPKFile(boolean isMain, String fileVersion, long fileSize, String hashCode) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
            mHashCode = hashCode;
        }
    }
}
