package com.soldanor.init;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads XML configuration files into DOM documents.
 */
public final class ConfigXml {

  private ConfigXml() {
  }

  public static InputStream open(File file) throws IOException {
    return new FileInputStream(file);
  }

  /**
   * Parses the stream, then closes it. Warnings go to the logger, if given; errors end the parse
   * with an IOException.
   */
  public static Document parse(InputStream in, final Logger logger) throws IOException {
    try (InputStream input = in) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new ErrorHandler() {
        @Override
        public void warning(SAXParseException e) {
          if (logger != null) {
            logger.warn(e.getMessage());
          }
        }

        @Override
        public void error(SAXParseException e) throws SAXException {
          throw e;
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
          throw e;
        }
      });
      return builder.parse(input);
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
