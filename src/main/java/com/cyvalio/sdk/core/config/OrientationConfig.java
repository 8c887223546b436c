/*
 * Rewrites a single file under a sibling application folder. It clears every region between a
 * start-marker line and an end-marker line, refills those regions with the first marked region
 * taken from the same-named file in each registered module folder, substitutes the
 * screen-orientation placeholder, and finally flips every Android screenOrientation attribute to
 * portrait or landscape. The root directory, application name, orientation value and module list
 * are static, so every instance shares them. Only the markers, file name and enabled flag belong
 * to the instance, and all of them must be set before apply() runs.
 */
package com.cyvalio.sdk.core.config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class OrientationConfig {

    /**
     * Thrown by mergeMarkedBlock when the source text has no end-marker line, and caught by
     * apply() so that module is skipped without stopping the run.
     */
    public static class ParseFailedException extends RuntimeException{
        public ParseFailedException() {
            super();
        }

        public ParseFailedException(String message) {
            super(message);
        }

        public ParseFailedException(String message, Throwable cause) {
            super(message, cause);
        }

        public ParseFailedException(Throwable cause) {
            super(cause);
        }
    }


    /**
     * These are static but written through instance setters, so the value set on any instance is
     * the value every instance reads in apply().
     */
    private static String rootDir;
    private static String appName;
    private static String notNeedScreen;


    /**
     * Markers are matched as substrings anywhere in a line, so a marker string like "<!-- S -->"
     * matches that line even with indentation or trailing text.
     */
    private String startMarker;
    private String endMarker;
    private String extraTag;
    private String fileName;
    private String module;
    private String enabled;

    /**
     * Filled one entry per setModule call and never cleared, so it accumulates across all
     * instances for the life of the class.
     */
    private static List<String> modules =  new ArrayList();

    // Keeps the marker lines but drops everything between a start marker and the next end marker
    private String clearMarkedBlocks(String curContent){
        // The end check runs before the push and the start check after it, so both marker lines
        // survive while the lines between them are dropped; for lines A, S, x, E, B the result is
        // A, S, E, B.
        String[] lines = curContent.split("\\n");

        StringBuffer new_buf = new StringBuffer();

        boolean needPush = true;

        for(String line: lines){


            if(line.indexOf(endMarker) >= 0){
                needPush = true;
            }

            if(needPush){
                new_buf.append(line);
                new_buf.append("\n");
            }

            if(line.indexOf(startMarker) >= 0){
                needPush = false;
            }
        }
        // The trailing newline appended after the last line is removed here.
        return new_buf.toString().trim();
    }

    // Copies the first marked block of source into the block of target that has the same marker lines
    private String mergeMarkedBlock(String source,String target){
        // Collection starts at the first source line holding the start marker and stops at the
        // first end-marker line; for source lines X, S, a, E the list becomes S, a, E, with the
        // leading X ignored.
        String[] a_lines = source.split("\\n");
        String[] b_lines = target.split("\\n");

        List a_tags = new ArrayList();

        boolean has_end =false;

        for(String line : a_lines){
            // This check comes before the start check, so the start line itself is added only
            // once, by the branch below.
            if( a_tags.size() > 0){
                a_tags.add(line);
            }

            if(line.indexOf(startMarker) >= 0){
                a_tags.add(line);
            }

            if(line.indexOf(endMarker) >= 0){
                has_end = true;
                break;
            }
        }

        StringBuffer new_buf = new StringBuffer();

        boolean has_found_pair = false;
        boolean needPush = true;
        if( a_tags.size() > 0 && has_end){
            for(String line : b_lines){

                // Matching here uses whole trimmed lines, not substrings, so the target's marker
                // lines must equal the source's marker lines apart from surrounding whitespace.
                if (line.trim().equals(((String)a_tags.get(0)).trim())){
                    // Only the lines strictly between the two marker lines are written, and the
                    // target's own start line is not pushed because needPush is cleared before the
                    // push check.
                    for(int k=1;k< a_tags.size()-1;k++){
                        new_buf.append((String)a_tags.get(k));
                        new_buf.append("\n");
                    }
                    needPush = false;
                }

                if(needPush){
                    new_buf.append(line);
                    new_buf.append("\n");
                }
                // The end line is also skipped, since needPush is still false when it is reached;
                // for target A, S, E, B and block S, a, E the result is A, a, B, so the marker
                // lines are gone afterwards.
                if (line.trim().equals(((String)a_tags.get((a_tags.size()-1))).trim())){
                    needPush = true;
                    has_found_pair=true;
                }
            }
        }

        if(has_found_pair){
            return new_buf.toString().trim();
        }

        // A source with no end marker at all raises the catchable ParseFailedException.
        if(!has_end){
            throw new ParseFailedException("parse not suc");
        }

        // A source block that has no matching pair in the target raises a plain RuntimeException,
        // which apply() does not catch, so the whole rewrite stops before anything is written.
        throw new RuntimeException("not suc:"+ ((String)a_tags.get(0)).trim());
    }

    private String readFile(String fileName){

        try {
            // The buffer is sized from available() and filled with a single read; the bytes are
            // decoded as UTF-8, and a missing file yields null instead of an exception.
            FileInputStream input = new FileInputStream(fileName);
            byte[] buffer = new byte[input.available()];

            input.read(buffer);
            input.close();

            return new String(buffer,"UTF-8");

        } catch (FileNotFoundException e) {
            // a missing file yields null
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return null;
    }

    private void writeFile(String fileName,String content){

        try {
            // The file is overwritten, not appended, and its content is written as UTF-8.
            FileOutputStream output = new FileOutputStream(fileName);
            output.write(content.getBytes("UTF-8"));
            output.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    public void apply(){

        // Only the exact, case-sensitive string "true" enables the rewrite; null or any other
        // value returns without touching the file.
        if(!"true".equals(enabled)){
            return;
        }

        System.out.println("hello,world" + modules);
        System.out.println(rootDir);
        System.out.println(appName);

        // For root "/w/sdk", application "app" and file "AndroidManifest.xml", this gives
        // "/w/sdk/../app/AndroidManifest.xml".
        String appFileName = String.format("%s/../%s/%s",rootDir,appName,fileName);
        System.out.println(appFileName);

        String curContent = readFile(appFileName);

        // Blocks are emptied first, so each module merge refills an empty region between the kept
        // marker lines.
        curContent = clearMarkedBlocks(curContent);

        // Modules are merged in the order their setModule calls were made, and each merge works on
        // the output of the one before it.
        for(String module: modules){

            String pair_name = String.format("%s/../%s/%s",rootDir,module,fileName);
            System.out.println(pair_name);
            String otherContent = readFile(pair_name);

            // A module folder without this file is skipped silently.
            if(otherContent == null){
                continue;
            }

            try{
                curContent = mergeMarkedBlock(otherContent,curContent);
            }catch (OrientationConfig.ParseFailedException e){
                // modules without a marked block are skipped
            }
        }

        // String.replace matches literally, so the "$$" characters are not treated as a regex
        // group reference here.
        curContent = curContent.replace("$${notNeedScreen}",notNeedScreen)
                .replace("$${notNeedScreen}",notNeedScreen);

        // An empty orientation value turns every landscape attribute into portrait; any non-empty
        // value turns every portrait attribute into landscape.
        if(notNeedScreen.length() == 0){
            curContent = curContent.replaceAll("android:screenOrientation=\"landscape\"", "android:screenOrientation=\"portrait\"");
        }else{

            curContent = curContent.replaceAll("android:screenOrientation=\"portrait\"", "android:screenOrientation=\"landscape\"");
        }

        writeFile(appFileName,curContent);
    }


    public String getAppName() {
        return appName;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEndMarker() {
        return endMarker;
    }

    public void setRootDir(String rootDir) {
        // A null argument leaves the shared root directory as it was.
        if( rootDir != null ){
            this.rootDir = rootDir;
        }
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEndMarker(String endMarker) {
        this.endMarker = endMarker;
    }

    public String getFileName() {
        return fileName;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getNotNeedScreen() {
        return notNeedScreen;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getStartMarker() {
        return startMarker;
    }

    public void setNotNeedScreen(String notNeedScreen) {
        this.notNeedScreen = notNeedScreen;
    }

    public String getModule() {
        return module;
    }

    public void setStartMarker(String startMarker) {
        this.startMarker = startMarker;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setModule(String module) {
        // Each call also appends to the shared module list; calling it twice with the same name
        // makes apply() merge that module twice.
        this.module = module;
        modules.add(module);
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}
