/*
 * Provides network helpers: downloading a URL's body to a local file over HTTP or HTTPS, reading a
 * resource's last-modified time, resolving host names and local, LAN and public addresses,
 * checking dotted IPv4 text and testing whether a URL answers. Most members are static and stand
 * alone; only getLastModified builds an instance, whose constructor opens a URLConnection that
 * getConnection hands back. Failures are mostly printed or passed to ExceptionHandler and turned
 * into results such as "-1", "Unknown" or null rather than thrown, while getLocalIP and urlExists
 * let exceptions reach the caller.
 */
package ca.bralevo;

import ca.bralevo.components.event.ProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Internet related tools
 * 
 */
public class Internet {
    public static final String SN = Internet.class.getSimpleName();

    /**
     * Both fields are filled by the constructor, and conn is read back through getConnection.
     */
    URL url = null;
    URLConnection conn = null;

    public Internet(String url) throws MalformedURLException, IOException {
        this.url = new URL(url);

        // openConnection only builds the connection object; the request goes out later, when
        // getLastModified or another reader of the response first needs it.
        conn = this.url.openConnection();
    }

    /**
     * Download the file at ip over HTTP, and store at desinationFile
     */
    public static void download_HTTP(String ip, String desinationFile) {
        URL website = null;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;

        // The buffer is 60 KiB, 61440 bytes; each read copies up to that many bytes straight to
        // the file, and the loop stops when read returns -1 at end of stream.
        int bufSize = 1024 * 60;
        byte bArr[] = new byte[bufSize];

        try {
            bis = new BufferedInputStream(new URL("http://" + ip).openStream());
            fos = new FileOutputStream(desinationFile);
            int n = 0;
            while ((n = bis.read(bArr, 0, bArr.length)) != -1) {
                fos.write(bArr, 0, n);
            }

        } catch (IOException ioe) {
            // A failure mid-copy leaves the bytes already written in the destination file; the
            // finally block still closes both streams.
            ExceptionHandler.handleIO("Platform.download_HTTP", ioe.getMessage(), ioe, false);
        } finally {
            closeQuietly(bis);
            closeQuietly(fos);
        }
    }

    /**
     * Does nothing for null; a failed close is passed to ExceptionHandler instead of thrown, so
     * callers can close several streams in a row.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ioe) {
                ExceptionHandler.handleIO("Internet.closeQuietly", ioe.getMessage(), ioe, false);
            }
        }
    }

    /**
     * Download the file @ address, and store at desination
     */
    public static void download_HTTPS(String address, String destinationFile) {
        // A null listener sends the progress to standard output instead.
        download_HTTPS(address, destinationFile, null);
    }

    public static void download_HTTPS(String address, String destinationFile, ProgressListener pl) {

        // Shows 0% either on the console or as a new listener item that the later updateItem calls
        // change.
        if (pl == null) {
            System.out.print("Downloaded: 0%");
        } else {
            pl.addItem("Downloaded: 0%");
        }

        long contentSize = 0, totalRead = 0;
        int bytesRead = 0;

        URL website = null;
        try {
            website = new URL("https://" + address);
        } catch (MalformedURLException e) {
            ExceptionHandler.handle("Platform.download_HTTPS", e);
        }

        URLConnection conn = null;

        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        try {
            conn = website.openConnection();
            // The length comes from the response header; URLConnection gives -1 when the server
            // sends none, and this value is the divisor of the percentage below.
            contentSize = conn.getContentLengthLong();
            bis = new BufferedInputStream(conn.getInputStream());
            fos = new FileOutputStream(destinationFile);

        } catch (IOException ioe) {
            // A setup failure closes whatever streams were opened and returns before the read
            // loop, so progress never moves past 0%.
            ExceptionHandler.handleIO("Platform.download_HTTPS",
                    "conn: " + conn + " is: " + bis + " fos: " + fos, ioe, false);
            closeQuietly(bis);
            closeQuietly(fos);
            return;
        }

        int bufSize = 1024 * 60;
        byte bArr[] = new byte[bufSize];

        // Read data from the input stream
        int percentage = 0;

        while (true) {
            try {
                int n = 0;
                if ((n = bis.read(bArr, 0, bArr.length)) == -1) {
                    break;
                }

                fos.write(bArr, 0, n);

                totalRead += n;

                // Whole percent of bytes received, truncated: after 30720 bytes of a 61440-byte
                // file this is (30720 / 61440) * 100 = 50.
                percentage = (int) (((double) totalRead / (double) contentSize) * 100);

                if (pl != null) {
                    pl.updateItem(percentage);
                } else {
                    // The carriage return moves the cursor to the start of the line, so each
                    // update overwrites the previous percentage in place.
                    System.out.print("\rDownloaded: " + percentage + "%");
                    System.out.flush();
                }

            } catch (IOException ioe) {
                // A read or write error ends the loop; bytes already written stay in the file, and
                // the streams are closed just below.
                ExceptionHandler.handleIO("Platform.download_HTTPS", ioe.getMessage(), ioe, false);

                break;
            }
        }

        closeQuietly(bis);
        closeQuietly(fos);

        // Ends the console progress line; it is printed even when a listener received the
        // progress.
        System.out.println();

    }

    public URLConnection getConnection() {
        return conn;
    }

    /**
     * Returns InetAddress.getHostName, which does a reverse lookup and falls back to the address
     * text when none is found; input that cannot be resolved yields the string "-1".
     */
    public static String getHostname(String ip) {
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(ip);
        } catch (UnknownHostException ex) {
            System.out.println("Internet.getHostname: Unknown host: " + ex + " ip: " + ip);
            return "-1";
        }

        String returnIP = inetAddress.getHostName();
        return returnIP;
    }

    public static String getHostIPAddress() {
        // no network
        String returnIP = "127.0.0.1";

        try {
            returnIP = Internet.getLocalIP();
        } catch (UnknownHostException ex) { // no network
            System.out.println("Unable to resolve host, using localhost");
        }

        return returnIP;
    }

    /**
     * Joins every address of hostname with commas using InetAddress.toString, so each item reads
     * like "name/address"; two addresses A and B give "A,B", and an unknown host falls back to the
     * loopback address alone.
     */
    public static String getHostIPAddresses(String hostname) {
        InetAddress[] inetAddresses = null;
        try {
            inetAddresses = InetAddress.getAllByName(hostname);
        } catch (UnknownHostException ex) {
            System.out.println("Unable to resolve host, using localhost");
            inetAddresses = new InetAddress[] { InetAddress.getLoopbackAddress() };
        }

        String returnAddresses = "";

        // Stops one short of the end so the last address is appended below without a trailing
        // comma.
        for (int i = 0; i < inetAddresses.length - 1; i++) {
            returnAddresses += inetAddresses[i] + ",";
        }

        if (inetAddresses.length > 0) {
            returnAddresses += (inetAddresses[inetAddresses.length - 1]);
        }

        return returnAddresses;

    }

    /**
     * Builds a timestamp from the resource's Last-Modified header, or returns "Unknown" when no
     * Internet instance could be made.
     */
    public static String getLastModified(String url, ProgressListener pl) {
        Internet i = null;
        try {
            i = new Internet(url);
        } catch (MalformedURLException mue) {
            System.err.println("Malformed URL: " + url + " :: Don't put on a pl, this is the developer's responsibility, not the users.");
        } catch (IOException ioe) {
            pl.setItem("IO Exception: attempting: getLastModified(" + url + "): " + ioe);
        }

        String format = "yyyy-MM-dd";

        if (i != null) {
            // This call performs the request; URLConnection returns 0 when the header is missing,
            // which formats as the epoch.
            long longDate = i.getConnection().getLastModified();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(longDate);
            Date date = calendar.getTime();

            SimpleDateFormat dateFormatLocalTimeZone = new SimpleDateFormat(format);
            // The date part is formatted in the JVM's default time zone, while the time part below
            // is taken in GMT.
            String localDate = dateFormatLocalTimeZone.format(date);

            Instant outputInstant = Instant.ofEpochMilli(longDate);

            ZonedDateTime gmtZonedDateTime = ZonedDateTime.ofInstant(outputInstant,
                    java.time.ZoneId.of("GMT"));

            final DateTimeFormatter tf = DateTimeFormatter.ofPattern("HH:mm:ss:S");
            final DateTimeFormatter zf = DateTimeFormatter.ofPattern("Z");

            // The result has the shape "D" + yyyy-MM-dd + "T" + HH:mm:ss:S + "Z" + offset; in GMT
            // the Z pattern gives "+0000", so the string ends in "Z+0000".
            String timeStamp = "D" + localDate + "T" + gmtZonedDateTime.format(tf) + "Z" + gmtZonedDateTime.format(zf);
            return timeStamp;
        } else {
            return "Unknown";
        }
    }

    /**
     * Lower-case alias of getLanIP.
     */
    public static String getLanIp() {
        return getLanIP();
    }

    /**
     * Returns the local host's address text, or prints the error and returns "-1" when the local
     * host name does not resolve.
     */
    public static String getLanIP() {
        String ip;
        try {
            String localhost = InetAddress.getLocalHost().getHostAddress();

            ip = localhost;
        } catch (UnknownHostException ex) {
            System.err.println("Error getting local IP address: " + ex.getMessage());
            return "-1";
        }

        return ip;
    }

    public static String getLocalIp() throws UnknownHostException {
        return getLocalIP();
    }

    /**
     * Same lookup as getLanIP, but throws UnknownHostException instead of returning "-1".
     */
    public static String getLocalIP() throws UnknownHostException {
        String localhost = InetAddress.getLocalHost().getHostAddress();
        return localhost;
    }

    public static String getPublicIp() {
        return getPublicIP();
    }

    /**
     * Queries a public IP echo service and returns the first line of its reply; "-1" means the
     * request failed, and null means the URL could not be built.
     */
    public static String getPublicIP() {
        String ip = "https://api.ipify.org";

        URL url = null;
        try {
            url = new URL(ip);
        } catch (MalformedURLException ex) {
            System.err.println("Internet.getPublicIP: malformed: " + ip);
        }

        if (url != null) {
            String IP = "-1";
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                IP = in.readLine();
                in.close();
            } catch (IOException ieo) {
                System.out.println("Internet.getPublicIP: retrieving IP: " + ieo);
            }

            return IP;
        }
        return null;
    }

    public static String getRemoteAddr() {
        String ip = "https://api.ipify.org";

        // The condition is constant, so the request always goes to the second endpoint; the rest
        // mirrors getPublicIP, messages included.
        if (true) {
            ip = "https://remote-addr.example/api/get_remote_addr.php";
        }

        URL url = null;
        try {
            url = new URL(ip);
        } catch (MalformedURLException ex) {
            System.err.println("Internet.getPublicIP: malformed: " + ip);
        }

        if (url != null) {
            String IP = "-1";
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                IP = in.readLine();
                in.close();
            } catch (IOException ieo) {
                System.out.println("Internet.getPublicIP: retrieving IP: " + ieo);
            }

            return IP;
        }
        return null;
    }

    /**
     * Both WAN spellings delegate to getPublicIP.
     */
    public static String getWanIp() {
        return getPublicIP();

    }

    public static String getWanIP() {
        return getPublicIP();
    }

    public static boolean isIP(String ip) {

        int dotCount = 0;
        // loop
        for (int i = 0; i < ip.length(); i++) {
            char c = ip.charAt(i);

            if (c == '.') {
                dotCount++;
            } else if (c >= '0' && c <= '9') {
                continue;
            } else {
                return false;
            }
        }

        if (dotCount == 3) {
        } else {
            return false;
        }

        int index = 0;

        for (int i = 0; i < 4; i++) {
            StringBuffer segment = new StringBuffer();

            while (index < ip.length() && ip.charAt(index) != '.') {
                segment.append(ip.charAt(index++));
            }

            // Steps over the dot that ended the segment, so the next pass starts on the following
            // part.
            index++;

            if (segment.length() == 0) {
                return false;
            }

            Integer digit;
            try {
                // Only digits reach here, so this fails only when a part overflows int, such as
                // 9999999999, which counts as invalid.
                digit = Integer.valueOf(segment.toString());
            } catch (NumberFormatException e) {
                return false;
            }

            if (digit < 0 || digit > 255) {
                return false;
            }

        }

        return true;
    }

    /**
     * ip route | grep default | cut -d" " -f 9
     */
    public static void linuxMint_getLanIP() {

        String iprouteCmd = "/usr/sbin/ip route";
        List<SystemToken> iprouteOuts = TecData.st.runForOutput(iprouteCmd, false);

        if (true) {
            // Runs the get_nix_ip.sh script from the project's ca.bralevo.net sub-path with bash
            // and walks its output lines.
            String cmd = "/usr/bin/bash " + ProjectPath.getProjectPath() + File.getSubPath("ca.bralevo.net")
                    + "get_nix_ip.sh";
            List<SystemToken> st_s = TecData.st.runForOutput(cmd, false);

            for (int i = 0; i < st_s.size(); i++) {
                // Splits each line on single spaces; for a line starting with "default", index 8
                // is the ninth field, matching cut -f 9 in the method comment. A default line with
                // fewer than nine fields makes get(8) throw.
                List<String> dataParts = StringTool
                        .explode(st_s.get(i).getRaw(), ' ');

                String first = dataParts.get(0);

                if (first.equals("default")) {
                    String lanIP = dataParts.get(8);
                    System.out.println(lanIP);
                }

            }
        }

    }

    /**
     * The block under if (false) is skipped, so running the class only prints the LAN address
     * found by linuxMint_getLanIP.
     */
    public static void main(String args[]) {
        if (false) {
            try {
                System.out.println("Public IP : " + Internet.getPublicIP());
                System.out.println("Local IP  : " + Internet.getLocalIP());
                System.out.println("LAN IP    : " + Internet.getLanIP());
                System.out.println("host (wan): " + Internet.getHostname(Internet.getPublicIP()));
            } catch (UnknownHostException ex) {
                System.out.println(ex);
            }
        }
        linuxMint_getLanIP();

    }

    /**
     * Sends a HEAD request and reports whether the URL answers with 200 OK.
     */
    public static boolean urlExists(String URLName) throws MalformedURLException, IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(URLName)
                .openConnection();
        // HEAD asks for headers only, so no body is downloaded; any final status other than 200,
        // including other 2xx codes, gives false.
        con.setRequestMethod("HEAD");
        return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
    }

}
