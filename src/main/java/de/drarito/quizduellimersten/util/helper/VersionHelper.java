package de.drarito.quizduellimersten.util.helper;

public class VersionHelper
{
    /**
     * Compares two versionName strings (e.g. "1.2.2" and "1.3.0")
     * and returns if the first one is lower than the second one.
     * @param version1 a string (e.g. "1.2.2")
     * @param version2 a string (e.g. "1.3.0")
     * @return a boolean which is false if the versions are equal
     */
    public static boolean lowerThan(String version1, String version2)
    {
        String[] version1Parts = version1.split("\\.");
        String[] version2Parts = version2.split("\\.");

        // Missing components count as 0, so "1.2" equals "1.2.0"
        int count = Math.max(version1Parts.length, version2Parts.length);

        for (int i = 0; i < count; i++)
        {
            int version1Numeric = i < version1Parts.length ? Integer.valueOf(version1Parts[i]) : 0;
            int version2Numeric = i < version2Parts.length ? Integer.valueOf(version2Parts[i]) : 0;
            if (version1Numeric != version2Numeric)
            {
                return version1Numeric < version2Numeric;
            }
        }
        return false;
    }
}
