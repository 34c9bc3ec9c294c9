package app.log;

import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

/**
 * String-building helpers.
 */
public class TextBuilderUtil {
    /**
     * append the recycler view's text to the builder and return the result
     */
    public static String appendItems(RecyclerView rvText, StringBuilder textBuilder){
        // The builder is changed in place and keeps what was appended.
        textBuilder.append(rvText.toString());
        // Returns the builder's whole content, not just the appended part.
        return textBuilder.toString();
    }

    /**
     * concatenate two strings
     */
    public static String concat(String text1, String text2){
        // A null argument becomes the text "null" instead of throwing.
        return text1 + text2;
    }

    /**
     * append the parser position and a suffix to the builder and return the result
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder pathBuilder, String addDir){
        // Adds the parser's position description first, then the suffix.
        pathBuilder.append(parser.getPositionDescription());
        pathBuilder.append(addDir);
        return pathBuilder.toString();
    }

    /**
     * new builder starting with the given string
     */
    public static StringBuilder newBuilder(String source){
        StringBuilder sbPath = new StringBuilder();
        sbPath.append(source);
        return sbPath;
    }
}
