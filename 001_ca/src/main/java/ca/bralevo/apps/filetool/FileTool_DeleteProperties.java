/*
 * Deletes <tecProps>FileTool/FileTool.properties, the file the FileTool constructor opens through
 * App.
 */
package ca.bralevo.apps.filetool;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;

public class FileTool_DeleteProperties {
    public static void main(String[] args) {
        File f = new File
            (ProjectPath.getTecPropsPath()
            + "FileTool" + File.separator
            + "FileTool.properties");
        f.delete(true);
    }
}
