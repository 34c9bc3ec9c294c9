package app.log;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import androidx.recyclerview.widget.RecyclerView;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class TextBuilderUtilTest {
    @Test
    public void buildsOnOneBuilderAndReturnsItsWholeText() throws Exception {
        StringBuilder builder = TextBuilderUtil.newBuilder("res/");
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<chart/>"));
        parser.next();
        String position = parser.getPositionDescription();

        assertEquals("res/" + position + "/end", TextBuilderUtil.appendParserPosition(parser, builder, "/end"));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        assertEquals("res/" + position + "/end" + list, TextBuilderUtil.appendItems(list, builder));
        assertEquals("res/" + position + "/end" + list, builder.toString());
        assertEquals("4.0null", TextBuilderUtil.concat("4.0", null));
    }
}
