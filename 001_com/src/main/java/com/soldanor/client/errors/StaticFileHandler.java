package com.soldanor.client.errors;

import com.soldanor.control.ServerIdentity;
import com.soldanor.control.ServiceRegistry;
import com.soldanor.control.sockets.ConnectionSettings;
import com.soldanor.control.sockets.ServerContext;
import com.soldanor.control.sockets.SocketContext;
import com.soldanor.dispatch.CookieCollector;
import com.soldanor.dispatch.CookiePolicy;
import com.soldanor.dispatch.ServerStatus;
import com.soldanor.dispatch.ServiceException;
import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.dispatch.http.HttpExchange;
import com.soldanor.dispatch.http.HttpResponse;
import com.soldanor.init.ConfigManager;
import com.soldanor.init.LogLevel;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Response;
import com.soldanor.logging.Logger;
import com.soldanor.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Base class of the handlers that serve static files and the not-found page.
 */
public abstract class StaticFileHandler
{

    // public methods based on the settings class

    /**
     * @param settings A connection settings.
     * 
     * @return the logging flag of the shared settings.
     */
    public static boolean isLoggingEnabled(ConnectionSettings settings)
    {
        return StaticFileHandler.settings.loggingEnabled;
    }

    /**
     * @param settings A connection settings.
     * 
     * @return true if the content may be compressed.
     */
    public static boolean isCompressible(ConnectionSettings settings)
    {
        return CompressionSettings.isCompressible(settings);
    }

    /**
     * @param settings A connection settings.
     * 
     * @return the configured force flag.
     */
    public static boolean isForced(ConnectionSettings settings)
    {
        return forceNoCache;
    }

    /**
     * @param settings A connection settings.
     * 
     * @return the configured cache flag.
     */
    public static boolean isCacheDisabled(ConnectionSettings settings)
    {
        return cacheDisabled;
    }

    // instance fields
    protected final LoggerFactory log;

    private static final boolean forceNoCache;
    private static final File customFile;
    private static final boolean cacheDisabled;
    private static final File defaultFile;
    private static final File notFoundFile;
    private static String paddingText;
    private static final Logger globalLog;
    public static final StaticFileSettings settings;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static
    {
        // unpacks the encoded strings: each part is prefixed by its length
        String[] strings = new String[43];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char partLength = '(';
        int position = -1;
        int key = 5;
        boolean secondBlob = false;
        while(true)
        {
            if(blob.isEmpty()) break;
            position++;
            char[] chars = blob.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0: mask = 96; break;
                    case 1: mask = 111; break;
                    case 2: mask = 85; break;
                    case 3: mask = 115; break;
                    case 4: mask = 27; break;
                    case 5: mask = 72; break;
                    default: mask = 48; break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while(index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if(position < blobLength)
            {
                partLength = blob.charAt(position);
                continue;
            }
            if(secondBlob)
                break;
            secondBlob = true;
            blob = "";
            blobLength = blob.length();
            partLength = '\'';
            position = -1;
            key = 93;
        }
        encodedStrings = strings;
        decodedStrings = new String[43];
        if(blob.isEmpty()) java.util.Arrays.fill(decodedStrings, "");
        forceNoCache = ConfigManager.readFlag(decodeString(25843, 22050), "", false);
        customFile = ConfigManager.readFile(decodeString(25832, -31934), (File) null);
        cacheDisabled = ConfigManager.readFlag(decodeString(25849, 6400), "", false);
        defaultFile = ConfigManager.readFile(decodeString(25837, -27498), (File) null);
        notFoundFile = ConfigManager.readFile(decodeString(25801, -5511), (File) null);
        globalLog = LoggerFactory.getLogger(decodeString(25842, -10835));
        settings = ServiceRegistry.get(StaticFileSettings.class);
    }

    /**
     * @param context the {@link SocketContext}.
     */
    public StaticFileHandler(SocketContext context)
    {
        this.log = globalLog.forContext(context);
    }

    /**
     * @return true if the exchange has to be finished by the caller.
     */
    public abstract boolean handle() throws Checks, ServiceException, ProtocolException;

    /**
     * @param exchange exchange object.
     */
    public void serve(HttpExchange exchange) throws Checks, ServiceException, ProtocolException
    {
        exchange.setState(4);
        boolean issueEos = handle();
        if(issueEos)
        {
            exchange.finish();
        }
    }

    /**
     * @param response response described by the URL.
     * @param info {@link ServerContext}.
     * @param session session from the session manager.
     * @param exchange exchange object.
     * @param required Response
     * @param lastModifiedTime long
     * 
     * @return false if the resource could not be sent and the not-found page was issued.
     */
    public boolean serveIfModified(Response response, ServerContext info, ClientSession session, HttpExchange exchange, Response required, long lastModifiedTime)
    {
        Date date = session.getIfModifiedSince();
        // content is unchanged since the server start
        if(date != null && ServerStatus.startDate.getTime() - date.getTime() <= 1000L)
        {
            HttpResponse out = exchange.getResponse();
            out.setStatus(session.getDefaultName(), 304, decodeString(25853, 8012));
            return true;
        }

        try(InputStream fis = StaticFiles.openResource(response, log))
        {
            return writeStream(fis, response, info, session, exchange, required, lastModifiedTime);
        }
        catch(IOException e)
        {
            log.warn(decodeString(25840, -754), e);
        }
        return true;
    }

    /**
     * @param response response described by the URL.
     * @param info {@link ServerContext}.
     * @param session session from the session manager.
     * @param exchange exchange object.
     * @param lastModifiedTime long
     * 
     * @return false if the file could not be sent and the not-found page was issued.
     * @throws ServiceException In case of error.
     */
    public boolean serveFile(Response response, ServerContext info, ClientSession session, HttpExchange exchange, long lastModifiedTime) throws ServiceException
    {
        logRequest(session);

        InputStream fis = null;
        try
        {
            File file = StaticFiles.findFile(response, log);
            if(file != null)
                try
                {
                    fis = new FileInputStream(file);
                }
                catch(FileNotFoundException e)
                {
                    log.warn(decodeString(25851, -5003), e);
                    fis = null;
                }
        }
        catch(RedirectException exc)
        {
            HttpResponse out = exchange.getResponse();
            out.setStatus(session.getDefaultName(), 302, decodeString(25852, 5348));
            String location = exc.getLocation();
            if(!location.startsWith(""))
                location = "" + location;
            out.setHeader(decodeString(25829, 20839), location);
            return true;
        }
        try(InputStream in = fis)
        {
            return writeStream(in, response, info, session, exchange, response, lastModifiedTime);
        }
        catch(IOException e)
        {
            log.warn(decodeString(25830, -24316), e);
        }
        return true;
    }

    /**
     * @param fis File Input Stream
     * @param response response described by URL
     * @param info {@link ServerContext}.
     * @param session session from the session manager.
     * @param exchange exchange object.
     * @param required required
     * @param lastModifiedTime long
     * 
     * @return true if the content has been sent; false if the not-found page was issued instead.
     */
    protected boolean writeStream(InputStream fis, Response response, ServerContext info, ClientSession session, HttpExchange exchange, Response required, long lastModifiedTime)
    {
        if(fis != null)
        {
            HttpResponse out = exchange.getResponse();
            out.setStatus(session.getDefaultName(), 200, decodeString(25841, 19442));
            final String value = StaticFiles.getContentType(response);
            out.setContentType(value, null);
            if(lastModifiedTime >= 0)
                out.setLastModified(lastModifiedTime);
            else
                out.setDateHeader(decodeString(25836, 24494), ServerStatus.startDate);
            try
            {
                exchange.setContentLength(fis.available());
                StaticFiles.copy(fis, exchange.getOutput());
                if(CookiePolicy.shouldSendCookies(session, info.getOptions(), exchange, log))
                    applyCookiesIfEnabled(session, exchange, CookieCollector.collect(session, info.getOptions(), exchange, log), log);
            }
            catch(IOException e)
            {
                log.warn(decodeString(25847, -11206), e);
                exchange.abort();
                fis = null;
            }
        }

        if(fis != null)
            return true;

        if(required != null)
        {
            log.info(decodeString(25827, 12714) + response.abbreviate(200));
            log.info(decodeString(25834, -27795) + required.abbreviate(200));
        }
        else
        {
            log.info(decodeString(25797, -12361) + response.abbreviate(200));
        }
        if(log.isDebugEnabled())
            log.log(LogLevel.DEBUG, decodeString(25828, -598), () -> session.getOwner().getSummary());
        sendNotFoundPage(session, exchange, log);
        return false;
    }

    /**
     * @param session contains all needed session information.
     * @param exchange exchange object.
     * 
     * @throws Checks if no custom file is configured.
     */
    public void sendCustomFile(ClientSession session, HttpExchange exchange) throws Checks
    {
        logRequest(session);
        if(customFile != null)
        {
            sendFile(customFile.getAbsolutePath(), session, exchange, false);
            HttpResponse out = exchange.getResponse();
            out.setContentType(decodeString(25855, 18067), decodeString(25838, 29551));
        }
        else
        {
            throw new Checks(decodeString(25800, 3498));
        }
    }

    /**
     * @param session contains all needed session information.
     * @param exchange exchange object.
     * 
     * @throws Checks if no default file is configured.
     */
    public void sendDefaultFile(ClientSession session, HttpExchange exchange) throws Checks
    {
        logRequest(session);
        if(defaultFile != null)
        {
            sendFile(defaultFile.getAbsolutePath(), session, exchange, false);
            HttpResponse out = exchange.getResponse();
            out.setContentType(decodeString(25854, 24771), decodeString(25838, 29551));
        }
        else
        {
            throw new Checks(decodeString(25805, -19089));
        }
    }

    /**
     * @param filename File name.
     * @param session contains all needed session information.
     * @param exchange exchange object.
     * @param fileFromClasspath true if the file is loaded through the class loader.
     * 
     * @throws Checks if the file cannot be found or read.
     */
    public static void sendFile(String filename, ClientSession session, HttpExchange exchange, boolean fileFromClasspath) throws Checks
    {
        sendFileContent(filename, session, exchange, fileFromClasspath, false);
    }

    /**
     * @param filename File name.
     * @param session contains all needed session information.
     * @param exchange exchange object.
     * @param fileFromClasspath true if the file is loaded through the class loader.
     * @param isNotFound true if the returned status is 404.
     * 
     * @throws Checks if the file cannot be found or read.
     */
    public static void sendFileContent(String filename, ClientSession session, HttpExchange exchange, boolean fileFromClasspath, boolean isNotFound) throws Checks
    {
        try
        {
            InputStream opened;
            if(fileFromClasspath)
                opened = StaticFiles.openClasspathResource(filename);
            else
                opened = new FileInputStream(new File(filename));
            try(InputStream fis = opened)
            {
                if(fis == null)
                {
                    throw new Checks(filename + decodeString(25831, -4732));
                }
                HttpResponse out = exchange.getResponse();
                if(isNotFound)
                {
                    out.setStatus(session.getDefaultName(), 404, decodeString(25804, 20303));
                }
                else
                {
                    out.setStatus(session.getDefaultName(), 200, decodeString(25799, -11816));
                    out.setDateHeader(decodeString(25850, 9449), ServerStatus.startDate);
                }
                exchange.setContentLength(fis.available());
                StaticFiles.copy(fis, exchange.getOutput());
            }
        }
        catch(IOException ex)
        {
            throw new Checks(decodeString(25807, -26117) + ex.toString());
        }
    }

    /**
     * @param session contains all needed session information.
     * @param exchange exchange object.
     * @param cookies the value passed to the exchange for the cookies.
     */
    public void applyCookies(ClientSession session, HttpExchange exchange, int cookies)
    {
        applyCookiesIfEnabled(session, exchange, cookies, log);
    }

    /**
     * @param session contains all needed session information.
     * @param exchange exchange object.
     * @param cookies the value passed to the exchange for the cookies.
     * @param loggerFactory A {@link LoggerFactory}.
     */
    public static void applyCookiesIfEnabled(ClientSession session, HttpExchange exchange, int cookies, LoggerFactory loggerFactory)
    {
        if(!exchange.getResponse().canSendCookies() || !session.hasPositiveLimit())
            return;

        try
        {
            if(exchange.sendCookies(cookies))
                loggerFactory.debug(decodeString(25839, 21356));
        }
        catch(IOException e)
        {
            loggerFactory.warn(decodeString(25802, 13679), e);
            loggerFactory.error(decodeString(25848, 4527));
        }
    }

    /**
     * @param session contains all needed session information.
     */
    public void logRequest(ClientSession session)
    {
        logRequestParams(session, log);
    }

    /**
     * @param session contains all needed session information.
     * @param loggerFactory A {@link LoggerFactory}.
     */
    public static void logRequestParams(ClientSession session, LoggerFactory loggerFactory)
    {
        if(loggerFactory.isInfoEnabled())
        {
            Response line = Response.of(decodeString(25846, -11425)).append(session.getMethod()).appendText(decodeString(25826, -1958)).appendText(session.getUri().abbreviate(1000));
            Response additional = session.getOwner().getQueryText();
            if(additional != null && additional.length() > 0)
            {
                line = line.appendText("").append(additional);
            }
            additional = session.getOwner().getBodyText();
            if(additional != null && additional.length() > 0)
            {
                line = line.appendText(decodeString(25833, -32737)).append(additional);
            }
            loggerFactory.info(line.asString());
        }
    }

    /**
     * @param session contains all needed session information.
     * @param exchange exchange object.
     * @param loggerFactory A {@link LoggerFactory}.
     */
    public static void sendNotFoundPage(ClientSession session, HttpExchange exchange, LoggerFactory loggerFactory)
    {
        if(notFoundFile != null)
        {
            final String notFoundFileName = notFoundFile.getAbsolutePath();
            File path = new File(notFoundFileName);
            try
            {
                try(InputStream fis = new FileInputStream(path))
                {
                    HttpResponse out = exchange.getResponse();
                    out.setStatus(session.getDefaultName(), 404, decodeString(25825, -11927));
                    out.setContentType(decodeString(25844, -25506), decodeString(25835, 14805));
                    exchange.setContentLength(fis.available());
                    StaticFiles.copy(fis, exchange.getOutput());
                }
            }
            catch(Exception e)
            {
                loggerFactory.error(decodeString(25796, -14949) + e.getMessage() + "");
                // Free response exchange
                exchange.abort();
            }
        }
        HttpResponse out = exchange.getResponse();
        out.setStatus(session.getDefaultName(), 404, decodeString(25804, 20303));
        out.setContentType(decodeString(25845, -3653), decodeString(25838, 29551));
        if(paddingText == null)
        {
            String fullBeaconId;
            if(HttpResponse.identityMode.equalsIgnoreCase(decodeString(25824, 10406)))
            {
                String beaconId = ServerIdentity.INSTANCE.getBeacon().getText();
                String processId = ServerIdentity.INSTANCE.getProcess().getText();
                fullBeaconId = beaconId + " " + processId;
            }
            else
            {
                fullBeaconId = ServerIdentity.INSTANCE.getIdentity(ServerIdentity.DEFAULT_IDENTITY).getText();
            }
            String text = decodeString(25803, -5185) + fullBeaconId + decodeString(25806, -29250);
            int paddingLen = 512 - text.length();
            // fill the page with blanks up to 532 characters
            for(paddingLen += 20; paddingLen > 0; paddingLen--)
            {
                text += " ";
            }
            paddingText = text;
        }
        exchange.setContentLength(paddingText.length());
        exchange.getOutput().write(paddingText);
    }

    private static String decodeString(int id1, int id2)
    {
        int index = (id1 ^ 0x64ed) & 0xffff;
        if(decodedStrings[index] == null)
        {
            char[] chars = encodedStrings[index].toCharArray();
            int seed;
            switch(chars[0] & 0xff)
            {
                case 0: seed = 87; break;
                case 1: seed = 210; break;
                case 2: seed = 195; break;
                case 3: seed = 56; break;
                case 4: seed = 101; break;
                case 5: seed = 76; break;
                case 6: seed = 142; break;
                case 7: seed = 214; break;
                case 8: seed = 80; break;
                case 9: seed = 81; break;
                case 10: seed = 179; break;
                case 11: seed = 64; break;
                case 12: seed = 48; break;
                case 13: seed = 238; break;
                case 14: seed = 123; break;
                case 15: seed = 66; break;
                case 16: seed = 231; break;
                case 17: seed = 174; break;
                case 18: seed = 177; break;
                case 19: seed = 14; break;
                case 20: seed = 162; break;
                case 21: seed = 10; break;
                case 22: seed = 49; break;
                case 23: seed = 160; break;
                case 24: seed = 6; break;
                case 25: seed = 19; break;
                case 26: seed = 225; break;
                case 27: seed = 58; break;
                case 28: seed = 35; break;
                case 29: seed = 83; break;
                case 30: seed = 70; break;
                case 31: seed = 186; break;
                case 32: seed = 145; break;
                case 33: seed = 91; break;
                case 34: seed = 243; break;
                case 35: seed = 189; break;
                case 36: seed = 158; break;
                case 37: seed = 116; break;
                case 38: seed = 191; break;
                case 39: seed = 69; break;
                case 40: seed = 115; break;
                case 41: seed = 84; break;
                case 42: seed = 252; break;
                case 43: seed = 206; break;
                case 44: seed = 107; break;
                case 45: seed = 23; break;
                case 46: seed = 236; break;
                case 47: seed = 33; break;
                case 48: seed = 47; break;
                case 49: seed = 90; break;
                case 50: seed = 82; break;
                case 51: seed = 2; break;
                case 52: seed = 255; break;
                case 53: seed = 242; break;
                case 54: seed = 230; break;
                case 55: seed = 88; break;
                case 56: seed = 166; break;
                case 57: seed = 73; break;
                case 58: seed = 75; break;
                case 59: seed = 7; break;
                case 60: seed = 46; break;
                case 61: seed = 120; break;
                case 62: seed = 9; break;
                case 63: seed = 106; break;
                case 64: seed = 136; break;
                case 65: seed = 74; break;
                case 66: seed = 77; break;
                case 67: seed = 140; break;
                case 68: seed = 42; break;
                case 69: seed = 194; break;
                case 70: seed = 67; break;
                case 71: seed = 198; break;
                case 72: seed = 203; break;
                case 73: seed = 224; break;
                case 74: seed = 16; break;
                case 75: seed = 222; break;
                case 76: seed = 43; break;
                case 77: seed = 57; break;
                case 78: seed = 119; break;
                case 79: seed = 184; break;
                case 80: seed = 199; break;
                case 81: seed = 86; break;
                case 82: seed = 187; break;
                case 83: seed = 221; break;
                case 84: seed = 13; break;
                case 85: seed = 154; break;
                case 86: seed = 93; break;
                case 87: seed = 202; break;
                case 88: seed = 172; break;
                case 89: seed = 5; break;
                case 90: seed = 151; break;
                case 91: seed = 100; break;
                case 92: seed = 41; break;
                case 93: seed = 94; break;
                case 94: seed = 8; break;
                case 95: seed = 196; break;
                case 96: seed = 78; break;
                case 97: seed = 176; break;
                case 98: seed = 244; break;
                case 99: seed = 218; break;
                case 100: seed = 139; break;
                case 101: seed = 65; break;
                case 102: seed = 146; break;
                case 103: seed = 188; break;
                case 104: seed = 173; break;
                case 105: seed = 105; break;
                case 106: seed = 26; break;
                case 107: seed = 183; break;
                case 108: seed = 128; break;
                case 109: seed = 211; break;
                case 110: seed = 15; break;
                case 111: seed = 143; break;
                case 112: seed = 165; break;
                case 113: seed = 207; break;
                case 114: seed = 126; break;
                case 115: seed = 32; break;
                case 116: seed = 137; break;
                case 117: seed = 226; break;
                case 118: seed = 215; break;
                case 119: seed = 134; break;
                case 120: seed = 39; break;
                case 121: seed = 72; break;
                case 122: seed = 92; break;
                case 123: seed = 138; break;
                case 124: seed = 117; break;
                case 125: seed = 22; break;
                case 126: seed = 227; break;
                case 127: seed = 102; break;
                case 128: seed = 89; break;
                case 129: seed = 148; break;
                case 130: seed = 152; break;
                case 131: seed = 29; break;
                case 132: seed = 240; break;
                case 133: seed = 220; break;
                case 134: seed = 164; break;
                case 135: seed = 103; break;
                case 136: seed = 171; break;
                case 137: seed = 110; break;
                case 138: seed = 219; break;
                case 139: seed = 229; break;
                case 140: seed = 96; break;
                case 141: seed = 125; break;
                case 142: seed = 153; break;
                case 143: seed = 111; break;
                case 144: seed = 59; break;
                case 145: seed = 155; break;
                case 146: seed = 168; break;
                case 147: seed = 170; break;
                case 148: seed = 54; break;
                case 149: seed = 209; break;
                case 150: seed = 24; break;
                case 151: seed = 250; break;
                case 152: seed = 55; break;
                case 153: seed = 52; break;
                case 154: seed = 144; break;
                case 155: seed = 246; break;
                case 156: seed = 25; break;
                case 157: seed = 98; break;
                case 158: seed = 239; break;
                case 159: seed = 135; break;
                case 160: seed = 122; break;
                case 161: seed = 124; break;
                case 162: seed = 157; break;
                case 163: seed = 245; break;
                case 164: seed = 237; break;
                case 165: seed = 248; break;
                case 166: seed = 20; break;
                case 167: seed = 37; break;
                case 168: seed = 150; break;
                case 169: seed = 51; break;
                case 170: seed = 149; break;
                case 171: seed = 112; break;
                case 172: seed = 232; break;
                case 173: seed = 161; break;
                case 174: seed = 97; break;
                case 175: seed = 131; break;
                case 176: seed = 27; break;
                case 177: seed = 99; break;
                case 178: seed = 234; break;
                case 179: seed = 254; break;
                case 180: seed = 79; break;
                case 181: seed = 108; break;
                case 182: seed = 95; break;
                case 183: seed = 17; break;
                case 184: seed = 30; break;
                case 185: seed = 235; break;
                case 186: seed = 118; break;
                case 187: seed = 0; break;
                case 188: seed = 217; break;
                case 189: seed = 3; break;
                case 190: seed = 192; break;
                case 191: seed = 11; break;
                case 192: seed = 249; break;
                case 193: seed = 182; break;
                case 194: seed = 45; break;
                case 195: seed = 36; break;
                case 196: seed = 21; break;
                case 197: seed = 4; break;
                case 198: seed = 213; break;
                case 199: seed = 190; break;
                case 200: seed = 141; break;
                case 201: seed = 193; break;
                case 202: seed = 85; break;
                case 203: seed = 34; break;
                case 204: seed = 200; break;
                case 205: seed = 104; break;
                case 206: seed = 251; break;
                case 207: seed = 175; break;
                case 208: seed = 114; break;
                case 209: seed = 18; break;
                case 210: seed = 205; break;
                case 211: seed = 208; break;
                case 212: seed = 28; break;
                case 213: seed = 121; break;
                case 214: seed = 241; break;
                case 215: seed = 169; break;
                case 216: seed = 44; break;
                case 217: seed = 38; break;
                case 218: seed = 62; break;
                case 219: seed = 12; break;
                case 220: seed = 156; break;
                case 221: seed = 60; break;
                case 222: seed = 129; break;
                case 223: seed = 31; break;
                case 224: seed = 1; break;
                case 225: seed = 109; break;
                case 226: seed = 204; break;
                case 227: seed = 216; break;
                case 228: seed = 223; break;
                case 229: seed = 40; break;
                case 230: seed = 181; break;
                case 231: seed = 212; break;
                case 232: seed = 63; break;
                case 233: seed = 228; break;
                case 234: seed = 113; break;
                case 235: seed = 185; break;
                case 236: seed = 167; break;
                case 237: seed = 130; break;
                case 238: seed = 159; break;
                case 239: seed = 127; break;
                case 240: seed = 233; break;
                case 241: seed = 163; break;
                case 242: seed = 147; break;
                case 243: seed = 201; break;
                case 244: seed = 132; break;
                case 245: seed = 247; break;
                case 246: seed = 50; break;
                case 247: seed = 71; break;
                case 248: seed = 68; break;
                case 249: seed = 133; break;
                case 250: seed = 61; break;
                case 251: seed = 178; break;
                case 252: seed = 53; break;
                case 253: seed = 253; break;
                case 254: seed = 197; break;
                default: seed = 180; break;
            }
            int byteKey0 = (id2 & 0xff) - seed;
            if(byteKey0 < 0)
                byteKey0 += 256;
            int byteKey1 = ((id2 & 0xffff) >>> 8) - seed;
            if(byteKey1 < 0)
                byteKey1 += 256;
            for(int i = 0; i < chars.length; i++)
            {
                if(i % 2 == 0)
                {
                    chars[i] = (char)(chars[i] ^ byteKey0);
                    byteKey0 = ((byteKey0 >>> 3 | byteKey0 << 5) ^ chars[i]) & 0xff;
                }
                else
                {
                    chars[i] = (char)(chars[i] ^ byteKey1);
                    byteKey1 = ((byteKey1 >>> 3 | byteKey1 << 5) ^ chars[i]) & 0xff;
                }
            }
            decodedStrings[index] = new String(chars).intern();
        }
        return decodedStrings[index];
    }
}
